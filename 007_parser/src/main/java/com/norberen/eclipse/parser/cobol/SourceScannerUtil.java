/*
 * Declares a utility class that has no members.
 */
package com.norberen.eclipse.parser.cobol;

public class SourceScannerUtil {
	
}
