/*
 * An Eclipse Status that also carries an error category and a raw debugger code, beside the usual
 * severity and message.
 */
package com.norberen.eclipse.debug.core;

import org.eclipse.core.runtime.Status;

/**
 * Debugger status to indicate more information on the thrown exception.
 */
public class DebuggerStatus extends Status {
    public static final int RTS_ERROR         = 100;
    public static final int BREAKPOINT_ERROR  = 200;
    public static final int START_ERROR       = 300;
    public static final int FUNCTION_ERROR    = 400;
    public static final int DEBUGGER_ERROR    = 1000;

    private final int       errorType;
    private final int       debuggerCode;

    /**
     * @param severity
     * @param errorType
     * @param debuggerCode
     * @param message
     */
    public DebuggerStatus(int severity, int errorType, int debuggerCode, String message) {
        // The Status code is always DEBUGGER_ERROR; the category passed as errorType, such as
        // RTS_ERROR, is kept apart and read through getErrorType.
        super(severity, "com.norberen.eclipse.debug.core", DEBUGGER_ERROR, message, null);
        this.errorType = errorType;
        this.debuggerCode = debuggerCode;
    }

    public int getDebuggerCode() {
        return debuggerCode;
    }

    public int getErrorType() {
        return errorType;
    }

}
