/*
 * Holds a ready-made replacement for one content-assist entry and applies it: apply swaps a range
 * of the document for the replacement text, then getSelection places the caret relative to the
 * start of that range. All values are set by the constructor and never change, so the proposal can
 * be shown, described and applied in any order.
 */
package com.norberen.eclipse.editor.completion;

import com.norberen.eclipse.editor.PluginLog;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * Completion proposal of a COBOL data name, procedure name or keyword: replaces the typed prefix.
 */
public class CobolCompletionProposal implements ICompletionProposal {

	private String fReplacementString;
	private int fReplacementOffset;
	private int fReplacementLength;
	/**
	 * Caret position counted from fReplacementOffset, not from the start of the document.
	 */
	private int fCursorPosition;
	private Image fImage;
	private String fDisplayString;
	private IContextInformation fContextInformation;
	private String fAdditionalProposalInfo;

	public CobolCompletionProposal(String replacementString, int replacementOffset, int replacementLength, int cursorPosition,
			Image image, String displayString, IContextInformation contextInformation, String additionalProposalInfo) {
		fReplacementString = replacementString;
		fReplacementOffset = replacementOffset;
		fReplacementLength = replacementLength;
		fCursorPosition = cursorPosition;
		fImage = image;
		fDisplayString = displayString;
		fContextInformation = contextInformation;
		fAdditionalProposalInfo = additionalProposalInfo;
	}

	public void apply(IDocument document) {
		try {
			// Replaces fReplacementLength characters at fReplacementOffset. A range outside the
			// document throws BadLocationException, which is logged, and the document stays
			// unchanged.
			document.replace(fReplacementOffset, fReplacementLength, fReplacementString);
		} catch (BadLocationException e) {
			PluginLog.logError(e);
		}
	}

	public Point getSelection(IDocument document) {
		// With offset 100 and cursor position 5 the caret goes to 105; a width of 0 means no text
		// is selected.
		return new Point(fReplacementOffset + fCursorPosition, 0);
	}

	public IContextInformation getContextInformation() {
		return fContextInformation;
	}

	public Image getImage() {
		return fImage;
	}

	public String getDisplayString() {
		if (fDisplayString != null) {
			return fDisplayString;
		}
		return fReplacementString;
	}

	public String getAdditionalProposalInfo() {
		return fAdditionalProposalInfo;
	}

	public String getReplacementString() {
		return fReplacementString;
	}
}
