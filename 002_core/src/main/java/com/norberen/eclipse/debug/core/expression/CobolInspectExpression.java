/*
 * Same parsing and evaluation as CobolExpression, with no behavior added.
 */
package com.norberen.eclipse.debug.core.expression;

import com.norberen.eclipse.debug.core.cobol.model.CobolStackFrame;

public class CobolInspectExpression extends CobolExpression {

	public CobolInspectExpression(String expressionText, CobolStackFrame frame,
			IExpressionListener listener) {
		super(expressionText, frame, listener);
	}

}
