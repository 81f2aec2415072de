/*
 * Turns the notifications of the debug engine into the state of an Eclipse debug target. The
 * constructor builds the engine wrapper around a shared process handle, initialises it and
 * registers for breakpoint changes. StartDebug or connectRemote then runs or attaches the program,
 * and handleDebuggerEvent, called with each engine notification, adds and removes threads,
 * suspends all of them at once, binds breakpoints and ends the target. Breakpoints reach the
 * engine only after the load-complete event; from then on the breakpoint listener methods forward
 * additions, removals and enablement changes. The thread list is shared between the event path and
 * UI callers and is guarded by locking on the list itself.
 */
package com.norberen.eclipse.debug.core.cobol.model;

import com.norberen.eclipse.core.Messages;
import com.norberen.eclipse.debug.core.AnimDebugInterop;
import com.norberen.eclipse.debug.core.BoundBreakpoint;
import com.norberen.eclipse.debug.core.DBID;
import com.norberen.eclipse.debug.core.DebugNotification;
import com.norberen.eclipse.debug.core.DebuggerStatus;
import com.norberen.eclipse.debug.core.DebuggerUtil;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IThread;

/**
 * The COBOL debug target: one run unit debugged through the debug engine
 * (AnimDebugInterop). The engine's notifications become the threads of the
 * target, its suspends and resumes, the binding of the breakpoints, the errors
 * reported through DebuggerStatus and the termination.
 */
public class CobolDebugTarget extends CobolDebugElement implements IDebugTarget {

	/* Event types notified by the debug engine */
	public static final byte DBG_EVENT_TYPE_PROCESSSTART = 1;
	public static final byte DBG_EVENT_TYPE_PROCESSEXIT  = 2;
	public static final byte DBG_EVENT_TYPE_THREADSTART  = 3;
	public static final byte DBG_EVENT_TYPE_THREADEXIT   = 4;
	public static final byte DBG_EVENT_TYPE_LOADCOMPLETE = 5;
	public static final byte DBG_EVENT_TYPE_BREAKPOINT   = 6;
	public static final byte DBG_EVENT_TYPE_STEPCOMPLETE = 7;
	public static final byte DBG_EVENT_TYPE_INTERRUPT    = 8;
	public static final byte DBG_EVENT_TYPE_BPBOUND      = 9;
	public static final byte DBG_EVENT_TYPE_BPBOUNDERROR = 10;
	public static final byte DBG_EVENT_TYPE_BPUNBOUND    = 11;
	public static final byte DBG_EVENT_TYPE_RTSERROR     = 12;
	public static final byte DBG_EVENT_TYPE_STARTFAIL    = 13;
	public static final byte DBG_EVENT_TYPE_FUNCERROR    = 14;

	private ILaunch _launch;
	private AnimDebugInterop _animDebug;
	/**
	 * Passed to the engine as an out parameter by debugStart and connectRemote; connectRemote
	 * treats a handle equal to a freshly made DBID as no handle at all.
	 */
	private DBID _processHandle;
	/**
	 * Raw list of CobolDebugThread; every access locks the list itself, and readers loop over the
	 * array copy from getCobolThreads.
	 */
	private ArrayList _threads = new ArrayList();
	private String _programName = ""; //$NON-NLS-1$
	/**
	 * Learned from the process-start event and given to each BoundBreakpoint made for a bound
	 * event; it stays 0 until that event arrives.
	 */
	private long _realProcessId = 0;
	/**
	 * The suspended and terminated flags answer the can and is queries; only the event path and
	 * terminated change them, never the resume or suspend requests alone.
	 */
	private boolean _isSuspended = false;
	private boolean _isTerminated = false;
	/**
	 * Set by connectRemote so that terminated also closes the remote connection.
	 */
	private boolean _isRemote = false;
	// the breakpoints are handed to the engine once the program has loaded
	private boolean _breakpointsInstalled = false;

	/**
	 * Creates the debug target of a launch and initialises the debug engine.
	 * 
	 * @param launch
	 *            the launch this target belongs to
	 */
	public CobolDebugTarget(ILaunch launch) {
		// Passes null as the parent element; getDebugTarget returns the target itself.
		super(null);
		_launch = launch;
		_processHandle = new DBID();
		// The wrapper gets this target and the same handle object that the later start and connect
		// calls fill in.
		_animDebug = new AnimDebugInterop(this, _processHandle);
		_animDebug.debugInitialise();
		// Registered from creation, but the listener methods ignore every change until
		// installBreakpoints has run.
		DebugPlugin.getDefault().getBreakpointManager().addBreakpointListener(this);
		fireCreationEvent();
	}

	/**
	 * Starts the program under the debug engine.
	 * 
	 * @return 0 when the engine started the program
	 */
	public int StartDebug(String programName, String arguments, String workingDir, String startOptions,
			String environment, String rtsEnvironment) {
		// Kept only for getName, which shows it in the target's label.
		_programName = programName;
		// The engine's return code is passed back unchanged; the handle is filled in through the
		// shared _processHandle object.
		return _animDebug.debugStart(programName, arguments, workingDir, environment, startOptions, rtsEnvironment,
				_processHandle);
	}

	/**
	 * Connects the engine to the debug daemon of a remote machine.
	 * 
	 * @return true when connected: the engine has given a process handle
	 */
	public boolean connectRemote(String host, String daemonName) {
		// Set before connecting so that terminated, which a failed connect reaches below, also
		// closes the remote connection.
		_isRemote = true;
		int result = _animDebug.connectRemote(host, daemonName, _processHandle);
		// Success needs both a zero result and a handle different from an empty DBID; a zero
		// result with the handle left unset still counts as a failure.
		if (result == 0 && !_processHandle.equals(new DBID())) {
			return true;
		}
		// A failed connect ends the target at once, so its listeners get the terminate event.
		terminated();
		return false;
	}

	public void closeRemote() {
		_animDebug.closeRemote(_processHandle);
	}

	public DBID getProcessHandle() {
		return _processHandle;
	}

	/**
	 * Handles a notification of the debug engine.
	 * 
	 * @param debugNotification
	 *            the event
	 */
	public void handleDebuggerEvent(DebugNotification debugNotification) {
		// eventId is the key for the engine's query calls below; threadId names the thread for the
		// thread and suspend events.
		DBID eventId = debugNotification.eventId();
		DBID threadId = debugNotification.threadId();

		// Event types not listed here are ignored.
		switch (debugNotification.eventType()) {
		case DBG_EVENT_TYPE_PROCESSSTART:
			_realProcessId = _animDebug.getRealProcessId(eventId);
			break;

		case DBG_EVENT_TYPE_THREADSTART:
			synchronized (_threads) {
				// The new thread keeps the launch and the engine, and gets both the DBID from the
				// notification and the real thread id from the engine.
				_threads.add(new CobolDebugThread(this, _launch, _animDebug, threadId, _animDebug
						.getRealThreadId(eventId)));
			}
			break;

		case DBG_EVENT_TYPE_THREADEXIT: {
			// Looked up outside the lock; an exit for an unknown thread id is ignored.
			CobolDebugThread thread = findThread(threadId);
			if (thread != null) {
				synchronized (_threads) {
					_threads.remove(thread);
				}
				// Runs after the thread left the list, so getThreads no longer returns it during
				// its teardown.
				thread.removeThread();
			}
			break;
		}

		case DBG_EVENT_TYPE_LOADCOMPLETE:
			// breakpoints set before the load completes are preset ones
			installBreakpoints();
			// Continues only after installBreakpoints has run, so the breakpoints reach the engine
			// before the program goes on.
			_animDebug.debugContinue();
			break;

		// The three stop events below differ only in the detail of the suspend event.
		case DBG_EVENT_TYPE_BREAKPOINT:
			suspended(threadId, DebugEvent.BREAKPOINT);
			break;

		case DBG_EVENT_TYPE_STEPCOMPLETE:
			suspended(threadId, DebugEvent.STEP_END);
			break;

		case DBG_EVENT_TYPE_INTERRUPT:
			suspended(threadId, DebugEvent.CLIENT_REQUEST);
			break;

		case DBG_EVENT_TYPE_RTSERROR: {
			StringBuffer errorText = new StringBuffer();
			// The engine writes the error text into the buffer and returns the code.
			int errorCode = _animDebug.getRtsErrorInfo(eventId, errorText);
			// Suspends before reporting, so the threads are already suspended while the status
			// handler deals with the error.
			suspended(threadId, DebugEvent.UNSPECIFIED);
			reportError(DebuggerStatus.RTS_ERROR, errorCode, MessageFormat.format(
					Messages.Debug_CoreCOBOLModel_RTSError, new Object[] { errorText.toString().trim() }));
			break;
		}

		case DBG_EVENT_TYPE_BPBOUND: {
			// The engine fills in this fresh object; its pending id identifies the breakpoint that
			// asked for the binding.
			BoundBreakpoint boundBreakpoint = new BoundBreakpoint(_animDebug, _realProcessId);
			_animDebug.getBPBoundInfo(eventId, boundBreakpoint);
			CobolLineBreakpoint breakpoint = CobolLineBreakpoint.findBreakpointByID(boundBreakpoint.get_pendingId());
			// A binding for a breakpoint that is no longer found is dropped.
			if (breakpoint != null) {
				breakpoint.setBreakpointBound(boundBreakpoint);
				breakpoint.fireChanged();
			}
			break;
		}

		case DBG_EVENT_TYPE_BPBOUNDERROR: {
			DBID pendingId = new DBID();
			// pendingId is an out parameter filled in by the engine.
			int errorCode = _animDebug.getBPBoundErrorInfo(eventId, pendingId);
			CobolLineBreakpoint breakpoint = CobolLineBreakpoint.findBreakpointByID(pendingId);
			if (breakpoint != null) {
				breakpoint.setErrorCode(errorCode);
				breakpoint.fireChanged();
			}
			try {
				// Reported even when no breakpoint matched; getErrorMessageByCode then gets null
				// as the breakpoint.
				reportError(DebuggerStatus.BREAKPOINT_ERROR, errorCode, CobolLineBreakpoint.getErrorMessageByCode(
						errorCode, breakpoint));
			}
			catch (CoreException e) {
				Activator.log(e);
			}
			break;
		}

		case DBG_EVENT_TYPE_BPUNBOUND: {
			DBID pendingId = new DBID();
			DBID boundId = new DBID();
			// Both ids are filled in by the engine: the pending id finds the breakpoint, the bound
			// id names which of its bindings goes.
			_animDebug.getBPUnboundInfo(eventId, pendingId, boundId);
			CobolLineBreakpoint breakpoint = CobolLineBreakpoint.findBreakpointByID(pendingId);
			if (breakpoint != null) {
				breakpoint.removeBoundBP(boundId);
				breakpoint.fireChanged();
			}
			break;
		}

		case DBG_EVENT_TYPE_STARTFAIL: {
			StringBuffer errorText = new StringBuffer();
			int errorCode = _animDebug.getStartFailCode(eventId, errorText);
			// A failed start is reported first and then ends the target.
			reportError(DebuggerStatus.START_ERROR, errorCode, errorText.toString().trim());
			terminated();
			break;
		}

		case DBG_EVENT_TYPE_FUNCERROR:
			// The message is null, so the status carries only the engine's code.
			reportError(DebuggerStatus.FUNCTION_ERROR, _animDebug.getFuncErrorCode(eventId), null);
			break;

		case DBG_EVENT_TYPE_PROCESSEXIT:
			// terminated ignores repeat calls, so an exit after a failed start or connect does
			// nothing more.
			terminated();
			break;
		}
	}

	/*
	 * The run unit has stopped: every thread is suspended, the thread of the
	 * event tells why.
	 */
	private void suspended(DBID threadId, int detail) {
		// Set before any event fires, so listeners that ask canResume already see the stopped
		// state.
		_isSuspended = true;
		// The thread id may match no thread; then the suspend event comes from the target instead.
		CobolDebugThread eventThread = findThread(threadId);
		CobolDebugThread[] threads = getCobolThreads();
		for (int idx = 0; idx < threads.length; idx++) {
			threads[idx].setSuspendState();
			// Threads other than the event thread get only a state change event, so each stop
			// fires exactly one suspend event.
			if (threads[idx] != eventThread) {
				threads[idx].fireChangeEvent(DebugEvent.STATE);
			}
		}
		if (eventThread != null) {
			eventThread.fireSuspendEvent(detail);
		}
		else {
			fireSuspendEvent(detail);
		}
	}

	/**
	 * Marks every thread as running again.
	 * 
	 * @param detail
	 *            the detail of the resume events
	 */
	public void resumeAllThreads(int detail) {
		// Every thread is set running and a single resume event comes from the target; resume
		// calls this before it tells the engine to go on.
		_isSuspended = false;
		CobolDebugThread[] threads = getCobolThreads();
		for (int idx = 0; idx < threads.length; idx++) {
			threads[idx].setResumeState(detail);
		}
		fireResumeEvent(detail);
	}

	/*
	 * The process has gone: the threads end, the engine is released.
	 */
	private void terminated() {
		// Checking and setting the flag under the target's lock makes the teardown run once, even
		// when an exit event and a failed start or connect both lead here.
		synchronized (this) {
			if (_isTerminated) {
				return;
			}
			_isTerminated = true;
			_isSuspended = false;
		}
		// Removed first so that breakpoint changes during teardown are no longer forwarded to the
		// engine.
		DebugPlugin.getDefault().getBreakpointManager().removeBreakpointListener(this);

		// Copied before clearing so the threads can still be removed one by one outside the lock.
		CobolDebugThread[] threads = getCobolThreads();
		synchronized (_threads) {
			_threads.clear();
		}
		for (int idx = 0; idx < threads.length; idx++) {
			threads[idx].removeThread();
		}

		// the bindings of this run unit are gone with it
		IBreakpoint[] breakpoints = DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(
				DebuggerUtil.DEBUGER_MODEL_ID);
		for (int idx = 0; idx < breakpoints.length; idx++) {
			if (breakpoints[idx] instanceof CobolLineBreakpoint) {
				CobolLineBreakpoint breakpoint = (CobolLineBreakpoint) breakpoints[idx];
				BoundBreakpoint[] boundBreakpoints = breakpoint.getBoundBreakpoints();
				// Only breakpoints that still have bindings lose them and fire a change event.
				if (boundBreakpoints != null) {
					for (int bound = 0; bound < boundBreakpoints.length; bound++) {
						breakpoint.removeBoundBP(boundBreakpoints[bound].get_boundId());
					}
					breakpoint.fireChanged();
				}
			}
		}

		if (_isRemote) {
			closeRemote();
		}
		// The engine is released after any remote connection has been closed.
		_animDebug.debugTerminate(new Integer(0));

		// Fired last, after the threads, the bindings and the engine are gone.
		fireTerminateEvent();
	}

	/*
	 * Reports an error of the engine through the status handler of the
	 * debugger.
	 */
	private void reportError(int errorType, int debuggerCode, String message) {
		// The status carries the error kind and the engine's own code; when no handler is
		// registered for it, the error is neither shown nor logged.
		DebuggerStatus status = new DebuggerStatus(IStatus.ERROR, errorType, debuggerCode, message);
		IStatusHandler handler = DebugPlugin.getDefault().getStatusHandler(status);
		if (handler != null) {
			try {
				handler.handleStatus(status, this);
			}
			catch (CoreException e) {
				Activator.log(e);
			}
		}
	}

	private void installBreakpoints() {
		IBreakpoint[] breakpoints = DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(
				DebuggerUtil.DEBUGER_MODEL_ID);
		// Only COBOL line breakpoints of this model are handed over; setBreakpoint gives each of
		// them the engine.
		for (int idx = 0; idx < breakpoints.length; idx++) {
			if (supportsBreakpoint(breakpoints[idx])) {
				((CobolLineBreakpoint) breakpoints[idx]).setBreakpoint(_animDebug);
			}
		}
		// From here on the breakpoint listener methods forward changes to the engine.
		_breakpointsInstalled = true;
	}

	private CobolDebugThread findThread(DBID threadId) {
		CobolDebugThread[] threads = getCobolThreads();
		for (int idx = 0; idx < threads.length; idx++) {
			// Compares the thread ids with DBID equality; the first match wins.
			if (threads[idx].getThreadId().equals(threadId)) {
				return threads[idx];
			}
		}
		return null;
	}

	private CobolDebugThread[] getCobolThreads() {
		synchronized (_threads) {
			// Returns a copy so callers can loop without holding the lock while threads are added
			// or removed.
			return (CobolDebugThread[]) _threads.toArray(new CobolDebugThread[_threads.size()]);
		}
	}

	/**
	 * Evaluates the data item at a position of a source file in the context of
	 * a stack frame.
	 * 
	 * @return the value, or null when there is no data item there
	 */
	public String getValue(String sourceFileName, int row, int col, CobolStackFrame frame) throws DebugException {
		DBID expressionHandle = new DBID();
		StringBuffer errorText = new StringBuffer();
		// The engine parses the data item at row and col of the source in the frame's expression
		// context and fills in the handle; a non-zero code means no item, and the error text is
		// dropped.
		int errorCode = _animDebug.parseExpressionSource(_processHandle, sourceFileName, row, col, frame
				.getExpressionContext().context(), expressionHandle, errorText);
		if (errorCode != 0) {
			return null;
		}
		// A temporary variable is made from the handle only to read its value string.
		CobolVariable variable = frame.createVariable(expressionHandle.dbid(), false);
		String value = variable.getValue().getValueString();
		// The variable's context id is freed once the value string has been read.
		variable.freeContextId();
		return value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.debug.core.model.IDebugElement#getDebugTarget()
	 */
	public IDebugTarget getDebugTarget() {
		return this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.debug.core.model.IDebugElement#getLaunch()
	 */
	public ILaunch getLaunch() {
		return _launch;
	}

	/**
	 * The engine owns the process of the program: there is no system process
	 * here.
	 */
	public IProcess getProcess() {
		return null;
	}

	public IThread[] getThreads() throws DebugException {
		return getCobolThreads();
	}

	public boolean hasThreads() throws DebugException {
		synchronized (_threads) {
			return _threads.size() > 0;
		}
	}

	public String getName() throws DebugException {
		// Built from the name given to StartDebug, so it stays empty for a remote connection.
		return MessageFormat.format(Messages.Debug_CoreCOBOLModel_Name, new Object[] { _programName });
	}

	public boolean supportsBreakpoint(IBreakpoint breakpoint) {
		// Needs both the breakpoint type and this target's model identifier.
		return breakpoint instanceof CobolLineBreakpoint
				&& getModelIdentifier().equals(breakpoint.getModelIdentifier());
	}

	public boolean canTerminate() {
		return !_isTerminated;
	}

	public boolean isTerminated() {
		return _isTerminated;
	}

	/**
	 * Stops the program; the engine notifies the exit of the process.
	 */
	public void terminate() throws DebugException {
		// The state changes later, in terminated, so canTerminate stays true until the engine
		// reports the exit.
		_animDebug.debugStop(AnimDebugInterop.DEBUGSTOP_EXITPROC_TRUE);
	}

	public boolean canResume() {
		// Resume and suspend are offered only as opposites, from the suspended flag kept by the
		// event path.
		return !_isTerminated && _isSuspended;
	}

	public boolean canSuspend() {
		return !_isTerminated && !_isSuspended;
	}

	public boolean isSuspended() {
		return _isSuspended;
	}

	public void resume() throws DebugException {
		// The threads are set running before the engine is asked to resume, so a stop the engine
		// notifies afterwards is not overwritten by the resume state.
		resumeAllThreads(DebugEvent.CLIENT_REQUEST);
		_animDebug.debugResume();
	}

	public void suspend() throws DebugException {
		// Only asks the engine; the target's state changes when the engine notifies the stop.
		_animDebug.debugSuspend();
	}

	public void breakpointAdded(IBreakpoint breakpoint) {
		// Before the load-complete event the breakpoint is left to installBreakpoints, which hands
		// over all of them at once.
		if (_breakpointsInstalled && !_isTerminated && supportsBreakpoint(breakpoint)) {
			((CobolLineBreakpoint) breakpoint).setBreakpoint(_animDebug);
		}
	}

	public void breakpointRemoved(IBreakpoint breakpoint, IMarkerDelta delta) {
		if (_breakpointsInstalled && !_isTerminated && supportsBreakpoint(breakpoint)) {
			((CobolLineBreakpoint) breakpoint).removeBreakpoint();
		}
	}

	public void breakpointChanged(IBreakpoint breakpoint, IMarkerDelta delta) {
		if (_breakpointsInstalled && !_isTerminated && supportsBreakpoint(breakpoint)) {
			CobolLineBreakpoint cobolLineBreakpoint = (CobolLineBreakpoint) breakpoint;
			// Only the current enabled state is forwarded, whatever attribute changed.
			cobolLineBreakpoint.changeEnablement(cobolLineBreakpoint.isEnabled());
		}
	}

	public boolean canDisconnect() {
		return false;
	}

	public void disconnect() throws DebugException {
	}

	public boolean isDisconnected() {
		return false;
	}

	public boolean supportsStorageRetrieval() {
		return false;
	}

	public IMemoryBlock getMemoryBlock(long startAddress, long length) throws DebugException {
		return null;
	}
}
