package com.norberen.eclipse.parser.cobol;

/**
 * parser constants
 */
public interface ParserConstants {
	
    // severity values
    int SEVERITY_FATAL   = 0;
    /**
     * A lower value means a more serious message; fatal is 0.
     */
    int SEVERITY_SEVERE  = 1;
    /** error */
    int SEVERITY_ERROR     = 2;
    /** warning */
    int SEVERITY_WARNING = 3;
    /** information */
    int SEVERITY_INFO    = 4;
    
}
