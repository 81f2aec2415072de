/*
 * Reports no character as whitespace, since isWhitespace returns false for every input.
 */
package com.norberen.eclipse.editor.util;

import org.eclipse.jface.text.rules.IWhitespaceDetector;

public class CobolWhitespaceDetector implements IWhitespaceDetector {

	public boolean isWhitespace(char c) {
		return false;
	}
}
