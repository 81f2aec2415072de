package com.norberen.eclipse.parser;

import com.norberen.eclipse.core.Messages;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Writes errors to the error log of the COBOL parser plug-in (also before the plug-in has started)
 */
public class PluginLog {

	public static void logError(Throwable e) {
		logError(Messages.Parser_PluginLog_Unexpected_Exception_Log, e);
	}

	public static void logError(String message, Throwable e) {
		ILog.of(PluginLog.class).log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, IStatus.OK, message, e));
	}
}
