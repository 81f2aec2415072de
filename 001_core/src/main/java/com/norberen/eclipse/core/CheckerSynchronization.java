package com.norberen.eclipse.core;

public class CheckerSynchronization{
	private static boolean _inChecker = false;
	private static Object _waitObject = null;
	
	public CheckerSynchronization() {
		super();
	}
	
	/**
	 * Basic lock system. The lock is always granted when the call returns.
	 * @param waitObject The object recorded while waiting for the lock
	 * @param isBlocking Currently ignored; the call always waits until the lock is granted
	 * @return always true
	 */
	public static synchronized boolean getLock(Object waitObject, boolean isBlocking) {
		// Interrupts are swallowed and the condition re-checked, so the call only returns holding
		// the lock. The lock is not reentrant.
		while (_inChecker) {
			_waitObject = waitObject;
			try {
				CheckerSynchronization.class.wait();
			} catch (InterruptedException e) {
				// Well at least we tried to wait
			}
			_waitObject = null;	// Release waiting object
		}
		_inChecker = true;
		return true;	// If it was being checked above then as it got unlocked we have it now
	}
	/**
	 * Every getLock needs a matching call here. The holder is not checked, so any caller can
	 * release it.
	 */
	public static synchronized void releaseLock() {
		_inChecker = false;
		if (_waitObject != null) {
			// Someone else is waiting for the lock
			CheckerSynchronization.class.notifyAll();
		}
	}
}
