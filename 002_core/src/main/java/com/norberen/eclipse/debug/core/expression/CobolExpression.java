/*
 * Evaluates free expression text in a stack frame's context: the text gets a trailing period, is
 * parsed by the frame's debugger engine into a new handle, and that handle becomes a
 * CobolVariable. Parse failures become the stored error message instead, and the listener is told
 * after either outcome.
 */
package com.norberen.eclipse.debug.core.expression;

import com.norberen.eclipse.debug.core.DBID;
import com.norberen.eclipse.debug.core.cobol.model.CobolStackFrame;

public class CobolExpression extends AbstractCobolExpression {

	public CobolExpression(String expressionText, CobolStackFrame context,
			IExpressionListener listener) {
		super(context, listener);
		this.expressionText = expressionText;
	}

	public String getExpressionText() {
		return expressionText;
	}

	private final String expressionText;

	@Override
	public void evaluate() {
		try {
			final CobolStackFrame context = getContext();
			String expressionText = getExpressionText();
			// Null text is turned into an error with an empty message through the same catch path.
			if (expressionText == null) {
				throw new CobolExpressionException("");
			}
			// For example WS-TOTAL becomes WS-TOTAL. before parsing; text already ending in a
			// period is left alone.
			if (!expressionText.endsWith(".")) {
				expressionText += ".";
			}
			final byte[] contextGroup = context.getExpressionContext()
					.context();
			final DBID processHandle = getCobolDebugTarget()
					.getProcessHandle();
			final DBID expressionHandle = new DBID();
			final StringBuffer errorText = new StringBuffer();
			final int errorCode = context.getDebuggerEngine()
					.parseExpression(processHandle, expressionText,
							contextGroup, expressionHandle, errorText);
			// Any nonzero code is treated as failure, and the engine's error text, trimmed,
			// becomes the message.
			if (errorCode != 0) {
				final String errorMessage = errorText.toString().trim();
				throw new CobolExpressionException(errorMessage);
			}
			setVariable(context.createVariable(expressionHandle.dbid(), false));
		} catch (CobolExpressionException e) {
			setErrormessage(e.getMessage());
		}

		// Reached on success and failure alike, since the exception is caught above.
		final IExpressionListener listener = getListener();
		if (listener != null) {
			listener.evaluated(this);
		}
	}
}
