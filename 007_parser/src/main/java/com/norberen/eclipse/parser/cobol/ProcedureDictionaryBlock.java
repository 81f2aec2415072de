package com.norberen.eclipse.parser.cobol;

/**
 * procedure dictionary block
 */
public class ProcedureDictionaryBlock extends ContainerDictionaryBlock {
	private static final long serialVersionUID = 321914666373500155L;
	/**
	 * Class type 2 is fixed for procedure blocks. As a container, its children are walked by
	 * ModelIterator.
	 */
	public static final byte CLASS_TYPE = 2;
	
	// address
	private short address;

	// segment
	private short segment;

	// procAnm
	private short procAnm;
	
	/**
	 * contructor method
	 */
	public ProcedureDictionaryBlock() {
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
	 * @param address address
	 * @param segment segment
	 * @param procAnm proc anm
	 */
	public void setProperties (ProgramDictionaryBlock programDictionaryBlock
		, String name
		, byte subType
		, short id
		, short nextId
		, short parentId
		, short sourceLine
		, short address
		, short segment
		, short procAnm
	) {
		// Callers cannot choose the class type; the base class always receives CLASS_TYPE. Until
		// this runs, address, segment and procAnm are 0.
		super.setProperties(programDictionaryBlock, name, CLASS_TYPE, subType, id, nextId, parentId, sourceLine);
		this.address = address;
		this.segment = segment;
		this.procAnm = procAnm;
	}

	/**
	 * @return Returns the address.
	 */
	public short getAddress() {
		return address;
	}
	
	/**
	 * @return Returns the segment.
	 */
	public short getSegment() {
		return segment;
	}
	
	/**
	 * @return Returns the procAnm.
	 */
	public short getProcAnm() {
		return procAnm;
	}
	
}
