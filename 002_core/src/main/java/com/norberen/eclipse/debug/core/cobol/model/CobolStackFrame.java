/*
 * Models one COBOL call-stack frame for the Eclipse debug model. populate decodes the frame's
 * fields from a native byte record supplied through AnimDebugInterop. Stepping, resume and
 * termination requests all go to the owning thread. The variable list is fetched from the engine
 * once, the first time it is needed while suspended. setPreviousStatementVariables merges it with
 * the previous statement's variables into a watch list, holding a per-frame monitor while it does
 * so. resetExecutionPoint finds the code contexts at a source position and moves execution to the
 * chosen one.
 */
package com.norberen.eclipse.debug.core.cobol.model;

import com.norberen.eclipse.debug.core.AnimDebugInterop;
import com.norberen.eclipse.debug.core.DBID;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IVariable;

public class CobolStackFrame extends com.norberen.eclipse.debug.core.cobol.model.CobolDebugElement
		implements org.eclipse.debug.core.model.IStackFrame {

	/**
	 * Engine handle for this frame; it is passed to variable enumeration and set-next-statement
	 * calls, and released by freeContextId.
	 */
	private DBID _frameId;
	/**
	 * sourceFile holds the name with one trailing '\0' removed, while _sourceFileName keeps the
	 * raw decoded string for getFullSourceName.
	 */
	private File sourceFile, _sourceFileName;
	private java.lang.StringBuffer _programName = new java.lang.StringBuffer("");
	private String paragraphNameString;
	private java.lang.StringBuffer _address = new java.lang.StringBuffer("");
	private int _lineNumber, _startColumn, _endColumn, _frameLevel;
	private com.norberen.eclipse.debug.core.ExpressionContext _expressionContext;
	/**
	 * Stays false until an enumeration has run while the thread was suspended, so the costly
	 * engine query happens at most once per frame.
	 */
	private boolean _requestedVariables = false;
	private boolean _hasVariables = false;
	/**
	 * When true, getVariables returns the watch list instead of the plain frame variables.
	 */
	private boolean _hasWatch;
	/**
	 * Flag guarded by this object's monitor, marking that a caller holds the variables section.
	 */
	private boolean _gotVariables;
	private com.norberen.eclipse.debug.core.cobol.model.CobolDebugThread _thread;
	private com.norberen.eclipse.debug.core.AnimDebugInterop _animDebugInterop;
	private com.norberen.eclipse.debug.core.cobol.model.CobolVariable _variables[], _watchVariables[];

	public CobolStackFrame(com.norberen.eclipse.debug.core.cobol.model.CobolDebugTarget debugTarget) {
		super(debugTarget);
	}

	public void freeContextId() {
		_animDebugInterop.freeContextId(_frameId);
	}

	/**
	 * Reads one frame record starting at offset and returns the offset just past it, so a caller
	 * can decode consecutive records. Field order: DBID bytes, then pointers to source name,
	 * program name and paragraph name. Next come 4-byte line, start column and end column, an
	 * address pointer, and a 4-byte frame level, then the ExpressionContext bytes. With an 8-byte
	 * pointer size the pointers and ints take 4*8 + 4*4 = 48 bytes on top of the two fixed-size
	 * blocks.
	 */
	public int populate(byte[] frame, int offset,
			com.norberen.eclipse.debug.core.cobol.model.CobolDebugThread thread,
			com.norberen.eclipse.debug.core.AnimDebugInterop animDebugInterop) {
		_thread = thread;
		_animDebugInterop = animDebugInterop;
		int cobolPointerSize = animDebugInterop.cobolPointerSize();

		{
			// The id bytes are copied into their own array, so the DBID does not refer to the
			// caller's frame buffer.
			byte idCopy[] = new byte[com.norberen.eclipse.debug.core.DBID.size()];
			System.arraycopy(frame, offset, idCopy, 0, com.norberen.eclipse.debug.core.DBID.size());
			_frameId = new com.norberen.eclipse.debug.core.DBID(idCopy);
		}
		offset += com.norberen.eclipse.debug.core.DBID.size();

		// Set up the filename
		java.lang.StringBuffer _sourceName = new java.lang.StringBuffer();
		animDebugInterop.setStringFromPtr(frame, offset, _sourceName);
		this._sourceFileName = new File (_sourceName.toString());
		String sourceName = _sourceName.toString();
		int sourceNameLen = sourceName.length();
		if (sourceNameLen > 0) {
			// Example: a decoded "PROG.cbl\0" of length 9 becomes "PROG.cbl" for sourceFile.
			if (sourceName.charAt(sourceNameLen - 1) == '\0') {
				// omitting the \0 at the end
				sourceName = sourceName.substring(0, (sourceNameLen - 1));
			}
		}
		this.sourceFile = new File(sourceName);

		offset += cobolPointerSize;

		animDebugInterop.setStringFromPtr(frame, offset, _programName);
		offset += cobolPointerSize;

		java.lang.StringBuffer _paragraphName = new java.lang.StringBuffer();
		animDebugInterop.setStringFromPtr(frame, offset, _paragraphName);
		// An empty paragraph name is replaced by the no-stack-position message before the trimming
		// step below.
		if (_paragraphName.length() == 0) {
			_paragraphName = new java.lang.StringBuffer(
					com.norberen.eclipse.core.Messages.Debug_CoreCOBOLModel_NoStackPosition);
		}
		// The final character is always dropped, so a 10-character decoded name keeps 9
		// characters.
		paragraphNameString = _paragraphName.toString();
		// remove the trailing character
		paragraphNameString = paragraphNameString.substring(0,
				paragraphNameString.length() - 1);
		offset += cobolPointerSize;

		// line-no.
		_lineNumber = com.norberen.eclipse.core.Util
				.get4ws(frame, offset);
		offset += 4;

		_startColumn = com.norberen.eclipse.core.Util
				.get4ws(frame, offset);
		offset += 4;
		_endColumn = com.norberen.eclipse.core.Util
				.get4ws(frame, offset);
		offset += 4;

		animDebugInterop.setStringFromPtr(frame, offset, _address);
		offset += cobolPointerSize;

		_frameLevel = com.norberen.eclipse.core.Util
				.get4ws(frame, offset);
		offset += 4;

		{
			byte expressionCopy[] = new byte[com.norberen.eclipse.debug.core.ExpressionContext
					.size()];
			System.arraycopy(frame, offset, expressionCopy, 0,
					com.norberen.eclipse.debug.core.ExpressionContext.size());
			_expressionContext = new com.norberen.eclipse.debug.core.ExpressionContext(
					expressionCopy);
		}
		offset += com.norberen.eclipse.debug.core.ExpressionContext.size();

		return offset;
	}

	/**
	 * Both character offsets return -1, which in the Eclipse IStackFrame contract means no
	 * character range is available, so editors fall back to the line number.
	 */
	public int getCharEnd() throws DebugException {
		return -1;
	}

	public int getCharStart() throws DebugException {
		return -1;
	}

	public int getLineNumber() throws DebugException {
		return _lineNumber;
	}

	/**
	 * With a non-empty source file name the label is the absolute path, followed by " : " and the
	 * paragraph when one is set; otherwise it is the unknown-location message.
	 */
	public String getName() throws DebugException {
		if (sourceFile.getName().length() > 0) {
			String name = sourceFile.getAbsolutePath().trim();
			if (paragraphNameString != null) {
				if (paragraphNameString.length() > 0) {
					name = new StringBuffer(name).append(" : ").append( //$NON-NLS-1$
							paragraphNameString).toString();
				}
			}
			return name.trim();
		} else {
			return com.norberen.eclipse.core.Messages.Debug_CoreCOBOLModel_UnknownLocation;
		}
	}

	/**
	 * This frame has no registers, so it returns null here and hasRegisterGroups answers false.
	 */
	public org.eclipse.debug.core.model.IRegisterGroup[] getRegisterGroups()
			throws DebugException {
		return null;
	}

	public org.eclipse.debug.core.model.IThread getThread() {
		return _thread;
	}

	/**
	 * Reports only the cached flag; it is set by hasVariablesLocal or by
	 * setPreviousStatementVariables, and stays false until one of them runs.
	 */
	public boolean hasVariables() throws DebugException {
		return _hasVariables;
	}

	/**
	 * Enumerates the frame's variables through the engine only when the thread is suspended. If
	 * not suspended, _requestedVariables stays false and a later call tries again.
	 * getVariablesEnum returns a count, for example 3, so a buffer of 3*DBID.size() bytes receives
	 * the handles. The count actually written back sizes _variables. The enumeration handle is
	 * freed whether or not any variables came back.
	 */
	private boolean hasVariablesLocal() throws org.eclipse.debug.core.DebugException {
		if (!_requestedVariables) {
			if (_thread.isSuspended()) {
				int res;
				com.norberen.eclipse.debug.core.DBID variableEnum = new com.norberen.eclipse.debug.core.DBID();
				_hasVariables = false;
				res = _animDebugInterop.getVariablesEnum(this._frameId,
						variableEnum);
				if (res != 0) {
					byte _variableExpressions[] = new byte[com.norberen.eclipse.debug.core.DBID
							.size()
							* res];
					int idx, offset = 0;
					int actualVarCount = _animDebugInterop.getVariables(
							variableEnum, res, _variableExpressions);
					byte expressionCopy[] = new byte[com.norberen.eclipse.debug.core.DBID
							.size()];
					_variables = new com.norberen.eclipse.debug.core.cobol.model.CobolVariable[actualVarCount];
					for (idx = 0; idx < actualVarCount; idx++) {
						// Each DBID-sized slice is copied into the one reusable expressionCopy
						// buffer before it goes to createVariable.
						System.arraycopy(_variableExpressions, offset,
								expressionCopy, 0,
								com.norberen.eclipse.debug.core.DBID.size());
						_variables[idx] = createVariable(expressionCopy, false);
						offset += com.norberen.eclipse.debug.core.DBID.size();
					}
					_hasVariables = true;
				}
				_animDebugInterop.freeContextId(variableEnum);
				_requestedVariables = true;
			}
		}
		return _hasVariables;
	}

	public CobolVariable createVariable(byte[] expressionHandle,
			boolean expandTable) {
		return new CobolVariable(getCobolDebugTarget(), expressionHandle,
				_animDebugInterop, expandTable);
	}

	/**
	 * Returns the watch list after a merge that had previous-statement variables, otherwise the
	 * frame's own variables. Either may be null before variables are loaded.
	 */
	public IVariable[] getVariables() throws DebugException {
		if (_hasWatch) {
			return _watchVariables;
		} else {
			return _variables;
		}
	}

	public boolean hasRegisterGroups() throws DebugException {
		return false;
	}

	/**
	 * The stepping, resume, suspend and terminate queries and commands below all forward to the
	 * owning thread, except canSuspend, which always answers false.
	 */
	public boolean canStepInto() {
		return _thread.canStepInto();
	}

	public boolean canStepOver() {
		return _thread.canStepOver();
	}

	public boolean canStepReturn() {
		return _thread.canStepReturn();
	}

	public boolean isStepping() {
		return _thread.isStepping();
	}

	public void stepInto() throws DebugException {
		_thread.stepInto();
	}

	public void stepOver() throws DebugException {
		_thread.stepOver();
	}

	public void stepReturn() throws DebugException {
		_thread.stepReturn();
	}

	public boolean canResume() {
		return _thread.canResume();
	}

	public boolean canSuspend() {
		return false;
	}

	public boolean isSuspended() {
		return _thread.isSuspended();
	}

	public void resume() throws DebugException {
		_thread.resume();
	}

	public void suspend() throws DebugException {
		_thread.suspend();
	}

	public boolean canTerminate() {
		return _thread.canTerminate();
	}

	public boolean isTerminated() {
		return _thread.isTerminated();
	}

	public void terminate() throws DebugException {
		_thread.terminate();
	}

	public String getSourceName() {
		return this.sourceFile.getName();
	}

	public File getSourceFile() {
		return this.sourceFile;
	}

	public String getFullSourceName() {
		return this._sourceFileName.getPath();
	}

	/**
	 * This Routine takes the current list of variables, removes any variables
	 * that match the names of the variables which were stored previously. The
	 * remaining variables then become the watch variables.
	 * 
	 * @param previousStatementVariables
	 *            the variables kept from the previous statement.
	 * @param watchVariables
	 *            the previous watch variables, refreshed and then released.
	 * @return the variables of this Stack Frame.
	 */
	public CobolVariable[] setPreviousStatementVariables(
			CobolVariable[] previousStatementVariables,
			CobolVariable[] watchVariables) {
		// Example: previous [A, B] and current [b, C] give a watch list of [A, B, C], and
		// _variables becomes [previous B, C]. The match is case-insensitive, so the current b's
		// context is freed and its slot is reused.
		int previousStatementVariablesCount;
		int variablesCount;
		ArrayList<IVariable> tempWatchList;
		
		// Every path below reaches releaseVariablesExclusive, because exceptions are caught inside
		// the try, so the monitor flag is always cleared again.
		this.getVariablesExclusive();

		// Keep the last watchVariable list, for the release variables
		this._watchVariables = watchVariables;
		// The incoming watch variables are refreshed before anything is compared; they are freed
		// further down, once the new list has been built.
		this.refreshVariables(_watchVariables);

		// Reset boolean values
		_hasWatch = false;

		try {
			// Get costly variable list
			hasVariablesLocal();
			
			previousStatementVariablesCount = 0;
			if (previousStatementVariables != null) {
				previousStatementVariablesCount = previousStatementVariables.length;
			}

			variablesCount = 0;
			if (this._variables != null) {
				variablesCount = this._variables.length;
			}

			tempWatchList = new ArrayList<IVariable>(variablesCount
					+ previousStatementVariablesCount);

			if (previousStatementVariablesCount != 0) {
				// Any previous-statement variables switch getVariables to the watch list. Each one
				// gains a reference because the new watch list now holds it.
				_hasWatch = true;
				_hasVariables = true;
				for (int idx = 0; idx < previousStatementVariablesCount; idx++) {
					tempWatchList.add(previousStatementVariables[idx]);
					previousStatementVariables[idx].addRefCount();
				}
			}

			if (variablesCount != 0) {
				// This runs through the list of variables, checking to make
				// sure that
				// we clean up any variables which don't have any reference
				// count.
				// This is done by checking if the name of this._variables is
				// equal to a variable in the
				// previousStatementVariables.
				for (int i = 0; i < variablesCount; i++) {
					// Check the name of the variable with the previous
					// variable
					// list.
					int foundMatch = checkForMatchingName(_variables[i]
							.getName(), previousStatementVariables);
					if (foundMatch < 0) {
						tempWatchList.add(_variables[i]);
						_variables[i].addRefCount();
					} else {
						// A matching current variable gives up its own context, and the previous
						// instance takes its slot, so only one object remains per name.
						_variables[i].freeContextId();
						_variables[i] = previousStatementVariables[foundMatch];
					}

				}
			}

			// Release watch point variables
			if (_watchVariables != null) {
				// These are the watch variables passed in by the caller, released only after their
				// replacements have taken new references.
				for (int idx = 0; idx < _watchVariables.length; idx++) {
					_watchVariables[idx].freeContextId();
				}
			}

			// Create proper array length for watch variables and copy the
			// temporary watch list to the _watchVariables
			this._watchVariables = (CobolVariable[]) tempWatchList
					.toArray(new CobolVariable[tempWatchList.size()]);
			
		} catch (NullPointerException nullPointer) {
			System.out.println(nullPointer.getStackTrace());
		} catch (DebugException ignore) {
		}
		this.releaseVariablesExclusive();
		return _variables;
	}
	
	public CobolVariable [] getWatchVariables(){
		return _watchVariables;
	}

	private void refreshVariables(CobolVariable[] variables) {
		if (variables != null) {
			for (int i = 0; i < variables.length; i++) {
				variables[i].refresh();
			}
		}
	}

	/**
	 * Utility method that takes in an array of variables and a name and checks
	 * to see if we have a variable within the array that matches the name.
	 * 
	 * @return the index of the matching variable, or -1 if there is none
	 */
	private int checkForMatchingName(String name, CobolVariable[] variables) {
		// Returns the first case-insensitive match. It also returns -1 for a null array, or when
		// getName throws before any match is found.
		int returnMatch = -1;
		try {
			if (variables != null) {
				for (int idx = 0; idx < variables.length; idx++) {
					if (name.equalsIgnoreCase(variables[idx].getName())) {
						returnMatch = idx;
						break;
					}
				}
			}
		} catch (DebugException ignore) {
		}
		return returnMatch;
	}

	/**
	 * Fixed byte length of the frame buffers that resetExecutionPoint hands to firstCodeContext
	 * and nextCodeContext.
	 */
	public static int size() {
		return 80;
	}

	public com.norberen.eclipse.debug.core.ExpressionContext getExpressionContext() {
		return this._expressionContext;
	}

	/**
	 * Value lookup goes through the debug target with this frame as context; targets of another
	 * type yield null.
	 */
	public String getValue(String sourceFileName, int row, int col)
			throws DebugException {
		IDebugTarget debugTarget = getDebugTarget();
		if (debugTarget instanceof CobolDebugTarget) {
			CobolDebugTarget cobolDebugTarget = (CobolDebugTarget) debugTarget;
			return cobolDebugTarget.getValue(sourceFileName, row, col, this);
		} else {
			return null;
		}
	}

	public AnimDebugInterop getDebuggerEngine() {
		return _animDebugInterop;
	}

	/**
	 * Collects a new frame for each code context the engine reports at sourceFileName, row and
	 * col, until firstCodeContext or nextCodeContext returns nonzero. With several candidates, the
	 * delegate's dialog picks one, or the first is taken when there is no delegate. A single
	 * candidate is used directly, and none shows the cannot-set dialog. The move then happens only
	 * if canSetNextStatement allows a jump from this frame to the chosen one.
	 */
	public void resetExecutionPoint(int row, int col, String sourceFileName,
			IResetPositionDialogDelegate resetPositionDialogDelegate) {
		java.util.List items = new java.util.ArrayList();
		DBID processHandle = _thread.getCobolDebugTarget().getProcessHandle();
		byte frame[] = new byte[size()];
		int res = _animDebugInterop.firstCodeContext(processHandle,
				sourceFileName, row, col, frame);
		CobolStackFrame curFrameInfoItem = null;
		if (res == 0) {
			CobolStackFrame switchTo = new CobolStackFrame(
					getCobolDebugTarget());
			switchTo.populate(frame, 0, _thread, _animDebugInterop);
			items.add(switchTo);
		}
		while (res == 0) {
			frame = new byte[size()];
			res = _animDebugInterop.nextCodeContext(processHandle,
					sourceFileName, row, col, frame);
			if (res == 0) {
				CobolStackFrame switchTo = new CobolStackFrame(
						getCobolDebugTarget());
				switchTo.populate(frame, 0, _thread, _animDebugInterop);
				items.add(switchTo);
			}
		}
		if (items.size() > 1) {
			if (resetPositionDialogDelegate != null) {
				curFrameInfoItem = resetPositionDialogDelegate
						.showSelectNextStatementDialog((CobolStackFrame[]) items
								.toArray(new CobolStackFrame[items.size()]));
			} else {
				curFrameInfoItem = (CobolStackFrame) items.get(0);
			}
		} else if (items.size() > 0){
			curFrameInfoItem = (CobolStackFrame) items.get(0);
		} else {
			if (resetPositionDialogDelegate != null) {
				resetPositionDialogDelegate.showCannotSetNextStatementDialog();
			}
		}
		if (curFrameInfoItem != null) {
			boolean isSet = _animDebugInterop.canSetNextStatement(
					this._frameId, curFrameInfoItem._frameId);
			if (!isSet && resetPositionDialogDelegate != null) {
				resetPositionDialogDelegate.showCannotSetNextStatementDialog();
			}
			if (isSet) {
				// Threads are resumed and the next statement set before the change event is fired
				// on this thread.
				getCobolDebugTarget().resumeAllThreads(1);				
				_animDebugInterop.setNextStatement(curFrameInfoItem._frameId);		
				_thread.fireChangeEvent(512);
			}
		}
	}

	/**
	 * Called before the merge in setPreviousStatementVariables. If another caller holds the flag,
	 * this waits until releaseVariablesExclusive notifies, then takes the flag again.
	 */
	private synchronized void getVariablesExclusive() {
		if (_gotVariables) {
			try {
				this.wait();
				_gotVariables = true;
			} catch (InterruptedException exc) {
				// Log exception as error if anything goes amiss.
				Activator.log(exc);
			}
		} else {
			_gotVariables = true;
		}
	}

	/**
	 * Clears the flag and wakes one waiting caller of getVariablesExclusive.
	 */
	private synchronized void releaseVariablesExclusive() {
		_gotVariables = false;
		this.notify();
	}
}
