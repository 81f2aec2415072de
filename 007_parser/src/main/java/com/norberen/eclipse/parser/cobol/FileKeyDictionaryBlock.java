package com.norberen.eclipse.parser.cobol;

/**
 * file key dictionary block
 */
public class FileKeyDictionaryBlock extends BasicDictionaryBlock {
	/**
	 * Class type 10 is fixed for file key blocks and is handed to the base class on every
	 * setProperties call.
	 */
	private static final long serialVersionUID = 3825189949061858588L;
	public static final byte CLASS_TYPE = 10;

	// key number
	private short keyNumber;
	
	// key components
	private byte keyComponents;
	
	// key duplicates
	private byte keyDuplicates;
	
	// alternate key
	private byte alternateKey;	
	
	/**
	 * contructor method
	 */
	public FileKeyDictionaryBlock() {
	}
	
	/**
	 * set properties
	 * @param programDictionaryBlock program dictionary block
	 * @param name name
	 * @param subType sub type
	 * @param id id
	 * @param nextId next id
	 * @param parentId parent id
	 * @param sourceLine source line
	 * @param keyNumber key number
	 * @param keyComponents key components
	 * @param keyDuplicates key duplicates
	 * @param alternateKey alternate key
	 */
	public void setProperties (ProgramDictionaryBlock programDictionaryBlock
		, String name
		, byte subType
		, short id
		, short nextId
		, short parentId
		, short sourceLine
		, short keyNumber
		, byte keyComponents
		, byte keyDuplicates
		, byte alternateKey
	) {
		// Callers supply only subType; the class type is always this class's CLASS_TYPE. Until
		// this is called, the key fields stay 0.
		super.setProperties(programDictionaryBlock, name, CLASS_TYPE, subType, id, nextId, parentId, sourceLine);
		this.keyNumber = keyNumber;
		this.keyComponents = keyComponents;
		this.keyDuplicates = keyDuplicates;
		this.alternateKey = alternateKey;
	}

	/**
	 * @return Returns the keyNumber.
	 */
	public short getKeyNumber() {
		return keyNumber;
	}
	
	/**
	 * @return Returns the keyComponents.
	 */
	public byte getKeyComponents() {
		return keyComponents;
	}
	
	/**
	 * @return Returns the keyDuplicates.
	 */
	public byte getKeyDuplicates() {
		return keyDuplicates;
	}
	
	/**
	 * @return Returns the alternateKey.
	 */
	public byte getAlternateKey() {
		return alternateKey;
	}
	
}
