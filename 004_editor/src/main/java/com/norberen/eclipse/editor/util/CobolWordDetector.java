/*
 * Detects COBOL words: they start like Java identifiers and may go on with identifier characters
 * or hyphens.
 */
package com.norberen.eclipse.editor.util;

import org.eclipse.jface.text.rules.IWordDetector;

public class CobolWordDetector implements IWordDetector {

	private final String SYMBOLS = "-";

	public boolean isWordPart(char character) {
		return Character.isJavaIdentifierPart(character) | SYMBOLS.indexOf(character) >= 0;
	}

	public boolean isWordStart(char character) {
		return Character.isJavaIdentifierStart(character);
	}
}
