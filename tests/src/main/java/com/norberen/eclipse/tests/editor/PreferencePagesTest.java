/*
 * Builds each editor preference page in a throwaway shell on the UI thread and drives its controls
 * with the SWT events a click would send. It then presses OK and checks both the stored value and
 * how an open COBOL editor reacts. Widget changes made here go together with notifyListeners,
 * because setting a selection in code sends no event of its own. Each test puts the preference, or
 * the template's enabled state, back in a finally block, since the stores are shared by all tests
 * in the run.
 */
package com.norberen.eclipse.tests.editor;

import static com.norberen.eclipse.tests.editor.EditorFixtures.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.jface.text.templates.persistence.TemplatePersistenceData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.EditorsUI;
import org.junit.jupiter.api.Test;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.core.Messages;
import com.norberen.eclipse.editor.Activator;
import com.norberen.eclipse.editor.cobol.CobolEditor;
import com.norberen.eclipse.editor.internal.preferences.EditorGeneralPreferencePage;
import com.norberen.eclipse.editor.internal.preferences.FoldingPreferencePage;
import com.norberen.eclipse.editor.internal.preferences.SyntaxColoringPreferencePage;
import com.norberen.eclipse.editor.internal.preferences.TemplatesPreferencePage;
import com.norberen.eclipse.tests.UIThread;

/** Each editor preference page (the templates page among them) stores its value and the editor reacts. */
public class PreferencePagesTest {

	/** Creates the page in a shell, lets the work change it, presses OK. */
	private static void onPage(PreferencePage page, UIThread.Work work) throws Exception {
		// The shell is a child of the workbench window and is disposed in finally, even when the
		// work or OK fails.
		Shell shell = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		try {
			((IWorkbenchPreferencePage) page).init(PlatformUI.getWorkbench());
			page.createControl(shell);
			work.run();
			// performOk returns false when the page rejects its values, and the test then fails.
			assertTrue(page.performOk());
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Buttons are searched depth first by label, and the first match wins. A missing label throws
	 * AssertionError so the test fails with the label in its message.
	 */
	private static Button button(PreferencePage page, String text) {
		for (Button b : controls(page.getControl(), Button.class, new ArrayList<>()))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	/** Ticks or unticks the check box as a click does. */
	private static void check(Button button, boolean on) {
		// setSelection alone notifies no listener, so a Selection event follows as a click would
		// send.
		button.setSelection(on);
		select(button, null, 0);
	}

	/**
	 * The item and detail let one helper serve tree selections, table check toggles with detail
	 * SWT.CHECK, and plain button clicks.
	 */
	private static void select(Widget widget, Widget item, int detail) {
		Event e = new Event();
		e.item = item;
		e.detail = detail;
		widget.notifyListeners(SWT.Selection, e);
	}

	@Test
	public void generalPageHidesTheColumnRuler() throws Exception {
		CobolEditor editor = open(file("sample.cbl", SAMPLE));
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		try {
			UIThread.sync(() -> {
				EditorGeneralPreferencePage page = new EditorGeneralPreferencePage();
				onPage(page, () -> check(button(page, GadgetStrings.Editor_GeneralPreferencePage_ShowHorizontalRuler_label), false));
				assertFalse(store.getBoolean("com.norberen.eclipse.editor.showHorizontalRuler"));
				// The private ruler composite is read by reflection. A height hint of 0 means its
				// row takes no height, so the ruler is hidden.
				Composite ruler = field(editor, "_hRulerComposite");
				assertEquals(0, ((GridData) ruler.getLayoutData()).heightHint);
			});
		} finally {
			// The default is restored on the UI thread whether or not the checks passed.
			UIThread.sync(() -> store.setToDefault("com.norberen.eclipse.editor.showHorizontalRuler"));
		}
	}

	@Test
	public void generalPageTurnsTheBackgroundCheckMarkersOffAndOn() throws Exception {
		IFile file = file("broken.cbl", BROKEN);
		CobolEditor editor = open(file);
		// The marker has to exist first; otherwise the wait for it to go would pass at once.
		waitFor(() -> EditorTest.checkMarker(file) != null, 20, "the background check marker");
		try {
			// The loop turns checking off and then back on. Each pass has its own on value, so the
			// lambdas below can use it.
			for (boolean on : new boolean[] { false, true }) {
				UIThread.sync(() -> {
					EditorGeneralPreferencePage page = new EditorGeneralPreferencePage();
					onPage(page, () -> check(button(page, GadgetStrings.Editor_GeneralPreferencePage_BackgroundChecking_label), on));
					// Appending a space changes the document, so the background check runs again
					// under the new setting.
					document(editor).replace(document(editor).getLength(), 0, " ");
				});
				// The wait succeeds when the marker's presence matches on: gone after off, back
				// after on.
				waitFor(() -> (EditorTest.checkMarker(file) != null) == on, 20, "the marker " + (on ? "back" : "gone"));
			}
		} finally {
			UIThread.sync(() -> Activator.getDefault().getPreferenceStore().setToDefault("com.norberen.eclipse.editor.background_check"));
		}
	}

	@Test
	public void foldingPageCollapsesTheWorkingStorageSection() throws Exception {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		try {
			UIThread.sync(() -> {
				FoldingPreferencePage page = new FoldingPreferencePage();
				onPage(page, () -> button(page, Messages.FoldingPreferencePage_FoldingWorkingStorage_label).setSelection(true));
			});
			// The editor is opened only after the preference is stored, so its folding is set up
			// with the new value.
			assertTrue(store.getBoolean("com.norberen.eclipse.editor.foldWorkingStorageSection"));
			CobolEditor editor = open(file("sample.cbl", SAMPLE));
			ProjectionViewer viewer = (ProjectionViewer) editor.getViewer();
			ProjectionAnnotationModel model = viewer.getProjectionAnnotationModel();
			int workingStorage = document(editor).getLineOffset(3);
			waitFor(() -> {
				for (Iterator<?> i = model.getAnnotationIterator(); i.hasNext();) {
					ProjectionAnnotation a = (ProjectionAnnotation) i.next();
					// The region starting at that offset gives the answer. Returning false while
					// no such region exists keeps the wait polling.
					if (model.getPosition(a).getOffset() == workingStorage)
						return a.isCollapsed();
				}
				return false;
			}, 20, "the collapsed working-storage section");
			// the semantic highlighting below the collapsed lines lands on the names it colours
			RGB procedure = PreferenceConverter.getColor(EditorsUI.getPreferenceStore(), "com.norberen.eclipse.editor.procedure_color");
			waitFor(() -> UIThread.sync(() -> {
				// Collapsed lines shift widget offsets against the document, so the document
				// offset is mapped before the style range is read.
				int offset = viewer.modelOffset2WidgetOffset(offset(document(editor), "ADD-PARA", 0));
				return procedure.equals(viewer.getTextWidget().getStyleRangeAtOffset(offset).foreground.getRGB());
			}), 10, "the paragraph name coloured");
		} finally {
			UIThread.sync(() -> store.setToDefault("com.norberen.eclipse.editor.foldWorkingStorageSection"));
		}
	}

	@Test
	public void coloringPageMakesKeywordsBold() throws Exception {
		CobolEditor editor = open(file("sample.cbl", SAMPLE));
		IPreferenceStore store = EditorsUI.getPreferenceStore();
		try {
			UIThread.sync(() -> {
				SyntaxColoringPreferencePage page = new SyntaxColoringPreferencePage();
				onPage(page, () -> {
					// Only the first tree on the page and its first top-level item are used. The
					// item is expanded so its children exist before they are searched.
					Tree tree = controls(page.getControl(), Tree.class, new ArrayList<>()).get(0);
					TreeItem category = tree.getItem(0);
					expand(category);
					for (TreeItem item : category.getItems())
						if (GadgetStrings.Editor_ColorPreferences_Keywords.equals(item.getText())) {
							// Selecting the Keywords item and sending the event makes it the
							// current item before Bold is ticked.
							tree.setSelection(item);
							select(tree, item, 0);
						}
					check(button(page, GadgetStrings.Editor_ColorPreferences_Bold_check), true);
				});
				assertTrue(store.getBoolean("com.norberen.eclipse.editor.cobolkeyword_bold"));
			});
			waitFor(() -> UIThread.sync(() -> {
				int offset = offset(document(editor), "DISPLAY", 0);
				// Bold is tested as a bit of fontStyle, since other style bits may also be set.
				return (editor.getViewer().getTextWidget().getStyleRangeAtOffset(offset).fontStyle & SWT.BOLD) != 0;
			}), 10, "bold keywords");
		} finally {
			// The default is restored even when the wait times out.
			UIThread.sync(() -> store.setToDefault("com.norberen.eclipse.editor.cobolkeyword_bold"));
		}
	}

	@Test
	public void templatesPageDisablesATemplate() throws Exception {
		CobolEditor editor = open(file("sample.cbl", SAMPLE));
		try {
			UIThread.sync(() -> {
				TemplatesPreferencePage page = new TemplatesPreferencePage();
				onPage(page, () -> {
					// The perform template is found by the text of the table's first column. It is
					// unchecked, and the Selection event with detail SWT.CHECK is what a check-box
					// click sends.
					Table table = controls(page.getControl(), Table.class, new ArrayList<>()).get(0);
					for (TableItem item : table.getItems())
						if ("perform".equals(item.getText(0))) {
							item.setChecked(false);
							select(table, item, SWT.CHECK);
						}
				});
			});
			assertFalse(Activator.getDefault().getTemplateStore().getTemplateData("com.norberen.eclipse.editor.templates.perform").isEnabled());
			// Occurrence 0 of PERFORM is in the PERFORM UNTIL line, and the offset plus 4 ends the
			// prefix PERF.
			String proposals = UIThread.sync(() -> EditorTest.proposals(editor, offset(document(editor), "PERFORM", 0) + 4));
			// The check uses "perform - " with a space before the dash, so it matches the disabled
			// template but not perform-until.
			assertFalse(proposals.contains("perform - "), proposals);
			assertTrue(proposals.contains("perform-until - "), proposals);
		} finally {
			// The template is enabled again and the store saved whether or not the test passed, so
			// later content assist still offers it.
			TemplatePersistenceData data = Activator.getDefault().getTemplateStore().getTemplateData("com.norberen.eclipse.editor.templates.perform");
			data.setEnabled(true);
			Activator.getDefault().getTemplateStore().save();
		}
	}
}
