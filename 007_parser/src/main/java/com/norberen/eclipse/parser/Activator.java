package com.norberen.eclipse.parser;

import com.norberen.cobol.RuntimeSystem;
import com.norberen.eclipse.core.MfCoreException;

import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 * 
 */

public class Activator extends AbstractUIPlugin {
	/**
	 * Name passed to RuntimeSystem.cobload. It is also used in the log message when loading fails.
	 */
	private static final String BACKGROUND_CHECKER_MODULE = "mfcheckerjni"; //$NON-NLS-1$

	/**
	 * This flag is static, so the load state is shared by every instance. It stops the module from
	 * being loaded twice and from being terminated when it was never loaded.
	 */
	private static boolean g_backgroundCheckingSupportLoaded = false;

	// The plug-in ID
	public static final String PLUGIN_ID = "com.norberen.eclipse.parser";//$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	/**
	 * The constructor
	 */
	public Activator() {
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {

		super.start(context);
		// This runs after super.start. A failed load is only logged, so the plug-in still starts.
		loadBackgroundCheckingSupport();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {

		// Native resources are released before the shared instance is cleared and the bundle
		// stops.
		unloadBackgroundCheckingSupport();
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/** Load Background Checking Support */
	public static void loadBackgroundCheckingSupport() {
		if (!g_backgroundCheckingSupportLoaded) {
			// A zero return means the module loaded. Any other value is logged and the flag stays
			// false, so a later call tries again.
			if (0 == RuntimeSystem.cobload(BACKGROUND_CHECKER_MODULE)) {
				try {
					// If this initialise call throws, the module is still marked as loaded.
					RuntimeSystem.cobcall("jscansys"); //$NON-NLS-1$ // Initialise module
				} catch (Exception ex1) {
					// do nothing
				}
				g_backgroundCheckingSupportLoaded = true;
			} else {
				Status status = new Status(Status.ERROR, "com.norberen.eclipse.core", 12, "", null);
				PluginLog.logError("Unable to load: " + BACKGROUND_CHECKER_MODULE, new MfCoreException(status));
			}
		}
	}

	/** Unload Background Checking Support */
	public static void unloadBackgroundCheckingSupport() {
		if (g_backgroundCheckingSupportLoaded) {
			try {
				RuntimeSystem.cobcall("cobjni_term"); //$NON-NLS-1$		// Free resources
			} catch (Exception ex1) {
				// do nothing
			}
			// The flag is cleared even when the termination call threw.
			g_backgroundCheckingSupportLoaded = false;
		}
	}

}
