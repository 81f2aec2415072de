package com.norberen.eclipse.editor;

import com.norberen.eclipse.editor.internal.preferences.SyntaxColorPreferenceInitializer;
import com.norberen.eclipse.editor.templates.CobolContextType;

import java.io.IOException;

import org.eclipse.jface.text.templates.ContextTypeRegistry;
import org.eclipse.jface.text.templates.persistence.TemplateStore;
import org.eclipse.ui.editors.text.templates.ContributionContextTypeRegistry;
import org.eclipse.ui.editors.text.templates.ContributionTemplateStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle of the COBOL editor.
 * It also holds the template context types and the template store of the editor.
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.norberen.eclipse.editor"; //$NON-NLS-1$

	// Preference key of the user's templates
	private static final String TEMPLATES_KEY = PLUGIN_ID + ".templates"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	private ContributionContextTypeRegistry fContextTypeRegistry;

	private TemplateStore fTemplateStore;

	public Activator() {
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		// The syntax colours live in the editors' preference store: the initializer of this plug-in runs only
		// when this plug-in's own preferences are first read, so the colour defaults are set here
		new SyntaxColorPreferenceInitializer().initializeDefaultPreferences();
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Returns the registry of the template context types (the COBOL context type with its contributed resolvers)
	 */
	public ContextTypeRegistry getContextTypeRegistry() {
		if (fContextTypeRegistry == null) {
			fContextTypeRegistry = new ContributionContextTypeRegistry();
			fContextTypeRegistry.addContextType(CobolContextType.COBOL_CONTEXT_TYPE);
		}
		return fContextTypeRegistry;
	}

	/**
	 * Returns the template store: the contributed templates and the ones the user edited
	 */
	public TemplateStore getTemplateStore() {
		if (fTemplateStore == null) {
			fTemplateStore = new ContributionTemplateStore(getContextTypeRegistry(), getPreferenceStore(), TEMPLATES_KEY);
			try {
				fTemplateStore.load();
			} catch (IOException e) {
				PluginLog.logError(e);
			}
		}
		return fTemplateStore;
	}
}
