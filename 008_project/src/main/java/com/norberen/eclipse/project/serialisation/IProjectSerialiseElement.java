/*
 * Defines the vocabulary of the project XML file and the contract for objects that write
 * themselves into it. Attribute and element ids are plain ints that index the ATTR_NAMES and
 * ELEMENT_NAMES tables. Writers such as ProjectFileSerialiser therefore turn an id into its tag
 * text by array lookup. Each implementing object's serialise method emits its start tag, its
 * attributes and its end tag through an IProjectSerialiser.
 */
package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.core.MfCoreException;

public interface IProjectSerialiseElement {
	
	/**
	 * Attribute ids run from 0 to 12 with no gaps, and each must equal the position of its name in
	 * ATTR_NAMES; for example, ATTR_ID_INDEX is 8 and ATTR_NAMES[8] is "index".
	 */
	public final static int ATTR_ID_NAME = 0;
	public final static int ATTR_ID_TYPE = 1;
	public final static int ATTR_ID_VALUE = 2;
	public final static int ATTR_ID_DESCRIPTION = 3;
	public final static int ATTR_ID_PATH = 4;
	public final static int ATTR_ID_VERSION = 5;
	public final static int ATTR_ID_DEFAULT = 6;
	public final static int ATTR_ID_NUMBER = 7;
	public final static int ATTR_ID_INDEX = 8;
	public final static int ATTR_ID_PLATFORM = 9;
	public final static int ATTR_ID_IS64BIT = 10;
	public final static int ATTR_ID_ENABLED = 11;
	public final static int ATTR_ID_COMPILE = 12;
	
	/**
	 * Element ids run from 0 to 36, and each must equal the position of its name in ELEMENT_NAMES;
	 * ELEMENT_ID_TUNABLES is 20, which gives "tunables". An id outside 0..36 makes the lookup
	 * throw ArrayIndexOutOfBoundsException.
	 */
	public final static int ELEMENT_ID_PROJECT = 0;
	public final static int ELEMENT_ID_SETTINGS = 1;
	public final static int ELEMENT_ID_COBOL_SETTINGS = 2;
	public final static int ELEMENT_ID_OPTIONS = 3;
	public final static int ELEMENT_ID_OPTION = 4;
	public final static int ELEMENT_ID_CONFIGURATIONS = 5;
	public final static int ELEMENT_ID_CONFIGURATION = 6;
	public final static int ELEMENT_ID_FILES = 7;
	public final static int ELEMENT_ID_FILE = 8;
	public final static int ELEMENT_ID_DEBUG = 9;
	public final static int ELEMENT_ID_TARGETTYPE = 10;
	public final static int ELEMENT_ID_TARGETDIR = 11;
	public final static int ELEMENT_ID_FILETYPE = 12;
	public final static int ELEMENT_ID_APPLICATION_CONFIGURATIONS = 13;
	public final static int ELEMENT_ID_APPLICATION_CONFIGURATION = 14;
	public final static int ELEMENT_ID_ENVVARS = 15;
	public final static int ELEMENT_ID_ENVVAR = 16;
	public final static int ELEMENT_ID_SWITCHES = 17;
	public final static int ELEMENT_ID_COBOL_SWITCH = 18;
	public final static int ELEMENT_ID_RTS_SWITCH = 19;
	public final static int ELEMENT_ID_TUNABLES = 20;
	public final static int ELEMENT_ID_LINK_SETTINGS = 21;
	public final static int ELEMENT_ID_THREADED_RTS = 22;
	public final static int ELEMENT_ID_ENTRY_POINT = 23;
	public final static int ELEMENT_ID_VERBOSE = 24;
	public final static int ELEMENT_ID_TARGET = 25;
	public final static int ELEMENT_ID_RTS_TYPE = 26;
	public final static int ELEMENT_ID_ERROR_UNDEFINED_SYMS = 27;
	public final static int ELEMENT_ID_INCLUDE_CPP = 28;
	public final static int ELEMENT_ID_PATHS = 29;
	public final static int ELEMENT_ID_PATH_GROUP = 30;
	public final static int ELEMENT_ID_DEPENDENCIES = 31;
	public final static int ELEMENT_ID_DEPENDENCY_GROUP = 32;
	public final static int ELEMENT_ID_PATH = 33;
	public final static int ELEMENT_ID_ADDITIONAL_FILES = 34;
	public final static int ELEMENT_ID_CUSTOM_LINK_COMMAND = 35;
	public final static int ELEMENT_ID_APPLICATION_TYPE = 36;

	/**
	 * Holds thirteen entries in id order, so a new attribute needs both a constant and a name
	 * added at that same position, or ids resolve to the wrong text. Each entry is a distinct
	 * String object, so names must be matched with equals rather than ==.
	 */
	public final static String[] ATTR_NAMES = {
		new String("name"),				// 0
		new String("type"),				// 1
		new String("value"),			// 2
		new String("description"),		// 3
		new String("path"),				// 4
		new String("version"),			// 5
		new String("default"),			// 6
		new String("number"),			// 7
		new String("index"),			// 8
		new String("platform"),			// 9
		new String("is64bit"),			// 10
		new String("enabled"),			// 11
		new String("compile"),			// 12
	};
	
	/**
	 * Holds thirty-seven entries in id order. The text "path" appears here as ELEMENT_ID_PATH (33)
	 * and also in ATTR_NAMES as ATTR_ID_PATH (4), so the same word is a tag or an attribute name
	 * depending on which table the id is used with.
	 */
	public final static String[] ELEMENT_NAMES = {
		new String("project"),						// 0
		new String("settings"),						// 1
		new String("cobol_settings"),				// 2
		new String("options"),						// 3
		new String("option"),						// 4
		new String("configurations"),				// 5
		new String("configuration"),				// 6
		new String("files"),						// 7
		new String("file"),							// 8
		new String("debug"),						// 9
		new String("targettype"),					// 10
		new String("targetdir"),					// 11
		new String("filetype"),						// 12
		new String("application_configurations"),	// 13
		new String("application_configuration"),	// 14
		new String("envvars"),						// 15
		new String("envvar"),						// 16
		new String("switches"),						// 17
		new String("cobol_switch"),					// 18
		new String("rts_switch"),					// 19
		new String("tunables"),						// 20	
		new String("link_settings"),				// 21
		new String("threaded_rts"),					// 22
		new String("entry_point"),					// 23
		new String("verbose"),						// 24
		new String("target"),						// 25
		new String("rts_type"),						// 26
		new String("error_undefined_syms"),			// 27
		new String("include_cpp"),					// 28
		new String("paths"),						// 29
		new String("path_group"),					// 30
		new String("dependencies"),					// 31
		new String("dependency_group"),				// 32
		new String("path"),							// 33
		new String("additional_files"),				// 34
		new String("custom_link_command"),			// 35
		new String("application_type")				// 36
	};
	
	/**
	 * 
	 * <i>When implementing Xml Element serialisation, use the following format:</i>
	 * <code>
	 * 
	 *     public void serialise(IProjectSerialiser projectSerialiser)
	 *      			throws MfCoreException {
	 *     projectSerialiser.startElement(this,
	 *                                 ELEMENT_ID_TARGETTYPE);
	 *     projectSerialiser.elementAttr(this,
	 *                              ATTR_ID_VALUE,
	 *                              getValueAsString());
	 *     // Serialise each of the properties
	 *     ...
	 *     
	 *     projectSerialiser.endElement(this,
	 *                               ELEMENT_ID_TARGETTYPE);
	 * }
	 * 
	 * </code>
	 */
	public void serialise(IProjectSerialiser projectSerialiser) throws MfCoreException;


}
