package com.norberen.eclipse.ui.hover;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.ui.IEditorPart;

/**
 * Text hover of the COBOL editor standing for a contributed hover: creates the described hover
 * on first use and delegates to it
 */
public class CobolEditorTextHoverProxy extends AbstractCobolEditorTextHover {

	private CobolEditorTextHoverDescriptor fHoverDescriptor;
	private ICobolEditorTextHover fHover;

	public CobolEditorTextHoverProxy(CobolEditorTextHoverDescriptor descriptor, IEditorPart editor) {
		fHoverDescriptor = descriptor;
		setEditor(editor);
	}

	public IRegion getHoverRegion(ITextViewer textViewer, int offset) {
		if (!isCreated() && !createHover())
			return null;
		return fHover.getHoverRegion(textViewer, offset);
	}

	public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
		if (!isCreated() && !createHover())
			return null;
		return fHover.getHoverInfo(textViewer, hoverRegion);
	}

	private boolean isCreated() {
		return fHover != null;
	}

	private boolean createHover() {
		fHover = fHoverDescriptor.createTextHover();
		if (fHover != null)
			fHover.setEditor(getEditor());
		return isCreated();
	}
}
