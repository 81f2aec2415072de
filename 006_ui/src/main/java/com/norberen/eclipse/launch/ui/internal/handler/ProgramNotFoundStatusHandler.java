/*
 * Tells the user that the program to launch could not be found: handleStatus takes the fixed error
 * text, adds the file's workspace path when the source is a file, and shows it in an error dialog.
 */
package com.norberen.eclipse.launch.ui.internal.handler;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.ui.UIUtils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.IStatusHandler;

/**
 * This handler is used to handle the scenario when the specified program is not found.
 *
 */
public class ProgramNotFoundStatusHandler implements IStatusHandler {

	@Override
	public Object handleStatus(IStatus status, Object source)
			throws CoreException {

		String message = GadgetStrings.Launch_UI_ProgramNotFoundStatusHandler_ErrorMessage;

		// Only an IFile source adds its path, converted to the platform's separator form by
		// toOSString; any other source, or null, leaves the fixed text alone.
		if(source instanceof IFile) {
			message += System.getProperty("line.separator"); //$NON-NLS-1$
			message += System.getProperty("line.separator"); //$NON-NLS-1$
			message += ((IFile)source).getFullPath().toOSString();
		}

		UIUtils.openErrorDialog(GadgetStrings.Launch_UI_ProgramNotFoundStatusHandler_DialogTitle, message);

		// Returns null for every status.
		return null;
	}
}
