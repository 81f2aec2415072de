/*
 * Called by an expression after it has evaluated.
 */
package com.norberen.eclipse.debug.core.expression;

public interface IExpressionListener {

	public void evaluated(AbstractCobolExpression expression);

}
