/*
 * Opens the workbench preference dialog on the debug page on the UI thread, ticks its private hex
 * button, and presses OK. It then checks the stored preference and that a CobolValue built
 * afterwards shows its bytes in hex. The finally block resets the stored value, so later tests see
 * hex display off whether or not the assertions passed.
 */
package com.norberen.eclipse.tests.debug;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Button;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Test;

import com.norberen.eclipse.debug.core.DBID;
import com.norberen.eclipse.debug.core.cobol.DebugConstants;
import com.norberen.eclipse.debug.core.cobol.DebugPreference;
import com.norberen.eclipse.debug.core.cobol.model.Activator;
import com.norberen.eclipse.debug.core.cobol.model.CobolValue;
import com.norberen.eclipse.tests.editor.EditorFixtures;

/** The debug preference page stores the hex display that the values of variables show. */
public class DebugPreferenceTest {

	@Test
	public void hexOptionOfThePageShowsInTheValues() throws Exception {
		String pageId = "com.norberen.eclipse.debug.ui.preferencePage.debug";
		com.norberen.eclipse.tests.UIThread.sync(() -> {
			PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), pageId, new String[] { pageId }, null);
			// Without this, open would block in a modal loop inside the sync call and the code
			// below would not run until the dialog closed.
			dialog.setBlockOnOpen(false);
			dialog.open();
			PreferencePage page = (PreferencePage) dialog.getSelectedPage();
			((Button) EditorFixtures.field(page, "hexButton")).setSelection(true);
			// performOk returns false when the page refuses its values, which fails the test here.
			assertTrue(page.performOk());
			dialog.close();
		});
		try {
			assertTrue(DebugPreference.isShowHexValues());
			CobolValue value = new CobolValue(null, null, new DBID());
			// The bytes 0x41 and 0x42 are expected back as 0x4142: each byte as two hex digits, in
			// order.
			value.setUpDetail("AB", new byte[] { 0x41, 0x42 }, false, false);
			assertTrue(value.getAdditionalValueString().contains("0x4142"), value.getAdditionalValueString());
		} finally {
			// The value is reset in the plugin preferences directly, not through the page.
			Activator.getDefault().getPluginPreferences().setValue(DebugConstants.DEBUG_VARIABLE_SHOWASHEX, false);
		}
	}
}
