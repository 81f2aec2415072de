package com.norberen.eclipse.parser.variables;

import com.norberen.cobol.RuntimeSystem;
import com.norberen.eclipse.parser.PluginLog;
import com.norberen.eclipse.parser.cobol.SourceModel;
import com.norberen.eclipse.parser.dependencies.IDependencyScannerCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements both callback interfaces because initialize passes this instance to the COBOL program
 * as its first parameter.
 */
public class VariableScanner implements IVariableScannerCallback, IDependencyScannerCallback {
	
	/**
	 * Length limits are checked before the COBOL program is loaded. Longer input makes
	 * scanVariables return false without scanning.
	 */
	public static final int FILE_NAME_LENGTH_LIMIT = 256;
	public static final int DIRECTIVES_LENGTH_LIMIT = 1000;
	public static final int COBCPY_LENGTH_LIMIT = 1000;

	private static final String SCAN_VARIABLE_PROGRAM_NAME = "jscanvar";
	private static final String INITIALIZE_ENTRY_NAME = "JScanVarInitialize";
	private static final String SCAN_VARIABLE_ENTRY_NAME = "JScanVarScanText";
	private static final String CLOSE_CDI2_HANDLE_ENTRY_NAME = "JScanVarCloseCdi2Handle";

	private static final String FINALIZE_ENTRY_NAME = "JScanVarFinalize";

	private boolean isInitialized;
	private SourceModel sourceModelToBuild;
	private List/*<Long>*/ cdi2Handles;

	/**
	 * Releases the resources held; currently there is nothing to release.
	 */
	public void dispose() {

	}

	/**
	 * Synchronized because isInitialized, sourceModelToBuild and cdi2Handles are shared across
	 * calls. Returns false only for over-long input or a failed load or initialize; a failed scan
	 * call still yields true.
	 */
	public synchronized boolean scanVariables(
			String fileName,
			String directives,
			int flags,
			String cobcpy,
			String sourceText,
			SourceModel sourceModelToBuild) {

			// fileName may be null, but directives and cobcpy are dereferenced without a null
			// check.
			if (fileName != null && fileName.length() > FILE_NAME_LENGTH_LIMIT) {
				return false;
			}

			if (directives.length() > DIRECTIVES_LENGTH_LIMIT) {
				return false;
			}

			if (cobcpy.length() > COBCPY_LENGTH_LIMIT) {
				return false;
			}

			// Must be set before initialize, whose COBOL call receives the model as a parameter.
			this.sourceModelToBuild = sourceModelToBuild;
			if (!isInitialized) {
				isInitialized = initialize();
				if (!isInitialized) {
					return false;
				}
			}

			boolean result =
				buildSourceModel(fileName, directives, flags, cobcpy, sourceText, sourceModelToBuild);

			// The program is unloaded after every scan, so the next call loads and initializes it
			// again. If the unload fails, isInitialized stays true and the loaded program is
			// reused.
			if (isInitialized && unloadCobolProgram()) {
				isInitialized = false;
			}

			return result;



	}

	/**
	 * Called back during a scan. The list exists only after buildSourceModel has reset it, so a
	 * call before the first scan fails.
	 */
	public void programCompletedCallback(long cdi2Handle) {
		cdi2Handles.add(new Long(cdi2Handle));
	}

	// IVariableScannerCallback methods
	public void addVariable(String variableName){}
	public void addScanMessage(
			String mainFile,
			String copyFile,
			int  seqNumber,
			int copyLine,
			int startColumn,
			int endColumn,
			String messageText,
			int severity
			){}


	/**
	 * Initializes the variables scanner.
	 * @return Whether the initialization was successful or not.
	 */
	private boolean initialize() {

		if (loadCobolProgram()) {
			return initializeCobolProgram();
		} else {
			return false;
		}
	}

	/**
	 * Loads the variables scanner COBOL program.
	 * @return Whether the load was successful or not.
	 */
	private boolean loadCobolProgram() {

		boolean result = false;
		Exception exceptionCaught = null;

		try {

			int returnCode = RuntimeSystem.cobload(SCAN_VARIABLE_PROGRAM_NAME);
			// Only return code 0 counts as loaded.
			result = returnCode == 0;

		} catch (Exception e) {
			result = false;
			exceptionCaught = e;
		} finally {
			if (!result) {
				if (exceptionCaught == null) {
					// A non-zero return code throws nothing, so a plain Exception is created to
					// give the log entry a stack trace.
					exceptionCaught = new Exception();
				}
				PluginLog.logError("Cannot find COBOL program: " + SCAN_VARIABLE_PROGRAM_NAME,
					exceptionCaught);
			}
		}

		return result;

	}

	/**
	 * Initializes the variables scanner COBOL program.
	 * @return Whether the call was successful or not.
	 */
	private boolean initializeCobolProgram() {

		Object retcode = new Object();
		Object[] params = new Object[] {this, sourceModelToBuild};
		// As in every cobcall here, usageUpdate has one entry per element of params.
		int[] usageUpdate = new int[] {0, 0};

		try {

			RuntimeSystem.cobcall(retcode,
				INITIALIZE_ENTRY_NAME,
				params,
				usageUpdate,
				true,
				24);

			return true;

		} catch (Exception e) {

			PluginLog.logError("Cannot call COBOL entry: " + INITIALIZE_ENTRY_NAME, e);
			return false;

		}
	}

	/**
	 * Builds the source model for the specified file name and source text.
	 * @param fileName Name of file to scan.
	 * @param directives Directives to use with the file.
	 * @param cobcpy Contents of COBCPY environment variable.
	 * @param sourceText Text of the file that is to be scanned.
	 * @param flags Flags to use with the file.
	 * @param sourceModelToBuild Source model to build.
	 * @return Always true; call failures are only logged.
	 */
	private boolean buildSourceModel(
		String fileName,
		String directives,
		int flags,
		String cobcpy,
		String sourceText,
		SourceModel sourceModelToBuild) {

		this.sourceModelToBuild = sourceModelToBuild;
		resetModel();
		// Handles from the previous scan are dropped first, so only this scan's handles are closed
		// afterwards.
		resetAllCdi2Handles();
		Object retcode = new Object();
		Object[] params = new Object[] {fileName, directives, new Integer(flags), cobcpy, sourceText};
		int[] usageUpdate =
			new int[] {
				1,
				1,
				1,
				1,
				1};

		try {

			RuntimeSystem.cobcall(retcode,
				SCAN_VARIABLE_ENTRY_NAME,
				params,
				usageUpdate,
				true,
				24);

		} catch (Exception e) {

			PluginLog.logError("Cannot call COBOL entry: " + SCAN_VARIABLE_ENTRY_NAME, e);

		}

		// Runs even when the scan call threw, so handles reported before the failure are still
		// closed.
		closeAllCdi2Handles();
		return true;

	}

	/**
	 * Unloads the variables scanner COBOL program.
	 * @return Whether the unload and finalize succeeded and fully disposed the program.
	 */
	private boolean unloadCobolProgram() {

		boolean isUnloaded = false;

		try {

			// finalizeCobolProgram always returns true, so cobcancel follows every finalize
			// attempt, even a failed one.
			if (finalizeCobolProgram()) {
				RuntimeSystem.cobcancel(SCAN_VARIABLE_PROGRAM_NAME);
				isUnloaded = true;
			}

		} catch (Exception e) {

			PluginLog.logError("Cannot unload COBOL program: " + SCAN_VARIABLE_PROGRAM_NAME, e);

		}

		return isUnloaded;

	}

	/**
	 * Finalizes the variables scanner COBOL program.
	 * @return Always true; call failures are only logged.
	 */
	private boolean finalizeCobolProgram() {

		Object retcode = new Object();
		Object[] params = new Object[] {};
		int[] usageUpdate = new int[] {};

		try {

			RuntimeSystem.cobcall(retcode,
				FINALIZE_ENTRY_NAME,
				params,
				usageUpdate,
				true,
				24);

		} catch (Exception e) {

			PluginLog.logError("Cannot finalize COBOL program: " + SCAN_VARIABLE_PROGRAM_NAME, e);
		}

		return true;
	}

	/**
	 * Resets the model; currently does nothing.
	 */
	private void resetModel() {
	}

	/**
	 * Empties the cdi2 handles list.
	 */
	private void resetAllCdi2Handles() {

		// Created on the first scan, then reused and cleared on later scans.
		if (cdi2Handles == null) {
			cdi2Handles = new ArrayList();
		} else {
			cdi2Handles.clear();
		}

	}

	/**
	 * Closes all the CDI2 handles registered.
	 */
	private void closeAllCdi2Handles() {

		if (cdi2Handles != null) {

			for (Iterator iter = cdi2Handles.iterator(); iter.hasNext();) {
				Long cdi2Handle = (Long) iter.next();
				// A failed close is logged inside closeCdi2Handle, and the loop goes on with the
				// remaining handles.
				closeCdi2Handle(cdi2Handle.longValue());
			}

		} else {
			return;
		}

	}

	/**
	 * Closes the CDI2 handle whose value is specified.
	 * @param cdi2Handle CDI2 handle to be closed.
	 */
	private void closeCdi2Handle(long cdi2Handle) {

		Object retcode = new Object();
		Object[] params = new Object[] {new Long(cdi2Handle)};
		int[] usageUpdate = new int[] {1};

		try {

			RuntimeSystem.cobcall(retcode,
				CLOSE_CDI2_HANDLE_ENTRY_NAME,
				params,
				usageUpdate,
				true,
				24);

		} catch (Exception e) {

			PluginLog.logError(
				"Cannot close CDI2 handle: " + cdi2Handle,
				e);

		}

	}
	/**
	 * Prints an empty line and discards the copybook data. No block reaches the source model.
	 */
	public void addCopybookBlock(String copybookFileName, short copyId, short copyParentId, short copyBrotherId, short copySonId, short firstLine, short lastLine, short copyLine, short copyReplacing) {
		System.out.println("");

	}
	/**
	 * Prints an empty line and discards the data item. No block reaches the source model.
	 */
	public void addDataDictionaryBlock(String name, byte subType, short id, short nextId, short parentId, short sourceLine, short segment, short address, short size, boolean level01, boolean redefines, boolean occurs, boolean subOccurs, short occursMin, short occursMax, short occursStride, short odoItem, byte nines, byte align, byte sign, byte editLen) {
		System.out.println("");
		
	}


	public void addPrototypeNameDictionaryBlock(String name, byte subType, short id, short nextId, short parentId, short sourceLine, short callConvention, short parameterCount, short repeatMin, short repeatMax, short repeatFlag, short returningId, String className, byte methodType, byte[] parameterType, short[] parameterId) {
		System.out.println("");
		
	}
}
