package com.norberen.eclipse.tests.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.debug.ui.actions.ToggleBreakpointAction;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.api.Test;

import com.norberen.eclipse.debug.core.DebuggerUtil;
import com.norberen.eclipse.debug.core.cobol.model.CobolLineBreakpoint;
import com.norberen.eclipse.tests.editor.EditorFixtures;

/** Breakpoints toggled in the COBOL editor's ruler, and their properties page. */
public class BreakpointsTest {

	@Test
	public void rulerToggleCreatesThenRemovesTheLineBreakpoint() throws Exception {
		IFile file = DebugFixtures.cobolFile("breakpointToggle");
		// Kept in an array so that the lambda can hand the action out; running that same action
		// again later removes the breakpoint.
		ToggleBreakpointAction[] toggle = new ToggleBreakpointAction[1];
		com.norberen.eclipse.tests.UIThread.sync(() -> {
			IEditorPart editor = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(),
					file, "com.norberen.eclipse.editor.cobol.CobolEditor");
			ITextEditor textEditor = (ITextEditor) editor;
			IDocument document = textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());
			IVerticalRulerInfo ruler = editor.getAdapter(IVerticalRulerInfo.class);
			// the ruler as a click on line 13 (the CALL) leaves it
			IVerticalRulerInfo clickedOnLine13 = new IVerticalRulerInfo() {
				public Control getControl() { return ruler.getControl(); }
				public int getLineOfLastMouseButtonActivity() { return 12; }
				public int toDocumentLineNumber(int y) { return ruler.toDocumentLineNumber(y); }
				public int getWidth() { return ruler.getWidth(); }
			};
			toggle[0] = new ToggleBreakpointAction(editor, document, clickedOnLine13);
			toggle[0].run();
		});
		// Waits for the breakpoint to appear rather than looking it up right after run returns.
		EditorFixtures.waitFor(() -> DebuggerUtil.findExistingLineBreakpoint(file, 13) instanceof CobolLineBreakpoint, 10,
				"the breakpoint");
		assertEquals(13, ((CobolLineBreakpoint) DebuggerUtil.findExistingLineBreakpoint(file, 13)).getLineNumber());

		// The same action, on the same line, now removes the breakpoint.
		com.norberen.eclipse.tests.UIThread.sync(() -> toggle[0].run());
		EditorFixtures.waitFor(() -> DebuggerUtil.findExistingLineBreakpoint(file, 13) == null, 10,
				"the breakpoint's removal");
		// Closes the editor so that the next tests start without it open.
		com.norberen.eclipse.tests.UIThread.sync(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().closeAllEditors(false));
	}

	@Test
	public void propertiesPageStoresTheHitCount() throws Exception {
		IFile file = DebugFixtures.cobolFile("breakpointProperties");
		CobolLineBreakpoint breakpoint = new CobolLineBreakpoint(file, 13);
		breakpoint.register();
		String pageId = "com.norberen.eclipse.debug.ui.propertyPage.breakpoint";
		com.norberen.eclipse.tests.UIThread.sync(() -> {
			PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), breakpoint, pageId,
					new String[] { pageId }, null);
			// Without this, open would block until the dialog closed, and the fields could not be
			// filled in within the same UI call.
			dialog.setBlockOnOpen(false);
			dialog.open();
			PreferencePage page = (PreferencePage) dialog.getSelectedPage();
			Button hitCount = EditorFixtures.field(page, "_countButton");
			hitCount.setSelection(true);
			// SWT's setSelection sends no Selection event, so the page's listener is notified by
			// hand, as a real click would do.
			hitCount.notifyListeners(SWT.Selection, new Event());
			((Text) EditorFixtures.field(page, "_countEdit")).setText("3");
			// performOk stores the page's values; it returns true only when the page accepted
			// them.
			assertTrue(page.performOk());
			dialog.close();
		});
		// Checked on the test thread after the dialog has closed: the marker's hitCount attribute,
		// the pass count and the style.
		assertEquals(3, breakpoint.getMarker().getAttribute("hitCount", 0));
		assertEquals(3, breakpoint.getPassCount());
		assertEquals(1, breakpoint.getStyle()); // "=" the count
		breakpoint.delete();
	}

	@Test
	public void aBreakpointFollowsItsMarkerAndComesBackDisabledAtTheNextStart() throws Exception {
		IFile file = DebugFixtures.cobolFile("breakpointMarker");
		CobolLineBreakpoint breakpoint = new CobolLineBreakpoint(file, 13);
		breakpoint.register();
		try {
			// The second detail ends with the breakpoint's line number, read from the marker.
			assertTrue(breakpoint.getDetails()[1].endsWith(" 13"));
			// lines inserted above it, as the editor records on a save
			breakpoint.getMarker().setAttribute(IMarker.LINE_NUMBER, 15);
			assertTrue(breakpoint.getDetails()[1].endsWith(" 15"));

			breakpoint.setEnabled(false);
			// the breakpoint manager restores it from its marker at the next start
			CobolLineBreakpoint restored = new CobolLineBreakpoint();
			restored.setMarker(breakpoint.getMarker());
			// The breakpoint made from the marker must see the disabled state, so
			// setEnabled(false) has to have reached the marker.
			assertFalse(restored.isEnabled());
		} finally {
			// Deleted in finally, so its marker goes even when an assertion fails.
			breakpoint.delete();
		}
	}
}
