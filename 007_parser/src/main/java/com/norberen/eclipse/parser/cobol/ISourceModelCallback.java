package com.norberen.eclipse.parser.cobol;

/**
 * source model callback
 */
public interface ISourceModelCallback {
	
	/**
	 * add basic dictionary block
	 * @param name
	 * @param classType
	 * @param subType
	 * @param id
	 * @param nextId
	 * @param parentId
	 * @param sourceLine
	 * @param endLine
	 */
	public void addBasicDictionayBlock (String name
		, byte classType
		, byte subType
		, short id
		, short nextId
		, short parentId
		, short sourceLine
		, short endLine
	);
	
	/**
	 * add program dictionary block
	 * @param name
	 * @param subType
	 * @param id
	 * @param nextId
	 * @param parentId
	 * @param sourceLine
	 * @param nextProgramId
	 * @param nextDaughterProgramId
	 * @param ooInherits
	 * @param ooFirstClass
	 * @param ooLastClass
	 * @param ooClassType
	 * @param ooClassControl
	 * @param ooModType
	 * @param externalName
	 */
	public void addProgramDictionaryBlock (String name
		, byte subType
		, short id
		, short nextId
		, short parentId
		, short sourceLine
		, short nextProgramId
		, short nextDaughterProgramId
		, short ooInherits
		, short ooFirstClass
		, short ooLastClass
		, byte ooClassType
		, byte ooClassControl
		, byte ooModType
		, String externalName
	);
	
	/**
	 * add file dictionary block
	 * @param name
	 * @param subType
	 * @param id
	 * @param nextId
	 * @param parentId
	 * @param sourceLine
	 * @param fileType
	 * @param recordSize
	 * @param keySize
	 * @param blockSize
	 * @param recordCount
	 * @param lineCount
	 * @param minRecordSize
	 * @param maxRecordSize
	 */
	void addFileDictionaryBlock(String name
		, byte subType
		, short id
		, short nextId
		, short parentId
		, short sourceLine
		, byte fileType
		, short recordSize
		, short keySize
		, short blockSize
		, short recordCount
		, short lineCount
		, short minRecordSize
		, short maxRecordSize
	);
	
	/**
	 * add data dictionary block
	 * @param name
	 * @param subType
	 * @param id
	 * @param nextId
	 * @param parentId
	 * @param sourceLine
	 * @param level
	 * @param address
	 * @param size
	 * @param redefines
	 * @param occurs
	 * @param signed
	 * @param synchronized_
	 * @param occursCount
	 * @param dependingOffset
	 * @param dependingSize
	 * @param offset
	 * @param usage
	 * @param picture
	 * @param sign
	 * @param justified
	 * @param length
	 */
	void addDataDictionaryBlock(String name
		, byte subType
		, short id
		, short nextId
		, short parentId
		, short sourceLine
		, short level
		, short address
		, short size
		, boolean redefines
		, boolean occurs
		, boolean signed
		, boolean synchronized_
		, short occursCount
		, short dependingOffset
		, short dependingSize
		, short offset
		, byte usage
		, byte picture
		, byte sign
		, byte justified
		, short length
	);
	
	/**
	 * add propotype dictionary block
	 * @param name
	 * @param subType
	 * @param id
	 * @param nextId
	 * @param parentId
	 * @param sourceLine
	 * @param address
	 * @param segment
	 * @param procAnm
	 * @param paramCount
	 * @param returnSize
	 * @param returnId
	 * @param externalName
	 * @param callType
	 * @param paramTypes
	 * @param paramSizes
	 */
	void addPrototypeNameDictionaryBlock(String name
		, byte subType
		, short id
		, short nextId
		, short parentId
		, short sourceLine
		, short address
		, short segment
		, short procAnm
		, short paramCount
		, short returnSize
		, short returnId
		, String externalName
		, byte callType
		, byte[] paramTypes
		, short[] paramSizes
	);
	
	/**
	 * add subprogram dictionary block
	 * @param name
	 * @param subType
	 * @param id
	 * @param nextId
	 * @param parentId
	 * @param sourceLine
	 * @param callAnm
	 * @param callDataNameId
	 */
	void addSubProgramDictionaryBlock(String name
		, byte subType
		, short id
		, short nextId
		, short parentId
		, short sourceLine
		, short callAnm
		, short callDataNameId
	);
	
	/**
	 * add entry point dictionary block
	 * @param name
	 * @param subType
	 * @param id
	 * @param nextId
	 * @param parentId
	 * @param sourceLine
	 */
	void addEntryPointDictionaryBlock(String name
		, byte subType
		, short id
		, short nextId
		, short parentId
		, short sourceLine
	);
	
	/**
	 * add level 78 dictionary block
	 * @param name
	 * @param subType
	 * @param id
	 * @param nextId
	 * @param parentId
	 * @param sourceLine
	 * @param size
	 * @param literalValue
	 */
	void addLevel78DictionaryBlock(String name
		, byte subType
		, short id
		, short nextId
		, short parentId
		, short sourceLine
		, short size
		, String literalValue
	);
	
	/**
	 * add typedef component dictionary block
	 * @param name
	 * @param subType
	 * @param id
	 * @param nextId
	 * @param parentId
	 * @param sourceLine
	 * @param level
	 * @param address
	 * @param size
	 * @param redefines
	 * @param occurs
	 * @param signed
	 * @param synchronized_
	 * @param occursCount
	 * @param dependingOffset
	 * @param dependingSize
	 * @param offset
	 * @param usage
	 * @param picture
	 * @param sign
	 * @param justified
	 */
	void addTypedefComponentDictionaryBlock(String name
		, byte subType
		, short id
		, short nextId
		, short parentId
		, short sourceLine
		, short level
		, short address
		, short size
		, boolean redefines
		, boolean occurs
		, boolean signed
		, boolean synchronized_
		, short occursCount
		, short dependingOffset
		, short dependingSize
		, short offset
		, byte usage
		, byte picture
		, byte sign
		, byte justified
	);
	
	/**
	 * add procedure dictionary block
	 * @param name
	 * @param subType
	 * @param id
	 * @param nextId
	 * @param parentId
	 * @param sourceLine
	 * @param address
	 * @param segment
	 * @param procAnm
	 */
	void addProcedureDictionaryBlock(String name
		, byte subType
		, short id
		, short nextId
		, short parentId
		, short sourceLine
		, short address
		, short segment
		, short procAnm
	);

	/**
	 * add file key dictionary block
	 * @param name
	 * @param subType
	 * @param id
	 * @param nextId
	 * @param parentId
	 * @param sourceLine
	 * @param keyNumber
	 * @param keyComponents
	 * @param keyDuplicates
	 * @param alternateKey
	 */
	void addFileKeyDictionaryBlock(String name
		, byte subType
		, short id
		, short nextId
		, short parentId
		, short sourceLine
		, short keyNumber
		, byte keyComponents
		, byte keyDuplicates
		, byte alternateKey
	);
	
	/**
	 * add repository entry dictionary block
	 * @param name
	 * @param subType
	 * @param id
	 * @param nextId
	 * @param parentId
	 * @param sourceLine
	 * @param externalName
	 */
	void addRepositoryEntryDictionaryBlock(String name
		, byte subType
		, short id
		, short nextId
		, short parentId
		, short sourceLine
		, String externalName
	);
	
	/**
	 * add condition dictionary block
	 * @param name
	 * @param subType
	 * @param id
	 * @param nextId
	 * @param parentId
	 * @param sourceLine
	 * @param conditionType
	 * @param literalValue
	 */
	void addConditionDictionaryBlock(String name
		, byte subType
		, short id
		, short nextId
		, short parentId
		, short sourceLine
		, byte conditionType
		, String literalValue
	);
	
	/**
	 * add copybook dictionary block
	 * @param name
	 * @param nextId
	 * @param fileVersion
	 * @param reserved
	 * @param checksum
	 * @param startLine
	 * @param startCol
	 * @param endLine
	 * @param endCol
	 */
	void addCopybookBlock(String name
		, short nextId
		, short fileVersion
		, short reserved
		, short checksum
		, short startLine
		, short startCol
		, short endLine
		, short endCol
	);
	
	/**
	 * add scan message
	 * @param message
	 * @param sourceFileName
	 * @param severity
	 * @param msgNumber
	 * @param lineNumber
	 * @param column
	 * @param procedureName
	 * @param messAreaStartOffset
	 * @param messAreaEndOffset
	 */
	public void addScanMessage(String message
		, String sourceFileName
		, int severity
		, int msgNumber
		, int lineNumber
		, int column
		, String procedureName
		, int messAreaStartOffset
		, int messAreaEndOffset
	);
	
	/**
	 * called when new folding block is found
	 * @param name
	 * @param loc
	 */
	public void pushNew(String name, short loc);
	
	/**
	 * called when all attributes for new folding block are read 
	 * @param name
	 * @param loc
	 */
	public void pop(String name, short loc);
	
	/**
	 * adds attribute name/value pair to latest added folding block 
	 * @param name
	 * @param value
	 * @param end
	 */
	public void addAttribute(String name, String value, short end);
	
}
