/*
 * Opens a preference dialog containing only the debug preference page from a debug view's action.
 * While that dialog is open it listens to the plugin's preferences and refreshes the view's viewer
 * on each change. init() must supply the view for both the page initialisation and the refresh to
 * happen.
 */
package com.norberen.eclipse.debug.ui.internal.actions;

import com.norberen.eclipse.debug.core.cobol.model.Activator;
import com.norberen.eclipse.debug.ui.internal.preference.DebugPreferencePage;
import com.norberen.eclipse.ui.UIUtils;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.debug.ui.IDebugView;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Action implementation to set Debug Options.
 */
public class VariablesOptionsActionDelegate implements IViewActionDelegate, Preferences.IPropertyChangeListener
{
	/**
	 * Set by init(). While it is null the page is not initialised with the workbench and changes
	 * refresh nothing.
	 */
	private IViewPart view = null;


	/* (non-Javadoc)
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	public void init(IViewPart view)
	{
		this.view = view;
	}


	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action)
	{
		DebugPreferencePage page = new DebugPreferencePage();
		if (view != null)
		{
			page.init(view.getViewSite().getWorkbenchWindow().getWorkbench());
		}
		
		// The manager holds only this one node, so the dialog shows just the debug page.
		IPreferenceNode node = new PreferenceNode("com.norberen.eclipse.debug.ui.preferencePage.debug", page); //$NON-NLS-1$
		PreferenceManager pm = new PreferenceManager();
		pm.addToRoot(node);
		final PreferenceDialog dialog = new PreferenceDialog(UIUtils.getShell(), pm);
		final boolean[] result = new boolean[1];
		
		Preferences prefs = Activator.getDefault().getPluginPreferences();
		// The listener is registered only for as long as the dialog is open. JFace dialogs block
		// in open(), so the removal below runs after the dialog closes.
		prefs.addPropertyChangeListener(this);
		
	    // The busy cursor covers dialog creation and the whole time the dialog is open.
	    BusyIndicator.showWhile(UIUtils.getStandardDisplay(), new Runnable() {
	        public void run() {
				dialog.create();
				result[0] = (dialog.open() == Window.OK) ? true : false;
	        }
	    });
		
	    prefs.removePropertyChangeListener(this);
	}


	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
		// Nothing here
	}


	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Preferences.IPropertyChangeListener#propertyChange(org.eclipse.core.runtime.Preferences.PropertyChangeEvent)
	 */
	public void propertyChange(Preferences.PropertyChangeEvent event)
	{
		// Views that are not IDebugView ignore preference changes.
		if (view instanceof IDebugView)
		{
			IDebugView debugView = (IDebugView)view;
	        
	        // Force an update of the debug view
	        Viewer viewer = debugView.getViewer();
			// A full refresh re-reads every element, so changed variable options show up right
			// away.
			viewer.refresh();
		}
	}
}
