/*
 * Opens sample programs of the editortest project in the COBOL editor through EditorFixtures,
 * which closes any open editors and waits for the source model. It then inspects what the editor
 * shows, working on the UI thread for widget access. The checks cover style ranges for colours,
 * outline tree labels, projection annotations for folding, compile markers, hover text, completion
 * proposals, caret moves and help requests. Results that arrive later, such as the outline,
 * folding, semantic colours and background check markers, are polled with waitFor instead of being
 * read at once. The tests share sample.cbl, so any test that edits it reverts the document before
 * it ends.
 */
package com.norberen.eclipse.tests.editor;

import static com.norberen.eclipse.tests.editor.EditorFixtures.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.junit.jupiter.api.Test;

import com.norberen.eclipse.editor.actions.BrowseAction;
import com.norberen.eclipse.editor.cobol.CobolDocument;
import com.norberen.eclipse.editor.cobol.CobolEditor;
import com.norberen.eclipse.editor.cobol.CobolViewerConfiguration;
import com.norberen.eclipse.tests.UIThread;

/** The COBOL editor on a sample program of a COBOL project. */
public class EditorTest {

	/**
	 * Expected colours come from the preference under the key plus "_color" in the shared editors
	 * store, so the checks follow whatever the preference holds rather than fixed RGB values.
	 */
	private static RGB colour(String key) {
		return PreferenceConverter.getColor(EditorsUI.getPreferenceStore(), key + "_color");
	}

	/**
	 * Returns null when no style range covers the offset or the range sets no foreground, so an
	 * uncoloured offset never equals a preference colour. The offset is taken as a widget offset,
	 * which matches the document offset only while nothing is folded.
	 */
	private static RGB foreground(CobolEditor editor, int offset) {
		StyleRange range = editor.getViewer().getTextWidget().getStyleRangeAtOffset(offset);
		return range == null || range.foreground == null ? null : range.foreground.getRGB();
	}

	/** A .cbl file of a COBOL project opens in the COBOL editor on a CobolDocument that knows its file. */
	@Test
	public void cblFileOpensInCobolEditorOnCobolDocument() throws Exception {
		// file creates sample.cbl only when it is missing. The text check below therefore relies
		// on no earlier test having saved changes to it.
		IFile file = file("sample.cbl", SAMPLE);
		CobolEditor editor = open(file);
		CobolDocument document = document(editor);
		assertEquals(file.getLocation().toOSString(), document.getFileName());
		assertEquals(SAMPLE, document.get());
	}

	/** Keywords, comments and strings get the colours of their preferences. */
	@Test
	public void keywordsCommentsAndStringsGetTheirColours() throws Exception {
		CobolEditor editor = open(file("sample.cbl", SAMPLE));
		UIThread.sync(() -> {
			IDocument document = document(editor);
			assertEquals(colour("com.norberen.eclipse.editor.cobolkeyword"), foreground(editor, offset(document, "DISPLAY", 0)));
			assertEquals(colour("com.norberen.eclipse.editor.comment"), foreground(editor, offset(document, "count to ten", 0)));
			// The offset plus 2 is the C of COBOL, one character past the opening quote, so the
			// check lands inside the literal.
			assertEquals(colour("com.norberen.eclipse.editorcom.norberen.eclipse.editor.string"),
					foreground(editor, offset(document, "\"COBOL\"", 0) + 2));
			// If both preferences held the same colour, the first two checks could not tell
			// keywords from comments.
			assertTrue(!colour("com.norberen.eclipse.editor.cobolkeyword").equals(colour("com.norberen.eclipse.editor.comment")));
		});
	}

	/** The outline lists the program, its storage items and its paragraphs. */
	@Test
	public void outlineListsProgramStorageItemsAndParagraphs() throws Exception {
		CobolEditor editor = open(file("sample.cbl", SAMPLE));
		UIThread.sync(() -> {
			// Showing the Outline view first gives the editor's outline page a chance to be
			// created before it is asked for.
			IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.showView("org.eclipse.ui.views.ContentOutline");
			assertTrue(editor.getAdapter(IContentOutlinePage.class) instanceof IContentOutlinePage, view.getTitle());
		});
		IContentOutlinePage page = (IContentOutlinePage) editor.getAdapter(IContentOutlinePage.class);
		// The labels are read on the UI thread on each poll, because the tree fills in after the
		// model is parsed.
		waitFor(() -> UIThread.sync(() -> labels(page).contains("MAIN-PARA")), 20, "the outline");
		String labels = UIThread.sync(() -> labels(page));
		for (String name : new String[] { "SAMPLE", "WS-COUNT", "WS-NAME", "MAIN-PARA", "ADD-PARA" })
			assertTrue(labels.contains(name), name + " in " + labels);
	}

	/**
	 * Labels are joined with "|" in depth-first order, parents before their children.
	 */
	private static String labels(IContentOutlinePage page) {
		org.eclipse.swt.widgets.Tree tree = (org.eclipse.swt.widgets.Tree) page.getControl();
		List<String> labels = new ArrayList<>();
		collect(tree.getItems(), labels);
		return String.join("|", labels);
	}

	/**
	 * Each item is expanded before its children are read; otherwise its child items may not exist
	 * yet.
	 */
	private static void collect(TreeItem[] items, List<String> labels) {
		for (TreeItem item : items) {
			expand(item);
			labels.add(item.getText());
			collect(item.getItems(), labels);
		}
	}

	/** Folding regions cover the divisions and the paragraphs. */
	@Test
	public void foldingRegionsCoverDivisionsAndParagraphs() throws Exception {
		CobolEditor editor = open(file("sample.cbl", SAMPLE));
		// The cast relies on the COBOL editor's viewer being a ProjectionViewer.
		ProjectionAnnotationModel model = ((ProjectionViewer) editor.getViewer()).getProjectionAnnotationModel();
		waitFor(() -> model.getAnnotationIterator().hasNext(), 20, "folding regions");
		IDocument document = document(editor);
		List<Integer> starts = new ArrayList<>();
		for (Iterator<?> i = model.getAnnotationIterator(); i.hasNext();) {
			Position p = model.getPosition((org.eclipse.jface.text.source.Annotation) i.next());
			// getLineOfOffset counts lines from 0, so 1 is added to compare with the 1-based lines
			// below.
			starts.add(document.getLineOfOffset(p.getOffset()) + 1);
		}
		// 1-based lines: DATA DIVISION 3, PROCEDURE DIVISION 8, MAIN-PARA 9, ADD-PARA 14
		for (int line : new int[] { 3, 8, 9, 14 })
			assertTrue(starts.contains(line), "a region starting on line " + line + " in " + starts);
	}

	/** The background check puts an error marker on the line in error. */
	@Test
	public void errorLineGetsAMarker() throws Exception {
		IFile file = file("broken.cbl", BROKEN);
		open(file);
		waitFor(() -> checkMarker(file) != null, 20, "the background check marker");
		// The default of -1 makes a marker without a line attribute fail the check.
		assertEquals(13, checkMarker(file).getAttribute(IMarker.LINE_NUMBER, -1));
	}

	/** Cobc names the line after the end of an empty file; the marker stands on the file's one line. */
	@Test
	public void emptyFileGetsAMarkerOnItsLine() throws Exception {
		// The file is opened without open(), which waits for data items that an empty file never
		// has.
		IFile file = file("empty.cbl", "");
		UIThread.sync(() -> IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file));
		waitFor(() -> checkMarker(file) != null, 20, "the background check marker");
		assertEquals(1, checkMarker(file).getAttribute(IMarker.LINE_NUMBER, -1));
	}

	/** The marker of the background check (the build puts its own markers in group BUILD). */
	static IMarker checkMarker(IFile file) throws Exception {
		// True takes subtypes of the marker type, and DEPTH_ZERO looks only at this file. Markers
		// without a group default to "" and are skipped. The first PARSE marker found is returned.
		for (IMarker marker : file.findMarkers("com.norberen.eclipse.core.COBOLCompileMarker", true, IResource.DEPTH_ZERO))
			if ("PARSE".equals(marker.getAttribute("MARKER_GROUP", "")))
				return marker;
		return null;
	}

	/** Semantic highlighting gives a used data name, an unused one and a paragraph name their colours. */
	@Test
	public void usedDataNameIsHighlighted() throws Exception {
		CobolEditor editor = open(file("sample.cbl", SAMPLE));
		// The paragraph name getting its colour is the sign that semantic highlighting has run.
		// The checks after it then read the colours without waiting again.
		waitFor(() -> UIThread.sync(() -> colour("com.norberen.eclipse.editor.procedure")
				.equals(foreground(editor, offset(document(editor), "ADD-PARA", 0)))), 20, "semantic highlighting");
		UIThread.sync(() -> {
			IDocument document = document(editor);
			// Occurrence 0 of WS-COUNT is the declaration and 1 is in the PERFORM line, so 2 is
			// the use in the DISPLAY line.
			assertEquals(colour("com.norberen.eclipse.editor.data"), foreground(editor, offset(document, "WS-COUNT", 2)));
			// WS-UNUSED appears only in its declaration, so it should take the unused colour.
			assertEquals(colour("com.norberen.eclipse.editor.unused"), foreground(editor, offset(document, "WS-UNUSED", 0)));
		});
	}

	/** Hovering a data name shows its information (through the contributed editor hover). */
	@Test
	public void hoverOnDataNameShowsItsInformation() throws Exception {
		CobolEditor editor = open(file("sample.cbl", SAMPLE));
		String info = UIThread.sync(() -> {
			// A fresh CobolViewerConfiguration gives the hover, not the one installed in the
			// viewer. Occurrence 1 of WS-NAME is in the DISPLAY line, and 3 characters in puts the
			// offset inside the name.
			ITextHover hover = new CobolViewerConfiguration(editor).getTextHover(editor.getViewer(), IDocument.DEFAULT_CONTENT_TYPE);
			IRegion region = hover.getHoverRegion(editor.getViewer(), offset(document(editor), "WS-NAME", 1) + 3);
			return hover.getHoverInfo(editor.getViewer(), region);
		});
		assertTrue(info.contains("WS-NAME") && info.contains("X(20)"), info);
	}

	/** Content assist after a prefix offers the matching data name, keyword and template. */
	@Test
	public void contentAssistOffersDataNameKeywordAndTemplate() throws Exception {
		CobolEditor editor = open(file("sample.cbl", SAMPLE));
		String proposals = UIThread.sync(() -> {
			IDocument document = document(editor);
			int offset = offset(document, "           STOP RUN.", 0);
			// Inserting zero-length text at the start of the STOP RUN line adds two lines ending
			// in the prefixes WS-CO and PERF.
			document.replace(offset, 0, "           WS-CO\n           PERF\n");
			// Each offset is just after its prefix, where a caret would be after typing it.
			String dataNames = proposals(editor, offset + "           WS-CO".length());
			String perf = proposals(editor, offset + "           WS-CO\n           PERF".length());
			// Reverting restores the saved text so sample.cbl stays as SAMPLE for the other tests.
			editor.doRevertToSaved();
			// Both results go out of the sync call as one string. The split below relies on no
			// display string holding "#".
			return dataNames + "#" + perf;
		});
		String[] parts = proposals.split("#");
		// The prefix WS-CO matches WS-COUNT but not WS-NAME.
		assertTrue(parts[0].contains("WS-COUNT") && !parts[0].contains("WS-NAME"), parts[0]);
		// Splitting on "|" needs the escape because split takes a regular expression. The keyword
		// must be an entry of its own, not only part of a template's text.
		assertTrue(Arrays.asList(parts[1].split("\\|")).contains("PERFORM"), parts[1]);
		assertTrue(parts[1].contains("perform - PERFORM a paragraph"), parts[1]);
	}

	/**
	 * Completion goes through a fresh configuration's processor for the default content type.
	 * Display strings are joined with "|" for checks by text. PreferencePagesTest uses this too.
	 */
	static String proposals(CobolEditor editor, int offset) {
		ICompletionProposal[] proposals = new CobolViewerConfiguration(editor).getContentAssistant(editor.getViewer())
				.getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE).computeCompletionProposals(editor.getViewer(), offset);
		return Arrays.stream(proposals).map(ICompletionProposal::getDisplayString).collect(Collectors.joining("|"));
	}

	/** Go to definition (the browse action, Ctrl+click) moves the caret to the definition. */
	@Test
	public void goToDefinitionMovesTheCaret() throws Exception {
		CobolEditor editor = open(file("sample.cbl", SAMPLE));
		UIThread.sync(() -> {
			IDocument document = document(editor);
			// Occurrence 0 of WS-COUNT is its declaration. The caret is then put 2 characters into
			// occurrence 2, the use in the DISPLAY line.
			int definitionLine = document.getLineOfOffset(offset(document, "WS-COUNT", 0));
			editor.selectAndReveal(offset(document, "WS-COUNT", 2) + 2, 0);
			editor.getAction(BrowseAction.ID).run();
			assertEquals(definitionLine, caretLine(editor));

			// Ctrl+click on the paragraph name of the PERFORM
			StyledText text = editor.getViewer().getTextWidget();
			// The caret goes back to the start so the browse action's earlier result cannot
			// satisfy the check that follows.
			editor.selectAndReveal(0, 0);
			// The point is taken 2 characters into ADD-PARA in the PERFORM line. The extra pixel
			// added below puts it inside that character's cell rather than on its edge.
			Point p = text.getLocationAtOffset(offset(document, "ADD-PARA", 0) + 2);
			Event e = new Event();
			e.x = p.x + 1;
			e.y = p.y + 1;
			e.button = 1;
			// MOD1 is Ctrl, or Command on macOS, so this is a Ctrl+click with the first button.
			e.stateMask = SWT.MOD1;
			text.notifyListeners(SWT.MouseUp, e);
			// Occurrence 1 of ADD-PARA is the paragraph header.
			assertEquals(document.getLineOfOffset(offset(document, "ADD-PARA", 1)), caretLine(editor));
		});
	}

	/**
	 * The line is 0-based, read from the offset of the current selection.
	 */
	private static int caretLine(CobolEditor editor) throws Exception {
		ITextSelection selection = (ITextSelection) editor.getSelectionProvider().getSelection();
		return document(editor).getLineOfOffset(selection.getOffset());
	}

	/** F1 in the editor asks the workbench help system for help on the word at the caret. */
	@Test
	public void f1AsksTheHelpSystemForTheWord() throws Exception {
		CobolEditor editor = open(file("sample.cbl", SAMPLE));
		// Clearing the recorded context keeps a value left by an earlier test from satisfying the
		// assertion.
		RecordingHelpUI.context = null;
		UIThread.sync(() -> {
			editor.selectAndReveal(offset(document(editor), "WS-NAME", 1) + 2, 0);
			// An empty Help event on the text widget is what F1 sends.
			editor.getViewer().getTextWidget().notifyListeners(SWT.Help, new Event());
		});
		assertEquals("WS-NAME", RecordingHelpUI.context.getText());
	}

}
