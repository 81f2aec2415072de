package com.norberen.eclipse.parser.cobol;

import com.norberen.cobol.RuntimeSystem;
import com.norberen.eclipse.core.CheckerSynchronization;
import com.norberen.eclipse.parser.PluginLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds a source model by calling the COBOL source scanner program.
 */
public class SourceScanner implements ISourceScannerCallback {
	
	public static final int FILE_NAME_LENGTH_LIMIT  = 256;
	public static final int DIRECTIVES_LENGTH_LIMIT =   1000;
	
	public static final int COBCPY_LENGTH_LIMIT    	= 1000;

	private static final String SCAN_SOURCE_PROGRAM_NAME = "jscansrc";
	private static final String INITIALIZE_ENTRY_NAME = "JScanSrcInitialize";
	private static final String SCAN_TEXT_ENTRY_NAME = "JScanSrcScanText"; //$NON-NLS-1$
	private static final String CLOSE_CDI2_HANDLE_ENTRY_NAME = "JScanSrcCloseCdi2Handle"; //$NON-NLS-1$
	private static final String FINALIZE_ENTRY_NAME = "JScanSrcFinalize";

	/**
	 * Static, so the load state is shared by all instances.
	 */
	private static boolean isLoaded = false;
	
	private List cdi2Handles;	
	
	public SourceScanner() {
		super();
	}
	
	/**
	 * This method performs sets up the source scanner and parses the given
	 * COBOL program text to a source model. 
	 * @param fileName - the name of the top-level source file to be scanned
	 * @param directives - directives to be applied for the parsing
	 * @param flags - integer flags passed to the scanner
	 * @param cobcpy - the value of the COBCPY environment variable to be used by the parser 
	 * @param sourceText - the source text to be scanned
	 * @param sourceModelToBuild - the SourceModel to contain the results of the parse
	 * @return true if the scanner program was loaded, called and unloaded, false otherwise
	 *         (also if an input exceeds its length limit)
	 * 
	 */
	public boolean buildSourceModel(String fileName, String directives, int flags, String cobcpy, String sourceText, SourceModel sourceModelToBuild) {
		// Limits are checked before anything is loaded. fileName may be null, but directives and
		// cobcpy must not be.
		if (fileName != null && fileName.length() > FILE_NAME_LENGTH_LIMIT) {
			return false;
		}
		if (directives.length() > DIRECTIVES_LENGTH_LIMIT) { 
			return false;
		}
		if (cobcpy.length() > COBCPY_LENGTH_LIMIT) { 
			return false;
		}

		// A fresh list is made for each call; the scan fills it through programCompletedCallback.
		clearCdi2Handles();
		
		isLoaded = this.loadCobolProgram();
		if (!isLoaded) {
			return false;
		}
		
		// Initialize the scanner program
		if (!this.initializeCobolProgram(sourceModelToBuild)) {
			isLoaded = false;
		}
		
		if (!isLoaded) {
			return false;
		}
		
		// Reset the model
		this.resetModel(sourceModelToBuild);
		
		// Dynamically call the COBOL scanner
		Object retcode = new Object();
		Object[] params = new Object[] {fileName, directives, new Integer(flags), cobcpy, sourceText};
		int[] usageUpdate = new int[] {1, 1, 1, 1, 1};
		// The lock is held only around the scan call; initialization and handle closing run
		// outside it.
		CheckerSynchronization.getLock(this, true);
		try {
			RuntimeSystem.cobcall(retcode, SCAN_TEXT_ENTRY_NAME, params, usageUpdate, true, 24);
		} catch (Exception e) {
			// A failed scan is only logged. The return value depends only on load, initialization
			// and unload.
			PluginLog.logError("Cannot call COBOL entry: " + SCAN_TEXT_ENTRY_NAME, e);
		}
		CheckerSynchronization.releaseLock();
		
		// Close the Cdi2Handles opened by the program
		Iterator iter = cdi2Handles.iterator();
		while (iter.hasNext()) {
			Long cdi2Handle = (Long)iter.next();
			this.closeCdi2Handle(cdi2Handle.longValue());			
		}
		
		boolean unloadSucceeded = this.unloadCobolProgram();
		if (unloadSucceeded) {
			isLoaded = false;
		}
		
		// A failed unload leaves isLoaded true, and the call then reports false.
		if (isLoaded) {
			// If we didn't unload the program, do not return true on this call
			return false;
		}
		
		return true;
	}

	private void resetModel(SourceModel modelToReset) {
	}
	
	private void clearCdi2Handles() {
		cdi2Handles = new ArrayList();
	}

	private void addCdi2Handle(long cdi2Handle) {
		cdi2Handles.add(new Long(cdi2Handle));
	}

	private boolean initializeCobolProgram(SourceModel sourceModelToBuild) {
		// Dynamically call the COBOL scanner's initialization entry point
		Object retcode = new Object();
		Object[] params = new Object[] {this, sourceModelToBuild};
		int[] usageUpdate = new int[] { /* SOURCE SCANNER */ 0, 0 /* Source Model */};
		try {
			RuntimeSystem.cobcall(retcode, INITIALIZE_ENTRY_NAME, params, usageUpdate, true, 24);
			return true;
		} catch (Exception e) {
			PluginLog.logError("Cannot call COBOL entry: " + INITIALIZE_ENTRY_NAME, e); //$NON-NLS-1$
		}
		
		return false;
	}
	
	/**
	 * Called back during the scan; it records each handle so it can be closed afterwards.
	 */
	public void programCompletedCallback(Long cdi2Handle) {
		this.addCdi2Handle(cdi2Handle.longValue());
	}
	
	private boolean loadCobolProgram() {
		boolean result = false;
		Exception exceptionCaught = null;
		try {
			int returnCode = RuntimeSystem.cobload( SCAN_SOURCE_PROGRAM_NAME );
			result = (returnCode == 0);
		} catch (Exception e) {
			result = false;
			exceptionCaught = e;
		} finally {
			if (!result) {
				if (exceptionCaught == null) {
					// A nonzero return code raises no exception, so one is created to give the log
					// entry a stack trace.
					exceptionCaught = new Exception();
				}
				PluginLog.logError("Cannot find COBOL program: " + SCAN_SOURCE_PROGRAM_NAME, exceptionCaught); //$NON-NLS-1$
			}
		}
		return result;
	}

	private boolean unloadCobolProgram() {
		boolean isUnloaded = false;
		try {
			boolean finalizeResult = this.finalizeCobolProgram();
			if (finalizeResult) {
				// The program is cancelled only after finalize reports success.
				RuntimeSystem.cobcancel( SCAN_SOURCE_PROGRAM_NAME );
				isUnloaded = true;
			}
		} catch (Exception e) {
			isUnloaded = false;
			PluginLog.logError("Cannot unload COBOL program: " + SCAN_SOURCE_PROGRAM_NAME, e); //$NON-NLS-1$
		}
		return isUnloaded;
	}
	
	private void closeCdi2Handle(long cdi2Handle) {
		Object retcode = new Object();
		Object[] params = new Object[] {new Long(cdi2Handle)};
		int[] usageUpdate = new int[] {1};
		try {
			RuntimeSystem.cobcall(retcode, CLOSE_CDI2_HANDLE_ENTRY_NAME, params, usageUpdate, true, 24);
		} catch (Exception e) {
			PluginLog.logError("Cannot close CDI2 handle: " + cdi2Handle, e); //$NON-NLS-1$
		}
	}
	
	private boolean finalizeCobolProgram() {
		// Returns true once the finalize call was attempted, even if it threw; false only when
		// nothing is loaded.
		if (!isLoaded) {
			return false;
		}
		Object retcode = new Object();
		Object[] params = new Object[] {};
		int[] usageUpdate = new int[] {};
		try {
			RuntimeSystem.cobcall(retcode, FINALIZE_ENTRY_NAME, params, usageUpdate, true, 24);
		} catch (Exception e) {
			PluginLog.logError("Cannot finalize COBOL program: " + SCAN_SOURCE_PROGRAM_NAME, e); //$NON-NLS-1$
		}
		return true;
	}
	
	public void addScanMessage(String mainFile, String copyFile, int seqNumber, int copyLine, int startColumn, int endColumn, String messageText, int severity) {
		
		System.out.println(mainFile);
		
	}
	
}
