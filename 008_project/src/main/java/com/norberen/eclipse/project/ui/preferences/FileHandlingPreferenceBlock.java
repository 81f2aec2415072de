/*
 * Edits two file-handling tunables: a check box for the stable-sort flag, and a sort-memory amount
 * chosen through a default radio button or an allocate radio button with a NumericTunableEditor.
 * The radio choice is not stored; it is derived from whether the editor's value equals the
 * sort-memory definition's default, and it then enables or disables the editor and its label.
 * Loading and defaulting fill the editor first and then derive the radios, while applying writes
 * the check box and hands the sort-memory tunable to the editor. isValid rejects an allocated
 * amount that is not positive.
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

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class FileHandlingPreferenceBlock extends AbstractTunablePreferenceBlock {
	private Button _defaultSortMemoryButton;
	private Button _allocateSortMemoryButton;
	private NumericTunableEditor _allocateSortMemoryEdit;
	private Label _allocateSortMemoryLabel;
	private Button _ensureDuplicateKeysOrder;

	public FileHandlingPreferenceBlock(Composite parent) {
		super(parent);
	}

	@Override
	protected void createContent() {
		// The heading, the default radio and the check box span all three columns, while the
		// allocate radio, the editor and its trailing label share one row.
		this.setLayout(new GridLayout(3, false));

		SelectionListener selectionListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Choosing the default radio resets the editor to 0 before the controls are
				// re-enabled, so the editor holds 0 when applied.
				if (_defaultSortMemoryButton.getSelection())
					_allocateSortMemoryEdit.setValue(0);

				updateFileHandlingControls();
				fireValidate();
			}
		};

		UIUtils.createLabel(this, GadgetStrings.Project_FileHandlingPreferenceBlock_0, 3);

		_defaultSortMemoryButton = UIUtils.createRadioButton(this, GadgetStrings.Project_FileHandlingPreferenceBlock_1,
				3);
		_defaultSortMemoryButton.addSelectionListener(selectionListener);
		_allocateSortMemoryButton = UIUtils.createRadioButton(this,
				GadgetStrings.Project_FileHandlingPreferenceBlock_2);
		_allocateSortMemoryButton.addSelectionListener(selectionListener);

		ITunableDef tunableDef = TunableDef.getTunableDef(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_SORT_MEMORY]);
		_allocateSortMemoryEdit = new NumericTunableEditor(this, 0, null, tunableDef);
		_allocateSortMemoryEdit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Typing revalidates, so isValid reacts to a non-positive amount as it is entered.
		_allocateSortMemoryEdit.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				fireValidate();
			}
		});
		_allocateSortMemoryLabel = UIUtils.createLabel(this, GadgetStrings.Project_FileHandlingPreferenceBlock_3, 1);

		_ensureDuplicateKeysOrder = UIUtils.createCheckButton(this,
				GadgetStrings.Project_FileHandlingPreferenceBlock_4, 3);
		_ensureDuplicateKeysOrder.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fireValidate();
			}
		});
	}

	private void updateFileHandlingSelection() {
		try {
			ITunableDef tunableDef = TunableDef.getTunableDef(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_SORT_MEMORY]);
			// Example: with the editor at the definition's default value, the default radio is
			// selected and the editor and label are disabled; any other value selects the allocate
			// radio.
			boolean isDefault = (_allocateSortMemoryEdit.getValue() == tunableDef.getDefaultIntValue());
			_defaultSortMemoryButton.setSelection(isDefault);
			_allocateSortMemoryButton.setSelection(!isDefault);

			updateFileHandlingControls();
		} catch (MfCoreException e) {
			PluginLog.logError(e);
		}
	}

	private void updateFileHandlingControls() {
		boolean isDefault = _defaultSortMemoryButton.getSelection();

		// The editor and its label are usable only while the allocate radio is selected.
		_allocateSortMemoryEdit.setEnabled(!isDefault);
		_allocateSortMemoryLabel.setEnabled(!isDefault);
	}

	@Override
	public boolean isValid() {
		// Only the allocate choice needs a positive amount: allocate with 0 or -5 sets the error
		// message and fails, while the default choice passes with any value. Success clears the
		// message.
		if (_allocateSortMemoryButton.getSelection() && _allocateSortMemoryEdit.getValue() <= 0) {
			setErrorMessage(GadgetStrings.project_FileHandlingPreferenceBlock_AllocatedMemoryErrormessage);
			return false;
		}
		setErrorMessage(null);
		return true;
	}

	@Override
	public void loadConfiguration(IRuntimeConfiguration configuration) {
		try {
			ITunable tunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_STABLE_SORT]);
			_ensureDuplicateKeysOrder.setSelection(tunable.getBooleanValue());

			tunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_SORT_MEMORY]);
			// The editor is loaded before updateFileHandlingSelection because the radio choice is
			// derived from the editor's value.
			_allocateSortMemoryEdit.load(tunable);

			updateFileHandlingSelection();
		} catch (MfCoreException e) {
			PluginLog.logError(e);
		}
	}

	@Override
	public void performApply(IRuntimeConfiguration configuration) {
		ITunable tunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_STABLE_SORT]);
		tunable.setValue(_ensureDuplicateKeysOrder.getSelection());

		// The sort-memory tunable is written by the editor, which receives it from the
		// configuration.
		_allocateSortMemoryEdit.apply(configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_SORT_MEMORY]));
	}

	@Override
	public void performDefault(IRuntimeConfiguration configuration) {
		try {
			ITunableDef tunableDef = TunableDef.getTunableDef(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_STABLE_SORT]);
			_ensureDuplicateKeysOrder.setSelection(tunableDef.getDefaultBooleanValue());

			// Resets the editor, then derives the radios from it, in the same order as
			// loadConfiguration.
			_allocateSortMemoryEdit.setToDefault();

			updateFileHandlingSelection();
		} catch (MfCoreException e) {
			PluginLog.logError(e);
		}
	}
}
