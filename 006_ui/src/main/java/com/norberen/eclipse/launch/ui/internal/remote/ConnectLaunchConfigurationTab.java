/*
 * Edits a remote launch configuration through four text fields: host, program, working directory
 * and multi-line runtime arguments. createControl must run before the other methods, since
 * initializeFrom, performApply and isValid all read the fields it creates. initializeFrom copies
 * stored attributes into the fields, and performApply writes them back under the same keys. Edits
 * to host, program or working directory ask the dialog to refresh, and isValid blocks the
 * configuration while any of those three is empty.
 */
package com.norberen.eclipse.launch.ui.internal.remote;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.launch.core.LauncherConstants;
import com.norberen.eclipse.launch.ui.LauncherUIActivator;
import com.norberen.eclipse.ui.UIUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

/**
 * The launch configuration tab implementation to specify the host name
 * and application to be launched for remote debug functionality.
 *
 */
public class ConnectLaunchConfigurationTab extends AbstractLaunchConfigurationTab {

	/**
	 * Created in createControl; they stay null until then.
	 */
	private Text hostEdit;
	private Text programEdit;
	private Text argumentEdit;
	private Text workingDirEdit;

	/**
	 * Constructor
	 */
	public ConnectLaunchConfigurationTab() {
		super();
	}

	@Override
	public void createControl(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		// Two columns: each label sits left of its text field, one setting per row.
		panel.setLayout(new GridLayout(2, false));
		panel.setLayoutData(new GridData(GridData.FILL_BOTH));

		UIUtils.createLabel(panel, GadgetStrings.LaunchUI_ConnectLaunchConfigurationTab_HostLabel, 1);
		hostEdit = UIUtils.createSingleText(panel, 1);
		hostEdit.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Refreshing makes the dialog re-check the tabs, so the error from isValid follows
				// what the user types.
				updateLaunchConfigurationDialog();
			}
		});

		UIUtils.createLabel(panel, GadgetStrings.LaunchUI_ConnectLaunchConfigurationTab_ProgramLabel, 1);
		programEdit = UIUtils.createSingleText(panel, 1);
		programEdit.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				updateLaunchConfigurationDialog();
			}
		});

		UIUtils.createLabel(panel, GadgetStrings.LaunchUI_ConnectLaunchConfigurationTab_WorkingDirectoryLabel, 1);
		workingDirEdit = UIUtils.createSingleText(panel, 1);
		workingDirEdit.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				updateLaunchConfigurationDialog();
			}
		});

		// The arguments group spans both columns and asks for 250 pixels of height, which the
		// multi-line text fills.
		Group argumentsGroup = new Group(panel, SWT.NONE);
		argumentsGroup.setLayout(new GridLayout());
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		gridData.heightHint = 250;
		argumentsGroup.setLayoutData(gridData);
		argumentsGroup.setText(GadgetStrings.LaunchUI_ConnectLaunchConfigurationTab_RuntimeArgumentslabel);
		argumentEdit = new Text(argumentsGroup, SWT.BORDER | SWT.MULTI);
		gridData = new GridData(GridData.FILL_BOTH);
		argumentEdit.setLayoutData(gridData);
		// setControl hands the panel to the dialog as this tab's content.
		setControl(panel);
	}

	@Override
	public Image getImage() {
		return DebugUITools.getImage(IDebugUIConstants.IMG_LCL_DISCONNECT);
	}

	@Override
	public String getName() {
		return GadgetStrings.LaunchUI_ConnectLaunchConfigurationTab_Title;
	}

	@Override
	public void initializeFrom(ILaunchConfiguration configuration) {
		// A missing attribute shows as an empty field; for host, program or working directory,
		// isValid then reports it.
		try {
			hostEdit.setText(configuration.getAttribute(
					LauncherConstants.REMOTE_HOST_ATTRIBUTE_NAME, LauncherConstants.EMPTY_STRING));
			// These string keys must match those in performApply, or saved values will not come
			// back into the fields.
			programEdit.setText(configuration.getAttribute("programName", LauncherConstants.EMPTY_STRING)); //$NON-NLS-1$
			argumentEdit.setText(configuration.getAttribute("runtimeArguments", LauncherConstants.EMPTY_STRING)); //$NON-NLS-1$
			workingDirEdit.setText(configuration.getAttribute("workingDirectory", LauncherConstants.EMPTY_STRING)); //$NON-NLS-1$
		}
		catch (CoreException e) {
			// A read failure is logged and leaves the fields as set so far, possibly part filled.
			LauncherUIActivator.log(e);
		}
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// Writes the field text as it stands, blanks included; checking for blanks is left to
		// isValid.
		configuration.setAttribute(LauncherConstants.REMOTE_HOST_ATTRIBUTE_NAME, hostEdit.getText());
		configuration.setAttribute("programName", programEdit.getText()); //$NON-NLS-1$
		configuration.setAttribute("runtimeArguments", argumentEdit.getText()); //$NON-NLS-1$
		configuration.setAttribute("workingDirectory", workingDirEdit.getText()); //$NON-NLS-1$
	}

	/**
	 * This tab puts no attributes on a new configuration, so initializeFrom finds none of its keys
	 * and shows empty fields.
	 */
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		// Do nothing
	}

	@Override
	public boolean isValid(ILaunchConfiguration launchConfig) {
		String errorMessage = null;
		// Checks run host, program, working directory and stop at the first blank, so with host
		// and program both empty only the host error shows; text of only spaces is not equal to
		// the empty string and passes.
		if(hostEdit.getText().equals(LauncherConstants.EMPTY_STRING)) {
			errorMessage = GadgetStrings.LaunchUI_ConnectLaunchConfigurationTab_BlankHostNameError;
		}
		else if(programEdit.getText().equals(LauncherConstants.EMPTY_STRING)) {
			errorMessage = GadgetStrings.LaunchUI_ConnectLaunchConfigurationTab_BlankProgramNameError;
		}
		else if(workingDirEdit.getText().equals(LauncherConstants.EMPTY_STRING)) {
			errorMessage = GadgetStrings.LaunchUI_ConnectLaunchConfigurationTab_BlankWorkingDirectoryError;
		}
		// Passing null clears an earlier error once all three fields are filled.
		setErrorMessage(errorMessage);
		// Valid only when no blank was found and the base class check also passes.
		return errorMessage == null && super.isValid(launchConfig);
	}

}
