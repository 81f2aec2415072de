package com.norberen.eclipse.parser.cobol;

/**
 * level 78 dictionary block
 */
public class Level78DictionaryBlock extends BasicDictionaryBlock {
	private static final long serialVersionUID = 6471552772495283283L;
	/**
	 * Class type 5 is fixed for level 78 blocks and is passed to the base class by setProperties.
	 */
	public static final byte CLASS_TYPE = 5;
	
	// size
	private short size;

	// literal value
	private String literalValue;
	
	/**
	 * contructor method
	 */
	public Level78DictionaryBlock() {
	}
	
	/**
	 * sets properties
	 * @param programDictionaryBlock program dictionary block
	 * @param name name
	 * @param subType sub type
	 * @param id id
	 * @param nextId next id
	 * @param parentId parent id
	 * @param sourceLine source line
	 * @param size size
	 * @param literalValue literal value
	 */
	public void setProperties (ProgramDictionaryBlock programDictionaryBlock
		, String name
		, byte subType
		, short id
		, short nextId
		, short parentId
		, short sourceLine
		, short size
		, String literalValue
	) {
		// Until this is called, size is 0 and literalValue is null. The literal is stored exactly
		// as given, with no trimming or copying here.
		super.setProperties(programDictionaryBlock, name, CLASS_TYPE, subType, id, nextId, parentId, sourceLine);
		this.size = size;
		this.literalValue = literalValue;
	}

	/**
	 * @return Returns the size.
	 */
	public short getSize() {
		return size;
	}
	
	/**
	 * @return Returns the literalValue.
	 */
	public String getLiteralValue() {
		return literalValue;
	}
	
}
