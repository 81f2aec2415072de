package com.norberen.eclipse.editor.cobol;

import org.eclipse.core.filebuffers.IDocumentFactory;
import org.eclipse.jface.text.IDocument;

/**
 * Makes the document of a COBOL source file (extensions cbl, cob) a {@link CobolDocument},
 * registered with the file buffers (extension point org.eclipse.core.filebuffers.documentCreation).
 */
@SuppressWarnings("deprecation")
public class CobolDocumentFactory implements IDocumentFactory {

	public IDocument createDocument() {
		return new CobolDocument();
	}
}
