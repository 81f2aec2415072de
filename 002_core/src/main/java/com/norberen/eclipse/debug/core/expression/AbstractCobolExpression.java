/*
 * Base for COBOL watch-style expressions bound to one stack frame and an optional listener.
 * Subclasses implement evaluate, storing either a CobolVariable through setVariable or an error
 * text through setErrormessage; getValue then reads through that variable.
 */
package com.norberen.eclipse.debug.core.expression;

import com.norberen.eclipse.debug.core.cobol.model.Activator;
import com.norberen.eclipse.debug.core.cobol.model.CobolDebugElement;
import com.norberen.eclipse.debug.core.cobol.model.CobolStackFrame;
import com.norberen.eclipse.debug.core.cobol.model.CobolVariable;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IExpression;
import org.eclipse.debug.core.model.IValue;

public abstract class AbstractCobolExpression extends CobolDebugElement
		implements
			IExpression {

	public abstract void evaluate();

	public void dispose() {
	}

	/**
	 * Stays null until a subclass evaluation succeeds.
	 */
	private CobolVariable cobolVariable;

	private final CobolStackFrame context;

	private String errorMessage;

	private final IExpressionListener listener;

	public AbstractCobolExpression(CobolStackFrame context,
			IExpressionListener listener) {
		super(context.getDebugTarget());
		this.context = context;
		this.listener = listener;
	}

	public IExpressionListener getListener() {
		return listener;
	}

	public CobolStackFrame getContext() {
		return context;
	}

	/**
	 * Returns null when no variable has been set, or when reading its value throws, in which case
	 * the exception is logged.
	 */
	public IValue getValue() {
		if (cobolVariable != null) {
			try {
				return cobolVariable.getValue();
			} catch (DebugException e) {
				Activator.log(e);
			}
		}
		return null;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	protected void setVariable(CobolVariable cobolVariable) {
		this.cobolVariable = cobolVariable;
	}

	protected void setErrormessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
