/*
 * Edits the memory-strategy bit mask and the free-check size tunable of a runtime configuration,
 * using check boxes and a numeric editor. loadConfiguration and performDefault pass an int mask to
 * loadStrategyValues. It sets one check box per bit, then calls updateStrategyControls to enable
 * or disable the dependent controls. performApply reads the mask back through
 * calculateStrategyValues, which counts only boxes that are both checked and enabled. Every
 * check-box click and every edit to the number triggers fireValidate.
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

public class MemoryStrategyPreferenceBlock extends AbstractTunablePreferenceBlock
{
  private Button _checkBytesButton;
  private Button _checkLastMemoryButton;
  /**
   * Holds the free-check size; it is enabled only while check last memory is on and compatibility
   * is off.
   */
  private NumericTunableEditor _checkLastMemoryEdit;
  private Label _checkLastMemoryLabel;
  private Button _reuseFreedMemoryButton;
  private Button _compatibilityButton;
  private Button _validateAllMemoryButton;

  public MemoryStrategyPreferenceBlock(Composite parent)
  {
    super(parent);
  }

  @Override
  protected void createContent()
  {
    // Controls created with a span of 3 fill a whole row; the check-last box, its numeric editor
    // and the unit label share one row.
    setLayout(new GridLayout(3, false));

    // Shared by all five check boxes: enabled states are refreshed for the new selection before
    // the page is asked to revalidate.
    SelectionListener selectionListener = new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        updateStrategyControls();
        fireValidate();
      }
    };

    _checkBytesButton = UIUtils.createCheckButton(this, GadgetStrings.Project_MemoryStrategyPreferenceBlock_0, 3);
    _checkBytesButton.addSelectionListener(selectionListener);

    _checkLastMemoryButton = UIUtils.createCheckButton(this, GadgetStrings.Project_MemoryStrategyPreferenceBlock_1);
    _checkLastMemoryButton.addSelectionListener(selectionListener);

    ITunableDef tunableDef = TunableDef.getTunableDef(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_MEMORY_FREE_CHECK_SIZE]);
    // Built from the free-check size definition, so its text is checked against that tunable's
    // rules; a null label means the editor shows only its text field.
    _checkLastMemoryEdit = new NumericTunableEditor(this, 0, null, tunableDef);
    _checkLastMemoryEdit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    _checkLastMemoryEdit.addModifyListener(new ModifyListener()
    {
      @Override
      public void modifyText(ModifyEvent e)
      {
        fireValidate();
      }
    });

    _checkLastMemoryLabel = UIUtils.createLabel(this, GadgetStrings.Project_MemoryStrategyPreferenceBlock_2, 1);

    _reuseFreedMemoryButton = UIUtils.createCheckButton(this, GadgetStrings.Project_MemoryStrategyPreferenceBlock_3, 3);
    _reuseFreedMemoryButton.addSelectionListener(selectionListener);

    _compatibilityButton = UIUtils.createCheckButton(this, GadgetStrings.Project_MemoryStrategyPreferenceBlock_4, 3);
    _compatibilityButton.addSelectionListener(selectionListener);

    _validateAllMemoryButton = UIUtils.createCheckButton(this, GadgetStrings.Project_MemoryStrategyPreferenceBlock_5, 3);
    _validateAllMemoryButton.addSelectionListener(selectionListener);
  }

  /**
   * Bits map to boxes: 0x0001 check bytes, 0x0002 check last memory, 0x0004 reuse freed memory,
   * 0x40000000 compatibility, 0x80000000 validate all; other bits are not shown, and
   * calculateStrategyValues does not rebuild them.
   */
  private void loadStrategyValues(int value)
  {
    _checkBytesButton.setSelection((value & 0x0001) != 0);
    _checkLastMemoryButton.setSelection((value & 0x0002) != 0);
    _reuseFreedMemoryButton.setSelection((value & 0x0004) != 0);
    _compatibilityButton.setSelection((value & 0x40000000) != 0);
    // 0x80000000 is the sign bit of an int, so this test must use != 0 rather than > 0.
    _validateAllMemoryButton.setSelection((value & 0x80000000) != 0);

    // Enabled states depend on the new selections, so this has to follow the setSelection calls.
    updateStrategyControls();
  }

  /**
   * Starts from zero and ORs in a bit for each box that is checked and enabled, so a disabled box
   * drops its bit even if still checked. Example: mask 0x40000003 loads with compatibility on,
   * which disables check bytes and check last memory, so this returns 0x40000000.
   */
  private int calculateStrategyValues()
  {
    int value = 0;

    if (_checkBytesButton.getSelection() && _checkBytesButton.getEnabled())
    {
      value |= 0x0001;
    }

    if (_checkLastMemoryButton.getSelection() && _checkLastMemoryButton.getEnabled())
    {
      value |= 0x0002;
    }

    if (_reuseFreedMemoryButton.getSelection() && _reuseFreedMemoryButton.getEnabled())
    {
      value |= 0x0004;
    }

    if (_compatibilityButton.getSelection() && _compatibilityButton.getEnabled())
    {
      value |= 0x40000000;
    }

    if (_validateAllMemoryButton.getSelection() && _validateAllMemoryButton.getEnabled())
    {
      value |= 0x80000000;
    }

    return value;
  }

  private void updateStrategyControls()
  {
    // Selections are read even from disabled boxes; the compatibility test below overrides them.
    boolean isCheckLastMemorySelect = _checkLastMemoryButton.getSelection();
    boolean isCompatibilitySelect = _compatibilityButton.getSelection();

    boolean isMemoryEnable = true;
    // The free-check size, its label and reuse freed memory need check last memory on and
    // compatibility off. Compatibility alone disables check bytes and check last memory, while
    // validate all and compatibility always stay enabled.
    if (isCompatibilitySelect || !isCheckLastMemorySelect)
    {
      isMemoryEnable = false;
    }

    _checkLastMemoryEdit.setEnabled(isMemoryEnable);
    _checkLastMemoryLabel.setEnabled(isMemoryEnable);
    _reuseFreedMemoryButton.setEnabled(isMemoryEnable);
    _checkBytesButton.setEnabled(!isCompatibilitySelect);
    _checkLastMemoryButton.setEnabled(!isCompatibilitySelect);
  }

  @Override
  public boolean isValid()
  {
    // Only the numeric editor can be invalid; its own message is appended to this block's error
    // prefix.
    if (!_checkLastMemoryEdit.isValid())
    {
      setErrorMessage(GadgetStrings.Project_MemoryStrategyPreferenceBlock_Error + _checkLastMemoryEdit.getErrorMessage());
      return false;
    }

    // Clears an earlier message once the editor is valid again.
    setErrorMessage(null);
    return true;
  }

  @Override
  public void loadConfiguration(IRuntimeConfiguration configuration)
  {
    // An MfCoreException is logged. The free-check size is loaded first, so it may already be
    // updated while the check boxes keep their old state.
    try
    {
      ITunable checkLastMemoryTunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_MEMORY_FREE_CHECK_SIZE]);
      _checkLastMemoryEdit.load(checkLastMemoryTunable);

      ITunable memoryStrategyTunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_MEMORY_STRATEGY]);
      loadStrategyValues(memoryStrategyTunable.getIntValue());
    }
    catch (MfCoreException e)
    {
      PluginLog.logError(e);
    }
  }

  @Override
  public void performApply(IRuntimeConfiguration configuration)
  {
    // The editor writes its text only when valid, so an invalid entry leaves the stored size
    // unchanged.
    _checkLastMemoryEdit.apply(configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_MEMORY_FREE_CHECK_SIZE]));

    ITunable memoryStrategyTunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_MEMORY_STRATEGY]);
    memoryStrategyTunable.setValue(calculateStrategyValues());
  }

  @Override
  public void performDefault(IRuntimeConfiguration configuration)
  {
    // Resets from the tunable definitions' defaults, not from the configuration passed in. A
    // failure is logged and may leave the size reset but the boxes unchanged.
    try
    {
      _checkLastMemoryEdit.setToDefault();
      loadStrategyValues(TunableDef.getTunableDef(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_MEMORY_STRATEGY]).getDefaultIntValue());
    }
    catch (MfCoreException e)
    {
      PluginLog.logError(e);
    }
  }
}
