package com.norberen.eclipse.editor;

import com.norberen.eclipse.core.Messages;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Writes errors to the error log of the COBOL editor plug-in
 */
public class PluginLog {

	public static void logError(Throwable e) {
		ILog.of(PluginLog.class).log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, IStatus.OK, Messages.Editor_PluginLog_Unexpected_Exception_Log, e));
	}
}
