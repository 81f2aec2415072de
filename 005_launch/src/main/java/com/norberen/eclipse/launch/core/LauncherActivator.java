package com.norberen.eclipse.launch.core;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * Plug-in activator, also provides logging helpers.
 */
public class LauncherActivator extends Plugin {

	/** Plug-in ID */
	public static final String PLUGIN_ID = "com.norberen.eclipse.launch.core"; //$NON-NLS-1$
	
    // The shared instance
	private static LauncherActivator plugin;
	
	/**
	 * The constructor
	 */
	public LauncherActivator() {
		// The shared instance is set on construction so the static log helpers work once the
		// bundle is created.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// After stop getDefault returns null, so the static log helpers must only be called while
		// the bundle is active.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static LauncherActivator getDefault() {
		return plugin;
	}

	public void log(IStatus status) {
		getLog().log(status);
	}

	/**
	 * Log an exception
	 * 
	 * @param e
	 *            exception to log
	 */
	public static void log(Throwable e) {
		getDefault().log(new Status(IStatus.ERROR, LauncherActivator.PLUGIN_ID, 0, "Internal Error", e));
	}
	
	/**
	 * Log an message
	 * @param message the message to display in the log message
	 */
	public static void log(String message) {
		getDefault().log(new Status(IStatus.INFO, LauncherActivator.PLUGIN_ID, 0, message, null));
	}

}
