/*
 * Holds the shared instance of the debug model plug-in, one lazily created expression engine that
 * all callers share, and a helper that writes error statuses to the plug-in's log.
 */
package com.norberen.eclipse.debug.core.cobol.model;

import com.norberen.eclipse.debug.core.expression.CobolExpressionEngine;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The activator of the COBOL debug model plug-in.
 */
public class Activator extends Plugin {

	public static final String PLUGIN_ID = "com.norberen.eclipse.debug.core"; //$NON-NLS-1$

	private static Activator plugin;

	/* the one engine that evaluates the expressions of inspect and hover */
	private CobolExpressionEngine evaluationEngine;

	public Activator() {
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Synchronized so that concurrent first calls still create only one engine; every later call
	 * returns that same instance.
	 */
	public synchronized CobolExpressionEngine getEvaluationEngine() {
		if (evaluationEngine == null) {
			evaluationEngine = new CobolExpressionEngine();
		}
		return evaluationEngine;
	}

	public static void log(Throwable exception) {
		IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, 0, exception.getLocalizedMessage(), exception);
		// Works only while the plug-in is started, between the constructor and stop, because the
		// log is reached through the shared instance, which stop clears.
		getDefault().getLog().log(status);
	}
}
