package com.norberen.eclipse.launch.core;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.core.Policy;
import com.norberen.eclipse.debug.core.cobol.model.CobolDebugTarget;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;

/**
 * Launcher delegate for COBOL programs.
 */
public class CBLLauncherDelegate extends LaunchConfigurationDelegate {

	/** status reported when the program file is not found */
	protected static final IStatus programNotFoundStatus = new Status(IStatus.ERROR, LauncherActivator.PLUGIN_ID, LauncherConstants.PROGRAM_NOT_FOUND_STATUS_CODE, LauncherConstants.EMPTY_STRING, null);
	/** status reported when the working directory is not found */
	protected static final IStatus workingDirNotFoundStatus = new Status(IStatus.ERROR, LauncherActivator.PLUGIN_ID, LauncherConstants.WDIR_NOT_FOUND_STATUS_CODE, LauncherConstants.EMPTY_STRING, null);

	/**
	 * @see org.eclipse.debug.core.model.LaunchConfigurationDelegate#getBuildOrder(org.eclipse.debug.core.ILaunchConfiguration,
	 *      java.lang.String)
	 */
	protected IProject[] getBuildOrder(ILaunchConfiguration configuration, String mode)
			throws CoreException {
		// Only the program's own project is built before launching, and only when the program
		// lives in a named project. Otherwise the base class decides what to build.
		if (hasProject(configuration, null) && programInProject(configuration, null)) {
			IPath programPath = getProgramFile(configuration, null);
			// program name provided
			if (!programPath.isEmpty()) {
				// The path is workspace-relative with the project name as its first segment, so
				// getProject returns that project.
				IFile programFile = ResourcesPlugin.getWorkspace().getRoot().getFile(programPath);
				return new IProject[] { programFile.getProject() };
			}
		}
		return super.getBuildOrder(configuration, mode);
	}

	/**
	 * @see org.eclipse.debug.core.model.LaunchConfigurationDelegate#finalLaunchCheck(org.eclipse.debug.core.ILaunchConfiguration,
	 *      java.lang.String, org.eclipse.core.runtime.IProgressMonitor)
	 */
	public boolean finalLaunchCheck(ILaunchConfiguration configuration, String mode,
			IProgressMonitor monitor) throws CoreException {
		monitor = Policy.monitorFor(monitor);
		int monitorStep = Policy.ALL_MONITOR_WORKS / 5;
		try {
			monitor.beginTask(GadgetStrings.Launch_Core_CBLLauncherDelegate_ConfigurationTaskName, Policy.ALL_MONITOR_WORKS);
			// A veto from the base check ends the launch before any file checks run.
			if (!super.finalLaunchCheck(configuration, mode, Policy.subMonitorFor(monitor, monitorStep))) {
				return false;
			}
			// if we have a program in the project check for its existence
			if (programInProject(configuration, Policy.subMonitorFor(monitor, monitorStep))) {
				IPath programPath = getProgramFile(configuration, Policy
						.subMonitorFor(monitor, monitorStep));
				IFile programFile = ResourcesPlugin.getWorkspace().getRoot()
						.getFile(programPath);
				if (!checkProgramFile(programFile, Policy.subMonitorFor(monitor, monitorStep))) {
					// The status handler reports the missing file, and returning false then
					// cancels the launch.
					launchStatusHandler(programNotFoundStatus, programFile);
					return false;
				}
			}
			// The working directory is checked for every program, whether or not it lives in a
			// project.
			File workingDirFile = getWorkingDirectory(configuration, Policy.subMonitorFor(monitor, monitorStep));
			if (!checkWorkingDirectory(workingDirFile, Policy.subMonitorFor(monitor, monitorStep))) {
				launchStatusHandler(workingDirNotFoundStatus, workingDirFile);
				return false;
			}

		} finally {
			monitor.done();
		}
		return true;
	}
	
	/**
	 * Check if the working directory exists
	 * @param workingDirFile the working directory as a File
	 * @param monitor progress monitor
	 * @return true if the working directory exists
	 * @throws CoreException
	 */
	protected boolean checkWorkingDirectory(File workingDirFile, IProgressMonitor monitor) throws CoreException {
		monitor = Policy.monitorFor(monitor);
		try {
			monitor.beginTask(null, Policy.ALL_MONITOR_WORKS);
			if (workingDirFile.exists()) {
				return true;
			}
		} finally {
			monitor.done();
		}
		return false;
	}

	/**
	 * Retrieve the working directory as a File from the configuration
	 * @param configuration launch configuration
	 * @param monitor progress monitor
	 * @return the working directory as a File
	 * @throws CoreException
	 */
	protected File getWorkingDirectory(ILaunchConfiguration configuration, IProgressMonitor monitor) throws CoreException {
		monitor = Policy.monitorFor(monitor);
		int ticks = Policy.ALL_MONITOR_WORKS;
		try {
			monitor.beginTask(null, Policy.ALL_MONITOR_WORKS);

			// When the default flag is set, the program's own folder becomes the working
			// directory. Example: project App with program src/main.cbl gives the file system
			// location of App/src, and a program /opt/app/main outside a project gives /opt/app.
			boolean isDefaultWorkingDir = configuration
					.getAttribute(
							LauncherConstants.IS_DEFAULT_WORKING_DIRECTORY,
							LauncherConstants.DEFAULT_IS_DEFAULT_WORKING_DIRECTORY);
			// default working directory. Use the program path
			if (isDefaultWorkingDir) {
				IPath programPath = getProgramFile(configuration, Policy.subMonitorFor(monitor, ticks));
				if (programInProject(configuration, monitor)) {
					IFile programFile = ResourcesPlugin.getWorkspace().getRoot().getFile(
						programPath);
					// The workspace folder is resolved to its file system location, because the
					// process needs a real directory.
					return programFile.getParent().getLocation().toFile();
				}
				IPath programDir = programPath.removeLastSegments(1);
				return programDir.toFile();
			}

			// user defined working directory
			String workingDir = configuration
					.getAttribute(
							LauncherConstants.WORKING_DIRECTORY_ATTRIBUTE_NAME,
							LauncherConstants.EMPTY_STRING);
			monitor.worked(ticks);
			// An unset attribute gives new File(""), which does not exist, so finalLaunchCheck
			// rejects it.
			return new File(workingDir);
		} finally {
			monitor.done();
		}
	}

	/**
	 * Retrieve the program file from the configuration as an IPath
	 * @param configuration launch configuration
	 * @param monitor progress monitor
	 * @return the program path, relative to the workspace if the program is in a project
	 * @throws CoreException
	 */
	protected IPath getProgramFile(ILaunchConfiguration configuration, IProgressMonitor monitor) throws CoreException {
		monitor = Policy.monitorFor(monitor);
		try {
			monitor.beginTask(null, Policy.ALL_MONITOR_WORKS);
			String projectName = configuration.getAttribute(LauncherConstants.PROJECT_NAME_ATTRIBUTE_NAME, LauncherConstants.EMPTY_STRING);
			String programName = configuration.getAttribute(LauncherConstants.PROGRAM_NAME_ATTRIBUTE_NAME, LauncherConstants.EMPTY_STRING);
			// In a project the path is workspace-relative, so project App and program src/main.cbl
			// give App/src/main.cbl. Otherwise the program name is used as given, either absolute
			// or relative to the current directory.
			IPath path;
			// depends if the program is within a project or not
			if (programInProject(configuration, monitor)) {
				path = new Path(projectName).append(programName);
			} else {
				path = new Path(programName);			
			}
			return path;
		} finally {
			monitor.done();
		}
	}

	/**
	 * Check if the configuration has a project
	 * @param configuration launch configuration
	 * @param monitor progress monitor
	 * @return true if the configuration includes a project name
	 * @throws CoreException
	 */
	protected boolean hasProject(ILaunchConfiguration configuration, IProgressMonitor monitor) throws CoreException {
		monitor = Policy.monitorFor(monitor);
		try {
			monitor.beginTask(null, Policy.ALL_MONITOR_WORKS);
			String projectName = configuration.getAttribute(LauncherConstants.PROJECT_NAME_ATTRIBUTE_NAME, LauncherConstants.EMPTY_STRING);
			// Any non-empty name counts, and whether the project exists is not checked here.
			return projectName.length() != 0;
		} finally {
			monitor.done();
		}
	}
	
	/**
	 * Check if the configuration program is in a project
	 * @param configuration launch configuration
	 * @param monitor progress monitor
	 * @return true if the program is in a project
	 * @throws CoreException
	 */
	protected boolean programInProject(ILaunchConfiguration configuration, IProgressMonitor monitor) throws CoreException {
		monitor = Policy.monitorFor(monitor);
		try {
			monitor.beginTask(null, Policy.ALL_MONITOR_WORKS);
			// A configuration without this attribute is treated as having its program in a
			// project, since the default is true.
			boolean progInProj = configuration.getAttribute(LauncherConstants.IS_DEFAULT_PROGRAM_IN_PROJECT, LauncherConstants.DEFAULT_IS_PROGRAM_IN_PROJECT);
			return progInProj;
		} finally {
			monitor.done();
		}
	}

	/**
	 * Check if the program file exists. The workspace file must be accessible
	 * and its location must exist in the file system.
	 * @param programFile the program file to check its existence
	 * @param monitor progress monitor
	 * @return true if the program file exists
	 * @throws CoreException
	 */
	protected boolean checkProgramFile(IFile programFile, IProgressMonitor monitor) throws CoreException {
		monitor = Policy.monitorFor(monitor);
		try {
			monitor.beginTask(null, Policy.ALL_MONITOR_WORKS);
			// Both tests are needed because the workspace can still list a file that was deleted
			// on disk. The accessibility test runs first, so the location is only read for an
			// existing file in an open project.
			if (!programFile.isAccessible() || !programFile.getLocation().toFile().exists()) {
					return false;
			}
		} finally {
			monitor.done();
		}
		return true;
	}
	
	/**
	 * Adapter method for launch status handler
	 * @param status
	 * @param element
	 * @throws CoreException
	 */
	private void launchStatusHandler(IStatus status, Object element) throws CoreException {
		// With no handler registered for the status nothing is shown, and callers still return
		// their failure result.
		IStatusHandler statusHandler = DebugPlugin.getDefault().getStatusHandler(status);
		if (statusHandler != null) {
			statusHandler.handleStatus(status, element);
		} 
	}

	/**
	 * @see org.eclipse.debug.core.model.ILaunchConfigurationDelegate#launch(org.eclipse.debug.core.ILaunchConfiguration,
	 *      java.lang.String,
	 *      org.eclipse.debug.core.ILaunch,
	 *      org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch,
			IProgressMonitor monitor) throws CoreException {
		monitor = Policy.monitorFor(monitor);
		final int monitorStep = Policy.ALL_MONITOR_WORKS / 6;
		try {
			monitor.beginTask(GadgetStrings.Launch_Core_CBLLauncherDelegate_LaunchTaskName, Policy.ALL_MONITOR_WORKS);
			// A launch cancelled before it starts does nothing and reports no error.
			if (monitor.isCanceled()) {
				return;
			}

			// retrieve parameters

			String workingDir = getWorkingDirectory(configuration, Policy.subMonitorFor(monitor, monitorStep)).getAbsolutePath();
			String arguments = configuration.getAttribute(LauncherConstants.RUNTIME_ARGUMENTS_ATTRIBUTE_NAME, LauncherConstants.EMPTY_STRING);
			IPath programPath = getProgramFile(configuration, Policy.subMonitorFor(monitor, monitorStep));
			String programLocation;
			if (programInProject(configuration, monitor)) {
				IFile programFile = ResourcesPlugin.getWorkspace().getRoot().getFile(programPath);
				programLocation = programFile.getLocation().toOSString();
			}
			else {
				programLocation = programPath.toOSString();
			}
			boolean multiThreaded = configuration.getAttribute(LauncherConstants.IS_DEFAULT_MULTI_THREADED, LauncherConstants.DEFAULT_IS_MULTI_THREADED);
			String[] environment = LauncherUtils.getEnvironment(configuration, Policy.subMonitorFor(monitor, monitorStep));

			// run in debug or run mode
			
			if (mode.equals(ILaunchManager.DEBUG_MODE)) {
				String enviromentString = "";
				if (environment != null) {
					enviromentString = LauncherUtils.getEnvironmentString(environment, Policy.subMonitorFor(monitor, monitorStep));
				}
				
				// Options are separated by spaces and end with one. For example, a single-threaded
				// launch with generated debugging gives "SINGLETHREADED PTRACE ".
				String startOptions = "";
				if (!multiThreaded) {
					startOptions = startOptions + "SINGLETHREADED ";
				}
				if (configuration.getAttribute(LauncherConstants.IS_DEFAULT_GENERATED_DEBUGGING, LauncherConstants.DEFAULT_IS_GENERATED_DEBUGGING)) {
					startOptions = startOptions + "PTRACE ";
				}
				
				// The target is added to the launch before starting, so it stays attached even
				// when StartDebug returns non-zero.
				CobolDebugTarget target = new CobolDebugTarget(launch);
				launch.addDebugTarget(target);
				int result = target.StartDebug(programLocation, arguments, workingDir, startOptions, enviromentString, "");
				if (result == 0) {
					monitor.worked(monitorStep);
				}
				else {
					// A non-zero result only marks the monitor cancelled, and no status is raised
					// here.
					monitor.setCanceled(true);
				}
			}
			else if (mode.equals(ILaunchManager.RUN_MODE)) {
				Process systemProcess = launchProcess(programLocation, arguments, workingDir, environment, multiThreaded, Policy.subMonitorFor(monitor, monitorStep));
				// A null process means launchProcess has already reported and logged the error.
				if (systemProcess == null) {
					// an error occured while launching the process
					monitor.setCanceled(true);
					return;
				}
				IProcess process = DebugPlugin.newProcess(launch, systemProcess, programLocation);
				// The command-line attribute holds only the program location, without the launcher
				// prefix or the arguments.
				process.setAttribute(IProcess.ATTR_CMDLINE, programLocation);
				monitor.worked(monitorStep);
			}
		} finally {
			monitor.done();
		}
	}

	/**
	 * Run the specified program through the system launcher in the specified working directory with the specified environment variables.
	 * @param programLocation location of the program to run
	 * @param arguments the runtime arguments for the program
	 * @param workingDir working directory as an absolute path name, or null
	 * @param environment the enviroment variables. a list of strings in the form of <code>[name]=[value]</code>
	 * @param multiThreaded true to use the multi-threaded system launcher
	 * @param monitor progress monitor
	 * @return the process handle, or null if the process could not be started
	 * @throws CoreException
	 */
	private Process launchProcess(String programLocation, String arguments, String workingDir, String[] environment, boolean multiThreaded, IProgressMonitor monitor) throws CoreException {
		monitor = Policy.monitorFor(monitor);
		Process systemProcess = null;
		String[] command = new String[0];
		try {
			monitor.beginTask(null, Policy.ALL_MONITOR_WORKS);
			int monitorStep = Policy.ALL_MONITOR_WORKS / 2;
			command = prepareCommand(programLocation, arguments, multiThreaded, Policy.subMonitorFor(monitor, monitorStep));
			// A null environment lets the child inherit this process's environment, and a null
			// working directory lets it inherit the current directory.
			if (workingDir == null) {
				systemProcess = Runtime.getRuntime().exec(command, environment);
			} else {
				File workingDirFile = new File(workingDir);
				systemProcess = Runtime.getRuntime().exec(command, environment, workingDirFile);
			}
			monitor.worked(monitorStep);
		} catch (IOException exception) {
			if (systemProcess != null) {
				systemProcess.destroy();
			}
			IStatus launchErrorStatus = new Status(IStatus.ERROR, LauncherActivator.PLUGIN_ID, LauncherConstants.PROGRAM_LAUNCHING_ERROR_STATUS_CODE, LauncherConstants.EMPTY_STRING, exception);
			// The command array is passed as the element so the handler can show what was run.
			// Null is then returned to the caller.
			launchStatusHandler(launchErrorStatus, command);
			LauncherActivator.log(exception);
		} finally {
			monitor.done();
		}
		return systemProcess;
	}


	/**
	 * Creates and returns the command that can be used when creating the
	 * process.
	 * @param programFileLocation the location of the program to launch (absolute or relative to the current working directory)
	 * @param arguments the runtime arguments for the program
	 * @param multiThreaded true to use the multi-threaded system launcher
	 * @param monitor progress monitor
	 * @return Returns a string array suitable for passing to
	 * <code>Runtime.exec()</code>
	 */
	protected String[] prepareCommand(String programFileLocation, String arguments, boolean multiThreaded, IProgressMonitor monitor) {
		List result = new ArrayList();

		try {
			monitor.beginTask(null, IProgressMonitor.UNKNOWN);

			// The program location is required, and arguments must also be non-null because the
			// matcher reads them directly.
			Assert.isNotNull(programFileLocation);

			// For example, Windows multi-threaded gives cmd.exe /C start runmw.exe <program>
			// <args...>, and elsewhere single-threaded gives cobrun <program> <args...>.
			result.addAll(getSystemLauncherName(multiThreaded));

			// Add program name
			result.add(programFileLocation);
		
			// add arguments: quoted strings or runs of non-whitespace
			String REGEXP = "\"[^\"]*\"|[^ \\n\\r]+";
			// Tokens are double-quoted runs or runs without spaces or line breaks, and tabs do not
			// separate them. For example, a "b c" d gives a, "b c" and d. An unclosed quote as in
			// "abc falls to the second alternative and stays as the token "abc.
			Pattern REGEXP_PATTERN = Pattern.compile(REGEXP);
			Matcher matcher = REGEXP_PATTERN.matcher(arguments);
			while (matcher.find()) {
				String token = matcher.group();
				// Outside Windows each array element reaches the program unchanged, so the
				// grouping quotes are removed and "b c" becomes b c. On Windows the elements are
				// joined into one command line, where the quotes keep the grouping.
				if (!System.getProperty("os.name").startsWith("Windows") && token.length() >= 2 && token.startsWith("\"") && token.endsWith("\"")) {
					token = token.substring(1, token.length() - 1);
				}
				result.add(token);
			}
		} finally {
			monitor.done();
		}

		return (String[]) result.toArray(new String[result.size()]);
	}

	/**
	 * Returns the command prefix that runs the system launcher excutable
	 * @param multiThreaded true to get multi-threaded system launcher 
	 * @return the command prefix that runs the system launcher excutable
	 */
	protected List/*String*/ getSystemLauncherName(boolean multiThreaded) {
		String os = Platform.getOS();
		List result = new ArrayList();
		
		if (os.equals(Platform.OS_WIN32)) {
			String osName = System.getProperty("os.name");
			// Only the os.name prefix is checked, and a null property falls back to cmd.exe.
			boolean isWin9xME = osName != null && (osName.startsWith("Windows 9") || osName.startsWith("Windows ME"));
			String command = null;
			if (isWin9xME) {
                // Windows 9x/ME uses command.com
                command = "command.com";
            } else {
                command = "cmd.exe";
            }
			if (command != null) {
				result.add(command);
				result.add("/C");
				// The start command runs the launcher in its own console window and cmd returns
				// without waiting, so the returned process is the shell, not the COBOL program.
				result.add("start");
			}
			if (multiThreaded) {
				result.add(LauncherConstants.SYSTEM_LAUNCHER_WIN32_MULTI);
			}
			else {
				result.add(LauncherConstants.SYSTEM_LAUNCHER_WIN32_SINGLE);
			}
		} else {
			if (multiThreaded) {
				result.add(LauncherConstants.SYSTEM_LAUNCHER_UNIX_MULTI);
			}
			else {
				result.add(LauncherConstants.SYSTEM_LAUNCHER_UNIX_SINGLE);
			}
		}
		return result;
	}
}
