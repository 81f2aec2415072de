package com.norberen.eclipse.parser.cobol;

/**
 * Notified when scanning completes a program; nextId arrives boxed as a Long.
 */
public interface ISourceScannerCallback {
	
	/**
	 * is called when a program has been completed
	 * @param nextId
	 */
	public void programCompletedCallback(Long nextId);
}
