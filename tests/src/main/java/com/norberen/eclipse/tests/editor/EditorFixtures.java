package com.norberen.eclipse.tests.editor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

import com.norberen.eclipse.editor.cobol.CobolDocument;
import com.norberen.eclipse.editor.cobol.CobolEditor;
import com.norberen.eclipse.parser.cobol.DataDictionaryBlock;
import com.norberen.eclipse.parser.cobol.ModelFilterVisitor;
import com.norberen.eclipse.parser.cobol.ModelIterator;
import com.norberen.eclipse.project.CobolProjectPlugin;
import com.norberen.eclipse.tests.UIThread;

/** A COBOL project with sample programs, opened in the COBOL editor. */
public final class EditorFixtures {

	static final String SAMPLE = String.join("\n",
			"       IDENTIFICATION DIVISION.",
			"       PROGRAM-ID. SAMPLE.",
			"       DATA DIVISION.",
			"       WORKING-STORAGE SECTION.",
			"       01 WS-COUNT     PIC 9(4) VALUE 0.",
			"       01 WS-NAME      PIC X(20) VALUE \"COBOL\".",
			"       01 WS-UNUSED    PIC X.",
			"       PROCEDURE DIVISION.",
			"       MAIN-PARA.",
			"      *> count to ten",
			"           PERFORM ADD-PARA UNTIL WS-COUNT > 9",
			"           DISPLAY WS-NAME WS-COUNT",
			"           STOP RUN.",
			"       ADD-PARA.",
			"           ADD 1 TO WS-COUNT.", "");

	/** Line 13 (1 based) misses the target of MOVE. */
	static final String BROKEN = SAMPLE.replace("           STOP RUN.", "           MOVE WS-NAME TO.\n           STOP RUN.");

	/** The file in the COBOL project editortest (made as the new-project wizard makes one), created once. */
	static IFile file(String name, String text) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("editortest");
		if (!project.exists()) {
			project.create(null);
			project.open(null);
			IProjectDescription description = project.getDescription();
			description.setNatureIds(new String[] { "com.norberen.eclipse.project.cobolNature" });
			project.setDescription(description, null);
			CobolProjectPlugin.getPlugin().getProjectManager().create(null, project, "all_int");
		}
		IFile file = project.getFile(name);
		if (!file.exists())
			file.create(new ByteArrayInputStream(text.getBytes()), true, null);
		return file;
	}

	/** Opens the file in its default editor (closing the editors open before) and waits for its source model. */
	static CobolEditor open(IFile file) throws Exception {
		CobolEditor editor = UIThread.sync(() -> {
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			page.closeAllEditors(false);
			return (CobolEditor) IDE.openEditor(page, file);
		});
		waitFor(() -> !dataItems(document(editor)).isEmpty(), 30, "the source model of " + file.getName());
		return editor;
	}

	static CobolDocument document(CobolEditor editor) {
		return (CobolDocument) editor.getDocumentProvider().getDocument(editor.getEditorInput());
	}

	static List<?> dataItems(CobolDocument document) {
		ModelFilterVisitor filter = new ModelFilterVisitor(new Class[] { DataDictionaryBlock.class });
		new ModelIterator(document.getDocumentModel()).iterate(filter);
		return filter.getFilteredItems();
	}

	/** Offset of the n-th (0 based) occurrence of the text in the document. */
	static int offset(IDocument document, String text, int n) {
		int offset = -1;
		for (int i = 0; i <= n; i++)
			offset = document.get().indexOf(text, offset + 1);
		assertTrue(offset >= 0, text);
		return offset;
	}

	public static void waitFor(Callable<Boolean> condition, int seconds, String what) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.call()) {
			assertTrue(System.currentTimeMillis() < end, "timed out waiting: " + what);
			Thread.sleep(100);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object object, String name) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(object);
	}

	/** Expands the tree item as a click on its arrow does (the tree's expand listeners fill it in). */
	static void expand(TreeItem item) {
		item.setExpanded(true);
		Event e = new Event();
		e.item = item;
		item.getParent().notifyListeners(SWT.Expand, e);
	}

	/** The controls under the given one, depth first, that are of the given class. */
	static <T extends Control> List<T> controls(Control control, Class<T> type, List<T> found) {
		if (type.isInstance(control))
			found.add(type.cast(control));
		if (control instanceof Composite composite)
			for (Control child : composite.getChildren())
				controls(child, type, found);
		return found;
	}
}
