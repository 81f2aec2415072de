package com.norberen.eclipse.ui;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

/**
 * Initialize the default values of preferences for this plugin.
 * <p/>
 * This class may be instantiated; it is not intended to be subclassed.
 */
public class AbstractPreferenceInitializer1 extends AbstractPreferenceInitializer {

    /**
     * Constructor.
     */
    public AbstractPreferenceInitializer1() {
        // Extension classes are created reflectively by the runtime, so a public no-argument
        // constructor must stay.
        super();
    }

    /*
     * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
     */
    public void initializeDefaultPreferences() {
        //nothing to initialize
    }

}
