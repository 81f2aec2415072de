/*
 * Shows a single-selection tree of workspace resources, limited to accessible projects that carry
 * the COBOL nature, and returns the chosen project. The filter decides what appears and the
 * validator decides whether OK is allowed. getSelectedProject maps whatever resource was picked, a
 * project or a nested file, to its owning project.
 */
package com.norberen.eclipse.ui.dialog;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.core.StatusInfo;
import com.norberen.eclipse.parser.PluginLog;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.views.navigator.ResourceComparator;

public class CobolProjectSelectionDialog extends ElementTreeSelectionDialog {

	/**
	 * Nature id the filter requires; a project without it is hidden, along with everything inside
	 * it.
	 */
	public static final String NATURE_ID = "com.norberen.eclipse.project.cobolNature"; //$NON-NLS-1$

	IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();

	ISelectionStatusValidator validator = new ISelectionStatusValidator() {
		// Rejects an empty selection, or one whose first element is not a resource, with an error
		// status carrying the project error message; anything else yields a default StatusInfo.
		public IStatus validate(Object[] selection) {
			if ((selection.length == 0) || !(selection[0] instanceof IResource))
				return new StatusInfo(IStatus.ERROR,
										 GadgetStrings.Launch_UI_COBOLLaunchGeneralTab_ProjectErrorMessage);
			return new StatusInfo();
		}
	};

	ViewerFilter filter = new ViewerFilter() {

		public boolean select(Viewer viewer, Object parentElement, Object element) {
			if (element instanceof IResource) {
				final IProject workspaceProject = ((IResource) element).getProject();
				try {
					// The || short-circuits, so getNature is only asked of accessible projects;
					// closed or missing ones are dropped first.
					if(!workspaceProject.isAccessible() || workspaceProject.getNature(NATURE_ID) == null)
						return false;
					else
						return true;
				} catch (CoreException e) {
					// A failed nature lookup is logged and the element falls through to the hidden
					// case.
					PluginLog.logError(e);
				}
			}
			return false;
		}
	};

	/*
	 * @param selection allow for seed as initial selection
	 */
	public CobolProjectSelectionDialog(Shell parent, IPath selection) {
		super(parent, new WorkbenchLabelProvider(), new WorkbenchContentProvider());
		setHelpAvailable(false);
		setAllowMultiple(false);
		setValidator(validator);
		setTitle(GadgetStrings.UI_CobolProjectSelectionDialog_Title);
		addFilter(filter);
		setMessage(GadgetStrings.UI_CobolProjectSelectionDialog_Message);
		setInput(workspaceRoot);
		setComparator(new ResourceComparator(ResourceComparator.NAME));
		if (selection != null && (!selection.equals("")))
			setInitialSelection(workspaceRoot.findMember(selection));
	}

	public IProject getSelectedProject(){
		// getProject on a file returns its enclosing project; null comes back when nothing was
		// chosen.
		IResource result = (IResource) getFirstResult();
		if(result!=null)
			return result.getProject();

		return null;
	}
}
