package com.norberen.eclipse.ui;

import com.norberen.eclipse.ui.hover.CobolEditorTextHoverDescriptor;
import com.norberen.eclipse.ui.internal.Itlinitializer;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.texteditor.ConfigurationElementSorter;
import org.osgi.framework.BundleContext;

/**
 * Plug-in activator for Cobol Eclipse UI plug-in
 */
public class UIActivator extends AbstractUIPlugin {


	/** Cobol Eclipse UI plug-in ID */
	public static final String PLUGIN_ID = "com.norberen.eclipse.ui";

	/** Hover ID */
	public static final String ID_BESTMATCH_HOVER = "com.norberen.eclipse.editor.best.hover";

	/** Unique instance of this plugin class */
	private static UIActivator plugin;

	private CobolEditorTextHoverDescriptor[] fCobolEditorTextHoverDescriptors;

	/**
	 * Returns the unique instance of this plugin class
	 *
	 * @return the unique instance of this plugin class
	 */
	public static UIActivator getDefault() {
		return plugin;
	}

	public UIActivator() {
		// Published at construction so getDefault works as soon as the framework creates the
		// activator.
		UIActivator.plugin = this;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		new Itlinitializer();
	}

	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault returns null from here on.
		UIActivator.plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the image descriptor for the given identifier.
	 *
	 * @param id
	 *            the identifier.
	 * @return the image descriptor.
	 */
	public static ImageDescriptor getImageDescriptor(String id) {
		// id is a path inside this plugin, such as PATH_OBJ plus a file name; the $nl$ prefix lets
		// the runtime pick a locale-specific copy.
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, id);
	}

	protected void initializeImageRegistry(ImageRegistry reg) {
		UIImages.initialize(reg);
	}

	/**
	 * Returns the registered cobol editor text hovers descriptors.
	 *
	 * @return the cobol editor text hover descriptors
	 */
	public CobolEditorTextHoverDescriptor[] getCobolEditorTextHoverDescriptors() {
		// Descriptors are read and sorted once, then cached for the life of this instance.
		if (fCobolEditorTextHoverDescriptors == null) {
			fCobolEditorTextHoverDescriptors = CobolEditorTextHoverDescriptor.getContributedHovers();

			ConfigurationElementSorter sorter = new ConfigurationElementSorter() {
				public IConfigurationElement getConfigurationElement(Object object) {
					return ((CobolEditorTextHoverDescriptor)object).getConfigurationElement();
				}
			};
			sorter.sort(fCobolEditorTextHoverDescriptors);

			for (int i = 0; i < fCobolEditorTextHoverDescriptors.length; i++) {
				if (ID_BESTMATCH_HOVER.equals(fCobolEditorTextHoverDescriptors[i].getId())) {
					// best match hover needs to be first
					CobolEditorTextHoverDescriptor hoverDescriptor = fCobolEditorTextHoverDescriptors[i];
					// Shifting the earlier entries down by one keeps their sorted order, e.g. [A,
					// B, best, C] becomes [best, A, B, C].
					for (int j = i; j > 0; j--) {
						fCobolEditorTextHoverDescriptors[j] = fCobolEditorTextHoverDescriptors[j - 1];
					}
					fCobolEditorTextHoverDescriptors[0] = hoverDescriptor;
					break;
				}
			}
		}
		return fCobolEditorTextHoverDescriptors;
	}
}
