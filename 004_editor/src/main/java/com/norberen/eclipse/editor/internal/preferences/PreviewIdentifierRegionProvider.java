/*
 * Lets the COBOL identifier region logic run against a preview widget. The base class receives
 * null, and the two overrides hand back the StyledText and IDocument passed to the constructor.
 */
package com.norberen.eclipse.editor.internal.preferences;

import com.norberen.eclipse.editor.cobol.CobolIdentifierRegionProvider;

import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.custom.StyledText;

public class PreviewIdentifierRegionProvider extends CobolIdentifierRegionProvider {

	private StyledText styledText;
	
	private IDocument document;
	
	public PreviewIdentifierRegionProvider(StyledText styledText, IDocument document) {
		super(null);
		this.styledText = styledText;
		this.document = document;
	}

	@Override
	protected IDocument getDocument() {
		return document;
	}

	@Override
	protected StyledText getTextWidget() {
		return styledText;
	}

}
