/*
 * Editor action that takes the word at the caret from the document text and opens the first
 * definition the document's source model gives for it. It does nothing for documents that are not
 * COBOL documents, for an offset with no word, or for a name without a definition.
 */
package com.norberen.eclipse.editor.actions;

import com.norberen.eclipse.core.Messages;
import com.norberen.eclipse.editor.PluginLog;
import com.norberen.eclipse.editor.cobol.CobolDocument;
import com.norberen.eclipse.editor.cobol.CobolEditor;
import com.norberen.eclipse.editor.util.EditorHelper;
import com.norberen.eclipse.parser.cobol.BasicDictionaryBlock;
import com.norberen.eclipse.parser.util.ParserUtil;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;

/**
 * Goes to the definition of the COBOL name at the caret.
 */
public class BrowseAction extends Action {

	public static String ID = "com.norberen.eclipse.editor.browse"; //$NON-NLS-1$

	private CobolEditor fEditor;

	public BrowseAction(CobolEditor editor) {
		super(Messages.Editor_BrowseAction_Title);
		fEditor = editor;
		setId(ID);
	}

	public void run() {
		IDocument document = fEditor.getDocumentProvider().getDocument(fEditor.getEditorInput());
		if (!(document instanceof CobolDocument)) {
			return;
		}
		// Only the offset of the selection is used, so for a selection its start counts as the
		// caret.
		ITextSelection selection = (ITextSelection)fEditor.getSelectionProvider().getSelection();
		try {
			String word = EditorHelper.getWordFromOffset(document, selection.getOffset());
			if (word != null) {
				// The lookup uses the document's source model, which reflects the text as it was
				// last parsed.
				List blocks = ParserUtil.findDefinition(((CobolDocument)document).getDocumentModel(), word);
				if (!blocks.isEmpty()) {
					// With several definitions, the first one in the list wins.
					EditorHelper.openDefinition((BasicDictionaryBlock)blocks.get(0));
				}
			}
		} catch (BadLocationException e) {
			PluginLog.logError(e);
		}
	}
}
