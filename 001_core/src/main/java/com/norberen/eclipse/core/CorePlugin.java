package com.norberen.eclipse.core;

import java.util.Locale;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle of the COBOL core plug-in
 */
public class CorePlugin extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.norberen.eclipse.core"; //$NON-NLS-1$

	// The shared instance
	private static CorePlugin plugin;

	private CobolBuildConsole _buildConsole = null;
	private CobolBuildConsole _dependenciesConsole = null;

	public CorePlugin() {
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static CorePlugin getPlugin() {
		return plugin;
	}

	/**
	 * Returns the console the COBOL build writes to (created on first use)
	 */
	public synchronized CobolBuildConsole getBuildConsole() {
		if (_buildConsole == null)
			_buildConsole = new CobolBuildConsole("COBOL Build"); //$NON-NLS-1$
		return _buildConsole;
	}

	/**
	 * Returns the console the copybook dependency scanner writes to (created on first use)
	 */
	public synchronized CobolBuildConsole getDependenciesConsole() {
		if (_dependenciesConsole == null)
			_dependenciesConsole = new CobolBuildConsole("COBOL Dependencies"); //$NON-NLS-1$
		return _dependenciesConsole;
	}

	/**
	 * @param family  OS family, e.g. "windows"
	 * @return true if the running OS belongs to the family
	 */
	public static boolean isOsFamily(String family) {
		return System.getProperty("os.name").toLowerCase(Locale.ENGLISH).startsWith(family.toLowerCase(Locale.ENGLISH)); //$NON-NLS-1$
	}

	/**
	 * @param name  OS name, e.g. "linux"
	 * @return true if the running OS has this name
	 */
	public static boolean isOsName(String name) {
		return System.getProperty("os.name").equalsIgnoreCase(name); //$NON-NLS-1$
	}
}
