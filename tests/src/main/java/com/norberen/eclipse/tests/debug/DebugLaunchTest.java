/*
 * Builds a program through DebugFixtures, starts it in a debug launch of the given configuration
 * type, and polls the CobolDebugTarget behind the launch until the program ends. The local launch
 * also checks that a thread shows up while the program runs and that none is left afterwards. The
 * remote launch is pointed at this machine. Both tests take a done.txt file beside the program as
 * proof that it ran to its end.
 */
package com.norberen.eclipse.tests.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.eclipse.debug.core.ILaunch;
import org.junit.jupiter.api.Test;

import com.norberen.eclipse.debug.core.cobol.model.CobolDebugTarget;
import com.norberen.eclipse.tests.editor.EditorFixtures;

/** A debug launch of a built program, local or remote, runs through the COBOL debug target. */
public class DebugLaunchTest {

	@Test
	public void debugLaunchShowsTheThreadAndEndsWithTheProgram() throws Exception {
		File program = DebugFixtures.buildProgram();
		// Attributes follow the configuration type id as alternating name and value pairs.
		ILaunch launch = DebugFixtures.debugLaunch("com.norberen.eclipse.launchCBL", "isProgramInProject", false,
				"programName", program.getPath());
		CobolDebugTarget target = (CobolDebugTarget) launch.getDebugTarget();
		// Waiting for a thread first means the checks below run while the program is still going;
		// the wait fails after 10 seconds.
		EditorFixtures.waitFor(target::hasThreads, 10, "the program's thread");
		assertFalse(target.isTerminated());
		assertTrue(target.getName().contains("waitprog.gnt"), target.getName());

		// The longer 20 second wait covers the rest of the program's run.
		EditorFixtures.waitFor(target::isTerminated, 20, "the end of the program");
		assertTrue(new File(program.getParentFile(), "done.txt").exists(), "the program ran to its end");
		assertTrue(launch.isTerminated());
		// Ending the target drops its threads, so an empty array is expected.
		assertEquals(0, target.getThreads().length);
	}

	@Test
	public void remoteDebugOnThisMachineRunsTheProgram() throws Exception {
		File program = DebugFixtures.buildProgram();
		ILaunch launch = DebugFixtures.debugLaunch("com.norberen.eclipse.remoteLaunchCBL", "remote_host", "127.0.0.1",
				"programName", program.getPath(), "workingDirectory", program.getParent());
		CobolDebugTarget target = (CobolDebugTarget) launch.getDebugTarget();
		EditorFixtures.waitFor(target::isTerminated, 20, "the end of the program");
		assertTrue(new File(program.getParentFile(), "done.txt").exists(), "the program ran to its end");
	}
}
