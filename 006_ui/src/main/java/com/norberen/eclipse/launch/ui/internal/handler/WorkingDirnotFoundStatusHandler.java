/*
 * Tells the user that the working directory is missing: handleStatus takes the fixed error text,
 * adds the directory's absolute path when the source is a File, and shows it in an error dialog.
 */
package com.norberen.eclipse.launch.ui.internal.handler;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.ui.UIUtils;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.IStatusHandler;

/**
 *	This handler is used to handle the scenario when the working directory
 *	does not exist.
 *
 *
 */
public class WorkingDirnotFoundStatusHandler implements IStatusHandler {

	@Override
	public Object handleStatus(IStatus status, Object source)
			throws CoreException {

		String message = GadgetStrings.Launch_UI_WorkingDirnotFoundStatusHandler_ErrorMessage;

		// A relative File is resolved against the JVM's current directory by getAbsolutePath; any
		// other source, or null, leaves the fixed text alone.
		if(source instanceof File) {
			message += System.getProperty("line.separator"); //$NON-NLS-1$
			message += System.getProperty("line.separator"); //$NON-NLS-1$
			message += ((File)source).getAbsolutePath();
		}

		UIUtils.openErrorDialog(GadgetStrings.Launch_UI_WorkingDirnotFoundStatusHandler_DialogTitle, message);

		// Returns null for every status.
		return null;
	}
}
