/*
 * Watches the editor's text widget for mouse moves, clicks and key releases. While the Ctrl or
 * command modifier is held, moving over a name that the source model can resolve underlines it in
 * the configured colour and saves the widget's previous styles; moving off it, releasing the
 * modifier or clicking puts the saved styles back. A first-button click with the modifier opens
 * the definition of the name. There is at most one highlight at a time, tracked by its start, its
 * length and the saved styles.
 */
package com.norberen.eclipse.editor.cobol;

import com.norberen.eclipse.editor.PluginLog;
import com.norberen.eclipse.editor.internal.preferences.EditorConstants;
import com.norberen.eclipse.editor.internal.preferences.SyntaxColoringItem;
import com.norberen.eclipse.editor.util.EditorHelper;
import com.norberen.eclipse.parser.cobol.BasicDictionaryBlock;
import com.norberen.eclipse.parser.util.ParserUtil;

import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewerExtension5;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.editors.text.EditorsUI;

/**
 * Ctrl+click on a COBOL name in the editor goes to its definition. While Ctrl is held, the name under
 * the mouse is shown in the "identifier before goto definition" colour when it has a definition.
 */
public class GotoDefinitionMouseListener implements MouseListener, MouseMoveListener, KeyListener {

	private ISourceViewer fSourceViewer;

	// widget range of the highlighted name and its styles before highlighting
	private int fHighlightStart = -1;
	private int fHighlightLength;
	/**
	 * Null whenever the highlight start is -1.
	 */
	private StyleRange[] fSavedStyles;

	public GotoDefinitionMouseListener(CobolEditor editor, ISourceViewer sourceViewer) {
		fSourceViewer = sourceViewer;
		StyledText text = sourceViewer.getTextWidget();
		text.addMouseListener(this);
		text.addMouseMoveListener(this);
		text.addKeyListener(this);
	}

	/**
	 * Returns the document region of the name at the given widget point that has a definition, or null.
	 */
	private IRegion findNameRegion(int x, int y) {
		IDocument document = fSourceViewer.getDocument();
		if (!(document instanceof CobolDocument)) {
			return null;
		}
		// SWT gives -1 when no character lies under the point.
		int widgetOffset = fSourceViewer.getTextWidget().getOffsetAtPoint(new Point(x, y));
		if (widgetOffset < 0) {
			return null;
		}
		// The widget offset is mapped to the document offset, since the widget can show only part
		// of the document.
		int offset = ((ITextViewerExtension5)fSourceViewer).widgetOffset2ModelOffset(widgetOffset);
		IRegion region = EditorHelper.findWordFromOffset(document, offset);
		// A word without a definition counts as no name, so only names that can be followed are
		// highlighted.
		if (region == null || findDefinition(region) == null) {
			return null;
		}
		return region;
	}

	private BasicDictionaryBlock findDefinition(IRegion region) {
		CobolDocument document = (CobolDocument)fSourceViewer.getDocument();
		try {
			String word = document.get(region.getOffset(), region.getLength());
			List blocks = ParserUtil.findDefinition(document.getDocumentModel(), word);
			// Like the browse action, this takes the first definition found.
			if (!blocks.isEmpty()) {
				return (BasicDictionaryBlock)blocks.get(0);
			}
		} catch (BadLocationException e) {
			PluginLog.logError(e);
		}
		return null;
	}

	private void highlight(IRegion region) {
		// Clears the previous highlight first so its saved styles are restored before new ones are
		// saved.
		removeHighlight();
		IRegion widgetRegion = ((ITextViewerExtension5)fSourceViewer).modelRange2WidgetRange(region);
		// Null when the name lies in a part of the document the widget does not show; nothing is
		// highlighted then.
		if (widgetRegion == null) {
			return;
		}
		StyledText text = fSourceViewer.getTextWidget();
		fHighlightStart = widgetRegion.getOffset();
		fHighlightLength = widgetRegion.getLength();
		// Saved so that removeHighlight can put back the syntax colouring of exactly this range.
		fSavedStyles = text.getStyleRanges(fHighlightStart, fHighlightLength);

		SyntaxColoringItem item = new SyntaxColoringItem(EditorConstants.ID_BEFORE_GOTO_DEFINITION_ID);
		// The colour and font style are read from the editors' preference store on each highlight,
		// so a changed preference applies at the next move.
		item.load(EditorsUI.getPreferenceStore());
		StyleRange sr = new StyleRange(fHighlightStart, fHighlightLength, new Color(text.getDisplay(), item.getColor()), null, item.getFontStyle());
		sr.underline = true;
		text.setStyleRange(sr);
	}

	private void removeHighlight() {
		if (fHighlightStart < 0) {
			return;
		}
		StyledText text = fSourceViewer.getTextWidget();
		// If the widget is disposed or its text has become shorter than the range, the styles are
		// not put back, but the highlight state is still reset.
		if (!text.isDisposed() && fHighlightStart + fHighlightLength <= text.getCharCount()) {
			text.replaceStyleRanges(fHighlightStart, fHighlightLength, fSavedStyles);
		}
		fHighlightStart = -1;
		fSavedStyles = null;
	}

	public void mouseMove(MouseEvent e) {
		// A move without the modifier, or over no resolvable name, removes any highlight.
		IRegion region = (e.stateMask & SWT.MOD1) != 0 ? findNameRegion(e.x, e.y) : null;
		if (region == null) {
			removeHighlight();
		} else {
			highlight(region);
		}
	}

	public void mouseUp(MouseEvent e) {
		// Only a release of the first button with the modifier held goes to a definition.
		if (e.button != 1 || (e.stateMask & SWT.MOD1) == 0) {
			return;
		}
		// The name is looked up again at the release point instead of being taken from the
		// highlight.
		IRegion region = findNameRegion(e.x, e.y);
		removeHighlight();
		if (region != null) {
			// The definition is resolved again for the region found.
			EditorHelper.openDefinition(findDefinition(region));
		}
	}

	public void mouseDown(MouseEvent e) {
	}

	public void mouseDoubleClick(MouseEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
		// Releasing the modifier key clears the highlight even when the mouse does not move.
		if (e.keyCode == SWT.MOD1) {
			removeHighlight();
		}
	}
}
