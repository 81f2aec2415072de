/*
 * Supplies a project property page whose only own code builds a RuntimePreferenceBlock on the
 * composite it is handed.
 */
package com.norberen.eclipse.project.internal.ui.preferences;

import com.norberen.eclipse.project.ui.preferences.AbstractTunablePreferenceBlock;
import com.norberen.eclipse.project.ui.preferences.CobolProjectPropertyPage;
import com.norberen.eclipse.project.ui.preferences.RuntimePreferenceBlock;

import org.eclipse.swt.widgets.Composite;

public class RuntimePropertyPage extends CobolProjectPropertyPage {
    
    /**
     * Builds a fresh block on each call; this subclass keeps no field for it.
     */
    protected AbstractTunablePreferenceBlock createPreferenceBlock(
            Composite parent) {
        final RuntimePreferenceBlock block =
            new RuntimePreferenceBlock(parent);
        return block;
    }

}
