/*
 * Holds user-visible text for breakpoints, debugging, editor colouring, launching, parser output
 * and project settings as public static String fields that are filled once from a properties
 * bundle. The static block at the end runs when the class is first initialized. It calls
 * NLS.initializeMessages, which reads the bundle named by BUNDLE_NAME and writes each key's value
 * into the field with exactly the same name. Callers only read the fields. Adding a message needs
 * both a new field here and a matching key in the bundle.
 */
package com.norberen.eclipse.core;

import org.eclipse.osgi.util.NLS;

/**
 * NLS finds the message slots by reflection over this class. Every message field must therefore
 * stay public, static and non-final, or the loader cannot assign it and the text never arrives.
 */
public class GadgetStrings extends NLS
{
    /**
     * The dotted base name is resolved through the class loader as
     * com/norberen/eclipse/core/gadgetstrings.properties. NLS also looks for locale variants and
     * lets the more specific file win. For a default locale of de_CH, it reads
     * gadgetstrings.properties, then gadgetstrings_de.properties, then
     * gadgetstrings_de_CH.properties. The constant is private, so only the static block below uses
     * it.
     */
    private static final String BUNDLE_NAME = "com.norberen.eclipse.core.gadgetstrings"; //$NON-NLS-1$

    // strings for breakpoints
    public static String DebugUI_CobolLineBreakpointAdapter_AddBreakpointJob;

    // strings for debug
    public static String DebugUI_DebugPreferencePage_description;
    /**
     * A field whose key is absent from every candidate file is not left null. NLS stores a text of
     * the form "NLS missing message: <field> in: <bundle>" and logs a warning. A lost key
     * therefore shows up as odd wording in the UI rather than as a NullPointerException in the
     * caller.
     */
    public static String DebugUI_DebugPreferencePage_hexValueTitle;
    public static String DebugUI_DebugPreferencePage_byteValueTitle;
    /**
     * The order of declarations has no effect on loading, because NLS matches by name alone. The
     * grouping comments in this class serve readers only, so a field can move between groups
     * without any change to the bundle.
     */
    public static String DebugUI_DebugPreferencePage_title;
    public static String DebugUI_DebugPreferencePage_valueGroupTitle;

    // strings for break point properties, Common
    public static String DebugUI_BreakpointPropertiesRulerAction_BPpropertiesAction;
    /**
     * Matching between field and key is exact and case-sensitive. If a field is renamed without
     * renaming its key in each properties file, or the key is renamed without the field, that
     * message turns into the missing-message text described above.
     */
    public static String DebugUI_CommonBreakpointPropertyPage_Position;
    public static String DebugUI_CommonBreakpointPropertyPage_Address;
    public static String DebugUI_CommonBreakpointPropertyPage_Line;
    public static String DebugUI_CommonBreakpointPropertyPage_Column;
    public static String DebugUI_CommonBreakpointPropertyPage_ChildrenInherit;
    public static String DebugUI_CommonBreakpointPropertyPage_DOStatement;
    public static String DebugUI_CommonBreakpointPropertyPage_disable;
    public static String DebugUI_CommonBreakpointPropertyPage_Process;
    public static String DebugUI_CommonBreakpointPropertyPage_Condition;
    /**
     * The loader stores each value exactly as written in the bundle. If a value contains
     * placeholders such as {0}, the caller has to pass it through NLS.bind with the arguments to
     * fill them. Reading the field directly would show the braces literally.
     */
    public static String DebugUI_CommonBreakpointPropertyPage_ConditionErrorMessage;
    public static String DebugUI_CommonBreakpointPropertyPage_HitCountLabel;
    public static String DebugUI_CommonBreakpointPropertyPage_HitValue;
    public static String DebugUI_CommonBreakpointPropertyPage_FileName;
    public static String DebugUI_CommonBreakpointPropertyPage_CodeAssist;
    public static String DebugUI_CommonBreakpointPropertyPage_EnabledLabel;
    public static String DebugUI_CommonBreakpointPropertyPage_HitcountErrorMessage;

    //strings for debug launch and terminate
    public static String DebugUI_DebuggerErrorStatusHandler_RTSErrorTitle;
    /**
     * These fields are public and non-final, so any code that assigns one changes the text for
     * every later reader that sees this class through the same class loader. The bundle is read
     * only during class initialization, so edits to a properties file take effect only once the
     * class is loaded again.
     */
    public static String DebugUI_DebuggerErrorStatusHandler_defaultErrorMessage;
    public static String DebugUI_DebuggerErrorStatusHandler_DefaultErrorTitle;
    public static String DebugUI_DebuggerErrorStatusHandler_LaunchingErrorTitle;

    // strings for editor color categories
    public static String Editor_ColorPreferences_BMSCategory;
    public static String Editor_ColorPreferences_BMSKeywords;
    /**
     * One key feeds exactly one field. Two fields that should show the same words still each need
     * their own key in the bundle; sharing one key between two fields is not possible.
     */
    public static String Editor_ColorPreferences_COBOLCategory;
    public static String Editor_ColorPreferences_CICSCategory;
    public static String Editor_ColorPreferences_ESQLCategory;

    // Strings for Launch
    public static String Launch_UI_CobolSwitchesLaunchConfigurationTab_Title;
    public static String Launch_UI_COBOLLaunchGeneralTab_DebugOptions;
    public static String Launch_UI_COBOLLaunchGeneralTab_DebugProject;
    public static String Launch_UI_COBOLLaunchGeneralTab_Title;
    public static String Launch_UI_RuntimeLaunchConfigurationTab_Title;
    public static String Launch_Core_CBLLauncherDelegate_ConfigurationTaskName;
    public static String Launch_Core_CBLLauncherDelegate_LaunchTaskName;
    public static String Launch_Core_CBLLauncherDelegate_PrepareEnvironmentTask;
    // Strings for  Parser
    public static String Parser_Model_Programs;
    /**
     * Reading any of these fields triggers class initialization, which the JVM serializes. The
     * static block has therefore finished before the first read completes, even when that read
     * comes from a background thread such as a parser or launch job.
     */
    public static String Parser_Model_ProcedureDivision;
    public static String Parser_Model_FileSection;
    public static String Parser_Model_WorkingStorageSection;

    // Strings for Parser
    public static String Parser_Util_DataInfo;
    public static String Parser_Util_Info;
    public static String Parser_Util_Level78Info;
    public static String Parser_Util_ProcedureInfo;

    // string for preferences
    public static String Preferences_GeneralPage_Title;

    //Strings for Project
    public static String Project_AnsiDisplaysPreferenceBlock_0;

    /**
     * The numeric suffixes on fields like this one carry no meaning for the loader. It does not
     * count or order them; each field simply needs a key of identical spelling, and gaps in the
     * numbering are harmless.
     */
    public static String Project_AnsiDisplaysPreferenceBlock_1;

    public static String Project_AnsiDisplaysPreferenceBlock_2;

    public static String Project_CobolFileProps_Charset;
    public static String Project_CobolFileProps_Dialect;

    public static String Project_CommandLineHandlingPreferenceBlock_0;

    public static String Project_CommandLineHandlingPreferenceBlock_1;

    public static String Project_CobolSwitchesPreferenceBlock_0;

    public static String Project_CobolSwitchesPreferenceBlock_1;

    public static String Project_CobolSwitchesPreferenceBlock_2;

    public static String Project_CobolSwitchesPreferenceBlock_3;

    // configuration dialog
    public static String Project_Configuration_AvailableLabel;

    public static String Project_Configuration_AddButton;

    public static String Project_Configuration_AllDlls;

    public static String Project_Configuration_AllGnts;

    public static String Project_Configuration_AllInts;

    public static String Project_Configuration_AnyButton;

    public static String Project_Configuration_AnyPlatform;

    /**
     * Values follow java.util.Properties syntax. Whitespace right after the separator is dropped,
     * while trailing whitespace on the line is kept. Any spacing a label needs at its start must
     * be escaped in the bundle, and stray spaces at its end will appear in the UI.
     */
    public static String Project_Configuration_AppTypeLabel;

    public static String Project_Configuration_BasedType;

    public static String Project_Configuration_BrowseButton;

    public static String Project_Configuration_ChipsetLabel;

    public static String Project_Configuration_CobolScroll;

    public static String Project_Configuration_ConsoleButton;

    public static String Project_Configuration_CopyPath_Label;

    public static String Project_Configuration_CopyPath_Label2;

    public static String Project_Configuration_CopypathsTitle;

    public static String Project_Configuration_CurrentLabel;

    public static String Project_Configuration_Desc;

    public static String Project_Configuration_DelButton;

    public static String Project_Configuration_DeleteButton;

    public static String Project_Configuration_DescTitle;

    public static String Project_Configuration_DownButton;

    public static String Project_Configuration_DynamicButton;

    public static String Project_Configuration_EditButton;

    public static String Project_Configuration_EditPath;

    public static String Project_Configuration_EntryNameLabel;

    public static String Project_Configuration_EnvVar_Browse;

    public static String Project_Configuration_EnvVar_Cancel;

    public static String Project_Configuration_EnvVar_Name;

    public static String Project_Configuration_EnvVar_OK;

    public static String Project_Configuration_EnvVar_Path;

    public static String Project_Configuration_EnvVar_Title;

    public static String Project_Configuration_GetAbsCopyTitle;

    public static String Project_Configuration_GetDirTitle;

    public static String Project_Configuration_GetLinkLibTitle;

    public static String Project_Configuration_GetRelCopyTitle;

    public static String Project_Configuration_GUIButton;

    public static String Project_Configuration_IncCppButton;

    public static String Project_Configuration_IntroTitle;

    public static String Project_Configuration_LinkCurrentLabel;

    public static String Project_Configuration_LinkLibsTitle;

    public static String Project_Configuration_LinkLibTitle;

    public static String Project_Configuration_LinkOverrideButton;

    public static String Project_Configuration_LinkSummaryTitle;

    public static String Project_Configuration_Multibutton;

    public static String Project_Configuration_NewAbsPathButton;

    public static String Project_Configuration_NewButton;

    public static String Project_Configuration_NewConfig;

    public static String Project_Configuration_NewEnvVarButton;

    public static String Project_Configuration_NewRelPathButton;

    public static String Project_Configuration_RuntimeLabel;

    public static String Project_Configuration_RuntimeTitle;

    public static String Project_Configuration_SetButton;

    public static String Project_Configuration_SharedButton;

    public static String Project_Configuration_SingleButton;

    public static String Project_Configuration_SingleDll;

    public static String Project_Configuration_SingleExe;

    public static String Project_Configuration_StaticButton;

    public static String Project_Configuration_TargetChipsetLabel;

    public static String Project_Configuration_TargetDirLabel;

    public static String Project_Configuration_TargetNameLabel;

    public static String Project_Configuration_ThreadingModelLabel;

    public static String Project_Configuration_OutputTitle;

    public static String Project_Configuration_PlatformTitle;

    /**
     * Locale files are layered over the base file key by key. A platform label missing from a
     * translated bundle falls back to the base file's value instead of becoming the
     * missing-message text. Adding a platform means adding a field here and a key in at least the
     * base file.
     */
    public static String Project_Configuration_X86_Linux;

    public static String Project_Configuration_Itanium_Linux;

    public static String Project_Configuration_Itanium_HPUX;

    public static String Project_Configuration_X86_Solaris;

    public static String Project_Configuration_X86_Unixware;

    public static String Project_Configuration_PARISC_HPUX;

    public static String Project_Configuration_Sparc_Solaris;

    public static String Project_Configuration_IA64;

    public static String Project_Configuration_32bit;

    public static String Project_Configuration_64bit;

    public static String Project_Configuration_X64;

    public static String Project_Configuration_TargetPlatformLabel;

    public static String Project_Configuration_PowerPC_Aix;

    public static String Project_Configuration_PowerPC_Linux;

    public static String Project_Configuration_390_Linux;

    public static String Project_Configuration_TargetType;

    public static String Project_Configuration_TargetTitle;

    public static String Project_Configuration_UnixButton;

    public static String Project_Configuration_UpButton;

    public static String Project_Configuration_VerboseButton;

    public static String Project_Configuration_WindowsButton;

    // Strings for console size
    public static String Project_ConsoleSizePreferenceBlock_0;
    /**
     * A key that is present with nothing after the separator loads as an empty string. That is
     * distinct from a missing key: NLS logs no warning and shows no placeholder text, and the
     * control simply appears blank.
     */
    public static String Project_ConsoleSizePreferenceBlock_1;

    public static String Project_ConsoleSizePreferenceBlock_2;

    public static String Project_ConsoleSizePreferenceBlock_3;

    public static String Project_ConsoleSizePreferenceBlock_Error1;

    public static String Project_ConsoleSizePreferenceBlock_Error2;

    public static String Project_DateTimeWarpPreferenceBlock_DateWarp;

    public static String Project_DateTimeWarpPreferenceBlock_Day;

    public static String Project_DateTimeWarpPreferenceBlock_DynamicDate;

    public static String Project_DateTimeWarpPreferenceBlock_Error_Invalid_Day;

    public static String Project_DateTimeWarpPreferenceBlock_Error_Invalid_Hour;

    public static String Project_DateTimeWarpPreferenceBlock_Error_Invalid_Minute;

    public static String Project_DateTimeWarpPreferenceBlock_Error_Invalid_Second;

    public static String Project_DateTimeWarpPreferenceBlock_Error_Invalid_Year;
    
    /**
     * The properties files are read as ISO-8859-1, as java.util.Properties does for byte streams.
     * Any character outside that range, in this or any other message, has to be written as a
     * backslash-u escape in the bundle, or it shows up garbled.
     */
    public static String Project_DateTimeWarpPreferenceBlock_Hour;

    public static String Project_DateTimeWarpPreferenceBlock_Minute;

    public static String Project_DateTimeWarpPreferenceBlock_Month;

    public static String Project_DateTimeWarpPreferenceBlock_Second;

    public static String Project_DateTimeWarpPreferenceBlock_TimeWarp;

    public static String Project_DateTimeWarpPreferenceBlock_Year;

    public static String Project_DateTimeWarpPreferenceBlock_DynamicTime;

    // dialog for editing environment variable in runtime settings
    public static String Project_EnvironmentPreferenceBlock_AddAction;

    public static String Project_EnvironmentPreferenceBlock_AddDialogTitle;

    public static String Project_EnvironmentPreferenceBlock_EditAction;

    public static String Project_EnvironmentPreferenceBlock_EditDialogTitle;

    public static String Project_EnvironmentPreferenceBlock_OveewriteTitle;

    public static String Project_EnvironmentPreferenceBlock_OverwriteMessage;

    public static String Project_EnvironmentPreferenceBlock_RemoveAction;

    public static String Project_EnvironmentPreferenceBlock_ValueColumnTitle;

    public static String Project_EnvironmentPreferenceBlock_VariableColumnTitle;

    public static String Project_EnvironmentVariableDialog_NameErrorMessage;

    public static String Project_EnvironmentVariableDialog_ValueErrorMessage;

    public static String Project_EnvironmentVariableDialog_VariableLabel;

    public static String Project_EnvironmentVariableDialog_ValueLabel;

    public static String Project_ErrorHandlingPreferenceBlock_0;

    public static String Project_ErrorHandlingPreferenceBlock_1;

    // preference for editor
    public static String Project_EditorPrefPage_Desc;

    public static String Project_ErrorOutputPreferenceBlock_0;

    public static String Project_ErrorOutputPreferenceBlock_1;

    public static String Project_FileHandlingPreferenceBlock_0;

    public static String Project_FileHandlingPreferenceBlock_1;

    public static String Project_FileHandlingPreferenceBlock_2;

    public static String Project_FileHandlingPreferenceBlock_3;

    public static String Project_FileHandlingPreferenceBlock_4;

    /**
     * This field starts with a lower-case letter. Because matching is case-sensitive, its key in
     * every properties file must start with the same lower-case letter. The same holds for the
     * other fields below that begin with project_.
     */
    public static String project_FileHandlingPreferenceBlock_AllocatedMemoryErrormessage;

    public static String Project_LangSettings_DialectCOBOL371;
    public static String Project_LangSettings_DialectEntCobol;
    public static String Project_LangSettings_DialectMVS;
    public static String Project_LangSettings_DialectOS390;
    public static String Project_LangSettings_DialectVSC24;
    public static String Project_LangSettings_DialectVSC23;
    public static String Project_LangSettings_DialectVSC22;
    public static String Project_LangSettings_DialectOSVS;
    public static String Project_LangSettings_DialectDOSVS;

    public static String Project_LangSettings_DialectMF;

    public static String Project_LangSettings_Charset;

    public static String Project_LangSettings_Dialect;

    public static String Project_LangSettings_CharsetLabel;

    public static String Project_LangSettings_DialectLabel;

    public static String Project_LangSettings_DebuggingButton;

    public static String Project_LangSettings_OverrideButton;

    public static String Project_LangSettings_TargetTypeLabel;

    public static String Project_LangSettings_Ebcdic;

    public static String Project_LangSettings_Ascii;


    // for runtime Settings
    public static String Project_MemoryStrategyPreferenceBlock_0;

    public static String Project_MemoryStrategyPreferenceBlock_Error;

    public static String Project_MemoryStrategyPreferenceBlock_1;

    public static String Project_MemoryStrategyPreferenceBlock_2;

    public static String Project_MemoryStrategyPreferenceBlock_3;

    public static String Project_MemoryStrategyPreferenceBlock_4;

    public static String Project_MemoryStrategyPreferenceBlock_5;

    public static String Project_NewCobolFileWiz_Basename;

    // for Cobol file and project wizards
    public static String Project_NewCobolFileWiz_Extension;

    public static String Project_NewCobolFileWiz_Extension2;

    public static String Project_NewCobolFileWiz_WizDesc;

    public static String Project_NewCobolFileWiz_WizTitle;

    public static String Project_NewCobolProjectWiz_AutoBuildButton;

    public static String Project_NewCobolProjectWiz_DefsDesc;

    public static String Project_NewCobolProjectWiz_DefsTitle;

    public static String Project_NewCobolProjectWiz_WizDesc;

    public static String Project_NewCobolProjectWiz_WizTitle;

    public static String Project_NewCobolProjectWiz_WizWinTitle;

    // for copy

    public static String Project_NewCopyFileWiz_Basename;

    public static String Project_NewCopyFileWiz_Extension;

    public static String Project_NewCopyFileWiz_WizDesc;

    public static String Project_NewCopyFileWiz_WizTitle;

    public static String Project_NewFileWiz_ContainerLabel;

    public static String Project_NewFileWiz_FileLabel;

    public static String Project_NewFileWiz_SelectContDesc;

    public static String Project_NewFileWiz_BrowseButton;

    // settings for program loading
    public static String Project_ProgramLoadingPreferenceBlock0;

    public static String Project_ProgramLoadingPreferenceBlock1;

    public static String Project_ProgramLoadingPreferenceBlock2;

    public static String Project_ProgramLoadingPreferenceBlock3;

    public static String Project_ProgramLoadingPreferenceBlock4;

    public static String Project_ProgramLoadingPreferenceBlock5;

    // setting for Runtime
    public static String Project_RuntimePreferenceBlock_AnsiDisplay;

    /**
     * The locale used to pick the candidate files is taken once, at class initialization. Changing
     * the default locale afterwards does not reload these runtime-settings labels or any other
     * field; the texts stay in the language chosen at first load.
     */
    public static String Project_RuntimePreferenceBlock_CommandLineHandling;

    public static String Project_RuntimePreferenceBlock_ConsoleSize;

    public static String Project_RuntimePreferenceBlock_DateTimeWarp;

    public static String Project_RuntimePreferenceBlock_ErrorHandling;

    public static String Project_RuntimePreferenceBlock_ErrorOutput;

    public static String Project_RuntimePreferenceBlock_FileHandling;

    public static String Project_RuntimePreferenceBlock_MemoryStrategy;

    public static String Project_RuntimePreferenceBlock_NonSharedMemory;

    public static String Project_RuntimePreferenceBlock_ProgramLoading;

    public static String Project_RuntimePreferenceBlock_Testing;

    public static String Project_RuntimePrefPage_Desc;

    public static String Project_TestingPreferenceBlock_Allow_Errors;

    public static String Project_TestingPreferenceBlock_ANSI_Debug_Switch;

    public static String project_NonSharedMemoryPreferenceBlock_Error1;

    public static String project_NonSharedMemoryPreferenceBlock_0;

    public static String project_NonSharedMemoryPreferenceBlock_1;

    public static String project_NonSharedMemoryPreferenceBlock_2;

    public static String Project_TunableDef_BlankValueErrorMessage;

    public static String Project_TunableDef_WrongFormatErrorMessage;

    public static String Project_TunableDef_OutOfRangeErrorMessage;

    public static String Project_TunableDef_SizeErrorMessage;

    public static String Project_LangSettings_AddDirsLabel;

    // Strings for Editor
    public static String Editor_ColorPreferences_ColorEditor_label;
    public static String Editor_ColorPreferences_Elements_label;
    public static String Editor_ColorPreferences_Bold_check;
    public static String Editor_ColorPreferences_CicsKeywords;
    public static String Editor_ColorPreferences_Preview_label;
    public static String Editor_ColorPreferences_Italic_check;
    public static String Editor_ColorPreferences_Strike_check;
    public static String Editor_ColorPreferences_Underline_check;
    public static String Editor_ColorPreferences_DataItems;
    public static String Editor_ColorPreferences_DataTypes;
    public static String Editor_ColorPreferences_Keywords;
    public static String Editor_ColorPreferences_Level78Items;
    public static String Editor_ColorPreferences_Comments;
    public static String Editor_ColorPreferences_Numbers;
    public static String Editor_ColorPreferences_OperatorsBrackets;
    public static String Editor_ColorPreferences_ProcedureItems;
    public static String Editor_ColorPreferences_GotoDefinition;
    public static String Editor_ColorPreferences_ESQLKeywrods;
    public static String Editor_ColorPreferences_TodoComments;
    public static String Editor_ColorPreferences_Identifiers;
    public static String Editor_ColorPreferences_Strings;
    public static String Editor_ColorPreferences_UnusedItems;
    public static String Editor_ContentAssistProposalAction_label;
    public static String Editor_ContentAssistProposalAction_tooltip;
    public static String Editor_ContentAssistProposalAction_image;
    public static String Editor_ContentAssistProposalAction_description;
    public static String Editor_GeneralPreferencePage_BackgroundChecking_label;
    public static String Editor_GeneralPreferencePage_ShowHorizontalRuler_label;
    public static String Editor_MarginRulerPreferences_MarginColumns_label;
    public static String Editor_MarginRulerPreferences_MarginColor_label;
    public static String Editor_MarginRulerPreferences_LineNumberStep_label;

    // Strings for Launch UI
    public static String Launch_UI_COBOLLaunchGeneralTab_AllowGeneratedCodeDebug;

    public static String Launch_UI_COBOLLaunchGeneralTab_MultiThreaded;

    public static String LaunchUI_CobolApplicationLaunchShortcut_ErrorMessage;
    public static String LaunchUI_CobolApplicationLaunchShortcut_ErorrTitle;
    public static String Launch_UI_LaunchingErrorStatusHandler_ErrorMessage;
    public static String Launch_UI_LaunchingErrorStatusHandler_DialogTitle;
 
    public static String Launch_UI_ProgramNotFoundStatusHandler_ErrorMessage;
    public static String Launch_UI_ProgramNotFoundStatusHandler_DialogTitle;
   
    public static String Launch_UI_WorkingDirnotFoundStatusHandler_ErrorMessage;
    public static String Launch_UI_WorkingDirnotFoundStatusHandler_DialogTitle;

    public static String RemoteLaunchConfigurationDelegate_TaskName;

    public static String RemoteLaunchConfigurationDelegate_ConnactionTaskLabel;

    public static String RemoteLaunchConfigurationDelegate_ConnectionJobName;

    public static String UI_CobolProjectSelectionDialog_Title;

    public static String UI_CobolProjectSelectionDialog_Message;

    public static String Project_Configuration_UndefSymButton;

    public static String LaunchUI_COBOLLaunchGeneralTab_WorkingDirectoryBlankErrorMessage;

    public static String LaunchUI_COBOLLaunchGeneralTab_WorkingDirectoryNotExistsErrorMessage;

    public static String Launcher_UI_EnvironmentLaunchConfigurationTab_Title;

    public static String Launch_UI_COBOLLaunchGeneralTab_ChangeProjectDialogTitle;

    public static String Launch_UI_COBOLLaunchGeneralTab_ChangeProjectDialogMessage;

    public static String Launch_UI_COBOLLaunchGeneralTab_ProjectErrorMessage;

    public static String Launch_UI_COBOLLaunchGeneralTab_ProgramErrorMessage;

    public static String Launch_UI_COBOLLaunchGeneralTab_SelectProgramDialogTitle;

    public static String Launch_UI_COBOLLaunchGeneralTab_ChangeProjectDialogMesssage2;

    public static String Launch_UI_COBOLLaunchGeneralTab_WokingDirectory;

    public static String Launch_UI_COBOLLaunchGeneralTab_ProgramLocation;

    public static String Launch_UI_COBOLLaunchGeneralTab_Browse;

    public static String Launch_UI_COBOLLaunchGeneralTab_Agruments;

    public static String Launch_UI_COBOLLaunchGeneralTab_ProjectLabel;

    public static String Launch_UI_COBOLLaunchGeneralTab_ProgramLabel;

    public static String Launch_UI_COBOLLaunchGeneralTab_ProjectNameErrorMessage;

    public static String Launch_UI_COBOLLaunchGeneralTab_SelectDirectoryDialogTitle;

    public static String Launch_UI_COBOLLaunchGeneralTab_selectDirectoryDialogMessage;

    public static String Launch_UI_COBOLLaunchGeneralTab_ProjectExistsErrorMessage;

    public static String Launch_UI_COBOLLaunchGeneralTab_CobolProjectErrorMessage;

    public static String Launch_UI_COBOLLaunchGeneralTab_OtherLocation;

    public static String Launch_UI_COBOLLaunchGeneralTab_ProgramNameErrorMessage;

    public static String Launch_UI_COBOLLaunchGeneralTab_ProgramExistsErrorMessage;

    public static String LaunchUI_ConnectLaunchConfigurationTab_BlankHostNameError;

    public static String LaunchUI_ConnectLaunchConfigurationTab_BlankProgramNameError;

    public static String LaunchUI_ConnectLaunchConfigurationTab_BlankWorkingDirectoryError;

    public static String LaunchUI_ConnectLaunchConfigurationTab_RuntimeArgumentslabel;

    public static String LaunchUI_ConnectLaunchConfigurationTab_Title;

    public static String LaunchUI_ConnectLaunchConfigurationTab_HostLabel;

    public static String LaunchUI_ConnectLaunchConfigurationTab_ProgramLabel;

    public static String LaunchUI_ConnectLaunchConfigurationTab_WorkingDirectoryLabel;

    public static String LaunchUI_COBOLLaunchGeneralTab_ClosedProjectErrorMessage;
    
    /**
     * No message field should be given an initializer. Static initializers run in text order, so
     * an initializer written after the block below would overwrite the loaded text. One written
     * before the block would itself be overwritten, which would make the initializer misleading.
     */
    public static String Editor_ColorPreferences_ConditionItems;
       
    // Load message values from the bundle
    static
    {
        // initializeMessages reads the candidate files for BUNDLE_NAME using this class's loader.
        // It walks the keys and, by reflection, sets the matching static field of GadgetStrings to
        // each value. Fields left without a value receive the missing-message text. This call is
        // the only place the fields get their values, so it has to remain in a static block.
        NLS.initializeMessages(
                BUNDLE_NAME,
                GadgetStrings.class);
    }

    /**
     * With the only constructor private, nothing outside this class can create an instance. All
     * access goes through the static fields, and the class exists only to hold them.
     */
    private GadgetStrings()
    {
    }


}
