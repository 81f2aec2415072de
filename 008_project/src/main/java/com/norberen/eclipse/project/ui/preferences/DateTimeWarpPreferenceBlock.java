/*
 * A preference block that lets the user pin the date (year, month, day) and the time (hour,
 * minute, second) held in runtime-configuration tunables, each field switched on by its own check
 * button. createContent builds a date group and a time group, each with check-button/editor pairs
 * plus a dynamic check button, and wires their listeners to enable state and validation.
 * loadConfiguration copies tunables into the controls, performApply writes the controls back, and
 * performDefault resets only the controls to unchecked fields showing the current clock. A tunable
 * equal to its definition's default int value is read as "not warped", and unchecked fields are
 * written back as that default, so load and apply mirror each other.
 */
package com.norberen.eclipse.project.ui.preferences;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.PluginLog;
import com.norberen.eclipse.project.rtc.IRuntimeConfiguration;
import com.norberen.eclipse.project.tunable.ITunable;
import com.norberen.eclipse.project.tunable.ITunableDef;
import com.norberen.eclipse.project.tunable.Tunable;
import com.norberen.eclipse.project.tunable.TunableDef;
import com.norberen.eclipse.ui.UIUtils;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class DateTimeWarpPreferenceBlock extends AbstractTunablePreferenceBlock {

	/**
	 * Each check button decides two things for the editor beside it: whether the editor is
	 * enabled, and whether performApply stores the editor's value or the tunable's default.
	 */
	private Button _yearButton;
	private NumericTunableEditor _yearEditor;
	private Button _monthButton;
	/**
	 * Month uses a combo of month names instead of a numeric editor; combo index 0..11 maps to
	 * stored tunable values 1..12.
	 */
	private ComboViewer _monthEditor;
	private Button _dayButton;
	private NumericTunableEditor _dayEditor;

	private Button _hourButton;
	private NumericTunableEditor _hourEditor;
	private Button _minuteButton;
	private NumericTunableEditor _minuteEditor;
	private Button _secondButton;
	private NumericTunableEditor _secondEditor;

	/**
	 * A dynamic button is enabled only while at least one field of its group is checked, and its
	 * value is stored only in that case.
	 */
	private Button _dynamicDateButton;
	private Button _dynamicTimeButton;

	public DateTimeWarpPreferenceBlock(Composite parent) {
		super(parent);
	}

	/**
	 * The date group is built before the time group, so it comes first among this composite's
	 * children in the layout.
	 */
	protected void createContent() {
		super.createContent();
		createDateWarp();
		createTimeWarp();
	}

	private void createDateWarp() {
		Group panel =  UIUtils.createGroup(this, GadgetStrings.Project_DateTimeWarpPreferenceBlock_DateWarp, 2, 1, GridData.FILL_HORIZONTAL);

		// Toggling a check button must first refresh enable states and then revalidate, because
		// isValid looks only at editors whose button is checked.
		SelectionListener selectionListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateDateWarpControls();
				fireValidate();
			}
		};

		// Text edits never change enable states, so they only trigger validation.
		ModifyListener modifyListener = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				fireValidate();
			}
		};

		_yearButton	= UIUtils.createCheckButton(panel, GadgetStrings.Project_DateTimeWarpPreferenceBlock_Year);
		_yearButton.addSelectionListener(selectionListener);

		ITunableDef tunableDef = TunableDef.getTunableDef(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_CURRENT_YEAR]);
		_yearEditor	= new NumericTunableEditor(panel, SWT.NONE, null, tunableDef);
		_yearEditor.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_yearEditor.addModifyListener(modifyListener);

		_monthButton	= UIUtils.createCheckButton(panel, GadgetStrings.Project_DateTimeWarpPreferenceBlock_Month);
		_monthButton.addSelectionListener(selectionListener);

		_monthEditor	= new ComboViewer(panel);
		_monthEditor.setLabelProvider(new LabelProvider());
		_monthEditor.setContentProvider(new ArrayContentProvider());
		_monthEditor.getControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// DateFormatSymbols.getMonths returns thirteen entries, the last one empty for the
		// Gregorian calendar, so only the first twelve are copied. Combo index i then equals the
		// Calendar.MONTH value for that month in the default locale.
		String[] months	= new String[ 12 ];
		System.arraycopy(
			new DateFormatSymbols().getMonths(), 0,
			months, 0,
			12);

		_monthEditor.setInput(months);
		// A month change only revalidates; isValid performs no month check, since the combo can
		// offer only the twelve names.
		_monthEditor.addSelectionChangedListener(
			new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					fireValidate();
				}
			});

		_dayButton	= UIUtils.createCheckButton(panel, GadgetStrings.Project_DateTimeWarpPreferenceBlock_Day);
		_dayButton.addSelectionListener(selectionListener);
		tunableDef = TunableDef.getTunableDef(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_CURRENT_DAY]);
		
		_dayEditor	= new NumericTunableEditor(panel, SWT.NONE, null, tunableDef);
		_dayEditor.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_dayEditor.addModifyListener(modifyListener);

		// The dynamic button shares the group's selection listener, so toggling it also reruns the
		// enable update, which leaves the button's own enabled state unchanged.
		_dynamicDateButton	= UIUtils.createCheckButton(panel, GadgetStrings.Project_DateTimeWarpPreferenceBlock_DynamicDate);
		_dynamicDateButton.addSelectionListener(selectionListener);
	}

	private void createTimeWarp() {
		Group	panel	=
			UIUtils.createGroup(
					this,
					GadgetStrings.Project_DateTimeWarpPreferenceBlock_TimeWarp,
					2,
					1,
					GridData.FILL_HORIZONTAL);

		// Same wiring as the date group: buttons refresh enable states and then validate, while
		// editor edits only validate.
		SelectionListener selectionListener = new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {
				updateTimeWarpControls();
				fireValidate();
			}
		};
		ModifyListener modifyListener	= new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				fireValidate();
			}
		};

		_hourButton	= UIUtils.createCheckButton(panel, GadgetStrings.Project_DateTimeWarpPreferenceBlock_Hour);
		_hourButton.addSelectionListener(selectionListener);

		ITunableDef tunableDef = TunableDef.getTunableDef(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_CURRENT_HOUR]);
		_hourEditor	= new NumericTunableEditor(panel, SWT.NONE, null, tunableDef);
		_hourEditor.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_hourEditor.addModifyListener(modifyListener);

		_minuteButton	= UIUtils.createCheckButton(panel, GadgetStrings.Project_DateTimeWarpPreferenceBlock_Minute);
		_minuteButton.addSelectionListener(selectionListener);
		tunableDef = TunableDef.getTunableDef(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_CURRENT_MINUTE]);
		_minuteEditor	= new NumericTunableEditor( panel, SWT.NONE, null, tunableDef);
		_minuteEditor.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_minuteEditor.addModifyListener(modifyListener);

		_secondButton	= UIUtils.createCheckButton(panel, GadgetStrings.Project_DateTimeWarpPreferenceBlock_Second);
		_secondButton.addSelectionListener(selectionListener);
		tunableDef = TunableDef.getTunableDef(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_CURRENT_SECOND]);
		_secondEditor	= new NumericTunableEditor(panel, SWT.NONE, null, tunableDef);
		_secondEditor.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_secondEditor.addModifyListener(modifyListener);

		_dynamicTimeButton	= UIUtils.createCheckButton(panel, GadgetStrings.Project_DateTimeWarpPreferenceBlock_DynamicTime);
		_dynamicTimeButton.addSelectionListener(selectionListener);
	}

	/**
	 * Reads the three button states and applies them directly. For example, with only month
	 * checked, the year and day editors are disabled while the month combo and the dynamic date
	 * button are enabled.
	 */
	private void updateDateWarpControls() {
		boolean warpDay		= _dayButton.getSelection();
		boolean warpMonth	= _monthButton.getSelection();
		boolean warpYear	= _yearButton.getSelection();

		_yearEditor.setEnabled(warpYear);
		_monthEditor.getControl().setEnabled(warpMonth);
		_dayEditor.setEnabled(warpDay);
		_dynamicDateButton.setEnabled(warpDay || warpMonth || warpYear);
	}

	/**
	 * Mirrors updateDateWarpControls for hour, minute and second; the dynamic time button is
	 * enabled if any of the three is checked.
	 */
	private void updateTimeWarpControls() {
		boolean warpHour		= _hourButton.getSelection();
		boolean warpMinute	= _minuteButton.getSelection();
		boolean warpSecond	= _secondButton.getSelection();

		_hourEditor.setEnabled(warpHour);
		_minuteEditor.setEnabled(warpMinute);
		_secondEditor.setEnabled(warpSecond);
		_dynamicTimeButton.setEnabled(warpHour || warpMinute || warpSecond);
	}

	/**
	 * Checks year, day, hour, minute and second in that order and stops at the first checked
	 * editor that is invalid. It sets an error made of that field's prefix string followed by the
	 * editor's own message, then returns false. An invalid editor whose button is unchecked is
	 * ignored, because performApply never reads its value. When nothing fails, the error message
	 * is cleared with null.
	 */
	public boolean isValid() {
		if (!_yearEditor.isValid() && _yearButton.getSelection()) {
			setErrorMessage(
					new StringBuffer(String.valueOf(GadgetStrings.Project_DateTimeWarpPreferenceBlock_Error_Invalid_Year))
						.append(_yearEditor.getErrorMessage()).toString());
			
			return false;
		}

		if (!_dayEditor.isValid() && _dayButton.getSelection()) {
			setErrorMessage(
					new StringBuffer(String.valueOf(GadgetStrings.Project_DateTimeWarpPreferenceBlock_Error_Invalid_Day))
						.append(_dayEditor.getErrorMessage()).toString());
			return false;
		}

		if (!_hourEditor.isValid() && _hourButton.getSelection()) {
			setErrorMessage(
					new StringBuffer(String.valueOf(GadgetStrings.Project_DateTimeWarpPreferenceBlock_Error_Invalid_Hour))
						.append(_hourEditor.getErrorMessage()).toString());
			
			return false;
		}

		if (!_minuteEditor.isValid() && _minuteButton.getSelection()) {
			setErrorMessage(
					new StringBuffer(String.valueOf(GadgetStrings.Project_DateTimeWarpPreferenceBlock_Error_Invalid_Minute))
						.append(_minuteEditor.getErrorMessage()).toString());
			return false;
		}

		if (!_secondEditor.isValid() && _secondButton.getSelection()) {
			setErrorMessage(
					new StringBuffer(String.valueOf(GadgetStrings.Project_DateTimeWarpPreferenceBlock_Error_Invalid_Second))
						.append(_secondEditor.getErrorMessage()).toString());
			return false;
		}

		setErrorMessage(null);
		return true;
	}

	/**
	 * For each int field, a stored value equal to the definition's default leaves the button
	 * unchecked and fills the editor with the current clock value, so checking the field later
	 * starts from now. Any other value checks the button and loads the tunable into the editor. If
	 * a lookup throws, the error is logged, controls filled before the failure keep their new
	 * values, and enable states are not refreshed.
	 */
	public void loadConfiguration(IRuntimeConfiguration configuration) {
		try {
			ITunable tunable	= configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_CURRENT_YEAR]);
			int value			= tunable.getIntValue();

			_yearButton.setSelection(
				value != tunable.getDefinition().getDefaultIntValue() );

			if (value != tunable.getDefinition().getDefaultIntValue()) {
				_yearEditor.load(tunable);
			} else {
				_yearEditor.setValue(Calendar.getInstance().get(Calendar.YEAR));
			}

			tunable	= configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_CURRENT_MONTH]);
			value	= tunable.getIntValue();

			_monthButton.setSelection(
				value != tunable.getDefinition().getDefaultIntValue() );

			if (value != tunable.getDefinition().getDefaultIntValue()) {
				// The tunable is 1-based and the combo is 0-based, so a stored 3 selects index 2.
				// Calendar.MONTH is already 0-based and is used unchanged in the else branch.
				_monthEditor.getCombo().select(value - 1);
			} else {
				_monthEditor.getCombo().select(Calendar.getInstance().get(Calendar.MONTH));
			}

			tunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_CURRENT_DAY]);
			value = tunable.getIntValue();

			_dayButton.setSelection(
				value != tunable.getDefinition().getDefaultIntValue());

			if (value != tunable.getDefinition().getDefaultIntValue()) {
				_dayEditor.load(tunable);
			} else {
				_dayEditor.setValue(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
			}

			// The dynamic date flag is loaded as stored, whether or not any date field is checked.
			tunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_DATEWARP_DYNAMIC]);
			_dynamicDateButton.setSelection(
				tunable.getBooleanValue());

			tunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_CURRENT_HOUR]);
			value	= tunable.getIntValue();
			
			_hourButton.setSelection(
				tunable.getIntValue() != tunable.getDefinition().getDefaultIntValue());

			if (value != tunable.getDefinition().getDefaultIntValue()) {
				_hourEditor.load(tunable);
			} else {
				// Each field calls Calendar.getInstance separately, so the shown values come from
				// separate clock readings. If the minute is read at 10:59.999 and the second just
				// after the next minute starts, the editors show minute 10 and second 0.
				_hourEditor.setValue(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
			}

			tunable	= configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_CURRENT_MINUTE]);
			value	= tunable.getIntValue();

			_minuteButton.setSelection(
				value != tunable.getDefinition().getDefaultIntValue());

			if (value != tunable.getDefinition().getDefaultIntValue()) {
				_minuteEditor.load(tunable);
			} else {
				_minuteEditor.setValue(Calendar.getInstance().get(Calendar.MINUTE));
			}

			tunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_CURRENT_SECOND]);
			value	= tunable.getIntValue();
			
			_secondButton.setSelection(
				value != tunable.getDefinition().getDefaultIntValue());

			if (value != tunable.getDefinition().getDefaultIntValue()) {
				_secondEditor.load(tunable);
			} else {
				_secondEditor.setValue(Calendar.getInstance().get(Calendar.SECOND));
			}

			tunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_TIMEWARP_DYNAMIC]);
			_dynamicTimeButton.setSelection(
				tunable.getBooleanValue());

			// Button.setSelection fires no selection events, so the listeners never ran while
			// loading; enable states must be refreshed explicitly here.
			updateDateWarpControls();
			updateTimeWarpControls();
			
		} catch (MfCoreException e) {
			PluginLog.logError(e);
		}
	}

	/**
	 * This is the inverse of loadConfiguration. A checked field stores its editor value and an
	 * unchecked one stores the definition's default int value, which a later load treats as not
	 * warped. Failures are logged and stop the remaining writes, and tunables already set keep
	 * their new values.
	 */
	public void performApply(IRuntimeConfiguration configuration) {
		try {
			Tunable tunable	= (Tunable) configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_CURRENT_YEAR]);

			if (_yearButton.getSelection())
				tunable.setValue(_yearEditor.getValue());
			else
				tunable.setValue(
					tunable.getDefinition().getDefaultIntValue());

			tunable	= (Tunable) configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_CURRENT_MONTH]);

			if (_monthButton.getSelection())
				tunable.setValue(_monthEditor.getCombo().getSelectionIndex() + 1);
			else
				tunable.setValue(
					tunable.getDefinition().getDefaultIntValue());

			tunable	= (Tunable) configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_CURRENT_DAY]);

			if (_dayButton.getSelection())
				tunable.setValue(_dayEditor.getValue());
			else
				tunable.setValue(
					tunable.getDefinition().getDefaultIntValue());

			tunable	= (Tunable) configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_DATEWARP_DYNAMIC]);
		
			// The dynamic date choice is stored only when some date field is checked; otherwise
			// the tunable gets its default boolean, so an unused group leaves no dynamic setting
			// behind.
			if (_yearButton.getSelection() || _monthButton.getSelection() || _dayButton.getSelection())
				tunable.setValue(_dynamicDateButton.getSelection());
			else
				tunable.setValue(
					tunable.getDefinition().getDefaultBooleanValue());

			tunable	= (Tunable) configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_CURRENT_HOUR]);

			if (_hourButton.getSelection())
				tunable.setValue(_hourEditor.getValue());
			else
				tunable.setValue(tunable.getDefinition().getDefaultIntValue());

			tunable	= (Tunable) configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_CURRENT_MINUTE]);
		
			if (_minuteButton.getSelection())
				tunable.setValue(_minuteEditor.getValue());
			else
				tunable.setValue(tunable.getDefinition().getDefaultIntValue());

			tunable	= (Tunable) configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_CURRENT_SECOND]);
			if (_secondButton.getSelection())
				tunable.setValue(_secondEditor.getValue());
			else
				tunable.setValue(tunable.getDefinition().getDefaultIntValue());

			tunable	= (Tunable) configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_TIMEWARP_DYNAMIC]);
			// Applies the same rule to the time group: the dynamic time choice is stored only when
			// hour, minute or second is checked.
			if (_hourButton.getSelection() || _minuteButton.getSelection() || _secondButton.getSelection())
				tunable.setValue(_dynamicTimeButton.getSelection());
			else
				tunable.setValue(tunable.getDefinition().getDefaultBooleanValue());
	
		} catch (MfCoreException e) {
			PluginLog.logError(e);
		}
	}

	/**
	 * Touches only the controls and never the configuration passed in; its values reach a
	 * configuration only if performApply runs afterwards. The editors show the current clock
	 * values so that re-checking a field starts from now, matching what loadConfiguration shows
	 * for unwarped fields.
	 */
	public void performDefault(IRuntimeConfiguration configuration) {
		_yearButton.setSelection(false);
		_yearEditor.setValue(Calendar.getInstance().get(Calendar.YEAR));

		_monthButton.setSelection(false);
		_monthEditor.getCombo().select(Calendar.getInstance().get(Calendar.MONTH));

		_dayButton.setSelection(false);
		_dayEditor.setValue(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

		_hourButton.setSelection(false);
		_hourEditor.setValue(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));

		_minuteButton.setSelection(false);
		_minuteEditor.setValue(Calendar.getInstance().get(Calendar.MINUTE));

		_secondButton.setSelection(false);
		_secondEditor.setValue(Calendar.getInstance().get(Calendar.SECOND));

		// Only the dynamic buttons need the tunable definitions, so only they sit inside the try.
		// A failed lookup is logged and leaves those buttons as they were.
		try {
			ITunableDef tunableDef = TunableDef.getTunableDef(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_DATEWARP_DYNAMIC]);
			_dynamicDateButton.setSelection(
				tunableDef.getDefaultBooleanValue());

			tunableDef = TunableDef.getTunableDef(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_TIMEWARP_DYNAMIC]);
			
			_dynamicTimeButton.setSelection(
				tunableDef.getDefaultBooleanValue());

		} catch (MfCoreException e) {
			PluginLog.logError(e);
		}

		// These calls sit outside the try so enable states are refreshed even when a definition
		// lookup fails; they are needed because setSelection fires no selection events.
		updateDateWarpControls();
		updateTimeWarpControls();
	}
}
