/*
 * Debug exception carrying an error status for this plugin, with the given message and no cause.
 */
package com.norberen.eclipse.debug.core.expression;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;

public class CobolExpressionException extends DebugException {

    private static final long serialVersionUID = -4856085935569192141L;

    public CobolExpressionException(String errorMessage) {
	super(new Status(IStatus.ERROR,
		"com.norberen.eclipse.debug.core",
		5012, errorMessage, null));
    }

}
