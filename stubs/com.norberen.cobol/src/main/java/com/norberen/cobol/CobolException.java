/*
 * Stand-in for the COBOL run-time system's CobolException (the Micro Focus COBOL
 * product, which can't be had): thrown by RuntimeSystem.cobcall when a COBOL
 * entry point fails or cannot be found.
 */
package com.norberen.cobol;

public class CobolException extends Exception {

	private static final long serialVersionUID = 1L;

	public CobolException(String message) {
		super(message);
	}
}
