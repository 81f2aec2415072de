/*
 * Keeps the bundle's single plug-in instance in a static field so other classes can reach it
 * through getDefault. It also offers a log helper that wraps any throwable as an error status in
 * the plug-in's log.
 */
package com.norberen.eclipse.launch.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class LauncherUIActivator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.norberen.eclipse.launch.ui"; //$NON-NLS-1$
	private static LauncherUIActivator plugin;

	public LauncherUIActivator() {
		super();
		
		plugin = this;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	public void stop(BundleContext context) throws Exception {
		// Cleared on stop, so getDefault returns null once the bundle has stopped.
		plugin = null;
		super.stop(context);
	}

	/**
	 * @return the shared plug-in instance
	 */
	public static LauncherUIActivator getDefault() {
		return plugin;
	}
	
	public static void log(Throwable exception) {
		// The status carries the throwable's localized message and the throwable itself, with code
		// 0.
		IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, 0, exception.getLocalizedMessage(), exception);
		getDefault().getLog().log(status);
	}
}
