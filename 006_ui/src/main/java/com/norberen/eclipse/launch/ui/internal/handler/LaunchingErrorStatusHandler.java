/*
 * Reports a failed launch to the user: handleStatus starts from the fixed error text, adds the
 * message of any exception attached to the status, and shows the result in an error dialog under a
 * fixed title.
 */
package com.norberen.eclipse.launch.ui.internal.handler;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.ui.UIUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.IStatusHandler;

/**
 * This handler is used to handle the error when the program fail to launch.
 *
 */
public class LaunchingErrorStatusHandler implements IStatusHandler {

	@Override
	public Object handleStatus(IStatus status, Object source)
			throws CoreException {

		String message = GadgetStrings.Launch_UI_LaunchingErrorStatusHandler_ErrorMessage;

		Throwable exception = status.getException();

		// Two line separators put a blank line between the fixed text and the exception message;
		// with no exception the dialog shows the fixed text alone.
		if(exception != null) {
			message += System.getProperty("line.separator"); //$NON-NLS-1$
			message += System.getProperty("line.separator"); //$NON-NLS-1$
			message += exception.getLocalizedMessage();
		}

		UIUtils.openErrorDialog(GadgetStrings.Launch_UI_LaunchingErrorStatusHandler_DialogTitle, message);

		// Returns null for every status, so callers get no answer back from the dialog.
		return null;
	}
}
