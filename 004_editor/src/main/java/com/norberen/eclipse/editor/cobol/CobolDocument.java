package com.norberen.eclipse.editor.cobol;

import com.norberen.eclipse.parser.cobol.SourceModel;
import com.norberen.eclipse.parser.cobol.SourceModelBuilder;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.Position;

/**
 * The document of a COBOL source file. It knows the file it was read from and holds the
 * source model that the COBOL source scanner builds from its text.
 */
public class CobolDocument extends Document {

	private final SourceModel fDocumentModel = new SourceModel();

	private String fFileName;

	public CobolDocument() {
		super();
	}

	/**
	 * Returns the source model of this document (the same one for the life of the document)
	 */
	public SourceModel getDocumentModel() {
		return fDocumentModel;
	}

	/**
	 * Sets the text and parses it into the source model.
	 */
	public void set(String text) {
		super.set(text);
		reparse();
	}

	/**
	 * Scans the text of the document again and tells the listeners of the source model.
	 */
	public void reparse() {
		synchronized (fDocumentModel) {
			fDocumentModel.clear();
			new SourceModelBuilder(fDocumentModel).buildSourceModel(fFileName,
					SourceModelBuilder.DIRECTIVES_FOR_CHECKER, SourceModelBuilder.FLAGS_FOR_CHECKER, "", get()); //$NON-NLS-1$
		}
		fDocumentModel.modelChanged();
	}

	public void setFileName(String fileName) {
		fFileName = fileName;
	}

	public String getFileName() {
		return fFileName;
	}

	/**
	 * Returns the position of the given columns of a line.
	 * @param row 1 based line number
	 * @param startColumn 1 based first column
	 * @param endColumn 1 based last column
	 */
	public Position getPosition(int row, int startColumn, int endColumn) throws BadLocationException {
		int offset = getLineOffset(row - 1) + startColumn - 1;
		return new Position(offset, endColumn - startColumn + 1);
	}
}
