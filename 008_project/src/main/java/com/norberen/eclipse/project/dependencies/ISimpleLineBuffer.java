package com.norberen.eclipse.project.dependencies;

// Interface class for line reader
interface ISimpleLineBuffer {
	/**
	 * LineScanner returns null for an index past the last line.
	 */
	public String GetLine(int startLine);
};
