/*
 * Shows a DebuggerStatus to the user as a dialog whose kind follows the status severity. The title
 * is chosen from the status error type, and the message falls back to a default text and gets the
 * debugger code appended when that code is non-zero. Statuses of any other class produce no
 * dialog, and the handler returns null in every case.
 */
package com.norberen.eclipse.debug.ui.internal;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.debug.core.DebuggerStatus;
import com.norberen.eclipse.ui.UIUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.IStatusHandler;

/**
 * This is a simple status handler that displays an error message for error conditions.
 * 
 */
public class DebuggerErrorStatusHandler implements IStatusHandler
{
	/**
	 * Used when the status carries no message text.
	 */
	private final static String DEFAULT_ERROR_MESSAGE =
		GadgetStrings.DebugUI_DebuggerErrorStatusHandler_defaultErrorMessage; 
	private final static String DEFAULT_TITLE = 
		GadgetStrings.DebugUI_DebuggerErrorStatusHandler_DefaultErrorTitle; 

	/**
	 * Creates a new <code>DebuggerErrorStatusHandler</code>.
	 */
	public DebuggerErrorStatusHandler()
	{
		super();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.IStatusHandler#handleStatus(org.eclipse.core.runtime.IStatus, java.lang.Object)
	 */
	public Object handleStatus(IStatus status, Object source) throws CoreException
	{
		// Any status that is not a DebuggerStatus falls through to the null return without any
		// dialog.
		if ( status instanceof DebuggerStatus )
		{
			DebuggerStatus debuggerStatus = (DebuggerStatus)status;
			int severity = debuggerStatus.getSeverity();
			String message = debuggerStatus.getMessage();
			if (message == null)
			{
				message = DEFAULT_ERROR_MESSAGE; 
			}
			int code = debuggerStatus.getErrorType();
			String title = DEFAULT_TITLE; 
			// Error type 100 and error type 300 each get their own title; every other error type
			// keeps DEFAULT_TITLE.
			if ( code == 100 )
			{
				title = GadgetStrings.DebugUI_DebuggerErrorStatusHandler_RTSErrorTitle; 
			}
			else if ( code == 300 )
			{
				title = GadgetStrings.DebugUI_DebuggerErrorStatusHandler_LaunchingErrorTitle; 
			}
			int debuggerCode = debuggerStatus.getDebuggerCode();
			// A zero debugger code adds nothing. Otherwise, for example, message "Failed" with
			// code 7 becomes "Failed\ncode: 7".
			if ( debuggerCode != 0 )
			{
				// Show debugger code to user
				message += "\n";
				message += "code: ";
				message += debuggerCode;
			}
			// Severities other than ERROR, WARNING and INFO, such as OK or CANCEL, show no dialog
			// at all.
			if ( severity == IStatus.ERROR )
			{
				UIUtils.openErrorDialog(title, message);
			}
			else if ( severity == IStatus.WARNING )
			{
				UIUtils.openWarningDialog(title, message);
			}
			else if ( severity == IStatus.INFO )
			{
				UIUtils.openInformationDialog(title, message);
			}
		}
		return null;
	}
}
