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

/**
 * Controls how tunables are used to specify how COBOL programs interact with
 * the terminal.
 */
public class AnsiDisplaysPreferenceBlock extends AbstractTunablePreferenceBlock {

    /**
     * Created in createContent, which the base constructor calls. These fields must keep no
     * initializers.
     */
    private Button _stripSpacesButton;

    private Button _allowRedirectionButton;

    private Button _ansiInputModeButton;

    public AnsiDisplaysPreferenceBlock(Composite parent) {
        super(parent);
    }

    /**
     * Creates all of the buttons and associated prompts for setting the ANSI
     * tunables.
     * 
     * @see com.norberen.eclipse.project.ui.preferences.AbstractTunablePreferenceBlock#createContent()
     */
    protected void createContent() {
        // Keeps the zero-margin grid from the base class. Buttons appear in the order they are
        // created below.
        super.createContent();

        // A selection listener that can be added to all of the controls on this
        // page, simply revalidating the page when the state of any control is
        // changed.
        SelectionListener selectionListener = new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                fireValidate();
            }
        };

        // Prompt for TUNABLE_STRIP_TRAILING_SPACES.
        _stripSpacesButton = UIUtils
        .createCheckButton(
        		this,
                GadgetStrings.Project_AnsiDisplaysPreferenceBlock_0);
        _stripSpacesButton.addSelectionListener(selectionListener);

        // Prompt for TUNABLE_ANSI_STDIO_REDIRECTION.
        _allowRedirectionButton = UIUtils.createCheckButton(this,
                GadgetStrings.Project_AnsiDisplaysPreferenceBlock_1);
        _allowRedirectionButton.addSelectionListener(selectionListener);

        _ansiInputModeButton = UIUtils.createCheckButton(this,
                GadgetStrings.Project_AnsiDisplaysPreferenceBlock_2);
        _ansiInputModeButton.addSelectionListener(selectionListener);
    }

    /**
     * Every combination of the three check boxes is accepted.
     */
    public boolean isValid() {
        return true;
    }

    /**
     * Loads this preference page's tunables from the supplied runtime
     * configuration.
     * 
     * @see com.norberen.eclipse.project.ui.preferences.AbstractTunablePreferenceBlock#loadConfiguration(com.norberen.eclipse.project.rtc.IRuntimeConfiguration)
     */
    public void loadConfiguration(IRuntimeConfiguration configuration) {
        // A single try covers all three reads. If one tunable fails to give a boolean value, the
        // buttons after it keep their previous state.
        try {

            // Set the state of the STRIP TRAILING SPACES button.
            ITunable tunable = configuration
                    .getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_ANSI_SPACE_STRIP]);
            _stripSpacesButton.setSelection(tunable.getBooleanValue());

            // Set the state of the ALLOW REDIRECTION button.
            tunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_CONSOLE_REDIRECTION]);
            _allowRedirectionButton.setSelection(tunable.getBooleanValue());

            tunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_ANSI_INPUT_MODE]);
            _ansiInputModeButton.setSelection(tunable.getBooleanValue());
        } catch (MfCoreException e) {
            PluginLog.logError(e);
        }
    }

    /**
     * Writes all three check box states without catching anything. Errors from setValue reach the
     * caller.
     */
    public void performApply(IRuntimeConfiguration configuration) {
        // Set the STRIP TRAILING SPACES tunable.
        ITunable stripSpacesTunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_ANSI_SPACE_STRIP]);
        stripSpacesTunable.setValue(_stripSpacesButton.getSelection());

        // Set the ALLOW REDIRECTION tunable.
        ITunable allowREdirectTunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_CONSOLE_REDIRECTION]);
        allowREdirectTunable.setValue(_allowRedirectionButton.getSelection());
        
        // Set the ANSI input mode tunable.
        ITunable ansiAutodetectmode = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_ANSI_INPUT_MODE]);
        ansiAutodetectmode.setValue(_ansiInputModeButton.getSelection());
    }

    /**
     * Uses the static tunable definitions, not the configuration, so defaults do not depend on the
     * project's current values.
     */
    public void performDefault(IRuntimeConfiguration configuration) {
        // Sets all of the buttons that represent tunables to their default
        // values.
        try {
            
            // Input mode is reset first here. If its definition throws, the other two buttons are
            // not reset.
            ITunableDef tunable = 
                TunableDef.getTunableDef(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_ANSI_INPUT_MODE]);
            _ansiInputModeButton.setSelection(tunable.getDefaultBooleanValue());

            // Set the STRIP TRAILING SPACES tunable.
            tunable = TunableDef.getTunableDef(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_ANSI_SPACE_STRIP]);
            _stripSpacesButton.setSelection(tunable.getDefaultBooleanValue());

            // Set the ALLOW REDIRECTION tunable.
            tunable = TunableDef.getTunableDef(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_CONSOLE_REDIRECTION]);
            _allowRedirectionButton.setSelection(tunable.getDefaultBooleanValue());
        } catch (MfCoreException e) {
            PluginLog.logError(e);
        }
    }

}
