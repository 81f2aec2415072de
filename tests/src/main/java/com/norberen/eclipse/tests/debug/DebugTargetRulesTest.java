package com.norberen.eclipse.tests.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.Launch;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.norberen.eclipse.debug.core.DBID;
import com.norberen.eclipse.debug.core.DebugNotification;
import com.norberen.eclipse.debug.core.cobol.model.CobolDebugTarget;
import com.norberen.eclipse.debug.core.cobol.model.CobolLineBreakpoint;

/**
 * The rules of the debug target, driven by the engine's notifications as AnimDebugInterop hands them over (the engine
 * stand-in answers the target's questions with empty ids): threads, breakpoint binding, enablement, termination.
 */
public class DebugTargetRulesTest {

	/**
	 * Static so that the count goes on across the test instances of one run.
	 */
	private static int projects;

	private CobolLineBreakpoint breakpoint;
	private CobolDebugTarget target;

	@BeforeEach
	public void setUp() throws Exception {
		// Pre-increment: the first test uses debugRules1, the next debugRules2, so no two tests
		// share a project.
		IFile file = DebugFixtures.cobolFile("debugRules" + ++projects);
		breakpoint = new CobolLineBreakpoint(file, 13);
		breakpoint.register();
		target = new CobolDebugTarget(new Launch(null, "debug", null));
	}

	@AfterEach
	public void tearDown() throws Exception {
		breakpoint.delete();
	}

	/**
	 * Only the event type and the thread id vary between tests. The other byte and the two other
	 * ids are the same in every notification.
	 */
	private void event(byte type, long threadId) {
		target.handleDebuggerEvent(new DebugNotification(type, (byte) 0, new DBID(7).dbid(), new DBID(1).dbid(),
				new DBID(threadId).dbid()));
	}

	@Test
	public void threadsComeAndGoWithTheirEvents() throws Exception {
		// Thread ids 21 and 22 are distinct, so two threads are expected.
		event(CobolDebugTarget.DBG_EVENT_TYPE_THREADSTART, 21);
		event(CobolDebugTarget.DBG_EVENT_TYPE_THREADSTART, 22);
		assertEquals(2, target.getThreads().length);

		// Exiting thread 21 leaves only thread 22.
		event(CobolDebugTarget.DBG_EVENT_TYPE_THREADEXIT, 21);
		assertEquals(1, target.getThreads().length);
		assertTrue(target.canTerminate());

		// Process exit ends the target even with thread 22 never having exited.
		event(CobolDebugTarget.DBG_EVENT_TYPE_PROCESSEXIT, 0);
		assertTrue(target.isTerminated());
		assertFalse(target.hasThreads());
		assertFalse(target.canTerminate());
	}

	@Test
	public void breakpointsAreBoundOnceLoadedAndUnboundWithTheProcess() throws Exception {
		// A bound event before load completion must not mark the breakpoint bound.
		event(CobolDebugTarget.DBG_EVENT_TYPE_BPBOUND, 0);
		assertFalse(breakpoint.hasBound(), "bound before it was handed to the engine");

		event(CobolDebugTarget.DBG_EVENT_TYPE_LOADCOMPLETE, 0);
		event(CobolDebugTarget.DBG_EVENT_TYPE_BPBOUND, 0);
		assertTrue(breakpoint.hasBound());
		event(CobolDebugTarget.DBG_EVENT_TYPE_BPUNBOUND, 0);
		assertFalse(breakpoint.hasBound());

		// Bound again, so the assertion below can only pass if process exit unbinds it.
		event(CobolDebugTarget.DBG_EVENT_TYPE_BPBOUND, 0);
		event(CobolDebugTarget.DBG_EVENT_TYPE_PROCESSEXIT, 0);
		assertFalse(breakpoint.hasBound(), "still bound after the process ended");
	}

	@Test
	public void disablingABreakpointDuringTheSessionKeepsItDisabled() throws Exception {
		event(CobolDebugTarget.DBG_EVENT_TYPE_LOADCOMPLETE, 0);
		breakpoint.setEnabled(false);
		Thread.sleep(500); // marker changes reach the target through the resource notifications
		assertFalse(breakpoint.isEnabled());

		breakpoint.setEnabled(true);
		Thread.sleep(500);
		assertTrue(breakpoint.isEnabled());
		event(CobolDebugTarget.DBG_EVENT_TYPE_PROCESSEXIT, 0);
	}

	@Test
	public void remoteConnectionWithoutAProcessHandleEndsTheTarget() throws Exception {
		// An empty process handle makes the connection fail and return false, and the target ends
		// as well.
		assertFalse(target.connectRemote("192.0.2.1", ""));
		assertTrue(target.isTerminated());
	}
}
