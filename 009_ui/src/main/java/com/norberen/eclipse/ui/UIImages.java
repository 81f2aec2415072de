/*
 * Names the plugin's icon files and loads them into the plugin's shared image registry. initialize
 * registers a descriptor for each file under its bare file name, taken from the obj16 or etool16
 * folder, and the activator's registry setup calls it. The public DESC_ and IMG_ constants are
 * filled during class initialisation by reading that registry back through UIActivator.getDefault,
 * so the activator instance must exist before this class is first used, and the first registry
 * access runs initialize.
 */
package com.norberen.eclipse.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * UI Images related to Cobol
 */
public class UIImages {

	/** Path to the icons */
	public static final String ICONS_PATH = "$nl$/icons/full/";

	/** Paths inside icon folder */
	public static final String PATH_TOOL = ICONS_PATH + "etool16/"; //$NON-NLS-1$

	/**
	 * Folder prefixes are joined with a file name when registering; for example PATH_OBJ with
	 * DATA_ITEM gives "$nl$/icons/full/obj16/field_public_obj.gif".
	 */
	public static final String PATH_OVR = ICONS_PATH + "ovr16/"; //$NON-NLS-1$

	public static final String PATH_OBJ = ICONS_PATH + "obj16/"; //$NON-NLS-1$

	public static final String PATH_ELCL = ICONS_PATH + "elcl16/"; //$NON-NLS-1$

	public static final String PATH_DLCL = ICONS_PATH + "dlcl16/"; //$NON-NLS-1$

	public static final String PATH_WIZBAN = ICONS_PATH + "wizban/"; //$NON-NLS-1$

	/** Image files */
	public static final String TEMPLATES = "template.gif";
	
	public static final String KEYWORD = "kw.gif";

	public static final String ENVIRONMENT = "environment_obj.gif";

	public static final String GENERAL = "general.gif";

	public static final String LOADING = "loading.gif";

	public static final String EXECUTION = "execution.gif";

	public static final String MEM = "mem.gif";

	public static final String CONSOLE = "console.gif";

	public static final String TESTS = "tests.gif";

	public static final String DATA_ITEM = "field_public_obj.gif";

        public static final String DATA78_ITEM = "78level.gif";

	public static final String DATA88_ITEM = "88level.gif";

	public static final String PROCEDURE_ITEM = "methpub_obj.gif";

	public static final String ENTRY_POINT_ITEM = "search_ref_obj.gif";

	public static final String REPOSITORY_ENTRY_ITEM = "annotate_view.gif";

	public static final String PROGRAM_ITEM = "package_obj.gif";

	public static final String SUB_PROGRAM_ITEM = "correction_change.gif";

	public static final String DATA_SECTION_ITEM = "types.gif";

	public static final String DATA_DIVISION_ITEM = "members.gif";

	public static final String PROCEDURE_DIVISION_ITEM = "procedure_division.gif";

	public static final String FILE_DESCRIPTION_ITEM = "repository_rep.gif";

	public static final String PROTOTYPE_ITEM = "type.gif";

	/** Object icons */
	public static final String COPYPATH_RELATIVE = "folder_go.png";

	public static final String COPYPATH_ABSOLUTE = "folder_page.png";

	public static final String COPYPATH_ENVVAR = "folder_link.png";

	/** Symbolic links to the images */
	public static final ImageDescriptor DESC_DATA_ITEM = getImageDescriptor(DATA_ITEM);

	public static final ImageDescriptor DESC_KYWORD = getImageDescriptor(KEYWORD);

        public static final ImageDescriptor DESC_DATA78_ITEM = getImageDescriptor(DATA78_ITEM);

	public static final ImageDescriptor DESC_DATA88_ITEM = getImageDescriptor(DATA88_ITEM);

	public static final ImageDescriptor DESC_PROCEDURE_ITEM = getImageDescriptor(PROCEDURE_ITEM);

	public static final ImageDescriptor DESC_ENTRY_POINT_ITEM = getImageDescriptor(ENTRY_POINT_ITEM);

	public static final ImageDescriptor DESC_REPOSITORY_ENTRY_ITEM = getImageDescriptor(REPOSITORY_ENTRY_ITEM);

	public static final ImageDescriptor DESC_PROGRAM_ITEM = getImageDescriptor(PROGRAM_ITEM);

	public static final ImageDescriptor DESC_SUB_PROGRAM_ITEM = getImageDescriptor(SUB_PROGRAM_ITEM);

	public static final ImageDescriptor DESC_DATA_DIVISION_ITEM = getImageDescriptor(DATA_DIVISION_ITEM);

	public static final ImageDescriptor DESC_DATA_SECTION_ITEM = getImageDescriptor(DATA_SECTION_ITEM);

	public static final ImageDescriptor DESC_PROCEDURE_DIVISION_ITEM = getImageDescriptor(PROCEDURE_DIVISION_ITEM);

	public static final ImageDescriptor DESC_FILE_DESCRIPTION_ITEM = getImageDescriptor(FILE_DESCRIPTION_ITEM);

	public static final ImageDescriptor DESC_ENVIRONMENT = getImageDescriptor(ENVIRONMENT);

	public static final ImageDescriptor DESC_PROTOTYPE_ITEM = getImageDescriptor(PROTOTYPE_ITEM);

	public static final ImageDescriptor DESC_COPYPATH_RELATIVE = getImageDescriptor(COPYPATH_RELATIVE);

	public static final ImageDescriptor DESC_COPYPATH_ABSOLUTE = getImageDescriptor(COPYPATH_ABSOLUTE);

	public static final ImageDescriptor DESC_COPYPATH_ENVVAR = getImageDescriptor(COPYPATH_ENVVAR);

	/**
	 * Images are created by the registry on first request and owned by it, so callers must not
	 * dispose them; each name used here is registered by initialize.
	 */
	public static final Image IMG_TEMPLATES = getImage(TEMPLATES);

	public static final Image IMG_KEYWORD = getImage(KEYWORD);

	public static final Image IMG_ENVIRONMENT = getImage(ENVIRONMENT);

	public static final Image IMG_GENERAL = getImage(GENERAL);

	public static final Image IMG_LOADING = getImage(LOADING);

	public static final Image IMG_EXECUTION = getImage(EXECUTION);

	public static final Image IMG_MEM = getImage(MEM);

	public static final Image IMG_CONSOLE = getImage(CONSOLE);

	public static final Image IMG_TESTS = getImage(TESTS);

	public static final Image IMG_DATA_ITEM = getImage(DATA_ITEM);

        public static final Image IMG_DATA78_ITEM = getImage(DATA78_ITEM);

	public static final Image IMG_DATA88_ITEM = getImage(DATA88_ITEM);

	public static final Image IMG_PROCEDURE_ITEM = getImage(PROCEDURE_ITEM);

	public static final Image IMG_ENTRY_POINT_ITEM = getImage(ENTRY_POINT_ITEM);

	public static final Image IMG_REPOSITORY_ENTRY_ITEM = getImage(REPOSITORY_ENTRY_ITEM);

	public static final Image IMG_PROGRAM_ITEM = getImage(PROGRAM_ITEM);

	public static final Image IMG_SUB_PROGRAM_ITEM = getImage(SUB_PROGRAM_ITEM);

	public static final Image IMG_DATA_DIVISION_ITEM = getImage(DATA_DIVISION_ITEM);

	public static final Image IMG_DATA_SECTION_ITEM = getImage(DATA_SECTION_ITEM);

	public static final Image IMG_PROCEDURE_DIVISION_ITEM = getImage(PROCEDURE_DIVISION_ITEM);

	public static final Image IMG_FILE_DESCRIPTION_ITEM = getImage(FILE_DESCRIPTION_ITEM);

	public static final Image IMG_PROTOTYPE_ITEM = getImage(PROTOTYPE_ITEM);

	public static final Image IMG_COPYPATH_RELATIVE = getImage(COPYPATH_RELATIVE);

	public static final Image IMG_COPYPATH_ABSOLUTE = getImage(COPYPATH_ABSOLUTE);

	public static final Image IMG_COPYPATH_ENVVAR = getImage(COPYPATH_ENVVAR);

	/**
	 * Registers one icon: path plus key locates the file inside this plugin, while key alone
	 * becomes the registry key.
	 */
	private static void initDescription(ImageRegistry reg, String path,
			String key) {
		ImageDescriptor desc = UIActivator.getImageDescriptor(path + key);
		// ImageRegistry refuses a second put for a key that already exists, so each key may be
		// registered only once per registry.
		reg.put(key, desc);
	}

	/**
	 * initialize the image registries
	 *
	 * @param reg
	 *            the image registry
	 */
	public static void initialize(ImageRegistry reg) {
		// Outline element icons for data items, procedures, programs, divisions and sections, all
		// from obj16.
		initDescription(reg, PATH_OBJ, DATA_ITEM);
		initDescription(reg, PATH_OBJ, DATA78_ITEM);
		initDescription(reg, PATH_OBJ, DATA88_ITEM);
		initDescription(reg, PATH_OBJ, PROCEDURE_ITEM);
		initDescription(reg, PATH_OBJ, ENTRY_POINT_ITEM);
		initDescription(reg, PATH_OBJ, REPOSITORY_ENTRY_ITEM);
		initDescription(reg, PATH_OBJ, PROGRAM_ITEM);
		initDescription(reg, PATH_OBJ, SUB_PROGRAM_ITEM);
		initDescription(reg, PATH_OBJ, DATA_DIVISION_ITEM);
		initDescription(reg, PATH_OBJ, DATA_SECTION_ITEM);
		initDescription(reg, PATH_OBJ, PROCEDURE_DIVISION_ITEM);
		initDescription(reg, PATH_OBJ, FILE_DESCRIPTION_ITEM);
		initDescription(reg, PATH_OBJ, ENVIRONMENT);

		// TEMPLATES has no DESC_ constant, but IMG_TEMPLATES reads this entry.
		initDescription(reg, PATH_OBJ, TEMPLATES);
		initDescription(reg, PATH_OBJ, PROTOTYPE_ITEM);


		// Copy path icons, one per kind of copy path entry: relative, absolute and environment
		// variable.
		initDescription(reg, PATH_OBJ, COPYPATH_RELATIVE);
		initDescription(reg, PATH_OBJ, COPYPATH_ABSOLUTE);
		initDescription(reg, PATH_OBJ, COPYPATH_ENVVAR);
		
		initDescription(reg, PATH_OBJ, KEYWORD);

		// Toolbar icons come from etool16; none of them has a DESC_ constant, only an IMG_ one.
		initDescription(reg, PATH_TOOL, GENERAL);
		initDescription(reg, PATH_TOOL, LOADING);
		initDescription(reg, PATH_TOOL, EXECUTION);
		initDescription(reg, PATH_TOOL, MEM);
		initDescription(reg, PATH_TOOL, CONSOLE);
		initDescription(reg, PATH_TOOL, TESTS);
	}

	/**
	 * Get the Image
	 *
	 * @param key String
	 * @return Image
	 */
	private static Image getImage(String key) {
		// getImageRegistry creates the registry on first call, which runs initialize through the
		// activator, so the lookup finds the key even during this class's own static setup.
		return UIActivator.getDefault().getImageRegistry().get(key);
	}

	/**
	 * get the imageDescriptor
	 * 
	 * @param key String
	 * @return ImageDescriptor
	 */
	private static ImageDescriptor getImageDescriptor(String key) {
		// Returns the registered descriptor instead of a created image, so no image resource is
		// allocated by this call.
		return UIActivator.getDefault().getImageRegistry().getDescriptor(key);
	}
}
