/*
 * Supplies a project property page whose only own code builds an EnvironmentPreferenceBlock on the
 * composite it is handed.
 */
package com.norberen.eclipse.project.internal.ui.preferences;

import com.norberen.eclipse.project.ui.preferences.AbstractTunablePreferenceBlock;
import com.norberen.eclipse.project.ui.preferences.CobolProjectPropertyPage;
import com.norberen.eclipse.project.ui.preferences.EnvironmentPreferenceBlock;

import org.eclipse.swt.widgets.Composite;

public class EnvironmentPropertyPage extends CobolProjectPropertyPage {
    
    /**
     * Builds a fresh block on each call; this subclass keeps no field for it.
     */
    protected AbstractTunablePreferenceBlock createPreferenceBlock(
            Composite parent) {
        final EnvironmentPreferenceBlock block =
            new EnvironmentPreferenceBlock(parent);
        return block;
    }

}
