package com.norberen.eclipse.project.ui.preferences;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.CobolProjectPlugin;
import com.norberen.eclipse.project.PluginLog;
import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.project.ProjectManager;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * This class is an abstract implementation of a property page specifically for
 * COBOL projects.
 */
public abstract class CobolProjectPropertyPage extends PropertyPage implements
        IWorkbenchPropertyPage, IValidateListener {

	/**
	 * The COBOL project who's preferences we are editing.
	 */
	private Project cobolProject;

	/**
	 * The preference block this property page uses to display and modify this
	 * property page's preferences.
	 */
	private AbstractTunablePreferenceBlock preferenceBlock;

	/**
	 * Returns the contents of this property page.
	 * 
	 * @param parent
	 *            the parent control of this property page.
	 * @return the contents of this property page.
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		preferenceBlock = createPreferenceBlock(parent);
		preferenceBlock.setLayoutData(new GridData(GridData.FILL_BOTH));
		preferenceBlock.loadConfiguration(getCobolProject()
		        .getRuntimeConfiguration());
		preferenceBlock.addValidateListener(this);
		return preferenceBlock;
	}

	/**
	 * Creates and returns this property page's preference block.
	 * 
	 * @param parent
	 *            the parent control for the preference block.
	 * @return this property page's preference block.
	 */
	protected abstract AbstractTunablePreferenceBlock createPreferenceBlock(
	        Composite parent);

	/**
	 * Dispose the property page and all its resources.
	 * 
	 * @see org.eclipse.jface.preference.PreferencePage#dispose()
	 */
	public void dispose() {
		if (!preferenceBlock.isDisposed()) {
			preferenceBlock.removeValidateListener(this);
		}

		super.dispose();
	}

	/**
	 * Resets this property page to show the default values.
	 * 
	 * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
	 */
	protected void performDefaults() {
		preferenceBlock
		        .performDefault(getCobolProject().getRuntimeConfiguration());

		super.performDefaults();
	}

	/**
	 * Saves the updated preferences to the runtime configuration when this
	 * dialog is committed.
	 * 
	 * @see org.eclipse.jface.preference.PreferencePage#performOk()
	 */
	public boolean performOk() {
		try {
			preferenceBlock.performApply(getCobolProject()
			        .getRuntimeConfiguration());
			getCobolProject().runSerialisers();
		}
		catch (MfCoreException e) {
			PluginLog.logError(e);
			MessageDialog.openError(getShell(), getTitle(), e.getMessage());
			return false;
		}

		return super.performOk();
	}

	/**
	 * Determines if this property page is in a valid state.
	 * 
	 * @return true if this property page is valid, otherwise false.
	 */
	public boolean isValid() {
		if (!preferenceBlock.isValid()) {
			setErrorMessage(preferenceBlock.getErrorMessage());
			return false;
		}
		else {
			setErrorMessage(null);
			return true;
		}
	}

	/**
	 * Called in response to a change in this property page's preference block.
	 * A change in the preference block's state has the potential to invalidate
	 * or validate this property page, so this method is used to control the
	 * this property page's valid state.
	 * 
	 * @param control
	 *            the source of the change - this is the preference block being
	 *            displayed on this property page.
	 */
	public void controlChanged(Control control) {
		updateApplyButton();
	}

	/**
	 * Sets this property page's element and sets this page's COBOL Project if
	 * the element represents a valid COBOL Project.
	 * 
	 * @param element
	 *            the iAdaptable element being edited on this page.
	 * @see org.eclipse.ui.IWorkbenchPropertyPage#setElement(org.eclipse.core.runtime.IAdaptable)
	 */
	public void setElement(IAdaptable element) {
		super.setElement(element);
		// get the resource from a generic thing.
		IResource resource = element.getAdapter(IResource.class);
		if (resource != null) {
			ProjectManager projectManager = CobolProjectPlugin.getPlugin()
			        .getProjectManager();
			cobolProject = projectManager.getProject(null, resource
			        .getProject(), true);
		}
	}

	/**
	 * Returns the COBOL Project being edited through the property sheet.
	 * 
	 * @return the COBOL Project being edited through this property page.
	 */
	protected Project getCobolProject() {
		return cobolProject;
	}
}
