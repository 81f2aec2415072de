/*
 * Launch configuration tab that shows the COBOL switches preference block; loading, applying,
 * validation and project changes are all handled by the base tab.
 */
package com.norberen.eclipse.launch.ui.internal;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.project.ui.preferences.CobolSwitchesPreferenceBlock;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class CobolSwitchesLaunchConfigurationTab 
	extends AbstractRuntimeLaunchConfigurationTab {

	/*	(non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		// The block fills the parent on both axes, so the tab uses all the space the dialog gives
		// it.
		CobolSwitchesPreferenceBlock tabUi = new CobolSwitchesPreferenceBlock(parent);		
		tabUi.setLayoutData(new GridData(GridData.FILL_BOTH));	
		tabUi.addValidateListener(this);
		setPreferenceBlock(tabUi);
	}

	/*	(non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getName()
	 */
	public String getName() {
		return GadgetStrings.Launch_UI_CobolSwitchesLaunchConfigurationTab_Title;
	}

}
