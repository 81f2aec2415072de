package com.norberen.eclipse.debug.core.cobol.model;

import com.norberen.eclipse.core.Messages;
import com.norberen.eclipse.debug.core.AnimDebugInterop;
import com.norberen.eclipse.debug.core.DBID;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;

/**
 * Eclipse debug model for one COBOL thread. Stack frames are fetched from the back end once per
 * suspension. Each frame and the thread itself hold back-end context ids that must be freed.
 */
public class CobolDebugThread extends CobolDebugElement implements IThread
{
    private DBID _threadContext;
    private Long _osThreadId;

    // All of the top frames are cached here.
    private CobolStackFrame[] _stackFrames;
    /**
     * Snapshot copied in hasStackFrames(). getStackFrames() returns it, so it reflects the last
     * hasStackFrames() call, not later refreshes or releases.
     */
    private CobolStackFrame[] _hasStackFrames;

    private boolean _isSuspended = false;
    // Any time a thread is due to resume, it is possible that the top frame has
    // changed. This flag is set when the thread is restarted, and cleared when
    // the frames are accessed.
    private boolean _refreshStack = true;
    private boolean _isStepping = false;

    private AnimDebugInterop _animDebug;
    private ILaunch _launch;
    private CobolDebugTarget _debugTarget;

    private CobolVariable[] _previousStatementVariables = null;
    private CobolVariable[] _watchVariables = null;

    // is this thread in the same run unit with the stack
    private boolean _currentThread;

    /**
     * Create the thread object. This will only be created when the thread is
     * suspended, ie when the debugger has a reason to show the thread
     * information.
     * 
     * @param debugTarget
     *            the CobolDebugTarget associated with this Thread
     * @param launch
     *            the launch that started this Thread
     * @param animDebug
     *            the ANIM interface associated with this Thread
     * @param threadId
     *            the thread ID
     * @param osThreadId
     *            the OS NT thread ID
     */
    public CobolDebugThread(CobolDebugTarget debugTarget, ILaunch launch,
            AnimDebugInterop animDebug, DBID threadId, long osThreadId)
    {
        super(debugTarget);

        _debugTarget = debugTarget;
        _animDebug = animDebug;
        _threadContext = threadId;
        _launch = launch;
        _osThreadId = new Long(osThreadId);
        _currentThread = false;
        _stackFrames = null;
        _hasStackFrames = null;

        // Fired last, so listeners see a fully initialised thread.
        fireCreationEvent();
    }

    /**
     * Get the Launch that started this thread.
     * 
     * @return ILaunch -- the launch object for this thread
     */
    public ILaunch getLaunch()
    {
        return _launch;
    }

    /**
     * Retrieves the breakpoints that have caused this thread to suspend, or
     * <code>null</code> if this thread is not suspended or was not
     * suspended by a breakpoint
     * 
     * @return IBreakpoint[]
     */
    public IBreakpoint[] getBreakpoints()
    {
        // assuming only one cause at a time (eg. bp, watch, step completion,
        // etc)
        // always return null as none of the causes is breakpoint for now
        return null;
    }

    /**
     * Retrieves the OS thread ID and returns the thread label followed by it.
     * 
     * @return Return the text name of the thread.
     * @throws DebugException
     */
    public String getName() throws DebugException
    {
        String name = _osThreadId.toString();
        // The name is the label followed by the OS thread id, e.g. the label then "1234".
        return new StringBuffer().append(Messages.Debug_CoreCOBOLModel_Thread)
                .append(name).toString();
    }

    /**
     * Returns the requested priority of this thread. Not currently implemented.
     * 
     * @return always 0
     * @throws DebugException
     */
    public int getPriority() throws DebugException
    {
        // Not currently implemented in ANIM.
        return 0;
    }

    /**
     * Returns the collection of stackframes currently associated with this
     * thread, as captured by the last call to hasStackFrames(). If no stack
     * frames are available, null is returned.
     * 
     * @return IStackFrame[] which contains a collection of all the debug stack
     *         frames currently on this Thread, or null if none are available.
     * @throws DebugException
     */
    public IStackFrame[] getStackFrames() throws DebugException
    {
        return _hasStackFrames;
    }

    /**
     * Returns the top stack frame currently contained in this thread. The
     * stackframes only refresh if the thread is suspended.
     * 
     * @return IStackFrame the top stack frame on this thread, or null if the
     *         thread is not suspended.
     * @throws DebugException
     */
    public IStackFrame getTopStackFrame() throws DebugException
    {
        // While running, nothing is fetched and the cached frames are returned. After a resume
        // that is null, because setResumeState() releases them.
        if (isSuspended())
            setupStackFrames();

        if (_stackFrames == null)
            return null;

        // populateFrameDetails() never leaves an empty array, so a non-null array always has a top
        // frame.
        return _stackFrames[0];
    }

    /**
     * Currently the implementation is as follows. The thread can only have
     * stackframes if the current thread is suspended. While it is possible that
     * a thread might have stackframes if is was previously suspended, the thead
     * is cleared as soon as the program is resumed. A new set of frames are
     * obtained when the thread is suspended again.
     * 
     * @return boolean true if the thread has frames available, else false
     * @throws DebugException
     * @see org.eclipse.debug.core.model.IThread#hasStackFrames()
     */
    public boolean hasStackFrames() throws DebugException
    {
        // Stack Frames should only be available while in a suspended state
        // Thread frame details an be cleared on a resume, so repopulate
        // whenever the thread is suspended.
        // Use the GetFrames method in anim to populate these details
        // At this point we need to check for == null to check for intialisation.
        // If the array does not exist, then we have to populate our fast access array
        // with references to all the frames we have. We also populate all the stack frame
        // details here which include the source file, line number and local variable names
        // for the previous statement. This means that watch items on the local vars can be
        // highlighted.
        if (isSuspended())
        {
            setupStackFrames();
        }

        // Then we need to recreate the array.
        if(_stackFrames != null)
        {
            // The copy holds the same frame objects. Nulling _stackFrames later does not empty
            // this snapshot.
            _hasStackFrames = new CobolStackFrame[_stackFrames.length];

            for (int idx = 0; idx < _stackFrames.length; idx++)
            {
                _hasStackFrames[idx] = _stackFrames[idx];
            }
        }
        else
        {
            _hasStackFrames = null;
        }
        // Now determine if we have stack frames associated with this thread.
        // If the thread is suspended, and the stackframes were initialised,
        // then we should have some stack frames.
        if (isSuspended() && _stackFrames != null)
            return true;
        else
            return false;
    }

    /**
     * Returns whether this thread is capable of resume. This will only return
     * true if the thread is suspended and not terminated.
     * 
     * @return boolean which returns true if this thread can be resumed.
     * @see org.eclipse.debug.core.model.IThread#canResume()
     */
    public boolean canResume()
    {
        if (isSuspended() && !isTerminated())
            return true;

        return false;
    }

    /**
     * Returns whether this thread is capable of supending execution. This will
     * return true if the program is currently running.
     * 
     * @return boolean which returns true if this thread can be suspended.
     * @see org.eclipse.debug.core.model.IThread#canSuspend()
     */
    public boolean canSuspend()
    {
        // Depends only on the suspend flag.
        return !isSuspended();
    }

    /**
     * Returns whether the thread is currently suspended. The thread can only be
     * suspended while the run-unit has stopped for some reason.
     * 
     * @return boolean which returns true if this thread is currently suspended.
     * @see org.eclipse.debug.core.model.IThread#isSuspended()
     */
    public boolean isSuspended()
    {
        return _isSuspended;
    }

    /**
     * Resumes execution.
     * 
     * @throws DebugException
     * @see org.eclipse.debug.core.model.IThread#resume()
     */
    public void resume() throws DebugException
    {
        // Mark the state as running.
        _isSuspended = false;
        // Local state changes before the target and back end are told, so queries made during
        // those calls already see a running thread.
        _isStepping = false;

        // Unhighlight this thread.
        _debugTarget.resumeAllThreads(DebugEvent.RESUME);
        // Resume the capi.
        _animDebug.debugResume();
    }

    /**
     * Suspends execution.
     * 
     * @throws DebugException
     * @see org.eclipse.debug.core.model.IThread#suspend()
     */
    public void suspend() throws DebugException
    {
        // Suspend the capi.

        _animDebug.debugSuspend();

    }

    /**
     * Returns whether the thread is currently capable of stepping into.
     * 
     * If the thread is not suspended, or is already stepping, this will return
     * false. While suspended the system should allow the step even if it's at
     * the stop of a run-unit execution. The step operation will resume
     * execution and another suspension reason will cause the notification to
     * arrive. This will ensure that the thread and stack are correctly updated.
     * 
     * TODO: need to keep track of the line-num and see if it changes. There is
     * a chance that the stop after the last statement in the run unit could
     * actually be a valid line number. If so, then filter that out and return
     * false.
     * 
     * @return boolean true if this thread can step into.
     * @see org.eclipse.debug.core.model.IThread#canStepInto()
     */
    public boolean canStepInto()
    {
        return canStep();
    }

    /**
     * Returns whether the thread is currently capable of stepping over.
     * 
     * If the thread is not suspended, or is already stepping, this will return
     * false. While suspended the system should allow the step even if it's at
     * the stop of a run-unit execution. The step operation will resume
     * execution and another suspension reason will cause the notification to
     * arrive. This will ensure that the thread and stack are correctly updated.
     * 
     * TODO: need to keep track of the line-num and see if it changes. There is
     * a chance that the stop after the last statement in the run unit could
     * actually be a valid line number. If so, then filter that out and return
     * false.
     * 
     * @return boolean true if this thread can step over.
     * @see org.eclipse.debug.core.model.IThread#canStepOver()
     */
    public boolean canStepOver()
    {
        return canStep();
    }

    /**
     * Returns whether the thread is currently performing a step operation.
     * 
     * @return true while a step is in progress
     * @see org.eclipse.debug.core.model.IThread#isStepping()
     */
    public boolean isStepping()
    {
        return _isStepping;
    }

    /**
     * Returns whether the thread is currently capable of stepping return.
     * 
     * This uses the same conditions as the other step operations. The step
     * return will continue execution until it leaves the current thread COBOL
     * code.
     * 
     * TODO: This might run outside of the smallest debug area. This should be
     * checked by the back end, which can cancel the step and return to the
     * suspended state.
     * 
     * @return boolean true if this thread can step return.
     * @see org.eclipse.debug.core.model.IThread#canStepReturn()
     */
    public boolean canStepReturn()
    {
        return canStep();
    }

    /**
     * Executes a step into operation. This will resume execution in a special
     * state. The step will be performed and the system will repause. The
     * Re-suspension information will include information about the step causing
     * an automatic repause. The step-over will step into any PERFORMs or CALLS,
     * but will execute over in-line PERFORM statements.
     * 
     * This step will continue execution if the step and suspension is performed
     * on the same thread. If the step causes a resume on a DIFFERENT thread,
     * then the system will correctly update the application state and thread
     * states.
     * 
     * @throws DebugException
     * @see org.eclipse.debug.core.model.IThread#stepInto()
     */
    public void stepInto() throws DebugException
    {
        // Unlike canStep(), this checks only the back end, not the suspend flag or frames.
        if (_animDebug.canStep())
        {
            // Mark the state as running.
            _isSuspended = false;
            _isStepping = true;

            // Unhighlight this thread.
            _debugTarget.resumeAllThreads(DebugEvent.STEP_INTO);
            // Resume the capi.
            int ret = _animDebug.debugStep(_threadContext, 0, 0);
            // A nonzero return fires no resume event, yet the thread stays marked running and
            // stepping.
            if (ret == 0) // normal step command
            {
                fireResumeEvent(DebugEvent.STEP_INTO);
            }
        }
    }

    /**
     * Executes a step over operation. This will resume execution in a special
     * state. The step will be performed and the system will repause. The
     * Re-suspension information will include information about the step causing
     * an automatic repause. The step-over will step into any PERFORMs or CALLS,
     * but will execute over in-line PERFORM statements.
     * 
     * This step will continue execution if the step and suspension is performed
     * on the same thread. If the step causes a resume on a DIFFERENT thread,
     * then the system will correctly update the application state and thread
     * states.
     * 
     * @throws DebugException
     * @see org.eclipse.debug.core.model.IThread#stepOver()
     */
    public void stepOver() throws DebugException
    {
        if (_animDebug.canStep())
        {
            // Mark the state as running.
            _isSuspended = false;
            _isStepping = true;

            // Unhighlight this thread.
            _debugTarget.resumeAllThreads(DebugEvent.STEP_OVER);
            // Resume the capi.
            int ret = _animDebug.debugStep(_threadContext, 1, 0);
            if (ret == 0) // normal step command
            {
                fireResumeEvent(DebugEvent.STEP_OVER);
            }
        }
    }

    /**
     * Executes a step return operation. This will resume exection in a special
     * state. The step will be performed and the system will repause. The
     * re-suspension information will include information about the step causing
     * an automatic repause. The step-return will continue until the current
     * top-most entry on the COBOL stack is exited.
     * 
     * This step will continue execution if the step and suspension is performed
     * on the same thread. If the step causes a resume on a DIFFERENT thread,
     * then the system will correctly update the application state and thread
     * states.
     * 
     * @throws DebugException
     * @see org.eclipse.debug.core.model.IThread#stepReturn()
     */
    public void stepReturn() throws DebugException
    {
        if (_animDebug.canStep())
        {
            // Mark the state as running.
            _isSuspended = false;
            _isStepping = true;

            // Unhighlight this thread.
            _debugTarget.resumeAllThreads(DebugEvent.STEP_RETURN);
            // Resume the capi.
            int ret = _animDebug.debugStep(_threadContext, 2, 0);
            if (ret == 0) // normal step command
            {
                fireResumeEvent(DebugEvent.STEP_RETURN);
            }
        }
    }

    // methods from ITerminate
    /**
     * Returns whether this debug element is capable of being terminated.
     * 
     * @return true if this element is capable of termination
     */
    public boolean canTerminate()
    {
        // Termination is offered only while this thread is suspended, and it ends the whole
        // target.
        if (_debugTarget.canTerminate() && isSuspended())
            return true;

        return false;
    }

    /**
     * Returns whether this debug element has been terminated.
     * 
     * @return true if this element has been terminated
     */
    public boolean isTerminated()
    {
        return _debugTarget.isTerminated();
    }

    /**
     * Terminates this element, if supported.
     * 
     * @exception DebugException
     *                if an exception occurs attempting to terminate this
     *                element
     */
    public void terminate() throws DebugException
    {
        // Cause the whole target to terminate.
        _debugTarget.terminate();
    }

    public DBID getThreadId()
    {
        return _threadContext;
    }

    // This will only set the stack frames if we have them, then they are always
    // valid. This will be normalised to be cleared only when a resume request is
    // requested. So while the run-unit is hitting consecutive watch points, it is
    // possible that the stack frame might not have changed. This is valid, as the
    // user might find it confusing if the code stepped through an in-line perform
    // step, and the code appeared to stay on the same statement. The local vars
    // however will show up correctly as they will change each time.
    public void setupStackFrames()
    {
        // _refreshStack is cleared by populateFrameDetails(), so repeated calls in one suspension
        // reuse the same frames. Only setSuspendState() sets it again.
        if (_refreshStack && _isSuspended)
        {
            populateFrameDetails();

            if (_stackFrames != null)
            {
                CobolStackFrame cobolStackFrame = _stackFrames[0];
                if (cobolStackFrame != null)
                {
                    // The previous top frame's statement and watch variables are handed to the new
                    // top frame. What it returns is kept for the next suspension.
                    _previousStatementVariables = cobolStackFrame
                            .setPreviousStatementVariables(
                                    _previousStatementVariables, _watchVariables);
                    _watchVariables = cobolStackFrame.getWatchVariables();
                }
            }
        }
    }

    public synchronized void populateFrameDetails()
    {
        _refreshStack = false;

        // Layout: 8 skipped bytes, the frame enumeration DBID, a context count byte, then the
        // current-thread flag. It fits 18 bytes only while DBID.size() is at most 8.
        byte[] threadDetails = new byte[18];
        _animDebug.threadGetDetails(_threadContext, threadDetails);

        int offset = 0;
        offset += 8; // ignore some of the return field
        byte[] idCopy = new byte[DBID.size()];
        System.arraycopy(threadDetails, offset, idCopy, 0, DBID.size());
        DBID frameEnum = new DBID(idCopy);
        offset += DBID.size();
        byte b = threadDetails[offset];  // number of contexts on the stack
        offset++;
        byte threadCurrent = threadDetails[offset];
        // Only exactly 1 marks the thread as current; any other value clears it.
        if( threadCurrent == 1)
        {
        	_currentThread = true;
        }
        else
        {
        	_currentThread = false;
        }

        // Now read through the thread stack, and match up the frame details.
        // For more details check out the populate method.
        int frameCount = _animDebug.getFrameCount(frameEnum);
        // Frames arrive packed back to back; e.g. 3 frames need 3 * CobolStackFrame.size() bytes.
        int requiredSize = (frameCount) * CobolStackFrame.size();
        byte[] frame = new byte[requiredSize];

        _animDebug.getFrames(frameEnum, frameCount, frame);

        // Release the existing stack frames
        releaseStackFrames();

        // Zero frames leaves null, which makes getTopStackFrame() return null and canStep() false.
        _stackFrames = (frameCount > 0) ? new CobolStackFrame[frameCount] : null;
        int frameOffset = 0;
        for (int idx = 0; idx < frameCount; idx++)
        {
            CobolStackFrame cobolStackFrame = new CobolStackFrame(_debugTarget);
            // populate() returns the offset of the next frame in the buffer.
            frameOffset = cobolStackFrame.populate(frame, frameOffset, this,
                    _animDebug);
            // One frame with an empty source name discards the whole array. The thread then
            // reports no frames rather than a partial stack.
            if (cobolStackFrame.getSourceFile().getName().length() > 0)
            {
                _stackFrames[idx] = cobolStackFrame;
            }
            else
            {
                // There doesn't appear have been any frames, so set to null.
                _stackFrames = null;
                break;
            }
        }

        // Finally release the context ID
        _animDebug.freeContextId(frameEnum);
    }

    /**
     * Frees every back-end id this thread holds: watch variables, frames, then the thread context
     * itself. The terminate event follows once all are freed.
     */
    public void removeThread()
    {
        if (_watchVariables != null)
        {
            for (int idx = 0; idx < _watchVariables.length; idx++)
            {
                _watchVariables[idx].freeContextId();
            }
        }

        releaseStackFrames();
        _animDebug.freeContextId(_threadContext);

        fireTerminateEvent();
    }

    public void setSuspendState()
    {
        _isSuspended = true;
        // Set before setupStackFrames() so every new suspension fetches fresh frames.
        _refreshStack = true;
        _isStepping = false;

        setupStackFrames();
    }

    public void setResumeState(int reason)
    {
        // Frames are released even if the thread was not suspended. The resume event fires only on
        // a real suspended-to-running change.
        releaseStackFrames();

        if (isSuspended())
        {
            _isSuspended = false;
            _isStepping = false;
            fireResumeEvent(reason);
        }
    }

    private synchronized void releaseStackFrames()
    {
        if (_stackFrames != null)
        {
            // Entries are never null here: populateFrameDetails() either fills every slot or nulls
            // the array.
            for (int idx = 0; idx < _stackFrames.length; idx++)
            {
                _stackFrames[idx].freeContextId();
            }

            _stackFrames = null;

            return;
        }
    }

    /**
     * Stepping also needs frames from this suspension, so a stop with no readable frames cannot
     * step.
     */
    protected boolean canStep()
    {
        // Cannot step by default.
        if (isSuspended() && !isStepping() && _stackFrames != null
                && _animDebug.canStep())
        {
            return true;
        }

        return false;
    }

    public boolean isCurrentThread()
    {
    	return _currentThread;
    }
}
