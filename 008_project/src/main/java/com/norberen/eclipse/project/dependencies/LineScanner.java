/*
 * Splits text on newline characters and returns single lines by zero-based index.
 */
package com.norberen.eclipse.project.dependencies;

class LineScanner implements ISimpleLineBuffer {
	
	private String[] _lines;
	
	LineScanner(String contents) {
		_lines = contents.split("\n");
	}
	
	public String GetLine(int index) {
		// An index past the last line yields null.
		return (index < _lines.length) ? _lines[index] : null;
	}
}
