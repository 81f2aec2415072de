/*
 * Shows a pair of radio buttons backed by the single boolean tunable at
 * TUNABLE_ID_ERRORS_TO_STDERR: true selects _errorOutputButton and false selects _stdOutputButton.
 * updateOutputControls sets both from one flag so exactly one is on. Loading reads the
 * configuration, defaulting reads the tunable definition, and applying stores only the first
 * button's state.
 */
package com.norberen.eclipse.project.ui.preferences;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.PluginLog;
import com.norberen.eclipse.project.rtc.IRuntimeConfiguration;
import com.norberen.eclipse.project.tunable.ITunable;
import com.norberen.eclipse.project.tunable.ITunableDef;
import com.norberen.eclipse.project.tunable.TunableDef;
import com.norberen.eclipse.ui.UIUtils;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class ErrorOutputPreferenceBlock extends AbstractTunablePreferenceBlock {

	private Button _errorOutputButton;
	private Button _stdOutputButton;

	public ErrorOutputPreferenceBlock(Composite parent) {
		super(parent);
	}

	@Override
	protected void createContent() {
		super.createContent();
		createErrorOutput();
	}

	private void createErrorOutput() {
		// Two equal-width columns put the radio buttons side by side, each filling its half.
		this.setLayout(new GridLayout(2, true));

		SelectionAdapter selectionListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fireValidate();
			}
		};

		_errorOutputButton = UIUtils.createRadioButton(this, GadgetStrings.Project_ErrorOutputPreferenceBlock_0);
		_errorOutputButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_errorOutputButton.addSelectionListener(selectionListener);

		_stdOutputButton = UIUtils.createRadioButton(this, GadgetStrings.Project_ErrorOutputPreferenceBlock_1);
		_stdOutputButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_stdOutputButton.addSelectionListener(selectionListener);
	}

	@Override
	public boolean isValid() {
		return true;
	}

	/**
	 * For example, false turns _errorOutputButton off and _stdOutputButton on.
	 */
	private void updateOutputControls(boolean isErrorOutput) {
		_errorOutputButton.setSelection(isErrorOutput);
		_stdOutputButton.setSelection(!isErrorOutput);
	}

	@Override
	public void loadConfiguration(IRuntimeConfiguration configuration) {
		try {
			ITunable tunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_ERRORS_TO_STDERR]);
			updateOutputControls(tunable.getBooleanValue());
		} catch (MfCoreException e) {
			PluginLog.logError(e);
		}
	}

	@Override
	public void performApply(IRuntimeConfiguration configuration) {
		// Only _errorOutputButton is read; _stdOutputButton is set as its complement by
		// updateOutputControls and by SWT radio grouping within this composite.
		ITunable tunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_ERRORS_TO_STDERR]);
		tunable.setValue(_errorOutputButton.getSelection());
	}

	@Override
	public void performDefault(IRuntimeConfiguration configuration) {
		try {
			ITunableDef tunableDef = TunableDef
					.getTunableDef(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_ERRORS_TO_STDERR]);
			// The default comes from the tunable definition; the configuration is left for
			// performApply to change.
			updateOutputControls(tunableDef.getDefaultBooleanValue());
		} catch (MfCoreException e) {
			PluginLog.logError(e);
		}

	}

}
