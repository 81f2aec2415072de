/*
 * Declares callbacks that receive a completed program's long handle, each variable name, and scan
 * messages with file, position, text and severity.
 */
package com.norberen.eclipse.parser.variables;

public interface IVariableScannerCallback {

	void programCompletedCallback(long cdi2Handle);

	public void addVariable(String variableName);

	public void addScanMessage(
			String mainFile,
			String copyFile,
			int  seqNumber,
			int copyLine,
			int startColumn,
			int endColumn,
			String messageText,
			int severity
			);

}
