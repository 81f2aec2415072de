package com.norberen.eclipse.core;

import org.eclipse.core.runtime.IStatus;

/**
 * Default implementation of <code>IStatus</code>: Can be used to return OK or
 * configured errors.
 * 
 * @coverage.exclude
 */
public class StatusInfo implements IStatus
{
	private int severity;
	private String message;

	public StatusInfo()
	{
		this(OK, null);
	}

	public StatusInfo(int severity, String message)
	{
		this.severity = severity;
		this.message = message;
	}

	public void setError(String string)
	{
		severity = ERROR;
		message = string;
	}

	/*
	 * @see org.eclipse.core.runtime.IStatus#getChildren()
	 */
	public IStatus[] getChildren()
	{
		// Never null. A caller can iterate the result without checking it.
		return new IStatus[0];
	}

	/*
	 * @see org.eclipse.core.runtime.IStatus#getCode()
	 */
	public int getCode()
	{
		// The code is the severity itself, so an ERROR status also reports code ERROR.
		return severity;
	}

	/*
	 * @see org.eclipse.core.runtime.IStatus#getException()
	 */
	public Throwable getException()
	{
		return null;
	}

	/*
	 * @see org.eclipse.core.runtime.IStatus#getMessage()
	 */
	public String getMessage()
	{
		return message;
	}

	/*
	 * @see org.eclipse.core.runtime.IStatus#getPlugin()
	 */
	public String getPlugin()
	{
		return "com.norberen.eclipse.core";
	}

	/*
	 * @see org.eclipse.core.runtime.IStatus#getSeverity()
	 */
	public int getSeverity()
	{
		return severity;
	}

	/*
	 * @see org.eclipse.core.runtime.IStatus#isMultiStatus()
	 */
	public boolean isMultiStatus()
	{
		return false;
	}

	/*
	 * @see org.eclipse.core.runtime.IStatus#isOK()
	 */
	public boolean isOK()
	{
		// Only OK counts as OK. INFO or WARNING severity makes this false.
		if (severity == OK)
			return true;
		else
			return false;
	}

	/*
	 * @see org.eclipse.core.runtime.IStatus#matches(int)
	 */
	public boolean matches(int severityMask)
	{
		// OK is 0, so an OK status matches no mask at all.
		if ((severity & severityMask) != 0)
			return true;
		else
			return false;
	}
}
