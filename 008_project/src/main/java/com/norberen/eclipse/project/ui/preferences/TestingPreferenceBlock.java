/*
 * Edits two boolean runtime tunables with one checkbox each. loadConfiguration copies their
 * current values into the checkboxes, performApply writes the checkbox states back, and
 * performDefault resets the checkboxes from the static tunable definitions. Toggling either
 * checkbox fires validation, and that validation always passes.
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

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Controls to display and edit the testing related runtime configuration tunables.
 *
 */
public class TestingPreferenceBlock
    extends AbstractTunablePreferenceBlock
{
    /**
     * Each checkbox is bound to one tunable, chosen by looking up its name in
     * TunableDef.TUNABLE_NAMES.
     */
    private Button                 _allowErrors;
    private Button                 _ansiDebug;


    /**
     * Create a new block.
     * @param parent the parent composite
     */
    public TestingPreferenceBlock(Composite parent)
    {
        super(parent);
    }


    protected void createContent()
    {
        super.createContent();

        createNX();
    }

    private void createNX()
    {
        // One shared listener serves both checkboxes, so a toggle of either one fires validation.
        final SelectionListener selectionListener =
            new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    fireValidate();
                }
            };

        _allowErrors = UIUtils.createCheckButton(this, GadgetStrings.Project_TestingPreferenceBlock_Allow_Errors);
        _allowErrors.addSelectionListener(selectionListener);

        _ansiDebug = UIUtils.createCheckButton(this, GadgetStrings.Project_TestingPreferenceBlock_ANSI_Debug_Switch);
        _ansiDebug.addSelectionListener(selectionListener);
    }

    public boolean isValid()
    {
        // A pair of checkboxes cannot hold an invalid value, so any previous message is cleared
        // and the block reports valid.
        setErrorMessage(null);
        return true;
    }

    public void loadConfiguration(IRuntimeConfiguration configuration)
    {
        try
        {
            ITunable tunable;

            // The tunable is found by name, using its id as an index into the name table.
            tunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_EXECUTE_ERROR_INT]);
            _allowErrors.setSelection(tunable.getBooleanValue());

            tunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_ANSI_DEBUG_SWITCH]);
            _ansiDebug.setSelection(tunable.getBooleanValue());
        }
        catch(MfCoreException e)
        {
            // The failure is logged and swallowed, so a lookup that fails on the first tunable
            // leaves the second checkbox at its previous state.
            PluginLog.logError(e);
        }
    }

    public void performApply(IRuntimeConfiguration configuration)
    {
        Tunable tunable;

        // Cast to Tunable for setValue; unlike loading and defaults, this method has no try/catch.
        tunable = (Tunable)configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_EXECUTE_ERROR_INT]);
        tunable.setValue(_allowErrors.getSelection());

        tunable = (Tunable)configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_ANSI_DEBUG_SWITCH]);
        tunable.setValue(_ansiDebug.getSelection());
    }

    public void performDefault(IRuntimeConfiguration configuration)
    {
        try {
            ITunableDef tunableDef;

            // Default values come from the static definitions rather than the passed
            // configuration, so only the checkboxes change until performApply writes them.
            tunableDef = TunableDef.getTunableDef(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_EXECUTE_ERROR_INT]);
            _allowErrors.setSelection(tunableDef.getDefaultBooleanValue());

            tunableDef = TunableDef.getTunableDef(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_ANSI_DEBUG_SWITCH]);
            _ansiDebug.setSelection(tunableDef.getDefaultBooleanValue());
        }
        catch(MfCoreException e)
        {
            PluginLog.logError(e);
        }
    }
}
