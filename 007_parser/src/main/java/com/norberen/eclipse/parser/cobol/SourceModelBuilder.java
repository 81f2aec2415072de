/*
 * Drives a COBOL source scan through a program loaded at run time and turns the callbacks it makes
 * into a SourceModel. buildSourceModel checks input sizes, loads the scanner program, registers
 * this object as its callback target, scans the text, then closes each handle reported back and
 * unloads the program. During the scan the dictionary callbacks create model elements and attach
 * them to data sections or the procedure division of the most recent program block, or to the
 * model root. addProgramDictionaryBlock must therefore run before most other dictionary callbacks.
 * The folding callbacks pushNew, addAttribute and pop keep a stack of open FoldingBlocks and hand
 * finished ones to the model.
 */
package com.norberen.eclipse.parser.cobol;

import com.norberen.cobol.RuntimeSystem;
import com.norberen.eclipse.core.Messages;
import com.norberen.eclipse.parser.Activator;
import com.norberen.eclipse.parser.PluginLog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SourceModelBuilder implements ISourceModelCallback, ISourceScannerCallback {
	public static final String DIRECTIVES_FOR_CHECKER = "NOERRQ NOQUERY";
	public static final int FLAGS_FOR_CHECKER = 1;
	/**
	 * Size limits checked at the start of buildSourceModel; any input longer than its limit makes
	 * the build return false before the scanner program is loaded.
	 */
	public static final int FILE_NAME_LENGTH_LIMIT = 256;
	public static final int DIRECTIVES_LENGTH_LIMIT = 1000;
	public static final int COBCPY_LENGTH_LIMIT = 1000;
	/**
	 * Return code from the scan entry that makes buildSourceModel repeat the scan with the source
	 * text passed as bytes instead of a String.
	 */
	public static final int SCAN_SOURCE_NO_CONVERT = -99;

	/**
	 * Name passed to cobload and cobcancel; the entry names below are the entries called on that
	 * program.
	 */
	private static final String SCAN_SOURCE_PROGRAM_NAME = "jscansrc";
	private static final String INITIALIZE_ENTRY_NAME = "JScanSrcInitialize";
	private static final String SCAN_TEXT_ENTRY_NAME = "JScanSrcScanText";
	private static final String CLOSE_CDI2_HANDLE_ENTRY_NAME = "JScanSrcCloseCdi2Handle";
	private static final String FINALIZE_ENTRY_NAME = "JScanSrcFinalize";

	/**
	 * Matches a whole "line,column" value of digits only, so "12,5" gives groups "12" and "5",
	 * while "12, 5" or "12" do not match.
	 */
	private static final String LOCATION_REGEXP = "([0-9]+)\\,([0-9]+)";
	private static final Pattern LOCATION_PATTERN = Pattern.compile(LOCATION_REGEXP);

	/**
	 * Static, so one load state is shared by every builder instance; finalizeCobolProgram reads it
	 * to decide whether to call the finalize entry.
	 */
	private static boolean isLoaded = false;
	/**
	 * Handles reported through programCompletedCallback during one scan; replaced by a fresh list
	 * at the start of each build and closed after the scan.
	 */
	private List _cdi2Handles;
	private SourceModel _sourceModel;

	/**
	 * Set by addProgramDictionaryBlock; the other dictionary callbacks pass it to the new element
	 * and use its data and procedure divisions as parents, so it must be set before them.
	 */
	private ProgramDictionaryBlock _lastProgramDictionaryBlock;

	public SourceModelBuilder(SourceModel sourceModel) {
		this._sourceModel = sourceModel;
	}

	public boolean buildSourceModel(String fileName, String directives,
			int flags, String cobcpy, String sourceText) {

		// Check for stipulations on the size of input arguments.
		if (fileName != null && fileName.length() > FILE_NAME_LENGTH_LIMIT) {
			return false;
		}
		// directives and cobcpy are dereferenced here, so unlike fileName they must not be null.
		if (directives.length() > DIRECTIVES_LENGTH_LIMIT) {
			return false;
		}
		if (cobcpy.length() > COBCPY_LENGTH_LIMIT) {
			return false;
		}

		// Prepare for use of COBOL compiler parser
		clearCdi2Handles();
		// The scanner program is loaded and initialized on every build, then unloaded at the end.
		isLoaded = this.loadCobolProgram();
		if (!isLoaded) {
			return false;
		}
		// Initialization registers this builder for callbacks; if it fails the scan is not
		// attempted.
		if (!this.initializeCobolProgram()) {
			isLoaded = false;
		}
		if (!isLoaded) {
			return false;
		}

		// Make call to COBOL compiler parser
		this.resetModel();
		Integer retcode = new Integer(0);
		Object[] params = { fileName, directives, new Integer(flags), cobcpy,
				sourceText };
		// One entry per element of params, matching the five scan arguments.
		int[] usageUpdate = { 1, 1, 1, 1, 1 };
		try {
			// Callbacks made during the scan add to the model, so other code that synchronizes on
			// the same model object is held off until the scan and any retry finish.
			synchronized (_sourceModel) { // no concurrent access to the model
				RuntimeSystem.cobcall(retcode, SourceModelBuilder.SCAN_TEXT_ENTRY_NAME, params, usageUpdate, true,
						24);
				if (retcode.intValue() == SourceModelBuilder.SCAN_SOURCE_NO_CONVERT) { // retry with the text as raw bytes
					// getBytes() encodes with the platform default charset; the retry uses the
					// same usage array and return-code object.
					RuntimeSystem.cobcall(retcode, SourceModelBuilder.SCAN_TEXT_ENTRY_NAME, new Object[] { fileName,
							directives, new Integer(flags), cobcpy, sourceText.getBytes() }, usageUpdate, true,
							24);
				}
			}
		} catch (Exception e) {
			// A failed scan call is only logged; handles are still closed and the program still
			// unloaded below.
			this.logError(MessageFormat.format(Messages.Parser_Builder_CannotCallEntry, SCAN_TEXT_ENTRY_NAME), e);
		}

		// Prepare to free up COBOL compiler parser resources
		for (Iterator iter = this._cdi2Handles.iterator(); iter.hasNext();) {
			Long cdi2Handle = (Long) iter.next();
			closeCdi2Handle(cdi2Handle.longValue());
		}
		// Unloading clears the flag only when finalize ran and cobcancel did not throw; finalize
		// is skipped, and the flag left set, when the program was not marked loaded.
		if (unloadCobolProgram()) {
			isLoaded = false;
		}

		// Indicate caller should reset if failure.
		if (isLoaded) {
			return false;
		}

		// Everything went smoothly.
		return true;
	}

	private void resetModel() {

	}

	private void clearCdi2Handles() {
		_cdi2Handles = new ArrayList();
	}

	private void addCdi2Handle(long cdi2Handle) {
		_cdi2Handles.add(new Long(cdi2Handle));
	}

	/**
	 * Initializes the COBOL compiler parser.
	 * 
	 * @return true/false - whether the operation was successful.
	 */
	protected boolean initializeCobolProgram() {

		// Make call to set up COBOL compiler parser callbacks
		Object retcode = new Object();
		// The class implements both callback interfaces, so this builder is passed as both
		// parameters.
		Object[] params = { this, this };
		// Two zero entries, one per parameter.
		int[] usageUpdate = new int[2];
		// Initialize.
		try {
			RuntimeSystem.cobcall(retcode, SourceModelBuilder.INITIALIZE_ENTRY_NAME, params, usageUpdate, true,
					24);
		} catch (Exception e) {
			this.logError(MessageFormat.format(Messages.Parser_Builder_CannotCallEntry, INITIALIZE_ENTRY_NAME), e);
			// A thrown exception is logged and reported as failure; otherwise the call counts as
			// success whatever it returned.
			return false;
		}

		// Success.
		return true;
	}

	/**
	 * Program completed callback.
	 * 
	 * @param cdi2Handle
	 *            CDI2 handle.
	 */
	public void programCompletedCallback(Long cdi2Handle) {
		// Collected so buildSourceModel can close the handle after the scan finishes.
		addCdi2Handle(cdi2Handle.longValue());
	}

	/**
	 * Loads the COBOL compiler parser program.
	 * 
	 * @return true/false - was program loaded.
	 */
	private boolean loadCobolProgram() {
		Activator.loadBackgroundCheckingSupport();
		boolean result = false;
		Exception exceptionCaught = null;
		try {
			// Only a zero return code counts as loaded; any other code or a thrown exception makes
			// the result false.
			int returnCode = RuntimeSystem.cobload(SourceModelBuilder.SCAN_SOURCE_PROGRAM_NAME);
			result = (returnCode == 0);
		} catch (Exception e) {
			result = false;
			exceptionCaught = e;
		} finally {
			if (!result) {
				// When cobload returned non-zero without throwing, a fresh Exception is made so
				// the log entry always carries a throwable.
				if (exceptionCaught == null) {
					exceptionCaught = new Exception();
				}
				this.logError(MessageFormat.format(Messages.Parser_Builder_CannotFindProgram,
						SourceModelBuilder.SCAN_SOURCE_PROGRAM_NAME), exceptionCaught);
			}
		}
		return result;
	}

	/**
	 * Unloads COBOL compiler parser program.
	 * 
	 * @return true/false - was program unloaded.
	 */
	private boolean unloadCobolProgram() {
		boolean isUnloaded = false;
		try {
			if (finalizeCobolProgram()) {
				// cobcancel runs only after finalize was attempted; an exception from it is logged
				// and leaves the result false.
				RuntimeSystem.cobcancel(SCAN_SOURCE_PROGRAM_NAME);
				isUnloaded = true;
			}
		} catch (Exception e) {
			this.logError(MessageFormat.format(Messages.Parser_Builder_CannotUnlodProgram,
					SourceModelBuilder.SCAN_SOURCE_PROGRAM_NAME), e);
		}
		return isUnloaded;
	}

	/**
	 * Closes CDI2 handle.
	 * 
	 * @param cdi2Handle
	 *            CDI2 handle.
	 */
	private void closeCdi2Handle(long cdi2Handle) {
		Object retcode = new Object();
		Object[] params = { new Long(cdi2Handle) };
		int[] usageUpdate = { 1 };
		try {
			RuntimeSystem.cobcall(retcode, CLOSE_CDI2_HANDLE_ENTRY_NAME, params, usageUpdate, true,
					24);
		} catch (Exception e) {
			this.logError(MessageFormat.format(Messages.Parser_Builder_CannotCloseCDI2Handle, new Long(cdi2Handle)), e);
		}
	}

	/**
	 * Finalizes program.
	 */
	private boolean finalizeCobolProgram() {
		if (!isLoaded) {
			return false;
		}
		Object retcode = new Object();
		Object[] params = new Object[0];
		int[] usageUpdate = new int[0];
		try {
			RuntimeSystem.cobcall(retcode, FINALIZE_ENTRY_NAME, params, usageUpdate, true, 24);
		} catch (Exception e) {
			this.logError(MessageFormat.format(Messages.Parser_Builder_CannotFinalizeProgram,
					SourceModelBuilder.SCAN_SOURCE_PROGRAM_NAME), e);
		}
		// Returns true once the finalize entry was attempted, even when the call threw and was
		// logged.
		return true;
	}

	public void addBasicDictionayBlock(String name, byte classType, byte subType,
			short id, short nextId, short parentId, short sourceLine,
			short refs) {

	}

	/**
	 * The condition block takes the program block as owner and a class type of zero. With parentId
	 * above zero it goes into the data section whose ids contain parentId; without a match, or
	 * with parentId zero or below, it is added at the model root.
	 */
	public void addConditionDictionaryBlock(String name, byte subType,
			short id, short nextBlockId, short parentId, short sourceLine,
			byte condType, String conditionTestValue) {
		ConditionDictionaryBlock conditionDictionaryBlock = (ConditionDictionaryBlock) _sourceModel
				.newElement(ConditionDictionaryBlock.class);
		conditionDictionaryBlock.setProperties(_lastProgramDictionaryBlock,
				name, (byte) 0, subType, id, nextBlockId, parentId, sourceLine);
		DataSectionBlock dataSection = null;
		if (parentId > 0) {
			DataDivisionBlock dataDivisionBlock = _lastProgramDictionaryBlock
					.getDataDivision();
			dataSection = (dataDivisionBlock == null ? null
					: dataDivisionBlock.getDataSectionThatContainsId(parentId));
		}
		if (dataSection != null) {
			dataSection.addChild(conditionDictionaryBlock);
		} else {
			_sourceModel.addChild(conditionDictionaryBlock);
		}
	}

	public void addCopybookBlock(String copybookFileName, short copyId,
			short copyParentId, short copyBrotherId, short copySonId, short firstLine,
			short lastLine, short copyLine, short copyReplacing) {

	    //Store the start and end lines in which the copybook should appear
	    _sourceModel.addSourceLineInfo( firstLine, lastLine,
	    		copybookFileName);
	}

	public void addDataDictionaryBlock(String nameAndPicture, byte subType,
			short id, short nextId, short parentId, short sourceLine,
			short segment, short address, short size,
			boolean level01, boolean redefines,
			boolean occurs, boolean subOccurs,
			short occursMin, short occursMax, short occursStride, short odoItem,
			byte nines, byte align, byte sign, byte editLen,
			short refs) {

		// A source line of zero marks a compiler-internal item, which is left out of the model.
		if (sourceLine == 0) {
			return;					//don't show internal variable.
		}

		DataDictionaryBlock dataDictionaryBlock;
		
		DataSectionBlock dataSection = null;
		// Fallback section chosen from the segment number when parentId does not locate a section.
		String blockId = SourceModel.getBlockIdBySegmentId(segment);
		if (parentId > 0) {
			DataDivisionBlock dataDivisionBlock = _lastProgramDictionaryBlock.getDataDivision();
			dataSection = (dataDivisionBlock == null ? null : dataDivisionBlock
					.getDataSectionThatContainsId(parentId));
		}
		if (dataSection == null) {
			// This dereferences the program block's data division without a null check, so a data
			// division must exist whenever the parent lookup fails.
			dataSection = _lastProgramDictionaryBlock.getDataDivision().getDataSection(blockId);
		}

		// An item directly under a file description in the file section becomes a
		// RecordDictionaryBlock; every other item becomes a plain DataDictionaryBlock.
		if (dataSection != null
				&& dataSection.getIdentity().equals(SourceModel.BLOCK_FILE_SECTION)) {
			ModelItem parent = dataSection.getChildById(parentId);
			if (parent instanceof FileDictionaryBlock) {
				dataDictionaryBlock = (DataDictionaryBlock) _sourceModel
					.newElement(RecordDictionaryBlock.class);
			}
			else {
				dataDictionaryBlock = null;
			}
		}
		else {
			dataDictionaryBlock = null;
		}
		if (dataDictionaryBlock == null) 
			dataDictionaryBlock = (DataDictionaryBlock) _sourceModel
		.newElement(DataDictionaryBlock.class);
		// The name and picture arrive as one string, as in "WS-NAME PIC X(10)", which splits into
		// name "WS-NAME" and picture "PIC X(10)".
		String name = this.parseName(nameAndPicture);
		String pictureClause = this.parsePictureClause(nameAndPicture);
		// FILLER items, in any letter case, are not added to the section.
		if(name.compareToIgnoreCase("FILLER") == 0){
			return;
		}
		dataDictionaryBlock.setProperties(_lastProgramDictionaryBlock, name,
				pictureClause, subType, id, nextId, parentId, sourceLine, segment,
				address, size, level01, redefines, occurs, subOccurs,
				occursMin, occursMax, occursStride, odoItem,
				nines, align, sign, editLen, refs);
			
		// dataSection is dereferenced here, so the segment lookup must have found a section.
		dataSection.addChild(dataDictionaryBlock);
	}

	private String parsePictureClause(String nameAndPicture) {
		// Everything after the first space is the picture; "WS-FLAG" with no space gives an empty
		// picture, and null also gives an empty string.
		int idx = (nameAndPicture == null ? -1 : nameAndPicture.indexOf(' '));
		if (idx >= 0) {
			return nameAndPicture.substring(idx + 1, nameAndPicture.length());
		} else {
			return "";
		}
	}

	private String parseName(String nameAndPicture) {
		// Text up to the first space is the name; with no space the whole string is returned, and
		// null input returns null.
		int idx = (nameAndPicture == null ? -1 : nameAndPicture.indexOf(' '));
		if (idx >= 0) {
			return nameAndPicture.substring(0, idx);
		} else {
			return nameAndPicture;
		}
	}

	public void addEntryPointDictionaryBlock(String name, byte subType,
			short id, short nextId, short parentId, short sourceLine) {
		EntryPointBlock entryPointBlock = (EntryPointBlock) _sourceModel
				.newElement(EntryPointBlock.class);
		// Entry points take the program block as owner, a class type of zero, and go under that
		// program's procedure division.
		entryPointBlock.setProperties(_lastProgramDictionaryBlock, name,
				(byte) 0, subType, id, nextId, parentId, sourceLine);
		ProcedureDivisionBlock procedureDivisionBlock = _lastProgramDictionaryBlock
				.getProcedureDivision();
		procedureDivisionBlock.addChild(entryPointBlock);
	}

	public void addFileDictionaryBlock(String name, byte subType, short id,
			short nextId, short parentId, short sourceLine,
			byte fileAccess, short address, short recordMin, short recordMax,
			short fileRecordId, short primeKeyId, short fileKeys,
			short fileKeyComponents) {
		// File descriptions always go into the file section of the current program's data
		// division.
		DataSectionBlock dataSection = _lastProgramDictionaryBlock
				.getDataDivision().getDataSection(SourceModel.BLOCK_FILE_SECTION);
		FileDictionaryBlock fileDictionaryBlock = (FileDictionaryBlock) _sourceModel
				.newElement(FileDictionaryBlock.class);
		fileDictionaryBlock.setProperties(_lastProgramDictionaryBlock, name,
				subType, id, nextId, parentId, sourceLine, fileAccess, address,
				recordMin, recordMax, fileRecordId, primeKeyId, fileKeys,
				fileKeyComponents);
		dataSection.addChild(fileDictionaryBlock);
	}

	public void addFileKeyDictionaryBlock(String name, byte subType,
			short id, short nextId, short parentId, short sourceLine,
			short keyNumber, byte keyComponents, byte keyDuplicates,
			byte alternateKey) {
		FileKeyDictionaryBlock fileKeyDictionaryBlock = (FileKeyDictionaryBlock) _sourceModel
				.newElement(FileKeyDictionaryBlock.class);
		fileKeyDictionaryBlock.setProperties(_lastProgramDictionaryBlock, name,
				subType, id, nextId, parentId, sourceLine, keyNumber,
				keyComponents, keyDuplicates, alternateKey);
		// File keys, prototypes, repository entries, subprograms and typedef components are added
		// at the model root, not under a division.
		_sourceModel.addChild(fileKeyDictionaryBlock);
	}

	public void addLevel78DictionaryBlock(String nameAndPicture, byte subType,
			short id, short nextId, short parentId, short sourceLine, short picLength,
			String value) {
		// Level 78 constants go into the section containing parentId if found, else into
		// working-storage.
		DataSectionBlock dataSection = null;
		if (parentId > 0) {
			DataDivisionBlock dataDivisionBlock = _lastProgramDictionaryBlock
					.getDataDivision();
			dataSection = (dataDivisionBlock == null ? null : dataDivisionBlock
					.getDataSectionThatContainsId(parentId));
		}
		if (dataSection == null) {
			dataSection = _lastProgramDictionaryBlock.getDataDivision()
					.getDataSection(SourceModel.BLOCK_WORKING_STORAGE_SECTION);
		}
		Level78DictionaryBlock dataDictionaryBlock = (Level78DictionaryBlock) _sourceModel
				.newElement(Level78DictionaryBlock.class);
		// Only the name part of nameAndPicture is kept; picLength and value carry the rest.
		String name = this.parseName(nameAndPicture);
		dataDictionaryBlock.setProperties(_lastProgramDictionaryBlock, name,
				subType, id, nextId, parentId, sourceLine, picLength, value);
		dataSection.addChild(dataDictionaryBlock);
	}

	public void addProcedureDictionaryBlock(String name, byte subType,
			short id, short nextId, short parentId, short sourceLine,
			short address, short segment, short procAnm) {
		ProcedureDivisionBlock procedureDivisionBlock = _lastProgramDictionaryBlock
				.getProcedureDivision();
		ProcedureDictionaryBlock procedureDictionaryBlock = (ProcedureDictionaryBlock) _sourceModel
				.newElement(ProcedureDictionaryBlock.class);
		procedureDictionaryBlock.setProperties(_lastProgramDictionaryBlock,
				name, subType, id, nextId, parentId, sourceLine, address,
				segment, procAnm);
		procedureDivisionBlock.addChild(procedureDictionaryBlock);
	}

	public void addProgramDictionaryBlock(String name, byte subType, short id,
			short nextId, short parentId, short sourceLine,
			short nextProgramId, short nextDaughterProgramId, short ooInherits,
			short ooFirstClass, short ooLastClass, byte ooClassType,
			byte ooClassControl, byte ooModType,
			String externalName) {
		ProgramDictionaryBlock programDictionaryBlock = (ProgramDictionaryBlock) _sourceModel
				.newElement(ProgramDictionaryBlock.class);
		// Recorded before setProperties so all later dictionary callbacks of this scan attach to
		// this program until the next program block arrives.
		_lastProgramDictionaryBlock = programDictionaryBlock;
		programDictionaryBlock.setProperties(name, subType, id, nextId,
				parentId, sourceLine, nextProgramId, nextDaughterProgramId, ooInherits,
				ooFirstClass, ooLastClass, ooClassType, ooClassControl, ooModType,
				externalName);
		_sourceModel.addChild(programDictionaryBlock);
	}

	public void addPrototypeNameDictionaryBlock(String name, byte subType,
			short id, short nextId, short parentId, short sourceLine,
			short callConvention, short parameterCount, short repeatMin,
			short repeatMax, short repeatFlag, short returningId,
			String className, byte methodType, byte[] parameterType,
			short[] parameterId) {
		PrototypeNameDictionaryBlock prototypeNameDictionaryBlock = (PrototypeNameDictionaryBlock) _sourceModel
				.newElement(PrototypeNameDictionaryBlock.class);
		prototypeNameDictionaryBlock.setProperties(
				_lastProgramDictionaryBlock, name, subType, id, nextId,
				parentId, sourceLine, callConvention, parameterCount, repeatMin, repeatMax,
				repeatFlag, returningId, className, methodType,
				parameterType, parameterId);
		_sourceModel.addChild(prototypeNameDictionaryBlock);
	}

	public void addRepositoryEntryDictionaryBlock(String name, byte subType,
			short id, short nextId, short parentId, short sourceLine, String externalName) {
		RepositoryEntryDictionaryBlock repositoryEntryDictionaryBlock = (RepositoryEntryDictionaryBlock) _sourceModel
				.newElement(RepositoryEntryDictionaryBlock.class);
		repositoryEntryDictionaryBlock.setProperties(
				_lastProgramDictionaryBlock, name, subType, id, nextId,
				parentId, sourceLine, externalName);
		_sourceModel.addChild(repositoryEntryDictionaryBlock);
	}

	public void addScanMessage(String mainFile, String copyFile,
			int seqNumber, int copyLine, int startColumn, int endColumn,
			String messageText, int severity, int errorNumber) {
		ScanMessage scanMessage = new ScanMessage(mainFile, copyFile,
				seqNumber, copyLine, startColumn, endColumn, messageText,
				severity, errorNumber);
		// Scan messages go to the model's message list, separate from the element tree.
		_sourceModel.addScanMessage(scanMessage);
	}

	public void addSubProgramDictionaryBlock(String name, byte subType,
			short id, short nextId, short parentId, short sourceLine,
			short callAnm, short callDataNameId) {
		SubProgramDictionaryBlock subProgramDictionaryBlock = (SubProgramDictionaryBlock) _sourceModel
				.newElement(SubProgramDictionaryBlock.class);
		// Subprogram entries take a class type of zero and only the common dictionary fields.
		subProgramDictionaryBlock.setProperties(_lastProgramDictionaryBlock,
				name, (byte) 0, subType, id, nextId, parentId, sourceLine);
		_sourceModel.addChild(subProgramDictionaryBlock);
	}

	public void addTypedefComponentDictionaryBlock(String name, byte subType,
			short id, short nextId, short parentId, short sourceLine,
			short segment, short address, short size,
			boolean level01, boolean redefines,
			boolean occurs, boolean subOccurs,
			short occursMin, short occursMax, short occursStride, short odoItem,
			byte nines, byte align, byte sign, byte editLen) {

		TypedefComponentDictionaryBlock typedefComponentDictionaryBlock = (TypedefComponentDictionaryBlock) _sourceModel
				.newElement(TypedefComponentDictionaryBlock.class);
		typedefComponentDictionaryBlock.setProperties(
				_lastProgramDictionaryBlock, name, subType, id, nextId,
				parentId, sourceLine, segment, address, size,
				level01, redefines, occurs, subOccurs,
				occursMin, occursMax, occursStride, odoItem,
				nines, align, sign, editLen);
		_sourceModel.addChild(typedefComponentDictionaryBlock);
	}

	protected void logError(String message, Throwable t) {
		PluginLog.logError(message, t);
	}

	// Stack of currently open folding blocks
	Stack blockStack = new Stack();

	@Override
	public void pushNew(String name, short srcId) {
		if ("cobol_division_procedure".equals(name)) {
			System.currentTimeMillis();
		}

		// Each new block is linked as a child of the block on top of the stack, so the stack depth
		// mirrors the nesting reported by the scanner.
		FoldingBlock block = new FoldingBlock(name);
		
		if (!blockStack.isEmpty()) {
			FoldingBlock parent = (FoldingBlock) blockStack.peek();
			parent.addChild(block);
		}
		
		blockStack.push(block);
	}

	@Override
	public void pop(String name, short srcId) {
		// Blocks are popped by stack order; the name argument is not checked against the popped
		// block.
		FoldingBlock block = (FoldingBlock) blockStack.pop();
		
		// Drop a cobol_var that has no location
		if ("cobol_var".equals(block.getName()) && 
		    block.getAttribute("loc") == null) {

		    // Removing an unlocated cobol_var reads its parent from the stack, so such a block
		    // must not be the outermost one.
		    FoldingBlock parent = (FoldingBlock) blockStack.peek();
		    parent.removeChild(block);
		} else {
			// Blocks that are not yet initialized after processLocEnd are left attached to their
			// parent but not added to the model.
			block.processLocEnd();
			
			// Only initialized blocks are added to the model
			if (block.isInitialized()) {
				_sourceModel.addFoldingBlock(block);
				
				// The procedure division also registers all of its nested blocks
				if ("cobol_division_procedure".equals(name)) {
					// Each nested block returned by getAllChildren is added to the model along
					// with the procedure division.
					FoldingBlock[] children = block.getAllChildren();
					for (int i = 0; i < children.length; i++) {
						_sourceModel.addFoldingBlock(children[i]);
					}
					return;
				}
			}
		}
	}

	@Override
	public void addAttribute(String name, String value, short srcId) {
		// Attributes always go to the innermost open block, so a pushNew must precede them.
		FoldingBlock block = (FoldingBlock) blockStack.peek();
		block.setAttribute(name, value);
		
		boolean isStart = "loc".equals(name);
		// Only "loc" sets the start position and "loc_end" the end; a value that does not match
		// "line,column" is still stored as an attribute but sets no position.
		if (isStart || "loc_end".equals(name)) {
			// Location values have the form "line,column"
			Matcher matcher = LOCATION_PATTERN.matcher(value);
			if (matcher.matches()) {
				String sLine = matcher.group(1);
				String sCol = matcher.group(2);
				// Each group holds digits only, so parseInt gets valid digits, though a very long
				// digit run would exceed int range and throw.
				int line = Integer.parseInt(sLine);
				int col = Integer.parseInt(sCol);
				if (isStart) {
					block.setStartLine(line);
					block.setStartCol(col);
				} else {
					block.setEndLine(line);
					block.setEndCol(col);
				}
			}
		}
	}
}
