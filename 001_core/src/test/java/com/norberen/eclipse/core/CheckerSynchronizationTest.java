/*
 * Checks that CheckerSynchronization's lock lets only one holder at a time: while the test thread
 * holds it, a second thread's getLock blocks, and that thread gets the lock only after the first
 * releaseLock.
 */
package com.norberen.eclipse.core;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

/**
 * The lock that the source scanner and the debugger take in turn.
 */
class CheckerSynchronizationTest {

	@Test
	void aSecondRequestWaitsForTheRelease() throws Exception {
		CheckerSynchronization.getLock(this, true);
		AtomicBoolean granted = new AtomicBoolean();
		Thread second = new Thread(() -> {
			CheckerSynchronization.getLock(this, true);
			granted.set(true);
			CheckerSynchronization.releaseLock();
		});
		second.start();
		// The pause gives the second thread time to reach getLock, so granted still being false
		// shows that it waits.
		Thread.sleep(200);
		assertFalse(granted.get());

		CheckerSynchronization.releaseLock();
		second.join(5000);
		assertTrue(granted.get());
	}
}
