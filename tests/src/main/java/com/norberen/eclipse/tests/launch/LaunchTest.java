/*
 * Runs a small COBOL program through the application launch type and checks what reaches it.
 * cobolProject makes a workspace project with the COBOL nature and a HELLO.cbl source, then fully
 * builds it; program() derives the built file from the current configuration. configuration()
 * fills a fresh working copy with the project, program and arguments. Tests launch it directly,
 * through the launch shortcut, or after a tab has copied settings across, then read the console
 * through output(). output() only returns once the process has ended with exit code 0. All polling
 * goes through waitFor, which fails after 30 seconds; other tests check tab validation, the merged
 * environment and the default source lookup.
 */
package com.norberen.eclipse.tests.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.launch.core.LauncherCobolSwitches;
import com.norberen.eclipse.launch.core.LauncherConstants;
import com.norberen.eclipse.launch.core.LauncherRuntimeConfiguration;
import com.norberen.eclipse.launch.core.LauncherUtils;
import com.norberen.eclipse.launch.ui.internal.COBOLLaunchGeneralTab;
import com.norberen.eclipse.launch.ui.internal.CobolApplicationLaunchShortcut;
import com.norberen.eclipse.launch.ui.internal.EnvironmentLaunchConfigurationTab;
import com.norberen.eclipse.launch.ui.internal.remote.ConnectLaunchConfigurationTab;
import com.norberen.eclipse.project.CobolProjectPlugin;
import com.norberen.eclipse.project.CobolProjectNature;
import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.project.rtc.EnvironmentVariable;
import com.norberen.eclipse.project.Configuration;
import com.norberen.eclipse.tests.UIThread;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.debug.core.sourcelookup.ISourceLookupDirector;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.console.TextConsole;
import org.junit.jupiter.api.Test;

/**
 * Running COBOL programs through the com.norberen.eclipse.launchCBL launch type, and its source lookup.
 */
public class LaunchTest {

	/**
	 * The program prints its command line, the COBCONFIG_ variable and GREETING, each after its
	 * own prefix (ARG=, CFG=, ENV=), so tests find a value by searching the console text. ENV= is
	 * printed last, and output() waits for it.
	 */
	private static final String SOURCE =
			"       IDENTIFICATION DIVISION.\n" +
			"       PROGRAM-ID. HELLO.\n" +
			"       DATA DIVISION.\n" +
			"       WORKING-STORAGE SECTION.\n" +
			"       01 WS-TEXT PIC X(200).\n" +
			"       PROCEDURE DIVISION.\n" +
			"           ACCEPT WS-TEXT FROM COMMAND-LINE\n" +
			"           DISPLAY \"ARG=\" FUNCTION TRIM(WS-TEXT)\n" +
			"           ACCEPT WS-TEXT FROM ENVIRONMENT \"COBCONFIG_\"\n" +
			"           DISPLAY \"CFG=\" FUNCTION TRIM(WS-TEXT)\n" +
			"           ACCEPT WS-TEXT FROM ENVIRONMENT \"GREETING\"\n" +
			"           DISPLAY \"ENV=\" FUNCTION TRIM(WS-TEXT)\n" +
			"           STOP RUN.\n";

	/**
	 * One launch manager serves for looking up the launch type, generating configuration names and
	 * listing configurations and running launches.
	 */
	private final ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();

	@Test
	public void runsTheProgramWithItsArgumentsAndEnvironment() throws Exception {
		// With a null greeting the project's runtime configuration has no GREETING, so
		// ENV=from-config can only come from the configuration attribute set below.
		IProject project = cobolProject("LaunchRun", null);
		// The program is given as a path relative to the project; the two words go in as one
		// arguments string and must come back as ARG=hello world.
		ILaunchConfigurationWorkingCopy wc = configuration(project, program(project).getProjectRelativePath().toString(), "hello world");
		wc.setAttribute(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, Map.of("GREETING", "from-config"));
		String output = run(wc);
		assertTrue(output.contains("ARG=hello world"), output);
		assertTrue(output.contains("ENV=from-config"), output);
	}

	@Test
	public void missingProgramIsRefusedThroughTheProgramNotFoundStatus() throws Exception {
		// This project is never created, so bin/MISSING.int cannot exist and the launch has to be
		// refused.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("LaunchMissing");
		// closeDialog is armed before launching so that its polling on the UI thread is already
		// running when the status handler opens the dialog.
		String[] dialog = closeDialog(GadgetStrings.Launch_UI_ProgramNotFoundStatusHandler_DialogTitle);
		ILaunch launch = configuration(project, "bin/MISSING.int", "").launch(ILaunchManager.RUN_MODE, new NullProgressMonitor());
		waitFor(() -> dialog[0] != null);
		// No process on the launch shows it was stopped before anything ran; the dialog text must
		// name the missing file.
		assertEquals(0, launch.getProcesses().length);
		assertTrue(dialog[0].contains("MISSING.int"), dialog[0]);
	}

	@Test
	public void shortcutCreatesAConfigurationForTheSelectedProgramWithTheProjectEnvironment() throws Exception {
		IProject project = cobolProject("LaunchShortcut", "from-project");
		IFile source = project.getFile("HELLO.cbl");
		// The selection holds the source file, not the built program. The shortcut has to find the
		// program and name the new configuration after it with the project in brackets, e.g.
		// "HELLO.int[LaunchShortcut]".
		new CobolApplicationLaunchShortcut().launch(new StructuredSelection(source), ILaunchManager.RUN_MODE);
		ILaunchConfiguration created = Arrays.stream(manager.getLaunchConfigurations(manager.getLaunchConfigurationType(LauncherConstants.APPLICATION_LAUNCHER_TYPE_ID)))
				.filter(c -> c.getName().equals("HELLO.int[LaunchShortcut]")).findFirst().orElse(null);
		assertNotNull(created);
		// The stored program is the portable project-relative path of the built file, and the
		// environment comes from the project's runtime configuration, not from anything set by the
		// test.
		assertEquals(program(project).getProjectRelativePath().toPortableString(), created.getAttribute(LauncherConstants.PROGRAM_NAME_ATTRIBUTE_NAME, ""));
		assertEquals(Map.of("GREETING", "from-project"), created.getAttribute(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, Map.of()));
		// The shortcut launches the configuration itself, so the test finds that launch by the
		// configuration's name instead of starting one.
		assertTrue(output(launchOf(created.getName())).contains("ENV=from-project"));
	}

	@Test
	public void shortcutFromTheCobolEditorRunsTheEditorsProgram() throws Exception {
		IProject project = cobolProject("LaunchEditor", "from-editor");
		// Opening the editor and running the shortcut on it must happen on the UI thread; here the
		// shortcut gets an editor rather than a selection.
		UIThread.sync(() -> new CobolApplicationLaunchShortcut().launch(IDE.openEditor(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), project.getFile("HELLO.cbl")), ILaunchManager.RUN_MODE));
		assertTrue(output(launchOf("HELLO.int[LaunchEditor]")).contains("ENV=from-editor"));
	}

	@Test
	public void shortcutOfAConfigurationWithoutCobolSettingsTakesTheProjectsTargetType() throws Exception {
		IProject project = cobolProject("LaunchShortcutProjectType", null);
		// Clearing the current configuration's COBOL settings makes the shortcut fall back on the
		// project's target type. The test passes once a launch of that name has a process;
		// launchOf fails if none appears within 30 s.
		CobolProjectPlugin.getPlugin().getProjectManager().getProject(null, project, true).getCurrentConfiguration().setCobolSettings(null);
		new CobolApplicationLaunchShortcut().launch(new StructuredSelection(project.getFile("HELLO.cbl")), ILaunchManager.RUN_MODE);
		launchOf("HELLO.int[LaunchShortcutProjectType]");
	}

	@Test
	public void environmentTabVariablesReachTheProgram() throws Exception {
		IProject project = cobolProject("LaunchEnvTab", null);
		String program = program(project).getProjectRelativePath().toString();
		// Two working copies: edited carries the variable and wc starts without one. ENV=from-tab
		// can then only come from the tab reading edited and applying to wc.
		ILaunchConfigurationWorkingCopy edited = configuration(project, program, "");
		edited.setAttribute(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, Map.of("GREETING", "from-tab"));
		ILaunchConfigurationWorkingCopy wc = configuration(project, program, "");
		// The tab builds SWT widgets, so it runs on the UI thread inside a throwaway shell that is
		// disposed afterwards.
		UIThread.sync(() -> {
			Shell shell = new Shell(Display.getCurrent());
			EnvironmentLaunchConfigurationTab tab = new EnvironmentLaunchConfigurationTab();
			tab.createControl(shell);
			tab.initializeFrom(edited);
			tab.performApply(wc);
			shell.dispose();
		});
		assertTrue(run(wc).contains("ENV=from-tab"));
	}

	@Test
	public void tabsRefuseAConfigurationWithoutProjectOrHost() throws Exception {
		// A null container and no project attribute: the general tab must reject the missing
		// project and the connect tab the missing host.
		ILaunchConfigurationWorkingCopy wc = manager.getLaunchConfigurationType(LauncherConstants.APPLICATION_LAUNCHER_TYPE_ID)
				.newInstance(null, "NoProject");
		wc.setAttribute(LauncherConstants.PROGRAM_NAME_ATTRIBUTE_NAME, "bin/HELLO.int");
		UIThread.sync(() -> {
			Shell shell = new Shell(Display.getCurrent());
			COBOLLaunchGeneralTab general = new COBOLLaunchGeneralTab();
			general.createControl(shell);
			general.initializeFrom(wc);
			assertFalse(general.isValid(wc));
			ConnectLaunchConfigurationTab connect = new ConnectLaunchConfigurationTab();
			connect.createControl(shell);
			connect.initializeFrom(wc);
			assertFalse(connect.isValid(wc));
			shell.dispose();
		});
	}

	@Test
	public void tunablesReachTheProgramAsACobconfigFile() throws Exception {
		IProject project = cobolProject("LaunchTunables", null);
		ILaunchConfigurationWorkingCopy wc = configuration(project, program(project).getProjectRelativePath().toString(), "");
		// The tunable is expected to be written to a file, and that file's path reaches the
		// program through COBCONFIG_.
		wc.setAttribute(LauncherRuntimeConfiguration.TUNABLES, Map.of("default_cancel_mode", "0"));
		// doSave stores the working copy and returns the saved configuration, which is what gets
		// launched.
		String output = run(wc.doSave());
		// The path is cut from after "CFG=" (4 characters skipped) to the end of that line and
		// then trimmed; e.g. "CFG=a.cfg  \n" gives "a.cfg".
		String config = output.substring(output.indexOf("CFG=") + 4, output.indexOf("\n", output.indexOf("CFG="))).trim();
		// The file has to contain the line "set default_cancel_mode=0".
		assertTrue(Files.readAllLines(Path.of(config)).contains("set default_cancel_mode=0"), output);
	}

	@Test
	public void environmentMergesConfiguredVariablesAndSwitchesIntoTheNativeOnes() throws Exception {
		Map<String, String> configured = new HashMap<>();
		configured.put("HOME", "/elsewhere");
		// LIB_PATH mixes a reference to the native PATH, a literal entry and a reference to a
		// variable that does not exist, all joined with the platform's path separator.
		configured.put("LIB_PATH", "$PATH" + File.pathSeparator + "/opt/lib" + File.pathSeparator + "$NO_SUCH_VARIABLE_X");
		// Only the environment array is computed here, so this project does not need to exist and
		// nothing is launched.
		ILaunchConfigurationWorkingCopy wc = configuration(ResourcesPlugin.getWorkspace().getRoot().getProject("LaunchEnv"), "bin/HELLO.int", "");
		wc.setAttribute(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, configured);
		// Switch keys "1" and "12" set to on must come out as COBSW=+1 +12.
		wc.setAttribute(LauncherCobolSwitches.COBOL_SWITCHES_KEY, Map.of("1", "on", "12", "on"));
		List<String> environment = Arrays.asList(LauncherUtils.getEnvironment(wc, null));
		assertTrue(environment.contains("HOME=/elsewhere"), "configured overrides native");
		// The expected value is built from this JVM's own PATH, so it matches whatever machine
		// runs the test.
		assertTrue(environment.contains("LIB_PATH=" + System.getenv("PATH") + File.pathSeparator + "/opt/lib" + File.pathSeparator + "$NO_SUCH_VARIABLE_X"), "references resolved, unknown kept");
		assertTrue(environment.contains("PATH=" + System.getenv("PATH")), "native kept");
		assertTrue(environment.contains("COBSW=+1 +12"), "COBOL switches set");
	}

	@Test
	public void sourceLookupOfTheLaunchTypeFindsSourcesInTheConfigurationsProject() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("LaunchSource");
		// The project and the file are created only when absent, so a rerun in the same workspace
		// reuses them. No COBOL nature is added; the lookup only needs the workspace file.
		if (!project.exists()) {
			project.create(null);
		}
		project.open(null);
		IFile source = project.getFile("HELLO.cbl");
		if (!source.exists()) {
			source.create(new ByteArrayInputStream(SOURCE.getBytes()), true, null);
		}
		ILaunchConfigurationWorkingCopy wc = configuration(project, "bin/HELLO.int", "");
		// The director is made from the launch type's source locator id, and initializeDefaults
		// fills in its default containers from the configuration.
		ISourceLookupDirector director = (ISourceLookupDirector)manager.newSourceLocator(wc.getType().getSourceLocatorId());
		director.initializeDefaults(wc);
		// The first container is taken as the default one, and its first child must find exactly
		// HELLO.cbl in the configuration's project.
		ISourceContainer defaults = director.getSourceContainers()[0];
		assertEquals(Arrays.asList(source), Arrays.asList(defaults.getSourceContainers()[0].findSourceElements("HELLO.cbl")));
	}

	/** a COBOL project holding HELLO.cbl, built (as the new-project wizard makes it, as Project > Build builds it) */
	private IProject cobolProject(String name, String greeting) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// An existing project of the same name is deleted with its contents, so each test starts
		// from a fresh project and fresh COBOL configurations.
		if (project.exists()) {
			project.delete(true, true, null);
		}
		project.create(null);
		project.open(null);
		project.getFile("HELLO.cbl").create(new ByteArrayInputStream(SOURCE.getBytes()), true, null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { CobolProjectNature.NATURE_ID });
		project.setDescription(description, null);
		Project cobolProject = CobolProjectPlugin.getPlugin().getProjectManager().create(null, project, Configuration.CONFIG_TYPE_ALL_INT);
		if (greeting != null) {
			// The greeting goes into the project's runtime configuration; launches made by the
			// shortcut are expected to carry it.
			cobolProject.getRuntimeConfiguration().addEnvvar(new EnvironmentVariable("GREETING", greeting));
		}
		// A full build is run and the wait joins the auto-build job family, so the program file
		// exists before the assert checks for it.
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
		assertTrue(program(project).exists(), program(project).toString());
		return project;
	}

	/** the first process of the launch of the named configuration, once it has one */
	private IProcess launchOf(String configuration) throws Exception {
		// A one-element array lets the lambda keep the launch it found for the second wait.
		ILaunch[] launch = new ILaunch[1];
		// First waits until some launch belongs to the named configuration, then until that launch
		// has a process. Launches without a configuration are skipped.
		waitFor(() -> (launch[0] = Arrays.stream(manager.getLaunches()).filter(l -> l.getLaunchConfiguration() != null
				&& configuration.equals(l.getLaunchConfiguration().getName())).findFirst().orElse(null)) != null);
		waitFor(() -> launch[0].getProcesses().length > 0);
		return launch[0].getProcesses()[0];
	}

	/** the program the configuration's target directory and type give for HELLO.cbl (as the shortcut finds it) */
	private IFile program(IProject project) {
		Project cobolProject = CobolProjectPlugin.getPlugin().getProjectManager().getProject(null, project, true);
		// The file is looked up in the current configuration's target directory, after
		// Project.fixName, and named HELLO plus the first target type name.
		String targetDir = Project.fixName(cobolProject.getCurrentConfiguration().getTargetDir());
		return project.getFolder(targetDir).getFile("HELLO." + Project.TARGET_TYPE_NAMES[0]);
	}

	private ILaunchConfigurationWorkingCopy configuration(IProject project, String program, String arguments) throws Exception {
		// Each call makes a new unsaved working copy; generateLaunchConfigurationName gives a name
		// based on the project that does not clash with existing configurations.
		ILaunchConfigurationWorkingCopy wc = manager.getLaunchConfigurationType(LauncherConstants.APPLICATION_LAUNCHER_TYPE_ID)
				.newInstance(null, manager.generateLaunchConfigurationName(project.getName()));
		wc.setAttribute(LauncherConstants.PROJECT_NAME_ATTRIBUTE_NAME, project.getName());
		wc.setAttribute(LauncherConstants.PROGRAM_NAME_ATTRIBUTE_NAME, program);
		wc.setAttribute(LauncherConstants.RUNTIME_ARGUMENTS_ATTRIBUTE_NAME, arguments);
		return wc;
	}

	/** launches in run mode; returns the console text once the process has ended with 0 */
	private String run(ILaunchConfiguration configuration) throws Exception {
		ILaunch launch = configuration.launch(ILaunchManager.RUN_MODE, new NullProgressMonitor());
		// Exactly one process is expected per run launch.
		assertEquals(1, launch.getProcesses().length);
		return output(launch.getProcesses()[0]);
	}

	private String output(IProcess process) throws Exception {
		// The exit value is only meaningful after termination, so it is checked after this wait.
		// The console may not exist yet or may still be filling, so it is read on the UI thread
		// repeatedly until the text holds ENV=.
		waitFor(process::isTerminated);
		assertEquals(0, process.getExitValue());
		String[] text = new String[1];
		waitFor(() -> {
			text[0] = UIThread.sync(() -> {
				TextConsole console = (TextConsole)DebugUITools.getConsole(process);
				return console == null ? "" : console.getDocument().get();
			});
			return text[0].contains("ENV=");
		});
		return text[0];
	}

	/** closes the next dialog titled title; the array gets the dialog's text */
	private String[] closeDialog(String title) {
		String[] text = new String[1];
		Display display = PlatformUI.getWorkbench().getDisplay();
		// The runnable scans the shells on the UI thread. If none has the title, it reschedules
		// itself 100 ms later; it keeps no deadline of its own, so the caller's waitFor bounds the
		// wait.
		display.asyncExec(new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (title.equals(shell.getText())) {
						// The labels' text is taken before closing, because the widgets are gone
						// afterwards.
						text[0] = labels(shell);
						shell.close();
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
		return text;
	}

	private static String labels(Control control) {
		// Depth-first: a Label adds its text, a composite appends its children's text in order,
		// and any other control adds nothing.
		String text = control instanceof Label ? ((Label)control).getText() : "";
		if (control instanceof org.eclipse.swt.widgets.Composite) {
			for (Control child : ((org.eclipse.swt.widgets.Composite)control).getChildren()) {
				text += labels(child);
			}
		}
		return text;
	}

	private interface Condition {
		boolean holds() throws Exception;
	}

	/** waits up to 30 s for the condition */
	private static void waitFor(Condition condition) throws Exception {
		// Checks every 100 ms; the assert fails only after a false check past the 30 s deadline,
		// and a condition true at the first check returns at once.
		for (long end = System.currentTimeMillis() + 30000; !condition.holds(); Thread.sleep(100)) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
		}
	}
}
