/*
 * Base for launch configuration tabs whose whole control is one tunable preference block;
 * subclasses build the block in createControl and hand it to setPreferenceBlock. Launch data moves
 * through a LauncherRuntimeConfiguration: initializeFrom loads it into the block, and performApply
 * writes the block back into a fresh copy and stores that copy in the working copy. The tab
 * listens to the block's validation events to refresh the dialog. It also listens to project
 * changes from the general tab and reloads the block from that project's runtime settings.
 * setPreferenceBlock must run before initializeFrom, performApply, isValid or setCobolProject,
 * since they use the block without a null check.
 */
package com.norberen.eclipse.launch.ui.internal;

import com.norberen.eclipse.launch.core.LauncherRuntimeConfiguration;
import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.project.ui.preferences.AbstractTunablePreferenceBlock;
import com.norberen.eclipse.project.ui.preferences.IValidateListener;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.widgets.Control;

public abstract class AbstractRuntimeLaunchConfigurationTab 
	extends AbstractLaunchConfigurationTab 
	implements IValidateListener, COBOLLaunchGeneralTab.IProjectChangeListener {
	
	private AbstractTunablePreferenceBlock _preferenceBlock;
	
	/**
	 * @param preferenceBlock the block shown as this tab's control
	 */
	protected void setPreferenceBlock(AbstractTunablePreferenceBlock preferenceBlock) {
		_preferenceBlock = preferenceBlock;
		// Each change the block reports then reaches controlChanged, which refreshes the dialog.
		preferenceBlock.addValidateListener(this);
		setControl(preferenceBlock);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#dispose()
	 */
	public void dispose() {
		// The block is null when no control was ever created, so there is nothing to unregister.
		if (_preferenceBlock != null) {
			_preferenceBlock.removeValidateListener(this);
		}
		
		super.dispose();
	}
	
	/*	(non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#activated(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void activated(ILaunchConfigurationWorkingCopy workingCopy) {}
	
	/*	(non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#initializeFrom(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	public void initializeFrom(ILaunchConfiguration configuration) {
		// Detaching the listener while loading keeps any change events the block raises during the
		// load from reaching controlChanged; it is attached again right after.
		_preferenceBlock.removeValidateListener(this);
		_preferenceBlock.loadConfiguration(getConfigurationFor(configuration));
		_preferenceBlock.addValidateListener(this);
	}
	
	/*	(non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#performApply(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// The block starts from the configuration's current values and overwrites those it edits,
		// and then the whole set is stored back into the working copy.
		LauncherRuntimeConfiguration rc = getConfigurationFor(configuration);
		_preferenceBlock.performApply(rc);
		rc.storeConfiguration(configuration);
	}

	/*	(non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#setDefaults(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		/* Do nothing */
	}
	
	/*	(non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#isValid(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	public boolean isValid(ILaunchConfiguration launchConfig) {
		if (!_preferenceBlock.isValid()) {
			setErrorMessage(_preferenceBlock.getErrorMessage());
			return false;
		}
		
		setErrorMessage(null);
		return true;
	}
	
	/*	(non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#canSave()
	 */
	public boolean canSave() {
		// isValid only asks the block and never reads its argument, so passing null is fine.
		return isValid(null);
	}

	/* (non-Javadoc)
	 * @see com.norberen.eclipse.project.ui.preferences.IValidateListener#controlChanged(org.eclipse.swt.widgets.Control)
	 */
	public void controlChanged(Control control) {
		updateLaunchConfigurationDialog();
	}
	
	/*
	 * Returns a runtime configuration loaded from the given launch configuration.
	 */
	public static LauncherRuntimeConfiguration getConfigurationFor(ILaunchConfiguration restoredConfiguration) {
		// Each call builds a new, independent runtime configuration, so edits to it touch neither
		// the launch configuration nor other callers' copies until it is stored.
		LauncherRuntimeConfiguration rc = new LauncherRuntimeConfiguration();
		rc.loadConfiguration(restoredConfiguration);
		return rc;
	}

	/* (non-Javadoc)
	 * @see com.norberen.eclipse.launch.ui.internal.COBOLLaunchGeneralTab.IProjectChangeListener#setCobolProject(com.norberen.eclipse.project.Project)
	 */
	public void setCobolProject(Project project) {
		// Replaces the block's values with the newly chosen project's runtime settings; the
		// working copy changes only on the next performApply.
		LauncherRuntimeConfiguration lrc = new LauncherRuntimeConfiguration();
		
		lrc.loadConfiguration(project.getRuntimeConfiguration());
		
		_preferenceBlock.loadConfiguration(lrc);		
	}

}
