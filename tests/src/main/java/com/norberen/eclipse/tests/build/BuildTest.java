/*
 * Drives a new COBOL project through real builds and cleans, then checks the result on disk, in
 * problem markers, in the "COBOL Build" console and by running the output with cobrun. Each test
 * writes sources with write, starts a build of a given kind with build, and finds each output with
 * output, which resolves the current configuration's target directory. Setup turns workspace
 * auto-build off so that only the tests' explicit builds run, and teardown puts the saved flag
 * back after deleting the project. The background-clean test turns auto-build on itself and polls
 * the UI thread for the builder's error dialog.
 */
package com.norberen.eclipse.tests.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norberen.eclipse.core.CompilerMessage;
import com.norberen.eclipse.core.Messages;
import com.norberen.eclipse.project.CobolProjectNature;
import com.norberen.eclipse.project.CobolProjectPlugin;
import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.project.Configuration;
import com.norberen.eclipse.project.builder.CobolBuilder;
import com.norberen.eclipse.tests.UIThread;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.TextConsole;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Project > Build / Clean on a COBOL project (CobolBuilder runs .cobolBuild with Ant; the
 * compiler's tasks hand the compile to GnuCOBOL).
 */
public class BuildTest {

	/**
	 * Fixed-format source whose code starts in column 8; it compiles cleanly, and the run test
	 * looks for the text it displays.
	 */
	private static final String HELLO =
			"       IDENTIFICATION DIVISION.\n" +
			"       PROGRAM-ID. HELLO.\n" +
			"       PROCEDURE DIVISION.\n" +
			"           DISPLAY \"HELLO FROM COBOL\".\n" +
			"           STOP RUN.\n";

	private static final String BAD =
			"       IDENTIFICATION DIVISION.\n" +
			"       PROGRAM-ID. BAD.\n" +
			"       DATA DIVISION.\n" +
			"       WORKING-STORAGE SECTION.\n" +
			"       01 WS-A PIC X.\n" +
			"       PROCEDURE DIVISION.\n" +
			"           MOVE 1 TO WS-UNDEFINED.\n" +
			"           STOP RUN.\n";

	/**
	 * COPY REC pulls in REC.cpy, which the copybook test writes to declare WS-REC, so this program
	 * depends on that copybook and HELLO does not.
	 */
	private static final String USES_COPYBOOK =
			"       IDENTIFICATION DIVISION.\n" +
			"       PROGRAM-ID. USESCPY.\n" +
			"       DATA DIVISION.\n" +
			"       WORKING-STORAGE SECTION.\n" +
			"       COPY REC.\n" +
			"       PROCEDURE DIVISION.\n" +
			"           DISPLAY WS-REC.\n" +
			"           STOP RUN.\n";

	private IProject project;
	/**
	 * Workspace auto-build flag as it was before setup, so teardown can restore it.
	 */
	private boolean autoBuilding;

	@BeforeEach
	void createProject() throws Exception {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceDescription description = workspace.getDescription();
		autoBuilding = description.isAutoBuilding();
		// With auto-build on, the writes in each test would start builds of their own, and marker
		// counts and output timestamps would then depend on timing.
		description.setAutoBuilding(false);
		workspace.setDescription(description);
		// as the new-project wizard makes it
		project = workspace.getRoot().getProject("Build" + System.nanoTime());
		project.create(null);
		project.open(null);
		IProjectDescription projectDescription = project.getDescription();
		projectDescription.setNatureIds(new String[] { CobolProjectNature.NATURE_ID });
		project.setDescription(projectDescription, null);
		// Registers the project with the plugin's project manager, which output later asks for the
		// current configuration.
		CobolProjectPlugin.getPlugin().getProjectManager().create(null, project, Configuration.CONFIG_TYPE_ALL_INT);
	}

	@AfterEach
	void deleteProject() throws Exception {
		// Forced delete that also removes the project's contents on disk.
		project.delete(true, true, null);
		IWorkspaceDescription description = ResourcesPlugin.getWorkspace().getDescription();
		description.setAutoBuilding(autoBuilding);
		ResourcesPlugin.getWorkspace().setDescription(description);
	}

	/**
	 * Replaces the contents of an existing file (forced, no local history) or creates a new one,
	 * always as US-ASCII bytes. The copybook test relies on the replace branch to change REC.cpy
	 * in place.
	 */
	private IFile write(String name, String text) throws Exception {
		IFile file = project.getFile(name);
		ByteArrayInputStream contents = new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII));
		if (file.exists())
			file.setContents(contents, true, false, null);
		else
			file.create(contents, true, null);
		return file;
	}

	private void build(int kind) throws Exception {
		project.build(kind, null);
	}

	/** The output of a program in the current configuration's target directory. */
	private File output(String name) {
		Project cobolProject = CobolProjectPlugin.getPlugin().getProjectManager().getProject(project);
		// The current configuration's target directory, passed through Project.fixName and
		// resolved under the project location.
		String targetDir = Project.fixName(cobolProject.getCurrentConfiguration().getTargetDir());
		return new File(project.getLocation().append(targetDir).append(name).toOSString());
	}

	/**
	 * Looks for the console named "COBOL Build" and reads its document up to 50 times, 100 ms
	 * apart (about 5 s), until it contains "BUILD". Returns "" if there is no such console or the
	 * text never arrives, so callers' contains checks then fail with an empty message.
	 */
	private static String buildConsole() throws Exception {
		for (IConsole console : ConsolePlugin.getDefault().getConsoleManager().getConsoles())
			if (console.getName().equals("COBOL Build"))
				for (int i = 0; i < 50; i++) {
					String text = ((TextConsole) console).getDocument().get();
					if (text.contains("BUILD"))
						return text;
					Thread.sleep(100);
				}
		return "";
	}

	@Test
	public void goodProgramBuildsARunnableOutputAndShowsTheCompile() throws Exception {
		IFile source = write("hello.cbl", HELLO);
		build(IncrementalProjectBuilder.INCREMENTAL_BUILD);

		File program = output("hello.int");
		assertTrue(program.isFile(), program.toString());
		assertEquals(0, source.findMarkers(CompilerMessage.COMPILATION_MARKER, true, IResource.DEPTH_ZERO).length);
		String console = buildConsole();
		// The console must show the compile of this source by its absolute OS path.
		assertTrue(console.contains("[cobol] Compiling " + source.getLocation().toOSString()), console);
		// runnable by the run-time launcher a run launch uses
		Process run = new ProcessBuilder("cobrun", program.getPath()).redirectErrorStream(true).start();
		// All output is read before waitFor, so the child cannot stall on a full pipe.
		String text = new String(run.getInputStream().readAllBytes(), StandardCharsets.US_ASCII);
		assertEquals(0, run.waitFor(), text);
		assertTrue(text.contains("HELLO FROM COBOL"), text);
	}

	@Test
	public void programWithAnErrorGetsAMarkerOnItsLineAndNoOutput() throws Exception {
		IFile source = write("bad.cbl", BAD);
		build(IncrementalProjectBuilder.INCREMENTAL_BUILD);

		// A failed compile must leave no .int behind.
		assertFalse(output("bad.int").exists());
		IMarker[] markers = source.findMarkers(CompilerMessage.COMPILATION_MARKER, true, IResource.DEPTH_ZERO);
		assertEquals(1, markers.length);
		assertEquals(7, markers[0].getAttribute(IMarker.LINE_NUMBER, -1));
		assertEquals(IMarker.SEVERITY_ERROR, markers[0].getAttribute(IMarker.SEVERITY, -1));
		// The group attribute marks the marker as coming from a build.
		assertEquals(CompilerMessage.MARKER_TYPE_BUILD, markers[0].getAttribute(CompilerMessage.MARKER_GROUP_ATTRIBUTE_NAME, ""));
		assertTrue(markers[0].getAttribute(IMarker.MESSAGE, "").contains("WS-UNDEFINED"));
	}

	@Test
	public void cleanRemovesTheOutput() throws Exception {
		write("hello.cbl", HELLO);
		build(IncrementalProjectBuilder.INCREMENTAL_BUILD);
		assertTrue(output("hello.int").isFile());

		// CLEAN_BUILD runs the builder's clean, which must delete what the build produced.
		build(IncrementalProjectBuilder.CLEAN_BUILD);
		assertFalse(output("hello.int").exists());
	}

	@Test
	public void touchingACopybookRecompilesOnlyTheProgramsThatCopyIt() throws Exception {
		IFile copybook = write("REC.cpy", "       01 WS-REC PIC X(5) VALUE \"ONE\".\n");
		write("usescpy.cbl", USES_COPYBOOK);
		write("hello.cbl", HELLO);
		build(IncrementalProjectBuilder.INCREMENTAL_BUILD);
		long usesBuilt = output("usescpy.int").lastModified();
		long helloBuilt = output("hello.int").lastModified();
		// lastModified is 0 for a missing file, so this also proves usescpy.int was built.
		assertNotEquals(0, usesBuilt);

		// Gives the rebuilt output a chance to get a later modification time than the first build.
		Thread.sleep(20);
		write(copybook.getName(), "       01 WS-REC PIC X(5) VALUE \"TWO\".\n");
		build(IncrementalProjectBuilder.INCREMENTAL_BUILD);
		assertTrue(output("usescpy.int").lastModified() > usesBuilt);
		// An unchanged time on hello.int shows that HELLO was not compiled again.
		assertEquals(helloBuilt, output("hello.int").lastModified());
	}

	@Test
	public void aBackgroundCleanThatFailsShowsItsErrorDialog() throws Exception {
		// an Ant file that can't be read fails the clean
		Files.writeString(project.getLocation().append(".cobolBuild").toFile().toPath(), "not a build file");
		IWorkspaceDescription description = ResourcesPlugin.getWorkspace().getDescription();
		// Turned on for this test only; teardown restores the saved value.
		description.setAutoBuilding(true);
		ResourcesPlugin.getWorkspace().setDescription(description);
		// project properties changed while auto-building: the clean runs in a job
		CobolBuilder.removeGeneratedFiles(CobolBuilder.REMOVE_FILES_PROJ_PROPERTIES_CHANGED, project);
		Shell dialog = null;
		// Polls up to 200 times, 50 ms apart (about 10 s), each time looking on the UI thread for
		// a visible shell titled with the builder's title.
		for (int i = 0; i < 200 && dialog == null; i++) {
			Thread.sleep(50);
			dialog = UIThread.sync(() -> {
				for (Shell shell : Display.getCurrent().getShells())
					if (shell.isVisible() && Messages.Project_Builder_Title_CobolProjectBuilder.equals(shell.getText()))
						return shell;
				return null;
			});
		}
		assertNotNull(dialog, "no error dialog");
		// Closed here so the dialog does not stay open into later tests.
		UIThread.sync(dialog::close);
	}
}
