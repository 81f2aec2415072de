/*
 * Binds two check boxes to two boolean tunables of a runtime configuration, one for suppressing
 * divide-by-zero and one for validating numeric fields. loadConfiguration copies the
 * configuration's values into the boxes, performDefault copies the definitions' default values,
 * and performApply writes the box states back into the tunables. Each click calls fireValidate,
 * and isValid accepts every state.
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
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class ErrorHandlingPreferenceBlock extends AbstractTunablePreferenceBlock {

	private Button _divideByZeroButton;
	private Button _validateNumericButton;

	public ErrorHandlingPreferenceBlock(Composite parent) {
		super(parent);
	}

	@Override
	protected void createContent() {
		// The base content is created first, so the check boxes are added after it in this
		// composite.
		super.createContent();

		// One shared listener serves both boxes, since a click on either needs only revalidation.
		SelectionListener selectionListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fireValidate();
			}
		};

		_divideByZeroButton = UIUtils.createCheckButton(this, GadgetStrings.Project_ErrorHandlingPreferenceBlock_0);
		_divideByZeroButton.addSelectionListener(selectionListener);

		_validateNumericButton = UIUtils.createCheckButton(this, GadgetStrings.Project_ErrorHandlingPreferenceBlock_1);
		_validateNumericButton.addSelectionListener(selectionListener);
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public void loadConfiguration(IRuntimeConfiguration configuration) {
		try {
			// Tunables are looked up by the name stored in TUNABLE_NAMES at the matching id. A
			// failure stops the remaining assignments and is only logged.
			ITunable tunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_SUPPRESS_DIVIDE_BY_ZERO]);
			_divideByZeroButton.setSelection(tunable.getBooleanValue());

			tunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_VALIDATE_NUMERIC_FIELDS]);
			_validateNumericButton.setSelection(tunable.getBooleanValue());

		} catch (MfCoreException e) {
			PluginLog.logError(e);
		}
	}

	@Override
	public void performApply(IRuntimeConfiguration configuration) {
		// Writes the current box states into the configuration's tunables; nothing is caught here.
		ITunable tunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_SUPPRESS_DIVIDE_BY_ZERO]);
		tunable.setValue(_divideByZeroButton.getSelection());

		tunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_VALIDATE_NUMERIC_FIELDS]);
		tunable.setValue(_validateNumericButton.getSelection());
	}

	@Override
	public void performDefault(IRuntimeConfiguration configuration) {
		try {
			// Defaults come from the static tunable definitions, not from the passed
			// configuration, which stays unchanged until performApply.
			ITunableDef tunableDef = TunableDef
					.getTunableDef(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_SUPPRESS_DIVIDE_BY_ZERO]);
			_divideByZeroButton.setSelection(tunableDef.getDefaultBooleanValue());

			tunableDef = TunableDef.getTunableDef(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_VALIDATE_NUMERIC_FIELDS]);
			_validateNumericButton.setSelection(tunableDef.getDefaultBooleanValue());

		} catch (MfCoreException e) {
			PluginLog.logError(e);
		}
	}
}
