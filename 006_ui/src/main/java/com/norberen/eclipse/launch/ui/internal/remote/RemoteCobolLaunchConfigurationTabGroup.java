/*
 * Builds the six tabs of the remote COBOL debug configuration dialog: the connect tab for host,
 * program, working directory and arguments comes first, followed by source lookup, environment,
 * common settings, runtime and COBOL switches tabs.
 */
package com.norberen.eclipse.launch.ui.internal.remote;

import com.norberen.eclipse.launch.ui.internal.CobolSwitchesLaunchConfigurationTab;
import com.norberen.eclipse.launch.ui.internal.EnvironmentLaunchConfigurationTab;
import com.norberen.eclipse.launch.ui.internal.RuntimeLaunchConfigurationTab;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.sourcelookup.SourceLookupTab;

/**
 * The launch configuration tab group for the remote COBOL debugging.
 *
 */
public class RemoteCobolLaunchConfigurationTabGroup extends
		AbstractLaunchConfigurationTabGroup {

	/**
	 * Constructor
	 */
	public RemoteCobolLaunchConfigurationTabGroup() {
		super();
	}

	@Override
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		// The array order is the order the tabs appear in, and the same set is built for every
		// mode because mode is not consulted.
		ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[] {
				new ConnectLaunchConfigurationTab(),
				new SourceLookupTab(),
				new EnvironmentLaunchConfigurationTab(),
				new CommonTab(),
				new RuntimeLaunchConfigurationTab(),
				new CobolSwitchesLaunchConfigurationTab() };
		// setTabs stores the array so the base group can pass initializeFrom, performApply and
		// setDefaults on to each tab.
		setTabs(tabs);
	}

}
