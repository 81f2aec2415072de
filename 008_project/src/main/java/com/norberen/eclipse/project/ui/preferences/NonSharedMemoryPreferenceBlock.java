/*
 * Lets the user choose between no limit and an explicit cap for the dynamic memory limit tunable,
 * using two radio buttons and a numeric editor. The tunable's default value doubles as the
 * no-limit marker: choosing no limit resets the editor to the default.
 * updateNonSharedMemorySelection picks the radio by comparing the editor's value with the default
 * int. performApply writes back only the editor's text, so the radios are derived state.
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

public class NonSharedMemoryPreferenceBlock extends AbstractTunablePreferenceBlock
{
  private Button _noLimitButton;
  private Label _allocateAtMostLabel;
  private Button _allocatAtMostButton;
  private NumericTunableEditor _allocateAtMostEdit;

  public NonSharedMemoryPreferenceBlock(Composite parent)
  {
    super(parent);
  }

  @Override
  protected void createContent()
  {
    setLayout(new GridLayout(3, false));

    // Both radios share this listener. SWT sends a selection event to the radio being cleared as
    // well as to the one being set; because the handler reads only the no-limit state, both events
    // give the same result.
    SelectionListener selectionListener = new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        if (_noLimitButton.getSelection())
        {
          // No limit is stored as the default value, so the editor is reset before it is disabled.
          _allocateAtMostEdit.setToDefault();
        }
        updateNoneSharedMemoryControls(_noLimitButton.getSelection());
        fireValidate();
      }
    };

    _noLimitButton = UIUtils.createRadioButton(this, GadgetStrings.project_NonSharedMemoryPreferenceBlock_0);
    // BEGINNING alignment with a span of 3 puts the no-limit radio on its own row; the cap radio,
    // the editor and the label share the next row.
    GridData gd = new GridData(GridData.BEGINNING);
    gd.horizontalSpan = 3;
    _noLimitButton.setLayoutData(gd);
    _noLimitButton.addSelectionListener(selectionListener);

    _allocatAtMostButton = UIUtils.createRadioButton(this, GadgetStrings.project_NonSharedMemoryPreferenceBlock_1);
    _allocatAtMostButton.addSelectionListener(selectionListener);

    ITunableDef tunableDef = TunableDef.getTunableDef(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_DYNAMIC_MEMORY_LIMIT]);
    _allocateAtMostEdit = new NumericTunableEditor(this, 0, null, tunableDef);
    _allocateAtMostEdit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    _allocateAtMostEdit.addModifyListener(new ModifyListener()
    {
      @Override
      public void modifyText(ModifyEvent e)
      {
        fireValidate();
      }
    });

    _allocateAtMostLabel = UIUtils.createLabel(this, GadgetStrings.project_NonSharedMemoryPreferenceBlock_2, 1);
  }

  private void updateNoneSharedMemoryControls(boolean isNoLimitSelected)
  {
    _allocateAtMostEdit.setEnabled(!isNoLimitSelected);
    _allocateAtMostLabel.setEnabled(!isNoLimitSelected);
  }

  private void updateNonSharedMemorySelection()
  {
    // An MfCoreException is logged, and the radios and enabled states are left as they were.
    try
    {
      ITunableDef tunableDef = TunableDef.getTunableDef(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_DYNAMIC_MEMORY_LIMIT]);
      // Any value equal to the default counts as no limit; getValue reads an empty editor as
      // DEFAULT_VALUE_ZERO.
      boolean isNoLimit = _allocateAtMostEdit.getValue() == tunableDef.getDefaultIntValue();
      _noLimitButton.setSelection(isNoLimit);
      _allocatAtMostButton.setSelection(!isNoLimit);
      updateNoneSharedMemoryControls(isNoLimit);
    }
    catch (MfCoreException e)
    {
      PluginLog.logError(e);
    }
  }

  @Override
  public boolean isValid()
  {
    if (!_allocateAtMostEdit.isValid())
    {
      // The editor's own message is appended to this block's error prefix.
      setErrorMessage(GadgetStrings.project_NonSharedMemoryPreferenceBlock_Error1 + _allocateAtMostEdit.getErrorMessage());
      return false;
    }

    setErrorMessage(null);
    return true;
  }

  @Override
  public void loadConfiguration(IRuntimeConfiguration configuration)
  {
    ITunable memoryLimitTunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_DYNAMIC_MEMORY_LIMIT]);
    _allocateAtMostEdit.load(memoryLimitTunable);
    // The radios are derived from the loaded text, so this must run after load.
    updateNonSharedMemorySelection();
  }

  @Override
  public void performApply(IRuntimeConfiguration configuration)
  {
    _allocateAtMostEdit.apply(configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_DYNAMIC_MEMORY_LIMIT]));
  }

  @Override
  public void performDefault(IRuntimeConfiguration configuration)
  {
    _allocateAtMostEdit.setToDefault();
    // The radios then follow whether the default text reads back as the default int.
    updateNonSharedMemorySelection();
  }
}
