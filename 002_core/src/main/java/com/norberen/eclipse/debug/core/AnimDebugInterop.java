/*
 * Wraps a native debug engine behind Java methods that pack their arguments into an Object array,
 * with a parallel int flag array, and invoke a named entry point through RuntimeSystem.cobcall.
 * debugInitialise loads the engine library and registers this class's CallBackMethod and
 * CallBackGetText by name, so the engine can call back into Java with events and requests for
 * source text. debugStart or connectRemote then stores the process handle that most later calls
 * pass first. The load-complete event sets _started, which decides how setBreakpoint registers
 * breakpoints. _debugEngineLock serializes many engine calls, while _enumVariablesLock and
 * _processingVariablesEnum keep debugStep from running during a variable enumeration.
 */
package com.norberen.eclipse.debug.core;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.RuntimeSystem;
import com.norberen.eclipse.core.CheckerSynchronization;
import com.norberen.eclipse.core.Util;
import com.norberen.eclipse.debug.core.cobol.model.CobolDebugTarget;

import java.io.UnsupportedEncodingException;

/**
 * Every native call here catches CobolException and any other Exception, prints the stack trace
 * and carries on, so on failure a caller gets the value the local holder started with (usually
 * zero) or an untouched buffer rather than an exception.
 */
public class AnimDebugInterop { 
	
	/**
	 * Compared against the event type in CallBackMethod; once an event of this type arrives,
	 * setBreakpoint stops using the preset path and binds breakpoints directly.
	 */
	private static final byte DBG_EVENT_TYPE_LOADCOMPLETE = 5;
	
	/* The step direction for single stepping is defined as follows */
	public static final int STEPKIND_STEPINTO = 0;  // Step Into (Singlestep Into Program)
	public static final int STEPKIND_STEPOVER = 1;  // Step Over (Singlestep Over Calls)
	public static final int STEPKIND_STEPOUT  = 2;  // Step Out (Singlestep out of current scope)

	/* Flags which may be specified when stopping */
	public static final byte DEBUGSTOP_EXITPROC_FALSE = (byte)0x00;
	public static final byte DEBUGSTOP_EXITPROC_TRUE  = (byte)0x01;

	/* Thread flags */
	public static final byte THREAD_CURRENT_THREAD = (byte)0x01;
	public static final byte THREAD_FROZEN         = (byte)0x01;

	/* Passcount styles */
	public static final int BP_STYLE_ALWAYS   = 0x0000; /* always break                  */
	public static final int BP_STYLE_EQUALS   = 0x0001; /* break when count equals count */
	public static final int BP_STYLE_MULTIPLE = 0x0002; /* break on multiples of count   */
	public static final int BP_STYLE_GREATER  = 0x0003; /* break when count exceeds count*/
	public static final int BP_STYLE_CONDITION= 0x40000000;  // break when condition referenced in the breakpoint is fulfilled: -- no passcount --
	/**
	 * 0x80000000 is Integer.MIN_VALUE as a Java int, so test pass styles with bit masks rather
	 * than with less-than or greater-than comparisons.
	 */
	public static final int BP_STYLE_DO       = 0x80000000;  // perform a DO-Statement when breakpoint is hit: -- no passcount --

	/* private fields */
	private CobolDebugTarget _cobolDebugTarget;
	/**
	 * Holds the handle given to the constructor until debugStart or connectRemote replaces it;
	 * continue, step, stop, resume, suspend and the breakpoint calls pass its dbid() as their
	 * first argument.
	 */
	private DBID _processHandle;
	/**
	 * Used only by getVariablesEnum, and separate from _debugEngineLock, so an enumeration can run
	 * while another thread holds the engine lock.
	 */
	private Object _enumVariablesLock;
	/**
	 * Only the methods that synchronize on this object are serialized against each other;
	 * debugContinue, the breakpoint query, enable and removal calls, and the parse and update
	 * calls do not take it.
	 */
	private Object _debugEngineLock;
	/**
	 * Set to true only for the span of the native call in getVariablesEnum; canStep and debugStep
	 * read it to refuse stepping during an enumeration.
	 */
	private boolean	_processingVariablesEnum;
	/**
	 * Stays false until CallBackMethod receives the load-complete event type, and is never reset
	 * to false in this class.
	 */
	private boolean _started = false;

	/* constructors */
	public AnimDebugInterop(CobolDebugTarget cobolDebugTarget, DBID processHandle) {
		// The handle passed here is the one the engine calls use unless debugStart or
		// connectRemote later stores a different one.
		_cobolDebugTarget = cobolDebugTarget;
		_processHandle = processHandle;
		// Each instance creates its own lock objects, so two instances never block one another.
		_enumVariablesLock = new Object();
		_debugEngineLock = new Object();
	}
	
	/* public (non-private) methods */
	protected int CallBackMethod (byte eventType, byte eventStyle, byte []eventContextId, byte []processHandle, byte []threadId) {
		// The engine calls this by name, as registered in debugInitialise, so it must keep its
		// name and signature; the event goes to the target before _started is set, so the target's
		// handler for the load-complete event still sees _started as false.
		DebugNotification debugNotification = new DebugNotification (eventType,eventStyle,eventContextId,processHandle,threadId);
		_cobolDebugTarget.handleDebuggerEvent(debugNotification);
		
		if (eventType == DBG_EVENT_TYPE_LOADCOMPLETE) {
			this._started = true;
		}
		
		// Returns 0 to the engine whatever the target did with the event.
		return 0;
	}
	/**
	 * Engine callback that copies a source line into the engine's buffer as US-ASCII followed by a
	 * zero byte, returning 0 on success and 1 when no text is available. For example, an
	 * 11-character line fills bytes 0 to 10 and sets byte 11 to zero, so textChars must be at
	 * least one byte longer than the line. Characters outside ASCII are replaced by '?' during
	 * encoding.
	 */
	protected int CallBackGetText(String sourceName, byte []textChars, int lineNumber) {
		String text = null;

		text = DebuggerUtil.getStringFromEditor(sourceName, lineNumber);
		if (text == null)
			return 1;
	
		try {
			// An empty line is reported the same as a missing one, and the buffer is left
			// untouched.
			if (text.length() == 0)
				return 1;
			
			byte []b = text.getBytes("US-ASCII");
			System.arraycopy(b, 0, textChars, 0, b.length);
			textChars[b.length] = 0;

			return 0;
		}
		catch (UnsupportedEncodingException e) {
			// Every Java platform must support US-ASCII, so this branch exists to satisfy the
			// checked exception.
			return 1;
		}
	}
	/**
	 * Loads the engine library and then calls jdebuginit with this class's slash-separated
	 * internal name and the names of both callback methods, each ending in a NUL character.
	 * Renaming or moving this class, CallBackMethod or CallBackGetText without updating these
	 * strings breaks the callbacks.
	 */
	public int debugInitialise() {
				
		try {
			RuntimeSystem.cobload("cobjdebugengine");
			
			// The engine's return code is never read; this method returns 0 even when the load or
			// the init call fails.
			Integer returnCode = new Integer(0);
			Object []params = new Object[3];
			params[0] = "com/norberen/eclipse/debug/core/AnimDebugInterop\0";
			params[1] = "CallBackMethod\0"; 
			params[2] = "CallBackGetText\0";
			int [] usageUpdate = new int[3];
			usageUpdate[0] = 1;
			usageUpdate[1] = 1;
			usageUpdate[2] = 1;
			// Unlike most calls in this class, this one and debugStart use the cobcall overload
			// that takes a fifth boolean argument.
			RuntimeSystem.cobcall(returnCode, "jdebuginit", params, usageUpdate, true);
		} 
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return 0;
	}
	/**
	 * Returns whatever value jcobolptrsize leaves in returnCode, unboxed from the Integer; if the
	 * call throws, the result is the initial 0.
	 */
	public int cobolPointerSize() {
		Integer returnCode = new Integer(0);
		
		try {
			Object []params = {};
			int [] usageUpdate = {};
			RuntimeSystem.cobcall(returnCode,"jcobolptrsize",params, usageUpdate);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return returnCode;
	}
	/**
	 * Produces no return value; the only result is whatever the engine writes into the caller's
	 * StringBuffer, and stringLength is discarded.
	 */
	public void setStringFromPtr(byte []pointerArray, int offset, StringBuffer string) {
		Integer stringLength = new Integer (0);

		try {
			Object []params = new Object[3];
			params[0] = pointerArray;
			params[1] = new Integer(offset);
			params[2] = string;
			int []usageUpdate = {1, 0, 1};
			RuntimeSystem.cobcall(stringLength, "jgetstringfromptr", params, usageUpdate);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Starts the program under the debugger. The handle is stored before the call, so later calls
	 * use it even if the start fails, and params[0] passes this instance to the engine together
	 * with the strings.
	 */
	public int debugStart(
		String progName,
		String progParams,
		String debugDir, 
		String env,
		String startOptions,
		String rtsEnv,
		DBID processHandle) 
	{
		Integer returnCode = new Integer(0);
		
		try {
			_processHandle = processHandle;
			Object []params = new Object[8];
			params[0] = this;
			params[1] = progName;
			params[2] = progParams;
			// The engine receives env before debugDir, which is the reverse of the parameter order
			// in the signature, so keep these slots as they are when editing.
			params[3] = env;
			params[4] = debugDir;
			params[5] = startOptions;
			params[6] = rtsEnv;
			params[7] = processHandle.dbid();
			int [] usageUpdate = new int[8];
			// Only the instance argument in slot 0 has a zero usage flag; every other slot is
			// flagged with 1.
			usageUpdate[0] = 0;
			usageUpdate[1] = 1;
			usageUpdate[2] = 1;
			usageUpdate[3] = 1;
			usageUpdate[4] = 1;
			usageUpdate[5] = 1;
			usageUpdate[6] = 1;
			usageUpdate[7] = 1;
			RuntimeSystem.cobcall(returnCode,"jstartdebugging",params, usageUpdate, true);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return returnCode;
	}
	/**
	 * Reads the id through an 8-byte buffer and decodes it with Util.get8ws at offset 0; if the
	 * call throws, 0 is returned.
	 */
	public long getRealProcessId(DBID eventContextId) {
		Integer returnCode = new Integer(0);
		long processId = 0;
		byte []processIdX = new byte[8];
		
		try {
			Object []params = new Object[2];
			params[0] = eventContextId.dbid();
			params[1] = processIdX;
			int [] usageUpdate = new int[2];
			usageUpdate[0] = 1;
			usageUpdate[1] = 1;
			RuntimeSystem.cobcall(returnCode, "jgetrealprocessid", params, usageUpdate);
			processId = Util.get8ws(processIdX, 0);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return processId;
	}
	/**
	 * Works the same way as getRealProcessId, with its own 8-byte buffer and the jgetrealthreadid
	 * entry.
	 */
	public long getRealThreadId(DBID eventContextId) {
		Integer returnCode = new Integer(0);
		long threadId = 0;
		byte []threadIdX = new byte[8];
		
		try {
			Object []params = new Object[2];
			params[0] = eventContextId.dbid();
			params[1] = threadIdX;
			int [] usageUpdate = new int[2];
			usageUpdate[0] = 1;
			usageUpdate[1] = 1;
			RuntimeSystem.cobcall(returnCode, "jgetrealthreadid", params, usageUpdate);
			threadId = Util.get8ws(threadIdX, 0);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return threadId;
	}
	/**
	 * Reserves capacity in errorText before the call and returns the error code from the Byte
	 * holder rather than the call's return code.
	 */
	public int getRtsErrorInfo(DBID eventContextId, StringBuffer errorText) {
		Integer returnCode = new Integer(0);
		errorText.ensureCapacity(265);
		Byte errorCode = new Byte((byte)0);
		
		try {
			Object []params = new Object[3];
			params[0] = eventContextId.dbid();
			params[1] = errorCode; // byte (single-byte)
			params[2] = errorText;
			int [] usageUpdate = new int[3];
			usageUpdate[0] = 1;
			usageUpdate[1] = 1;
			usageUpdate[2] = 1;
			RuntimeSystem.cobcall(returnCode, "jgetrtserrorinfo", params, usageUpdate);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Masking turns the signed byte into the range 0 to 255; for example, a byte holding -2
		// (0xFE) yields 254.
		int retVal = errorCode.intValue() & 0xFF;
		return retVal;
	}
	/**
	 * Works with getFrameCount and getFrames, which take the same frameEnum handle; all three hold
	 * _debugEngineLock during their calls.
	 */
	public int getFrameEnum(DBID eventContextId, DBID frameEnum) {
		Integer returnCode = new Integer(0);
		
		synchronized (_debugEngineLock) {
			try {
				Object []params = new Object[2];
				params[0] = eventContextId.dbid();
				params[1] = frameEnum.dbid();
				int [] usageUpdate = new int[2];
				usageUpdate[0] = 1;
				usageUpdate[1] = 1;
				RuntimeSystem.cobcall(returnCode,"jgetframeenum",params, usageUpdate);	
			}
			catch (CobolException e) {
				e.printStackTrace();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return returnCode;
	}
	/**
	 * Returns the engine's return code for the frameEnum handle; with no exception handling
	 * result, an exception yields 0.
	 */
	public int getFrameCount(DBID frameEnum) {
		Integer returnCode = new Integer(0);
		
		synchronized (_debugEngineLock) {
			try {
				Object []params = new Object[1];
				params[0] = frameEnum.dbid();
				int [] usageUpdate = new int[1];
				usageUpdate[0] = 1;
				RuntimeSystem.cobcall(returnCode,"jgetframecount",params, usageUpdate);
			}
			catch (CobolException e) {
				e.printStackTrace();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return returnCode;
	}
	/**
	 * The caller supplies the frames buffer together with the count passed as frameCount, and must
	 * size the buffer for that count.
	 */
	public int getFrames(DBID frameEnum, int frameCount, byte []frames) {
		Integer returnCode = new Integer(0);		
		
		synchronized (_debugEngineLock) {
			Integer frameCountParam = new Integer (frameCount);
			
			try {
				Object []params = new Object[3];
				params[0] = frameEnum.dbid();
				params[1] = frameCountParam;
				params[2] = frames;
				int [] usageUpdate = new int[3];
				usageUpdate[0] = 1;
				usageUpdate[1] = 1;
				usageUpdate[2] = 1;
				RuntimeSystem.cobcall(returnCode,"jgetnextframe",params, usageUpdate);	
			}
			catch (CobolException e) {
				e.printStackTrace();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return returnCode;
	}
	/**
	 * Synchronizes on the instance monitor rather than _debugEngineLock, so it is not serialized
	 * against the engine-locked calls; it is the only synchronized method in this class.
	 */
	public synchronized int freeContextId(DBID contextId) {
		Integer returnCode = new Integer(0);
		
		try {
			Object []params = new Object[1];
			params[0] = contextId.dbid();
			int [] usageUpdate = new int[1];
			usageUpdate[0] = 1;
			RuntimeSystem.cobcall(returnCode,"jfreecontextid",params, usageUpdate);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return returnCode;
	}
	/**
	 * Uses the stored _processHandle and takes no lock, so it can run while another thread holds
	 * _debugEngineLock.
	 */
	public int debugContinue() {
		Integer returnCode = new Integer(0);
		
		try {
			Object []params = new Object[1];
			params[0] = _processHandle.dbid();
			int [] usageUpdate = new int[1];
			usageUpdate[0] = 1;
			RuntimeSystem.cobcall(returnCode, "jdebugcontinue", params, usageUpdate);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return returnCode;
	}
	/**
	 * Returns false only while getVariablesEnum is inside its native call.
	 */
	public boolean canStep() {
		return !_processingVariablesEnum;
	}
	/**
	 * Returns -1 without calling the engine when a variable enumeration is in progress; otherwise
	 * it calls jdebugstep under the engine lock. stepKind is meant to be one of the STEPKIND_
	 * constants.
	 */
	public int debugStep(DBID threadid, int stepKind, int stepUnit) {
		Integer returnCode = null;
		
		if (_processingVariablesEnum) {
			returnCode = new Integer (-1);
		}
		else {
			returnCode = new Integer(0);		
			synchronized (_debugEngineLock) {
				Integer stepStepKind = new Integer(stepKind);
				Integer stepStepUnit	= new Integer(stepUnit);
				
				try {
					Object []params = new Object[4];
					params[0] = _processHandle.dbid();
					params[1] = threadid.dbid();
					params[2] = stepStepKind;
					params[3] = stepStepUnit;
					// Slots 2 and 3 of usageUpdate stay zero; only the two handle slots are
					// flagged.
					int [] usageUpdate = new int[4];
					usageUpdate[0] = 1;
					usageUpdate[1] = 1;
					RuntimeSystem.cobcall(returnCode, "jdebugstep", params, usageUpdate);
				}
				catch (CobolException e) {
					e.printStackTrace();
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return returnCode;
	}
	/**
	 * Passes only the caller's wait value and no process handle, and every usageUpdate entry stays
	 * zero.
	 */
	public int debugTerminate(Integer wait) {
		Integer returnCode = new Integer(0);
		
		synchronized (_debugEngineLock) {
			try {
				Object []params = new Object[1];
				params[0] = wait;
				int [] usageUpdate = new int[1];
				RuntimeSystem.cobcall(returnCode, "jdebugterminate", params, usageUpdate);
			}
			catch (CobolException e) {
				e.printStackTrace();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return returnCode;
	}
	/**
	 * debugExitProcedure is meant to be DEBUGSTOP_EXITPROC_FALSE or DEBUGSTOP_EXITPROC_TRUE; it is
	 * boxed as a Byte and sent after the process handle.
	 */
	public int debugStop(byte debugExitProcedure) {
		Integer returnCode = new Integer(0);
		
		synchronized (_debugEngineLock) {
			Byte exitProc = new Byte(debugExitProcedure);
			
			try {
				Object []params = new Object[2];
				params[0] = _processHandle.dbid();
				params[1] = exitProc;
				int [] usageUpdate = new int[2];
				usageUpdate[0] = 1;
				RuntimeSystem.cobcall(returnCode, "jdebugstop", params, usageUpdate);
			}
			catch (CobolException e) {
				e.printStackTrace();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return returnCode;
	}
	/**
	 * Calls jdebugexecute with the stored process handle under the engine lock.
	 */
	public int debugResume() {
		Integer returnCode = new Integer(0);
		
		synchronized (_debugEngineLock) {
			try {
				Object []params = new Object[1];
				params[0] = _processHandle.dbid();
				int [] usageUpdate = new int[1];
				usageUpdate[0] = 1;
				RuntimeSystem.cobcall(returnCode, "jdebugexecute", params, usageUpdate);
			}
			catch (CobolException e) {
				e.printStackTrace();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return returnCode;
	}
	/**
	 * Calls jdebuginterrupt with the stored process handle under the engine lock.
	 */
	public int debugSuspend() {
		Integer returnCode = new Integer(0);
		
		synchronized (_debugEngineLock) {
			try {
				Object []params = new Object[1];
				params[0] = _processHandle.dbid();
				int [] usageUpdate = new int[1];
				usageUpdate[0] = 1;
				RuntimeSystem.cobcall(returnCode, "jdebuginterrupt", params, usageUpdate);
			}
			catch (CobolException e) {
				e.printStackTrace();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return returnCode;
	}
	/**
	 * Sets _processingVariablesEnum around the native call while holding _enumVariablesLock.
	 * Because both catch blocks swallow Exception, the flag is cleared again after any exception
	 * thrown from the call.
	 */
	public int getVariablesEnum(DBID frameId, DBID variableEnum) {
		Integer returnCode = new Integer(0);
		
		synchronized (_enumVariablesLock) {
			_processingVariablesEnum = true;
			try {
				Object []params = new Object[2];
				params[0] = frameId.dbid(); 
				params[1] = variableEnum.dbid();
				int [] usageUpdate = new int[2];
				usageUpdate[0] = 1;
				usageUpdate[1] = 1;
				RuntimeSystem.cobcall(returnCode, "jnewexpressionenum", params, usageUpdate);
			}
			catch (CobolException e) {
				e.printStackTrace();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
			_processingVariablesEnum = false;
		}
		
		return returnCode;
	}
	/**
	 * Holds _debugEngineLock and also a CheckerSynchronization lock on this instance for the
	 * duration of the call. The lock is released after the catch blocks, so it is released after
	 * any Exception.
	 */
	public int getVariables(DBID variableEnum, int variableCount, byte []variables) {
		Integer returnCode = new Integer(0);
		Integer variableCountParam = new Integer(variableCount);
			
		synchronized (_debugEngineLock) {
			CheckerSynchronization.getLock(this, true);
			
			try {
				Object []params = new Object[3];
				params[0] = variableEnum.dbid();
				params[1] = variableCountParam;
				params[2] = variables;
				int [] usageUpdate = new int[3];
				usageUpdate[0] = 1;
				usageUpdate[1] = 1;
				usageUpdate[2] = 1;
				RuntimeSystem.cobcall(returnCode, "jenumexpressiongetnext", params, usageUpdate);
			}
			catch (CobolException e) {
				e.printStackTrace();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
			
			CheckerSynchronization.releaseLock();
		}
		
		// The result is taken from variableCountParam, the Integer built from the variableCount
		// argument, not from returnCode.
		return variableCountParam;
	}
	/**
	 * The caller supplies the threadDetails buffer; both slots are flagged and the call runs under
	 * the engine lock.
	 */
	public int threadGetDetails(DBID threadId, byte []threadDetails) {
		Integer returnCode = new Integer(0);
	
		synchronized (_debugEngineLock) {
			try {
				Object []params = new Object[2];
				params[0] = threadId.dbid();
				params[1] = threadDetails;
				int [] usageUpdate = new int[2];
				usageUpdate[0] = 1;
				usageUpdate[1] = 1;
				RuntimeSystem.cobcall(returnCode, "jthreadgetdetails", params, usageUpdate);
			}
			catch (CobolException e) {
				e.printStackTrace();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return returnCode;
	}
	/**
	 * The engine receives bufferSize last, in slot 7, even though it is the fifth parameter in the
	 * signature; formattedData, typeDesc and typeAttribs therefore each move up one slot.
	 */
	public int evaluateExpression(DBID expressionHandle, StringBuffer name, Integer rawDataSz, byte []rawData,
										Integer bufferSize, StringBuffer formattedData, StringBuffer typeDesc, byte []typeAttribs) {
		Integer returnCode = new Integer(0);

		synchronized (_debugEngineLock) {
			try {
				Object []params = new Object[8];
				params[0] = expressionHandle.dbid(); 
				params[1] = name;
				params[2] = rawDataSz;
				params[3] = rawData;
				params[4] = formattedData;
				params[5] = typeDesc;
				params[6] = typeAttribs;
				params[7] = bufferSize;
				int [] usageUpdate = new int[8];
				usageUpdate[0] = 1;
				usageUpdate[1] = 1;
				usageUpdate[2] = 1;
				usageUpdate[3] = 1;
				usageUpdate[4] = 1;
				usageUpdate[5] = 1;
				usageUpdate[6] = 1;
				usageUpdate[7] = 1;
				RuntimeSystem.cobcall(returnCode, "jevaluateexpression", params, usageUpdate);
			}
			catch (CobolException e) {
				e.printStackTrace();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return returnCode;
	}
	/**
	 * Passes only the expression handle and returns the engine's return code, holding the engine
	 * lock.
	 */
	public int childExpression(DBID expressionHandle) {
		Integer returnCode = new Integer(0);
	
		synchronized (_debugEngineLock) {
			try {
				Object []params = new Object[1];
				params[0] = expressionHandle.dbid(); 
				int [] usageUpdate = new int[1];
				usageUpdate[0] = 1;
				RuntimeSystem.cobcall(returnCode, "jchildexpression", params, usageUpdate);
			}
			catch (CobolException e) {
				e.printStackTrace();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return returnCode;
	}
	/**
	 * Has the same shape as childExpression but calls the jbrotherexpression entry.
	 */
	public int brotherExpression(DBID expressionHandle) {
		Integer returnCode = new Integer(0);
	
		synchronized (_debugEngineLock) {
			try {
				Object []params = new Object[1];
				params[0] = expressionHandle.dbid();
				int [] usageUpdate = new int[1];
				usageUpdate[0] = 1;
				RuntimeSystem.cobcall(returnCode, "jbrotherexpression", params, usageUpdate);
			}
			catch (CobolException e) {
				e.printStackTrace();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return returnCode; 
	}
	/**
	 * Uses the same eight-slot layout as evaluateExpression, with bufferSize moved to the end, but
	 * calls jnexttableexpression.
	 */
	public int nextTableExpression(DBID expressionHandle, StringBuffer name, Integer rawDataSz, byte []rawData,
			 							Integer bufferSize, StringBuffer formattedData, StringBuffer typeDesc, byte []typeAttribs) {
		Integer returnCode = new Integer(0);
	
		synchronized (_debugEngineLock) {
			try {
				Object []params = new Object[8];
				params[0] = expressionHandle.dbid(); 
				params[1] = name;
				params[2] = rawDataSz;
				params[3] = rawData;
				params[4] = formattedData;
				params[5] = typeDesc;
				params[6] = typeAttribs;
				params[7] = bufferSize;
				int [] usageUpdate = new int[8];
				usageUpdate[0] = 1;
				usageUpdate[1] = 1;
				usageUpdate[2] = 1;
				usageUpdate[3] = 1;
				usageUpdate[4] = 1;
				usageUpdate[5] = 1;
				usageUpdate[6] = 1;
				usageUpdate[7] = 1;
				RuntimeSystem.cobcall(returnCode, "jnexttableexpression", params, usageUpdate);
			}
			catch (CobolException e) {
				e.printStackTrace();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return returnCode;
	}
	/**
	 * Like debugStart, it stores the handle before the call, so later calls use this handle
	 * whether or not the connection succeeds.
	 */
	public int connectRemote(String machineName,String serverName, DBID processHandle) {
		Integer returnCode = new Integer(0);
	
		try {
			_processHandle = processHandle;
			Object []params = new Object[3];
			params[0] = machineName;
			params[1] = serverName;
			params[2] = processHandle.dbid();
			int [] usageUpdate = new int[3];
			usageUpdate[0] = 1;
			usageUpdate[1] = 1;
			usageUpdate[2] = 1;
			RuntimeSystem.cobcall(returnCode, "jconnectremote", params, usageUpdate);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return returnCode; 
	}
	/**
	 * Uses the handle given as an argument, not the stored _processHandle, and takes no lock.
	 */
	public int closeRemote(DBID processHandle) {
		Integer returnCode = new Integer(0);
	
		try {
			Object []params = new Object[1];
			params[0] = processHandle.dbid();
			int [] usageUpdate = new int[1];
			usageUpdate[0] = 1;
			RuntimeSystem.cobcall(returnCode, "jcloseremote", params, usageUpdate);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return returnCode; 
	}
	/**
	 * Uses the handle given as an argument, not the stored _processHandle, and takes no lock.
	 */
	public int abortConnectRemote(DBID processHandle) {
		Integer returnCode = new Integer(0);
	
		try {
			Object []params = new Object[1];
			params[0] = processHandle.dbid();
			int [] usageUpdate = new int[1];
			usageUpdate[0] = 1;
			RuntimeSystem.cobcall(returnCode, "jabortconnectremote", params, usageUpdate);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return returnCode; 
	}
	public int setBreakpoint(
			String sourceName, String doStatement, 
			int line, int column,
			int passStyle, int passCount,
			DBID breakpointId) 
	{
		// Bind the breakpoint directly once loading has completed,
		// otherwise register it as a preset breakpoint
		if (_started) {
			// For example, a breakpoint set after debugStart but before the load-complete event
			// goes through jpresetbreakpoint, and one set afterwards goes through
			// jcreatebreakpoint.
			return setBreakpointBind(sourceName, doStatement, 
				line, column, 
				passStyle, passCount,
				breakpointId);
		}
		else {
			return setPresetBreakpoint(sourceName, doStatement, 
								line, column, 
								passStyle, passCount,
								breakpointId);
		}
	}
	/**
	 * Sends a ten-slot layout in which slots 6 and 7 receive the dbid of a freshly constructed
	 * DBID. Slots 2 to 5, which carry the line, column, style and count, keep usage flag zero.
	 */
	private int setBreakpointBind(
			String sourceName, String doStatement, 
			int line, int column,
			int passStyle, int passCount,
			DBID breakpointId) 
	{
		Integer returnCode = new Integer(0); 
	
		synchronized (_debugEngineLock) {
			Integer bpLine = new Integer(line);
			Integer bpCol = new Integer(column);
			Integer bpStyle = new Integer(passStyle);
			Integer bpCount = new Integer(passCount);
			DBID emptyFilter = new DBID();
				
			try {
				Object []params = new Object[10];
				params[0] = _processHandle.dbid();
				params[1] = sourceName; 
				params[2] = bpLine; 
				params[3] = bpCol;  
				params[4] = bpStyle;
				params[5] = bpCount; 
				params[6] = emptyFilter.dbid(); 
				params[7] = emptyFilter.dbid(); 
				params[8] = doStatement; 
				params[9] = breakpointId.dbid(); 	
				int [] usageUpdate = new int[10];
				usageUpdate[0] = 1;
				usageUpdate[1] = 1;				
				usageUpdate[6] = 1;
				usageUpdate[7] = 1;
				usageUpdate[8] = 1;
				usageUpdate[9] = 1;

				RuntimeSystem.cobcall(returnCode, "jcreatebreakpoint", params, usageUpdate);
			}
			catch (CobolException e) {
				e.printStackTrace();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return returnCode; 
	}
	/**
	 * Uses exactly the same argument layout and usage flags as setBreakpointBind and differs only
	 * in the entry name, so change the two methods together.
	 */
	private int setPresetBreakpoint(
			String sourceName, String doStatement, 
			int line, int column,
			int passStyle, int passCount,
			DBID breakpointId) 
	{
		Integer returnCode = new Integer(0); 
	
		synchronized (_debugEngineLock) {
			Integer bpLine = new Integer(line);
			Integer bpCol = new Integer(column);
			Integer bpStyle = new Integer(passStyle);
			Integer bpCount = new Integer(passCount);
			DBID emptyFilter = new DBID();
				
			try {
				Object []params = new Object[10];
				params[0] = _processHandle.dbid();
				params[1] = sourceName; 
				params[2] = bpLine; 
				params[3] = bpCol;  
				params[4] = bpStyle;
				params[5] = bpCount; 
				params[6] = emptyFilter.dbid(); 
				params[7] = emptyFilter.dbid(); 
				params[8] = doStatement; 
				params[9] = breakpointId.dbid(); 	
				int [] usageUpdate = new int[10];
				usageUpdate[0] = 1;
				usageUpdate[1] = 1;				
				usageUpdate[6] = 1;
				usageUpdate[7] = 1;
				usageUpdate[8] = 1;
				usageUpdate[9] = 1;

				RuntimeSystem.cobcall(returnCode, "jpresetbreakpoint", params, usageUpdate);
			}
			catch (CobolException e) {
				e.printStackTrace();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return returnCode; 
	}
	/**
	 * Uses the stored process handle, takes no lock and returns the engine's return code.
	 */
	public int removeBreakpoint(DBID breakpointId) {
		Integer returnCode = new Integer(0); 
	
		try {
			Object []params = new Object[2];
			params[0] = _processHandle.dbid();
			params[1] = breakpointId.dbid();
			int [] usageUpdate = new int[2];
			usageUpdate[0] = 1;
			usageUpdate[1] = 1;
			RuntimeSystem.cobcall(returnCode, "jremovebreakpoint", params, usageUpdate);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return returnCode; 
	}
	/**
	 * Allocates fresh holders, passes them to the engine and then copies them into
	 * boundBreakpoint, setting the line details before the other details. Both setters sit inside
	 * the try block, so if the call throws, boundBreakpoint is not updated.
	 */
	public int getBPBoundInfo(DBID eventContextId, BoundBreakpoint boundBreakpoint) {
		Integer returnCode = new Integer(0); 
	
		StringBuffer sourceName = new StringBuffer(265);
		StringBuffer address = new StringBuffer(17);
		Integer boundLine = new Integer(0);
		Integer boundStartCol = new Integer(0);
		Integer boundEndCol = new Integer(0);
		DBID breakpointId = new DBID();
		DBID breakpointBoundId = new DBID();

		try {
			Object []params = new Object[8];
			params[0] = eventContextId.dbid();
			params[1] = breakpointId.dbid();
			params[2] = breakpointBoundId.dbid();
			params[3] = boundLine;
			params[4] = boundStartCol;
			params[5] = boundEndCol;
			params[6] = sourceName;
			params[7] = address;
			int [] usageUpdate = new int[8];
			usageUpdate[0] = 1;
			usageUpdate[1] = 1;
			usageUpdate[2] = 1;
			usageUpdate[3] = 1;
			usageUpdate[4] = 1;
			usageUpdate[5] = 1;
			usageUpdate[6] = 1;
			usageUpdate[7] = 1;
			RuntimeSystem.cobcall(returnCode, "jgetbpboundinfo", params, usageUpdate);
			boundBreakpoint.setLineDetails(boundLine, boundStartCol, boundEndCol);
			boundBreakpoint.setDetails(breakpointId, breakpointBoundId, sourceName, address);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return returnCode; 
	}
	/**
	 * Returns the value in the errorCode holder rather than the call's return code.
	 */
	public int getBPBoundErrorInfo(DBID eventContextId, DBID breakpointId) {
		Integer returnCode = new Integer(0); 
	
		Integer errorCode = new Integer(0);
		
		try {
			Object []params = new Object[3];
			params[0] = eventContextId.dbid();
			params[1] = breakpointId.dbid();
			params[2] = errorCode;
			int [] usageUpdate = new int[3];
			usageUpdate[0] = 1;
			usageUpdate[1] = 1;
			usageUpdate[2] = 1;
			RuntimeSystem.cobcall(returnCode, "jgetbpbounderrorinfo", params, usageUpdate);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return errorCode; 
	}
	/**
	 * Passes all three handles with usage flag 1 and returns the engine's return code.
	 */
	public int getBPUnboundInfo(DBID eventContextId, DBID pendingBreakpointId, DBID boundBreakpointId) {
		Integer returnCode = new Integer(0); 

		try {
			Object []params = new Object[3];
			params[0] = eventContextId.dbid();
			params[1] = pendingBreakpointId.dbid();
			params[2] = boundBreakpointId.dbid();
			int [] usageUpdate = new int[3];
			usageUpdate[0] = 1;
			usageUpdate[1] = 1;
			usageUpdate[2] = 1;
			RuntimeSystem.cobcall(returnCode, "jgetbpunboundinfo", params, usageUpdate);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return returnCode; 
	}
	/**
	 * Reserves capacity in errorText before the call and returns the errorCode holder rather than
	 * returnCode.
	 */
	public int getStartFailCode(DBID eventContextId, StringBuffer errorText) {
		Integer returnCode = new Integer(0); 
		Integer errorCode = new Integer(0); 
		
		errorText.ensureCapacity(265);
		
		try {
			Object []params = new Object[3];
			params[0] = eventContextId.dbid();
			params[1] = errorCode;
			params[2] = errorText;
			int [] usageUpdate = new int[3];
			usageUpdate[0] = 1;
			usageUpdate[1] = 1;
			usageUpdate[2] = 1;
			RuntimeSystem.cobcall(returnCode, "jgetstartfailcode", params, usageUpdate);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return errorCode; 
	}
	/**
	 * Slot 2 receives actualCount and slot 3 receives passCount, the reverse of their order in the
	 * signature; the method returns the call's return code, and any results arrive only through
	 * the caller's holders.
	 */
	public int getBreakpointHitCountAndEnablement(DBID breakpointId, Integer style, Integer passCount, Integer actualCount, Integer enableFlag) {
		Integer returnCode = new Integer(0); 
		
		try {
			Object []params = new Object[5];
			params[0] = breakpointId.dbid();
			params[1] = style;
			params[2] = actualCount;
			params[3] = passCount;
			params[4] = enableFlag;
			
			int [] usageUpdate = new int[5];
			usageUpdate[0] = 1;
			usageUpdate[1] = 1;
			usageUpdate[2] = 1;
			usageUpdate[3] = 1;
			usageUpdate[4] = 1;
			
			RuntimeSystem.cobcall(returnCode, "jgethitcountenable", params, usageUpdate);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return returnCode; 
	}
	/**
	 * Returns the Long holder unboxed, so the result is 0 if the call throws.
	 */
	public long getReturnCodeInfo(DBID eventContextId) {
		Integer returnCode = new Integer(0); 
		Long appReturnCode = new Long(0); 
		
		try {
			Object []params = new Object[2];
			params[0] = eventContextId.dbid();
			params[1] = appReturnCode;
			int [] usageUpdate = new int[2];
			usageUpdate[0] = 1;
			usageUpdate[1] = 1;
			RuntimeSystem.cobcall(returnCode, "jgetreturncodeinfo", params, usageUpdate);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return appReturnCode;
	}	
	/**
	 * Returns the errorCode holder rather than the call's return code.
	 */
	public int getFuncErrorCode(DBID eventContextId) {
		Integer returnCode = new Integer(0); 
		Integer errorCode = new Integer(0); 
		
		try {
			Object []params = new Object[2];
			params[0] = eventContextId.dbid();
			params[1] = errorCode;
			int [] usageUpdate = new int[2];
			usageUpdate[0] = 1;
			usageUpdate[1] = 1;
			RuntimeSystem.cobcall(returnCode, "jgetfuncerrorcode", params, usageUpdate);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return errorCode;
	}
	/**
	 * Maps true to 1 and false to 0. Only the handle slot has usage flag 1, and the flag slot
	 * stays zero.
	 */
	public int enableBreakpoint(DBID breakpointId, boolean enable) {
		Integer returnCode = new Integer(0); 
		Integer enableFlag;
		
		if (enable) {
			enableFlag = new Integer (1);
		}
		else {
			enableFlag = new Integer (0);
		}
		
		try {
			Object []params = new Object[2];
			params[0] = breakpointId.dbid();
			params[1] = enableFlag;
			int [] usageUpdate = new int[2];
			usageUpdate[0] = 1;
			RuntimeSystem.cobcall(returnCode, "jenablebreakpoint", params, usageUpdate);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return returnCode;
	}
	/**
	 * passStyle is meant to be one of the BP_STYLE_ values. Only the handle slot is flagged, and
	 * the style and count slots stay zero.
	 */
	public int setBreakpointPassCount(DBID breakpointId, int passStyle, int passCount) {
		Integer returnCode = new Integer(0); 
		Integer style = new Integer(passStyle);
		Integer count = new Integer(passCount);
		
		try {
			Object []params = new Object[3];
			params[0] = breakpointId.dbid();
			params[1] = style;
			params[2] = count;
			int [] usageUpdate = new int[3];
			usageUpdate[0] = 1;
			RuntimeSystem.cobcall(returnCode, "jsetpasscount", params, usageUpdate);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return returnCode;
	}
	/**
	 * Returns the count holder, which starts at 0.
	 */
	public int getBreakpointPassCount(DBID breakpointId) {
		Integer returnCode = new Integer(0); 
		Integer count = new Integer(0);

		try {
			Object []params = new Object[2];
			params[0] = breakpointId.dbid();
			params[1] = count;
			int [] usageUpdate = new int[2];
			usageUpdate[0] = 1;
			usageUpdate[1] = 1;
			RuntimeSystem.cobcall(returnCode, "jgetpasscount", params, usageUpdate);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return count;
	}
	/**
	 * Returns true when the engine leaves a nonzero value in intSameFrame, and false both for zero
	 * and when the call throws.
	 */
	public boolean compareSameFrame(DBID frameId, String sourceFile, int row, int col) {
		Integer returnCode = new Integer(0); 		
		Integer intRow = new Integer(row);
		Integer intCol = new Integer(col);
		Integer intSameFrame = new Integer(0);
		
		try {
			Object []params = new Object[5];
			params[0] = frameId.dbid();
			params[1] = sourceFile;
			params[2] = intRow;
			params[3] = intCol;
			params[4] = intSameFrame;
			
			int [] usageUpdate = new int[5];
			usageUpdate[0] = 1;
			usageUpdate[1] = 1;
			usageUpdate[2] = 1;
			usageUpdate[3] = 1;
			usageUpdate[4] = 1;
			
			RuntimeSystem.cobcall(returnCode, "jcomparesameframe", params, usageUpdate);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		if (intSameFrame.intValue() == 0) {
			return false;
		}
		else {
			return true;
		}
	}
	/**
	 * The caller supplies the frame buffer, and the result is the call's return code.
	 */
	public int firstCodeContext(DBID processHandle, String sourceFile, int row, int col, byte []frame) {
		Integer returnCode = new Integer(0); 		
		Integer intRow = new Integer(row);
		Integer intCol = new Integer(col);
		
		try {
			Object []params = new Object[5];
			params[0] = processHandle.dbid();
			params[1] = sourceFile;
			params[2] = intRow;
			params[3] = intCol;
			params[4] = frame;
			
			int [] usageUpdate = new int[5];
			usageUpdate[0] = 1;
			usageUpdate[1] = 1;
			usageUpdate[2] = 1;
			usageUpdate[3] = 1;
			usageUpdate[4] = 1;
			
			RuntimeSystem.cobcall(returnCode, "jfirstcodecontext", params, usageUpdate);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}

		return (returnCode);
	}
	/**
	 * Has the same layout as firstCodeContext but calls jnextcodecontext; it takes no lock either.
	 */
	public int nextCodeContext(DBID processHandle, String sourceFile, int row, int col, byte []frame) {
		Integer returnCode = new Integer(0); 		
		Integer intRow = new Integer(row);
		Integer intCol = new Integer(col);
		
		try {
			Object []params = new Object[5];
			params[0] = processHandle.dbid();
			params[1] = sourceFile;
			params[2] = intRow;
			params[3] = intCol;
			params[4] = frame;
			
			int [] usageUpdate = new int[5];
			usageUpdate[0] = 1;
			usageUpdate[1] = 1;
			usageUpdate[2] = 1;
			usageUpdate[3] = 1;
			usageUpdate[4] = 1;
			
			RuntimeSystem.cobcall(returnCode, "jnextcodecontext", params, usageUpdate);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}

		return (returnCode);
	}
	/**
	 * Treats a nonzero return code as true; an exception leaves returnCode at 0 and so yields
	 * false.
	 */
	public boolean canSetNextStatement(DBID frameId, DBID frameId2) {
		Integer returnCode = new Integer(0); 		
		
		try {
			Object []params = new Object[2];
			params[0] = frameId.dbid();
			params[1] = frameId2.dbid();
			
			int [] usageUpdate = new int[2];
			usageUpdate[0] = 1;
			usageUpdate[1] = 1;
			
			RuntimeSystem.cobcall(returnCode, "jcansetnextstatement", params, usageUpdate);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}

		if (returnCode.intValue() == 0) {
			return false;
		}
		else {
			return true;
		}
	}
	/**
	 * Passes only the frame handle and returns the engine's return code, taking no lock.
	 */
	public int setNextStatement(DBID frameId) {
		Integer returnCode = new Integer(0); 		
		
		try {
			Object []params = new Object[1];
			params[0] = frameId.dbid();
			
			int [] usageUpdate = new int[1];
			usageUpdate[0] = 1;
			
			RuntimeSystem.cobcall(returnCode, "jsetnextstatement", params, usageUpdate);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}

		return returnCode;
	}
	/**
	 * Reserves capacity in errorText before the call; all five slots are flagged with 1.
	 */
	public int parseExpression(DBID processHandle, String expression, byte []contextGroup, DBID expressionHandle,StringBuffer errorText) {
		errorText.ensureCapacity(256);
		Integer returnCode = new Integer(0); 		
		
		try {
			Object []params = new Object[5];
			params[0] = processHandle.dbid();
			params[1] = expression;
			params[2] = contextGroup;
			params[3] = expressionHandle.dbid();
			params[4] = errorText;
			
			int []usageUpdate = new int[5];
			usageUpdate[0] = 1;
			usageUpdate[1] = 1;
			usageUpdate[2] = 1;
			usageUpdate[3] = 1;
			usageUpdate[4] = 1;
			
			RuntimeSystem.cobcall(returnCode, "jparseexpression", params, usageUpdate);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}

		return returnCode;
	}
	/**
	 * Uses the same approach as parseExpression but adds source, row and column. The row and
	 * column slots (2 and 3) keep usage flag zero.
	 */
	public int parseExpressionSource(
		DBID processHandle, String sourceFile, int row, int col, byte []contextGroup, DBID expressionHandle, StringBuffer errorText) {
		Integer returnCode = new Integer(0); 		
		Integer intRow = new Integer(row);
		Integer intCol = new Integer(col);
		
		errorText.ensureCapacity(256);
		
		try {
			Object []params = new Object[7];
			params[0] = processHandle.dbid();
			params[1] = sourceFile;
			params[2] = intRow;
			params[3] = intCol;
			params[4] = contextGroup;
			params[5] = expressionHandle.dbid();
			params[6] = errorText;

			int []usageUpdate = new int[7];
			usageUpdate[0] = 1;
			usageUpdate[1] = 1;
			usageUpdate[4] = 1;
			usageUpdate[5] = 1;
			usageUpdate[6] = 1;
			
			RuntimeSystem.cobcall(returnCode, "jparseexpressionsource", params, usageUpdate);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}

		return returnCode;
	}
	/**
	 * Uses the same five-slot layout and flags as parseExpression but calls jparsestatement.
	 */
	public int parseStatement (DBID processHandle, String expression, byte []contextGroup, DBID expressionHandle, StringBuffer errorText) {
		Integer returnCode = new Integer(0); 		
		errorText.ensureCapacity(256);
		
		try {
			Object []params = new Object[5];
			params[0] = processHandle.dbid();
			params[1] = expression;
			params[2] = contextGroup;
			params[3] = expressionHandle.dbid();
			params[4] = errorText;
			
			int []usageUpdate = new int[5];
			usageUpdate[0] = 1;
			usageUpdate[1] = 1;
			usageUpdate[2] = 1;
			usageUpdate[3] = 1;
			usageUpdate[4] = 1;
			RuntimeSystem.cobcall(returnCode, "jparsestatement", params, usageUpdate);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}

		return returnCode;
	}
	/**
	 * Sends newValue together with updateSize. Only the handle and the value slots are flagged,
	 * and the size slot stays zero.
	 */
	public int updateExpression(DBID expressionHandle, byte []newValue, int updateSize) {
		Integer returnCode = new Integer(0); 		
		Integer intUpdateSize = new Integer(updateSize);
		
		try {
			Object []params = new Object[3];
			params[0] = expressionHandle.dbid();
			params[1] = newValue;
			params[2] = intUpdateSize;

			int []usageUpdate = new int[3];
			usageUpdate[0] = 1;
			usageUpdate[1] = 1;
			
			RuntimeSystem.cobcall(returnCode, "jupdateexpression", params, usageUpdate);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}

		return returnCode;
	}
	/**
	 * The dataOffset slot keeps usage flag zero, while the handle, size and buffer slots are
	 * flagged with 1.
	 */
	public int getMoreExpressionData(DBID expressionHandle, Integer dataOffset, Integer rawDataSz, byte[] rawData) {
		Integer returnCode = new Integer(0); 		
		
		try {
			Object []params = new Object[4];
			params[0] = expressionHandle.dbid();
			params[1] = dataOffset;
			params[2] = rawDataSz;
			params[3] = rawData;

			int []usageUpdate = new int[4];
			usageUpdate[0] = 1;
			usageUpdate[2] = 1;
			usageUpdate[3] = 1;
			
			RuntimeSystem.cobcall(returnCode, "jgetmoreexprallocdata", params, usageUpdate);
		}
		catch (CobolException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}

		return returnCode;
	}
}
