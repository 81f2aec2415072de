package com.norberen.eclipse.core;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Writes errors to the error log of the COBOL core plug-in
 */
public class PluginLog {

	public static void logError(Throwable e) {
		ILog.of(PluginLog.class).log(new Status(IStatus.ERROR, CorePlugin.PLUGIN_ID, 0, "Internal Error", e)); //$NON-NLS-1$
	}
}
