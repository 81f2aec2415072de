/*
 * Launch configuration tab for runtime settings, built on a runtime preference block. It works
 * like AbstractRuntimeLaunchConfigurationTab but extends the debug UI tab directly and also keeps
 * the working copy it was initialized from. initializeFrom records that working copy, if the
 * configuration is one, and loads the block; performApply writes the block back through a
 * LauncherRuntimeConfiguration. When the general tab reports a new project, the block is reloaded
 * from the project's runtime settings and, if a working copy was recorded, applied to it at once.
 */
package com.norberen.eclipse.launch.ui.internal;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.launch.core.LauncherRuntimeConfiguration;
import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.project.ui.preferences.IValidateListener;
import com.norberen.eclipse.project.ui.preferences.RuntimePreferenceBlock;
import com.norberen.eclipse.ui.UIImages;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class RuntimeLaunchConfigurationTab 
	extends AbstractLaunchConfigurationTab 
	implements IValidateListener, COBOLLaunchGeneralTab.IProjectChangeListener {
	
	/**
	 * Created in createControl; the other methods use it without a null check, so they assume it
	 * is already set.
	 */
	private RuntimePreferenceBlock preferenceBlock;


	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		preferenceBlock = new RuntimePreferenceBlock(parent);		
		preferenceBlock.setLayoutData(new GridData(GridData.FILL_BOTH));	
		// Edits in the block arrive at controlChanged, which refreshes the dialog's buttons and
		// messages.
		preferenceBlock.addValidateListener(this);
		setControl(preferenceBlock);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getImage()
	 */
	public Image getImage() {
		return UIImages.IMG_EXECUTION;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getName()
	 */
	public String getName() {
		return GadgetStrings.Launch_UI_RuntimeLaunchConfigurationTab_Title;
	}

	/**
	 * Holds the configuration last passed to initializeFrom when it is a working copy, else null;
	 * setCobolProject writes to it so a project change reaches the attributes without waiting for
	 * the dialog's own apply.
	 */
	private ILaunchConfigurationWorkingCopy workingCopy;

	/*	(non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#initializeFrom(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	public void initializeFrom(ILaunchConfiguration configuration) {
		if (configuration instanceof ILaunchConfigurationWorkingCopy) {
			workingCopy = (ILaunchConfigurationWorkingCopy)configuration;
		} else {
			workingCopy = null;
		}
		// The shared static helper builds a fresh runtime configuration from the launch
		// attributes.
		LauncherRuntimeConfiguration rc = 
			AbstractRuntimeLaunchConfigurationTab.getConfigurationFor(configuration);
		
		preferenceBlock.loadConfiguration(rc);
	}
	
	/*	(non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#performApply(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// The block starts from the configuration's stored values and overwrites those it edits
		// before everything is stored back.
		LauncherRuntimeConfiguration rc = 
			AbstractRuntimeLaunchConfigurationTab.getConfigurationFor(configuration);
		preferenceBlock.performApply(rc);
		rc.storeConfiguration(configuration);
	}

	/*	(non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#setDefaults(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
	}
	
	/*	(non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#isValid(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	public boolean isValid(ILaunchConfiguration launchConfig) {
		if (!preferenceBlock.isValid()) {
			setErrorMessage(preferenceBlock.getErrorMessage());
			return false;
		}
		
		setErrorMessage(null);
		return true;
	}
	
	/*	(non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#canSave()
	 */
	public boolean canSave() {
		// isValid ignores its argument, so passing null is fine.
		return isValid(null);
	}
	
	/* (non-Javadoc)
	 * @see com.norberen.eclipse.project.ui.preferences.IValidateListener#controlChanged(org.eclipse.swt.widgets.Control)
	 */
	public void controlChanged(Control control) {
		updateLaunchConfigurationDialog();
	}

	/* (non-Javadoc)
	 * @see com.norberen.eclipse.launch.ui.internal.COBOLLaunchGeneralTab.IProjectChangeListener#setCobolProject(com.norberen.eclipse.project.Project)
	 */
	public void setCobolProject(Project project) {
		LauncherRuntimeConfiguration lrc = new LauncherRuntimeConfiguration();
		
		// The project's own runtime settings replace whatever the block showed before, including
		// values the user had edited.
		lrc.loadConfiguration(project.getRuntimeConfiguration());
		
		preferenceBlock.loadConfiguration(lrc);
	
		// Without a recorded working copy, as when initializeFrom got a saved original, the new
		// values reach the configuration only through a later performApply.
		if (workingCopy != null) {
			/* Keep the working copy's attributes in sync with the project settings. */
			performApply(workingCopy);
		}	
	}

}
