/*
 * Plugin lifecycle for the COBOL debug UI: the constructor publishes the instance for getDefault,
 * start registers an adapter factory so COBOL line breakpoints can be grouped by breakpoint type
 * category, and the image registry is filled from DebugerImages when first requested.
 */
package com.norberen.eclipse.debug.ui;

import com.norberen.eclipse.debug.core.cobol.model.CobolLineBreakpoint;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {
	
	public static final String PLUGIN_ID = "com.norberen.eclipse.debug.ui"; //$NON-NLS-1$
	
	/**
	 * Set by the constructor and cleared in stop, so getDefault returns null outside the plugin's
	 * started lifetime.
	 */
	private static Activator plugin;

	public Activator() {
		plugin = this;
	}
	
	@Override
	protected void initializeImageRegistry(ImageRegistry reg) {
		DebugerImages.initialize(reg);
	}
	
	public void start(BundleContext context) throws Exception {
		super.start(context);
		
		IAdapterManager manager = Platform.getAdapterManager();
		IAdapterFactory factory = new CobolBreakpointTypeAdapterFactory();
		manager.registerAdapters(factory, CobolLineBreakpoint.class);
	}
	
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}
	
	public static void log(Throwable exception) {
		// Wraps the throwable as an ERROR status with code 0 under this plugin's id and its
		// localized message, then writes it to the plugin log.
		IStatus status = new Status(IStatus.ERROR, Activator.PLUGIN_ID, 0, exception.getLocalizedMessage(), exception);
		getDefault().getLog().log(status);
	}
}
