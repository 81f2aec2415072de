/*
 * Supplies the core plugin's user-facing text as public static String fields that are filled once,
 * when the class first loads, from a properties resource bundle. The static initializer hands the
 * bundle name and this class to NLS.initializeMessages. NLS matches each public static String
 * field to the bundle key of the same name and assigns that key's text by reflection. After that,
 * callers only read the fields; nothing else writes them and no instance is ever made.
 */
package com.norberen.eclipse.core;

import org.eclipse.osgi.util.NLS;

/**
 * Extending NLS is what lets initializeMessages populate the fields declared below.
 */
public class Messages extends NLS {

    /**
     * Base name of the bundle, resolved by the class loader as messages.properties under the
     * com/norberen/eclipse/core package; locale variants such as messages_fr.properties are
     * preferred when they match the current locale, falling back to the base file.
     */
    private static final String BUNDLE_NAME = "com.norberen.eclipse.core.messages"; //$NON-NLS-1$

    /**
     * Each field name must equal its bundle key exactly, case included; if a key is missing, NLS
     * does not leave the field null but fills it with a "missing message" placeholder, so renaming
     * a field without renaming its key still compiles and runs while showing the wrong text.
     */
    public static String CobolDebugTextHover_DebugHoverTextLine;

    public static String CobolFoldingStructureProvider_MultipleMarkersHover;

    public static String CompilerMarker_ErrorInCopyFile;
    public static String CompilerMarker_Line;
    public static String CompilerMarker_LineInFile;

    /**
     * The grouping by name prefix and the blank lines between groups are only for reading; loading
     * depends on nothing but the field names, so fields can be reordered freely.
     */
    public static String Debug_CBLModelPresentation_Line;
    public static String Debug_CBLModelPresentation_Suspended;
    public static String Debug_CBLModelPresentation_Stepping;
    public static String Debug_CBLModelPresentation_Terminated;
    public static String Debug_CBLModelPresentation_Running;
    public static String Debug_CBLModelPresentation_variableByteFormat;
    public static String Debug_CBLModelPresentation_variableHexFormat;

    public static String Debug_Core_CobolLineBreakpoint_BPError70;
    public static String Debug_Core_CobolLineBreakpoint_BPError71;
    public static String Debug_Core_CobolLineBreakpoint_BPError72;
    public static String Debug_Core_CobolLineBreakpoint_BPError73;

    public static String Debug_CoreCOBOLModel_RTSError;
    public static String Debug_CoreCOBOLModel_Name;
    public static String Debug_CoreCOBOLModel_Thread;
    public static String Debug_CoreCOBOLModel_UnknownLocation;
    public static String Debug_CoreCOBOLModel_NoStackPosition;

    public static String Debug_CoreCOBOLModel_True;
    public static String Debug_CoreCOBOLModel_False;
    public static String Debug_CoreCOBOLModel_ExpressionNotEvaluated;
    public static String Debug_CoreCOBOLModel_Expression163error;

    public static String Dependencies_Console_End_Updating;
    public static String Dependencies_Console_Start_Updating;
    public static String Dependencies_Job_UpdatingFileDependencies;
    public static String Dependencies_Job_UpdatingFileDependenciesProject;
    public static String Dependencies_Monitor_BeginTask;
    public static String Dependencies_Monitor_WaitForScan;

    public static String Editor_AnnotationHover_MultipleMarkers;
    public static String Editor_AnnotationHover_ListItem;
    public static String Editor_TextHover_NoSelection;
    public static String Editor_BrowseAction_Title;

    /**
     * This key and Parser_PluginLog_Unexpected_Exception_Log are separate fields with separate
     * keys, so each can carry its own text even where the wording is alike.
     */
    public static String Editor_PluginLog_Unexpected_Exception_Log;

    public static String FoldingPreferencePage_FoldingExternalStorageSection_label;
    public static String FoldingPreferencePage_FoldingFileSection_label;
    public static String FoldingPreferencePage_FoldingLinkageSection_label;
    public static String FoldingPreferencePage_FoldingLocalStorageSection_label;
    public static String FoldingPreferencePage_FoldingObjectStorageSection_label;
    public static String FoldingPreferencePage_FoldingProcedureDivision_label;
    public static String FoldingPreferencePage_FoldingSpecialRegister_label;
    public static String FoldingPreferencePage_FoldingThreadStorageSection_label;
    public static String FoldingPreferencePage_FoldingWorkingStorage_label;
    public static String FoldingPreferencePage_InitiallyFoldThisRegion_label;

    public static String Monitor_UpdatingBuildAction;
    public static String Monitor_UpdatingBuildActionForFile;

    public static String Parser_Builder_CannotCallEntry;
    public static String Parser_Builder_CannotCloseCDI2Handle;
    public static String Parser_Builder_CannotFinalizeProgram;
    public static String Parser_Builder_CannotFindProgram;
    public static String Parser_Builder_CannotUnlodProgram;

    public static String Parser_PluginLog_Unexpected_Exception_Log;

    public static String ProgramDictionaryBlock_ToStringFormatter;

    public static String Project_Builder_BuildError;
    public static String Project_Builder_BuildingProject;
    public static String Project_Builder_CleaningProject;
    public static String Project_Builder_CobolBuild;
    public static String Project_Builder_CobolBuildCleaningProject;
    public static String Project_Builder_FilePropertiesChanged;
    public static String Project_Builder_ProjectPropertiesChanged;
    public static String Project_Builder_RefreshingProject;
    public static String Project_Builder_Title_CobolProjectBuilder;

    public static String Project_Configuration_GetDirMessage;
    public static String Project_Configuration_GetLinkLibMessage;

    public static String Project_Configuration_AbsolutePath;

    public static String Project_NewFile_FinishException;
    public static String Project_NewFile_Creating;
    public static String Project_NewFile_DoesNotExist;
    public static String Project_NewFile_OpenForEditing;
    public static String Project_NewFile_NoContainerName;
    public static String Project_NewFile_NoContainer;
    public static String Project_NewFile_ProjectNotWritable;
    public static String Project_NewFile_NoFilename;
    public static String Project_NewFile_InvalidFilename;
    public static String Project_NewFile_FileExistsInProject;
    public static String Project_NewFile_ContainerInvalid;

    public static String Project_NewCobolFile_InitialText;
    public static String Project_NewCobolFile_WrongExtension;
    public static String Project_NewCobolFile_TemplateNotFound;

    public static String Project_NewCopyFile_InitialText;
    public static String Project_NewCopyFile_WrongExtension;
    public static String Project_NewCopyFile_TemplateNotFound;

    public static String Project_NewCobolProject_FinishException;

    public static String ResetExecutionPoint_CantResetExecutionPointDlgMessage;
    public static String ResetExecutionPoint_CantResetExecutionPointDlgTitle;

    public static String SelectExecutionPointDlg_SelectFrameDialog;
    public static String SelectExecutionPointDlg_SelectFrameMessage;

    public static String UI_MultiIntegerFieldEditor_DefaultErrorMessage;

    /**
     * Runs on first access to any field of this class, so every value is assigned before a caller
     * can read it; the fields cannot be final because NLS writes them after declaration.
     */
    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so the class is used only through its static fields and never instantiated.
     */
    private Messages() {
    }
}
