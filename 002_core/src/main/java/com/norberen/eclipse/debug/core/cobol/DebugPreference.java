/*
 * Registers false defaults for the show-as-hex and show-as-byte variable display preferences, and
 * reads their current values from the plugin preference store of Activator.
 */
package com.norberen.eclipse.debug.core.cobol;

import com.norberen.eclipse.debug.core.cobol.model.Activator;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

public class DebugPreference extends AbstractPreferenceInitializer {
    /**
     * setDefault changes only the default, so a value already stored in the preference store still
     * takes precedence.
     */
    public void initializeDefaultPreferences() {
        Preferences store = Activator.getDefault().getPluginPreferences();
        store.setDefault(DebugConstants.DEBUG_VARIABLE_SHOWASHEX, false);
        store.setDefault(DebugConstants.DEBUG_VARIABLE_SHOWASBYTE, false);
    }

    /**
     * getBoolean falls back to the registered default, false, when nothing has been stored.
     */
    public static boolean isShowHexValues() {
        Preferences store = Activator.getDefault().getPluginPreferences();
        return store.getBoolean(DebugConstants.DEBUG_VARIABLE_SHOWASHEX);
    }

    public static boolean isShowByteValues() {
        Preferences store = Activator.getDefault().getPluginPreferences();
        return store.getBoolean(DebugConstants.DEBUG_VARIABLE_SHOWASBYTE);
    }
}
