/*
 * Evaluates the expression found at a line and column of the frame's source file rather than from
 * typed text. The frame's debugger engine parses that position into a new handle, which becomes a
 * CobolVariable; a nonzero code stores the trimmed error text as the message instead.
 */
package com.norberen.eclipse.debug.core.expression;

import com.norberen.eclipse.debug.core.DBID;
import com.norberen.eclipse.debug.core.cobol.model.CobolStackFrame;

public class PositionCobolExpression extends AbstractCobolExpression {

	private final int column;

	private final int line;

	public PositionCobolExpression(CobolStackFrame context, int column,
			int line, IExpressionListener listener) {
		super(context, listener);
		this.column = column;
		this.line = line;
	}

	/**
	 * There is no typed text, since the expression comes from the source position.
	 */
	public String getExpressionText() {
		return "";
	}

	public void evaluate() {
		try {
			final CobolStackFrame context = getContext();
			final StringBuffer errorText = new StringBuffer();
			final DBID expressionHandle = new DBID();
			final byte[] contextGroup = context.getExpressionContext()
					.context();
			final DBID processHandle = getCobolDebugTarget()
					.getProcessHandle();
			// The full source name and the line and column together pick the expression in the
			// engine.
			final String sourceFileName = context.getFullSourceName();
			final int errorCode = context.getDebuggerEngine()
					.parseExpressionSource(processHandle, sourceFileName,
							line, column, contextGroup,
							expressionHandle, errorText);
			if (errorCode != 0) {
				final String errorMessage = errorText.toString().trim();
				throw new CobolExpressionException(errorMessage);
			}
			setVariable(context.createVariable(expressionHandle.dbid(), false));
		} catch (CobolExpressionException e) {
			setErrormessage(e.getMessage());
		}
	}

}
