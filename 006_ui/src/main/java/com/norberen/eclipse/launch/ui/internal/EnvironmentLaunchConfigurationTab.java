/*
 * Launch configuration tab showing the environment preference block with its own image and title.
 * All reading, writing and validation of values comes from the base tab.
 */
package com.norberen.eclipse.launch.ui.internal;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.project.ui.preferences.EnvironmentPreferenceBlock;
import com.norberen.eclipse.ui.UIImages;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class EnvironmentLaunchConfigurationTab 
	extends AbstractRuntimeLaunchConfigurationTab {

	/*	(non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		EnvironmentPreferenceBlock tabUi = new EnvironmentPreferenceBlock(parent);		
		// Filling both axes lets the environment block grow with the dialog.
		tabUi.setLayoutData(new GridData(GridData.FILL_BOTH));	
		tabUi.addValidateListener(this);
		// Handing the block to the base class makes it this tab's control and the target of
		// initializeFrom, performApply and isValid.
		setPreferenceBlock(tabUi);
	}
	
	/*	(non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getImage()
	 */
	public Image getImage() {
		return UIImages.IMG_ENVIRONMENT;
	}

	/*	(non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getName()
	 */
	public String getName() {
		return GadgetStrings.Launcher_UI_EnvironmentLaunchConfigurationTab_Title;
	}

}
