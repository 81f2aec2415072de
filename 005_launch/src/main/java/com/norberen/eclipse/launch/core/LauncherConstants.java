package com.norberen.eclipse.launch.core;

/**
 * Constant definitions for the COBOL application launcher plugin. 
 */
public class LauncherConstants {

	/** ID of the application launch configuration type */
	public static String APPLICATION_LAUNCHER_TYPE_ID = "com.norberen.eclipse.launchCBL";

	/** ID of the remote application launch configuration type */
	public static String REMOTE_APPLICATION_LAUNCHER_TYPE_ID = "com.norberen.eclipse.remoteLaunchCBL";

	/** empty string constant */
	public static String EMPTY_STRING = "";
	/** status code: program not found */
	public static int PROGRAM_NOT_FOUND_STATUS_CODE = 100;
	/** status code: working directory not found */
	public static int WDIR_NOT_FOUND_STATUS_CODE = 101;
	/** status code: error while launching the program */
	public static int PROGRAM_LAUNCHING_ERROR_STATUS_CODE = 200;

	/** system launcher */
	public static String SYSTEM_LAUNCHER_WIN32_SINGLE = "runw.exe";
	/** system launcher */
	public static String SYSTEM_LAUNCHER_WIN32_MULTI = "runmw.exe";
	/** system launcher */
	public static String SYSTEM_LAUNCHER_UNIX_SINGLE = "cobrun";
	/** system launcher */
	public static String SYSTEM_LAUNCHER_UNIX_MULTI = "cobrun_t";
	
	/** The name of the attribute storing the project name */
	public static final String PROJECT_NAME_ATTRIBUTE_NAME = "projectName"; //$NON-NLS-1$
	/** The name of the attribute storing the program name */
	public static final String PROGRAM_NAME_ATTRIBUTE_NAME = "programName"; //$NON-NLS-1$
	/** The name of the attribute storing the working directory */
	public static final String WORKING_DIRECTORY_ATTRIBUTE_NAME = "workingDirectory"; //$NON-NLS-1$
	/** The name of the attribute storing the default working directory flag */
	public static final String IS_DEFAULT_WORKING_DIRECTORY = "isDefaultWorkingDirectory"; //$NON-NLS-1$
	/** The name of the attribute storing the default multithreaded flag */
	public static final String IS_DEFAULT_MULTI_THREADED = "isDefaultMultiThreaded"; //$NON-NLS-1$
	/** The name of the attribute storing the default generated debugging options */
	public static final String IS_DEFAULT_GENERATED_DEBUGGING = "isDefaultGeneratedDebug"; //$NON-NLS-1$
	/** The name of the attribute storing the default program source location */
	public static final String IS_DEFAULT_PROGRAM_IN_PROJECT = "isProgramInProject"; //$NON-NLS-1$
	/** The name of the attribute storing the runtime arguments */
	public static final String RUNTIME_ARGUMENTS_ATTRIBUTE_NAME = "runtimeArguments"; //$NON-NLS-1$

	/** Default value for the default working directory flag */
	public static boolean DEFAULT_IS_DEFAULT_WORKING_DIRECTORY = true; 
	/** Default value for the multithreaded flag */
	public static boolean DEFAULT_IS_MULTI_THREADED = true;
	/** Default value for the generated debugging options */
	public static boolean DEFAULT_IS_GENERATED_DEBUGGING = true;
	/** Default value for the default program source location */
	public static boolean DEFAULT_IS_PROGRAM_IN_PROJECT = true;

	/** RTS switches environment variable name */
	public static String ENV_NAME_RTS_SWITCHES = "COBSW";
	/** COBCONFIG_ environment variable name */
	public static String ENV_NAME_COBCONFIG_ = "COBCONFIG_";
	
	/** Remote launch configuration property - Remote host name or IP address */
	public static String REMOTE_HOST_ATTRIBUTE_NAME = "remote_host";
}
