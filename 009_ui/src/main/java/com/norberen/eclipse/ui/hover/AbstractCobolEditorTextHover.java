package com.norberen.eclipse.ui.hover;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.ui.IEditorPart;

/**
 * Base of the hovers contributed to the cobolEditorTextHovers extension point:
 * keeps the editor and takes the COBOL word at the hover offset as hover region
 */
public abstract class AbstractCobolEditorTextHover implements ICobolEditorTextHover {

	private IEditorPart fEditor;

	public void setEditor(IEditorPart editor) {
		fEditor = editor;
	}

	protected IEditorPart getEditor() {
		return fEditor;
	}

	/*
	 * @see org.eclipse.jface.text.ITextHover#getHoverRegion(org.eclipse.jface.text.ITextViewer, int)
	 */
	public IRegion getHoverRegion(ITextViewer textViewer, int offset) {
		return findWord(textViewer.getDocument(), offset);
	}

	/**
	 * @return the region of the COBOL word (letters, digits, '_' and '-') at the offset,
	 *         an empty region at the offset when there is no word there
	 */
	private static IRegion findWord(IDocument document, int offset) {
		if (document == null)
			return null;
		try {
			int start = offset;
			while (start > 0 && isWordPart(document.getChar(start - 1)))
				start--;
			int end = offset;
			int length = document.getLength();
			while (end < length && isWordPart(document.getChar(end)))
				end++;
			return new Region(start, end - start);
		} catch (BadLocationException e) {
			return null;
		}
	}

	private static boolean isWordPart(char c) {
		return Character.isJavaIdentifierPart(c) || c == '-';
	}
}
