/*
 * Declares callbacks that receive a completed program's long handle and each copybook's file name,
 * linking ids and line numbers.
 */
package com.norberen.eclipse.parser.dependencies;

public interface IDependencyScannerCallback {

	void programCompletedCallback(long cdi2Handle);

	public void addCopybookBlock(
			String copybookFileName,
			short copyId,
			short copyParentId,
			short copyBrotherId,
			short copySonId,
			short firstLine,
			short lastLine,
			short copyLine,
			short copyReplacing
			);

}
