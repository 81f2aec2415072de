/*
 * Builds the tab group for the COBOL launch configuration dialog. It wires the general tab to the
 * three runtime-related tabs so they reload when the user picks another project. createTabs
 * creates the tabs, registers the listeners and fixes the tab order, and dispose unregisters the
 * same three listeners before the group itself is disposed.
 */
package com.norberen.eclipse.launch.ui.internal;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.sourcelookup.SourceLookupTab;

/**
 * Collection of launch configuration tabs used to initialize basic COBOL debug configuration values.
 */
public class LaunchConfigurationTabCOBOL extends AbstractLaunchConfigurationTabGroup {
	/**
	 * Kept as fields so dispose can detach exactly the listeners createTabs registered.
	 */
	private COBOLLaunchGeneralTab generalTab;
	private CobolSwitchesLaunchConfigurationTab cobolSwitchesLaunchConfigurationTab;
	private RuntimeLaunchConfigurationTab runtimeLaunchConfigurationTab;
	private EnvironmentLaunchConfigurationTab environmentLaunchConfigurationTab;
	
	/*	(non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTabGroup#createTabs(org.eclipse.debug.ui.ILaunchConfigurationDialog, java.lang.String)
	 */
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		generalTab = new COBOLLaunchGeneralTab();
		cobolSwitchesLaunchConfigurationTab = new CobolSwitchesLaunchConfigurationTab();
		// Each of these three tabs receives setCobolProject from the general tab, which replaces
		// its shown values with the chosen project's runtime settings.
		generalTab.addProjectChangelistener(cobolSwitchesLaunchConfigurationTab);
		runtimeLaunchConfigurationTab = new RuntimeLaunchConfigurationTab();
		generalTab.addProjectChangelistener(runtimeLaunchConfigurationTab);
		environmentLaunchConfigurationTab = new EnvironmentLaunchConfigurationTab();
		generalTab.addProjectChangelistener(environmentLaunchConfigurationTab);
		// Array order is the order in which the tabs appear in the dialog.
		ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[] {
				generalTab,
				new SourceLookupTab(),
				environmentLaunchConfigurationTab,
				new CommonTab(),
				runtimeLaunchConfigurationTab,
				cobolSwitchesLaunchConfigurationTab
		};
		setTabs(tabs);
	}
	
	/*	(non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTabGroup#dispose()
	 */
	public void dispose() {
		// Relies on createTabs having run, since these fields are null until then.
		generalTab.removeProjectChangelistener(cobolSwitchesLaunchConfigurationTab);
		generalTab.removeProjectChangelistener(runtimeLaunchConfigurationTab);
		generalTab.removeProjectChangelistener(environmentLaunchConfigurationTab);
		super.dispose();
	}

}
