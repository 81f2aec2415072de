package com.norberen.eclipse.project.rtc;

/**
 * This contains constants particular to the RTS configuration/deployment
 */
public class RtsConstants {

    public static final String ON = "on"; //$NON-NLS-1$

    public static final String OFF = "OFF"; //$NON-NLS-1$

    /**
     * Prefixes for a switch turned on or off in getSwitchesString output.
     */
    public static final String PLUS = "+"; //$NON-NLS-1$

    public static final String MINUS = "-"; //$NON-NLS-1$

}
