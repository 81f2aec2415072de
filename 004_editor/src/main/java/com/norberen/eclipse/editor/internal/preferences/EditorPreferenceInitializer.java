/*
 * Registers default values in the editor plug-in's preference store. The pages show these on
 * restore-defaults, and reads return them while no value of the user's own is stored.
 */
package com.norberen.eclipse.editor.internal.preferences;

import com.norberen.eclipse.editor.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.RGB;

public class EditorPreferenceInitializer extends AbstractPreferenceInitializer {
	public EditorPreferenceInitializer() {
		super();
	}

	@Override
	public void initializeDefaultPreferences() {
		IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
		
		preferenceStore.setDefault(EditorConstants.BACKGROUND_CHECK, true);
		preferenceStore.setDefault(EditorConstants.SHOW_HORIZONTAL_RULLER, true);
		preferenceStore.setDefault(EditorConstants.LINE_NUMBER_STEP, 10);
		// Margin columns default to one space-separated string holding 7 and 72.
		preferenceStore.setDefault(EditorConstants.TEXT_MARGIN_COLUMNS, "7 72"); //$NON-NLS-1$
		PreferenceConverter.setDefault(preferenceStore, EditorConstants.TEXT_MARGIN_COLOR, new RGB(192,192,192));
	}
}
