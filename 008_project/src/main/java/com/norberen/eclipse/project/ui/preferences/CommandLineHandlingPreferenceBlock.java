/*
 * Edits two boolean tunables, argument handling and command-line acceptance, each through a
 * BooleanTunableEditor check box. createContent runs inside the superclass constructor, looks up
 * each tunable's definition and wires the editor's button to fireValidate. Loading and applying
 * fetch the matching tunable from the configuration by the same TUNABLE_NAMES index. Resetting
 * uses the default stored in each editor's definition.
 */
package com.norberen.eclipse.project.ui.preferences;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.project.rtc.IRuntimeConfiguration;
import com.norberen.eclipse.project.tunable.ITunable;
import com.norberen.eclipse.project.tunable.ITunableDef;
import com.norberen.eclipse.project.tunable.TunableDef;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;

public class CommandLineHandlingPreferenceBlock extends AbstractTunablePreferenceBlock {

	private BooleanTunableEditor _nameAsArgumentZeroButton;

	private BooleanTunableEditor _allowCommandLineButton;

	public CommandLineHandlingPreferenceBlock(Composite parent) {
		super(parent);
	}

	protected void createContent() {
		super.createContent();

		SelectionListener selectionListener = new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				fireValidate();
			}
		};

		// TUNABLE_NAME_ARGUMENT_ZERO
		ITunableDef tunableDef = TunableDef.getTunableDef(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_ARGUMENTS_ARE_INITIAL]);
		// The definition is given to the editor here, so setToDefault can later take its default
		// without a configuration.
		_nameAsArgumentZeroButton = new BooleanTunableEditor(this, GadgetStrings.Project_CommandLineHandlingPreferenceBlock_0, tunableDef);
		_nameAsArgumentZeroButton.addSelectionListener(selectionListener);

		// TUNABLE_ALLOW_COMMAND_LINE_ARGUMENTS
		tunableDef = TunableDef.getTunableDef(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_COMMAND_LINE_ACCEPT]);
		_allowCommandLineButton = new BooleanTunableEditor(this, GadgetStrings.Project_CommandLineHandlingPreferenceBlock_1, tunableDef);
		_allowCommandLineButton.addSelectionListener(selectionListener);
	}

	public boolean isValid() {
		return true;
	}

	public void loadConfiguration(IRuntimeConfiguration configuration) {
		ITunable tunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_ARGUMENTS_ARE_INITIAL]);
		// The editor skips loading once its button has been disposed, and it logs any read failure
		// instead of throwing it.
		_nameAsArgumentZeroButton.load(tunable);

		tunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_COMMAND_LINE_ACCEPT]);
		_allowCommandLineButton.load(tunable);
	}

	public void performApply(IRuntimeConfiguration configuration) {
		// Each editor writes its value only when its isValid returns true, which
		// BooleanTunableEditor always does.
		_nameAsArgumentZeroButton.apply(configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_ARGUMENTS_ARE_INITIAL]));
		_allowCommandLineButton.apply(configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_COMMAND_LINE_ACCEPT]));
	}

	public void performDefault(IRuntimeConfiguration configuration) {
		// The configuration argument is not used; each editor resets from the defaults in its own
		// tunable definition.
		_nameAsArgumentZeroButton.setToDefault();
		_allowCommandLineButton.setToDefault();
	}
}
