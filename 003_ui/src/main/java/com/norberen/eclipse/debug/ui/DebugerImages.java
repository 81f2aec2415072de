/*
 * Holds debugger icon names and paths, backed by the plugin's image registry. initialize registers
 * one descriptor per icon, keyed by the bare file name, and the IMG_ constants and
 * getImageDescriptor look them up by that same name through Activator.getDefault().
 */
package com.norberen.eclipse.debug.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

public class DebugerImages {

	/**
	 * Common images
	 */

	public static final String ICONS_PATH = "$nl$/icons/full/"; //$NON-NLS-1$

	// Tool bar
	public static final String PATH_TOOL = ICONS_PATH + "etool16/"; //$NON-NLS-1$

	// Overlays
	public static final String PATH_OVR = ICONS_PATH + "ovr16/"; //$NON-NLS-1$

	// Object icons
	public static final String PATH_OBJ = ICONS_PATH + "obj16/"; //$NON-NLS-1$

	// Enabled Tool Bar Icons
	public static final String PATH_ELCL = ICONS_PATH + "elcl16/"; //$NON-NLS-1$

	// Disabled Tool Bar Icons
	public static final String PATH_DLCL = ICONS_PATH + "dlcl16/"; //$NON-NLS-1$

	// Wizard Banners
	public static final String PATH_WIZBAN = ICONS_PATH + "wizban/";//$NON-NLS-1$

	public static final String INSPECT = "inspect.gif"; //$NON-NLS-1$
	public static final String EXPAND_OVERLAY = "expand_ovr.gif"; //$NON-NLS-1$
	public static final String INSTALLED_OVERLAY = "installed_ovr.gif"; //$NON-NLS-1$
	public static final String INSTALLED_DISABLED_OVERLAY = "installed_ovr_disabled.gif"; //$NON-NLS-1$

	/**
	 * Resolved once, when this class is first loaded.
	 */
	public static final Image IMG_INSPECT = getImage(INSPECT);
	public static final Image IMG_EXPAND_OVERLAY = getImage(EXPAND_OVERLAY);
	public static final Image IMG_INSTALLED_OVERLAY = getImage(INSTALLED_OVERLAY);
	public static final Image IMG_INSTALLED_DISABLED_OVERLAY = getImage(INSTALLED_DISABLED_OVERLAY);

	public static void initialize(ImageRegistry reg) {
		// Debugger icons
		initDescription(reg, PATH_TOOL, INSPECT);
		initDescription(reg, PATH_TOOL, EXPAND_OVERLAY);
		initDescription(reg, PATH_TOOL, INSTALLED_OVERLAY);
		initDescription(reg, PATH_TOOL, INSTALLED_DISABLED_OVERLAY);
	}
	
	private static void initDescription(ImageRegistry reg, String location,
			String name) {
		ImageDescriptor desc = Activator.imageDescriptorFromPlugin(
				Activator.PLUGIN_ID, location + name);
		// The key is the bare file name, the same string decorateImage later passes to
		// getImageDescriptor.
		reg.put(name, desc);
	}

	private static Image getImage(String symbolicName) {
		return Activator.getDefault().getImageRegistry().get(symbolicName);
	}

	/**
	 * Returns a descriptor rather than a registry-owned Image, so callers such as OverlayIcon
	 * create and own the composed image.
	 */
	public static ImageDescriptor getImageDescriptor(String symbolicName) {
		return Activator.getDefault().getImageRegistry().getDescriptor(
				symbolicName);
	}
	
}
