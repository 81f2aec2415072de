/*
 * Declares two dialog callbacks: one with no result, one that receives stack frames and returns a
 * chosen frame.
 */
package com.norberen.eclipse.debug.core.cobol.model;

public interface IResetPositionDialogDelegate {
	public void showCannotSetNextStatementDialog();
	public CobolStackFrame showSelectNextStatementDialog(CobolStackFrame[] frames);
}
