/*
 * Holds the string keys shared by the editor's preference pages, its default initializer and its
 * preview highlighter. Most keys are KEY_PREFIX plus a dot suffix, so they sit together in the
 * plug-in's preference store, while the annotation IDs are spelled out in full. A page and
 * EditorPreferenceInitializer must use the same constant for a setting. A value written under one
 * key and read under another falls back to the store's built-in false, zero or empty value.
 */
package com.norberen.eclipse.editor.internal.preferences;

public interface EditorConstants {
	/**
	 * Suffixes that begin with an underscore. Joined to an item ID, BOLD would turn COMMENT_ID
	 * into com.norberen.eclipse.editor.comment_bold.
	 */
	public static final String BOLD = "_bold"; //$NON-NLS-1$
	public static final String ITALIC = "_italic"; //$NON-NLS-1$
	public static final String STRIKETHROUGH = "_strikethrough"; //$NON-NLS-1$
	public static final String UNDERLINE = "_underline"; //$NON-NLS-1$
	public static final String COLOR = "_color"; //$NON-NLS-1$

	
	/**
	 * Common prefix for every derived key below. Changing it renames all those stored preferences,
	 * so values saved under the old names are no longer found.
	 */
	public static final String KEY_PREFIX = "com.norberen.eclipse.editor"; //$NON-NLS-1$

	public static final String COMMENT_ID = KEY_PREFIX + ".comment"; //$NON-NLS-1$

	public static final String TODO_ID = KEY_PREFIX + ".todo"; //$NON-NLS-1$

	public static final String STRING_ID = KEY_PREFIX + "com.norberen.eclipse.editor.string"; //$NON-NLS-1$

	public static final String NUMBER_ID = KEY_PREFIX + ".number"; //$NON-NLS-1$

	public static final String OPERATOR_ID = KEY_PREFIX + ".operator"; //$NON-NLS-1$

	public static final String DATA_TYPE_ID = KEY_PREFIX + ".datatype"; //$NON-NLS-1$

	public static final String COBOL_KEYWORD_ID = KEY_PREFIX + ".cobolkeyword"; //$NON-NLS-1$
	
	public static final String ID_BEFORE_GOTO_DEFINITION_ID = KEY_PREFIX + ".id_before_goto_definition"; //$NON-NLS-1$

	public static final String CICS_KEYWORD_ID = KEY_PREFIX + ".cicskeyword"; //$NON-NLS-1$

	public static final String BMS_KEYWORD_ID = KEY_PREFIX + ".bmskeyword"; //$NON-NLS-1$
	
	public static final String ESQL_KEYWORD_ID = KEY_PREFIX + ".esqlkeyword"; //$NON-NLS-1$

	public static final String IDENTIFIER_ID = KEY_PREFIX + ".identifier"; //$NON-NLS-1$

	/**
	 * DATA_ID, UNUSED_NAME_ID, LEVEL78_ID, CONDITION_ID and PROCEDURE_ID are the keys
	 * PreviewSemanticHighlighter hands to its resolver when it colours dictionary blocks.
	 */
	public static final String DATA_ID = KEY_PREFIX + ".data"; //$NON-NLS-1$

	public static final String PROCEDURE_ID = KEY_PREFIX + ".procedure"; //$NON-NLS-1$

	public static final String LEVEL78_ID = KEY_PREFIX + ".level78"; //$NON-NLS-1$

	public static final String CONDITION_ID = KEY_PREFIX + ".condition"; //$NON-NLS-1$

	public static final String UNUSED_NAME_ID = KEY_PREFIX + ".unused"; //$NON-NLS-1$

	//The background checker enable or disable

	public static final String BACKGROUND_CHECK = KEY_PREFIX + ".background_check"; //$NON-NLS-1$

	//The annotation ID

	public static final String MF_ANNOTATION_ERROR_ID = "com.norberen.eclipse.editor.error"; //$NON-NLS-1$

	public static final String MF_ANNOTATION_TOTAL_ERROR_ID = "com.norberen.eclipse.editor.totalError"; //$NON-NLS-1$

	public static final String MF_ANNOTATION_WARNING_ID = "com.norberen.eclipse.editor.warning"; //$NON-NLS-1$

	public static final String MF_ANNOTATION_TOTAL_WARNING_ID = "com.norberen.eclipse.editor.totalWarning"; //$NON-NLS-1$

	public static final String MF_ANNOTATION_INFO_ID = "com.norberen.eclipse.editor.info"; //$NON-NLS-1$

	public static final String ECLIPSE_ANNOTATION_ERROR_ID = "org.eclipse.ui.workbench.texteditor.error"; //$NON-NLS-1$

	public static final String ECLIPSE_ANNOTATION_WARNING_ID = "org.eclipse.ui.workbench.texteditor.warning"; //$NON-NLS-1$

	public static final String ECLIPSE_ANNOTATION_INFO_ID = "org.eclipse.ui.workbench.texteditor.info"; //$NON-NLS-1$

	/**
	 * Eight annotation type IDs: the five plug-in types first, then the three standard workbench
	 * error, warning and info types.
	 */
	public static final String [] MF_ANNOTATIONS = {MF_ANNOTATION_ERROR_ID, MF_ANNOTATION_TOTAL_ERROR_ID,
		MF_ANNOTATION_WARNING_ID, MF_ANNOTATION_TOTAL_WARNING_ID, MF_ANNOTATION_INFO_ID,
		ECLIPSE_ANNOTATION_ERROR_ID, ECLIPSE_ANNOTATION_WARNING_ID, ECLIPSE_ANNOTATION_INFO_ID};
	
	/**
	 * Read as a boolean by EditorGeneralPreferencePage, and EditorPreferenceInitializer defaults
	 * it to true.
	 */
	public final static String SHOW_HORIZONTAL_RULLER = KEY_PREFIX + ".showHorizontalRuler"; //$NON-NLS-1$
	
	/**
	 * Integer edited by an IntegerFieldEditor in MarginRulerPreferenceBlock, with a default of 10.
	 */
	public final static String LINE_NUMBER_STEP = KEY_PREFIX + ".lineNumberStep"; //$NON-NLS-1$
	
	/**
	 * Stored as a single string of whole numbers. The default "7 72" holds two columns separated
	 * by a space, and MultiIntegerFieldEditor edits it.
	 */
	public final static String TEXT_MARGIN_COLUMNS = KEY_PREFIX + ".textMarginColumns"; //$NON-NLS-1$
	
	/**
	 * Colour stored through PreferenceConverter as an RGB string, with a default of 192,192,192.
	 */
	public final static String TEXT_MARGIN_COLOR = KEY_PREFIX + ".textMarginColor"; //$NON-NLS-1$
	
	/**
	 * FoldingPreferencePage shows seven of these folding constants as check boxes, and a
	 * BooleanFieldEditor stores each one as a boolean.
	 */
	public final static String FOLDING_EXTERNAL_STORAGE_SECTION_KEY = KEY_PREFIX + ".foldExternalStorageSection"; //$NON-NLS-1$
	public final static String FOLDING_OBJECT_STORAGE_SECTION_KEY = KEY_PREFIX + ".foldWorkingStorageSection"; //$NON-NLS-1$
	public final static String FOLDING_THREAD_STORAGE_SECTION_KEY = KEY_PREFIX + ".foldThreadStorageSection"; //$NON-NLS-1$
	public final static String FOLDING_FILE_SECTION_KEY = KEY_PREFIX + ".foldFileSection"; //$NON-NLS-1$
	public final static String FOLDING_WORKING_STORAGE_SECTION_KEY = KEY_PREFIX + ".foldWorkingStorageSection"; //$NON-NLS-1$
	public final static String FOLDING_SPECIAL_REGISTER_KEY = KEY_PREFIX + ".foldSpecialRegister"; //$NON-NLS-1$
	public final static String FOLDING_LINKAGE_SECTION_KEY = KEY_PREFIX + ".foldLinkageSection"; //$NON-NLS-1$
	public final static String FOLDING_LOCAL_STORAGE_SECTION_KEY = KEY_PREFIX + ".foldLocalStorageSection"; //$NON-NLS-1$
	public final static String FOLDING_PROCEDURE_DIVISION_KEY = KEY_PREFIX + ".foldProcedureDivision"; //$NON-NLS-1$
}
