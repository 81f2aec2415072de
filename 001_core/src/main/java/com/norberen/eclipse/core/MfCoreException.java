package com.norberen.eclipse.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * COBOL Plugin exception
 * 
 * @coverage.exclude
 */
@SuppressWarnings("restriction")
public class MfCoreException extends CoreException 
{
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * Exception code for an open file error
	 */
	public static final int EXCEPTION_OPEN_ERROR = 1;
	/**
	 * Exception code for a write file error
	 */
	public static final int EXCEPTION_WRITE_ERROR = 2;
	/**
	 * Exception code for a close file error
	 */
	public static final int EXCEPTION_CLOSE_ERROR = 3;
	/**
	 * Exception code for no filename specified
	 */
	public static final int EXCEPTION_NO_FILENAME = 4;
	/**
	 * Exception code for file not opened
	 */
	public static final int EXCEPTION_NOT_OPEN = 5;
	/**
	 * Exception code for no project specified
	 */
	public static final int EXCEPTION_NO_PROJECT = 6;
	/**
	 * Exception code for project creation failure
	 */
	public static final int EXCEPTION_PROJECT_CREATION_FAILURE = 7;
	/**
	 * Exception code for configuration creation failure
	 */
	public static final int EXCEPTION_CONFIGURATION_CREATION_FAILURE = 8;
	/**
	 * Exception code for duplicate configuration description
	 */
	public static final int EXCEPTION_DUPLICATE_CONFIGURATION_DESC = 9;
	/**
	 * Exception code for XML parsing error
	 */
	public static final int EXCEPTION_XML_ERROR = 10;
	/**
	 * Exception code to indicate an invalid parameter
	 */
	public static final int EXCEPTION_INVALID_PARAMETER = 11;
	/**
	 * Exception code to indicate that program load failed
	 */
	public static final int EXCEPTION_PROGRAM_LOAD = 12;
	/**
	 * Exception code to indicate a build error
	 */
	public static final int EXCEPTION_BUILD_ERROR = 13;

	/**
	 * Severity, plugin id, code and message all come from the given status. Callers tell
	 * exceptions apart with getStatus().getCode() against the EXCEPTION_ constants, so those
	 * values must stay distinct.
	 */
	public MfCoreException(IStatus status) 
	{
		super(status);
	}

	/**
	 * Creates a COBOL Project build exception
	 * 
	 * @param message
	 *            exception message
	 * 
	 * @return exception for a build error
	 */
	public static MfCoreException createMfBuildException(String message)
	{
		// Always ERROR severity with code EXCEPTION_BUILD_ERROR (13) and no cause. The plugin id
		// matches the one StatusInfo.getPlugin returns.
		IStatus status = new Status(IStatus.ERROR, "com.norberen.eclipse.core",  EXCEPTION_BUILD_ERROR, message,  null);

		return new MfCoreException(status);
	}
}
