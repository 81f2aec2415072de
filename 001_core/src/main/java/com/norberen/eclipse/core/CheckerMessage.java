/*
 * Extends a compiler message with a character offset and length, an error number and an unmapped
 * severity code. createMarkers uses the offset and length for the marker position and builds the
 * message id from the error number.
 */
package com.norberen.eclipse.core;

/*
 * Compiler message that also carries the fields reported through the
 * Checker interface.
 */
public class CheckerMessage extends CompilerMessage{
	private int _errorNumber;
	private int _length;
	private int _offset;
	/**
	 * Holds a RAW_SEVERITY_* code, which createMarkers maps to a MESSAGE_SEVERITY_* value and
	 * letter.
	 */
	private int _severity;
	
	public CheckerMessage() {
		super();
	}

	public int getErrorNumber() {
		return _errorNumber;
	}
	
	public void setErrorNumber(int errorNumber) {
		this._errorNumber = errorNumber;
	}
	
	public int getLength() {
		return _length;
	}
	
	public void setLength(int length) {
		this._length = length;
	}
	
	public int getOffset() {
		return _offset;
	}
	
	public void setOffset(int offset) {
		this._offset = offset;
	}
	
	public int getSeverityRaw() {
		return _severity;
	}
	
	public void setSeverityRaw(int severity) {
		this._severity = severity;
	}

}
