package com.norberen.eclipse.debug.core.cobol;

/**
 * Debugger preference constants
 */
public class DebugConstants {
    /* Preference key for showing variable values as hex */
    public static final String DEBUG_VARIABLE_SHOWASHEX  = "valuable_shouashex";
    /* Preference key for showing variable values as bytes */
    public static final String DEBUG_VARIABLE_SHOWASBYTE = "valuable_shouasbyte";
}
