package com.norberen.eclipse.parser.cobol;

import java.io.Serializable;

/**
 * Record of one scanner diagnostic and its source position; no setters exist.
 */
public class ScanMessage implements Serializable {
	
	private static final long serialVersionUID = 5027936486640014422L;

	private static final int SPACES = 0x20202020;
	
	private String _mainFile;
	private String _copyFile;
	private int _seqNumber;
	private int _row;
	private int _startColumn;
	private int _endColumn;
	private String _messageText;
	private int _severity;
	private int _errorNumber;
	
	public ScanMessage(String mainFile, String copyFile, int seqNumber, int row, int startColumn, int endColumn, String messageText, int severity, int errorNumber) {
		// Check for empty values
		if ((seqNumber == 0) || (row == 0) || (seqNumber == SPACES) || (row == SPACES)) {
			// A seqNumber or row of 0 or SPACES (four 0x20 bytes read as one int) counts as
			// unknown. All four position fields then become 1 and the given columns are discarded.
			// Zero columns alone are kept.
			seqNumber = 1;
			row = 1;
			startColumn = 1;
			endColumn = 1;
		}
		_mainFile = mainFile;
		_copyFile = copyFile;
		_seqNumber = seqNumber;
		_row = row;
		_startColumn = startColumn;
		_endColumn = endColumn;
		_messageText = messageText;
		_severity = severity;
		_errorNumber = errorNumber;
	}
	
	/**
	 * Returns the copyFile.
	 * @return String
	 */
	public String getCopyFile() {
		return _copyFile;
	}

	/**
	 * Returns the endColumn.
	 * @return int
	 */
	public int getEndColumn() {
		return _endColumn;
	}

	/**
	 * Returns the errorNumber.
	 * @return int
	 */
	public int getErrorNumber() {
		return _errorNumber;
	}

	/**
	 * Returns the mainFile.
	 * @return String
	 */
	public String getMainFile() {
		return _mainFile;
	}

	/**
	 * Returns the messageText.
	 * @return String
	 */
	public String getMessageText() {
		return _messageText;
	}

	/**
	 * Returns the row.
	 * @return int
	 */
	public int getRow() {
		return _row;
	}

	/**
	 * Returns the seqNumber.
	 * @return int
	 */
	public int getSeqNumber() {
		return _seqNumber;
	}

	/**
	 * Returns the severity.
	 * @return int
	 */
	public int getSeverity() {
		return _severity;
	}

	/**
	 * Returns the startColumn.
	 * @return int
	 */
	public int getStartColumn() {
		return _startColumn;
	}

}
