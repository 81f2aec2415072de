package com.norberen.eclipse.tests.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;

/** What the debug tests share: a built COBOL program, a COBOL source file in the workspace, waiting. */
final class DebugFixtures {

	/** Sleeps 2 seconds, then writes done.txt into its working directory and ends. */
	static final String PROGRAM = String.join("\n",
			"       IDENTIFICATION DIVISION.",
			"       PROGRAM-ID. WAITPROG.",
			"       ENVIRONMENT DIVISION.",
			"       INPUT-OUTPUT SECTION.",
			"       FILE-CONTROL.",
			"           SELECT DONE-FILE ASSIGN TO \"done.txt\"",
			"               ORGANIZATION LINE SEQUENTIAL.",
			"       DATA DIVISION.",
			"       FILE SECTION.",
			"       FD DONE-FILE.",
			"       01 DONE-REC PIC X(4).",
			"       PROCEDURE DIVISION.",
			"           CALL \"C$SLEEP\" USING 2",
			"           OPEN OUTPUT DONE-FILE",
			"           MOVE \"DONE\" TO DONE-REC",
			"           WRITE DONE-REC",
			"           CLOSE DONE-FILE",
			"           STOP RUN.", "");

	/** The program built with cobc as the build stand-in does (a .gnt module), alone in a new folder. */
	static File buildProgram() throws Exception {
		File dir = Files.createTempDirectory("cobol-debug").toFile();
		File source = new File(dir, "waitprog.cbl");
		Files.writeString(source.toPath(), PROGRAM);
		File program = new File(dir, "waitprog.gnt");
		Process cobc = new ProcessBuilder("cobc", "-m", "-o", program.getPath(), source.getPath()).inheritIO().start();
		assertEquals(0, cobc.waitFor());
		return program;
	}

	/** The program's source as prog.cbl in a new project of that name. */
	static IFile cobolFile(String projectName) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		project.create(null);
		project.open(null);
		IFile file = project.getFile("prog.cbl");
		file.create(new ByteArrayInputStream(PROGRAM.getBytes()), true, null);
		return file;
	}

	/** A debug launch of a configuration of the given launch type with the given attributes (name, value, ...). */
	static ILaunch debugLaunch(String type, Object... attributes) throws Exception {
		ILaunchConfigurationWorkingCopy configuration = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType(type).newInstance(null, "debugTest");
		for (int i = 0; i < attributes.length; i += 2) {
			if (attributes[i + 1] instanceof Boolean)
				configuration.setAttribute((String) attributes[i], (Boolean) attributes[i + 1]);
			else
				configuration.setAttribute((String) attributes[i], (String) attributes[i + 1]);
		}
		return configuration.launch(ILaunchManager.DEBUG_MODE, null);
	}
}
