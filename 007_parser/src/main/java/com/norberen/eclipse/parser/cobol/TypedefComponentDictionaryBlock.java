package com.norberen.eclipse.parser.cobol;

/**
 * Dictionary block for a typedef component. Every instance filled through setProperties carries
 * CLASS_TYPE as its class type.
 */
public class TypedefComponentDictionaryBlock extends BasicDictionaryBlock {


	private static final long serialVersionUID = 2259774011352884568L;

	/**
	 * Class-type code that setProperties always hands to the base block, so callers cannot pass
	 * another.
	 */
	public static final byte CLASS_TYPE = 21;

	private short segment;
	private short address;
	private short size;
	private boolean level01;
	private boolean redefines;
	private boolean occurs;
	private boolean subOccurs;
	private short occursMin;
	private short occursMax;
	private short occursStride;
	private short odoItem;
	private byte  nines;
	private byte align;
	private byte sign;
	private byte editLen;
	
	/**
	 * Sets the base block and all layout fields in one call, since there are no single setters.
	 * Values are stored as given, with no range or consistency check (for example occursMin is not
	 * compared with occursMax).
	 */
	public void setProperties(
		ProgramDictionaryBlock program,
		String name,		
		byte subType,
		short id, 
		short nextId, 
		short parentId,
		short sourceLine,
		short segment1,
		short address1,
		short size1,
		boolean level01_1,
		boolean redefines1,
		boolean occurs1,
		boolean subOccurs1,
		short occursMin1,
		short occursMax1,
		short occursStride1,
		short odoItem1,
		byte nines1,
		byte align1,
		byte sign1,
		byte editLen1		
	){
		// Base properties go first; the class type is fixed here whatever the caller supplies.
		super.setProperties(program, name,(byte) CLASS_TYPE, subType, id, nextId, parentId, sourceLine);
		this.segment = segment1;
		this.address = address1;
		this.size = size1;
		this.level01 = level01_1;
		this.redefines = redefines1;
		this.occurs = occurs1;
		this.subOccurs = subOccurs1;
		this.occursMin = occursMin1;
		this.occursMax = occursMax1;
		this.occursStride = occursStride1;
		this.odoItem = odoItem1;
		this.nines = nines1;
		this.align = align1;
		this.sign = sign1;
		this.editLen = editLen1;
		
	}







	/**
	 * @return Returns the address.
	 */
	public short getAddress() {
		return address;
	}
	/**
	 * @return Returns the align.
	 */
	public byte getAlign() {
		return align;
	}
	/**
	 * @return Returns the editLen.
	 */
	public byte getEditLen() {
		return editLen;
	}
	/**
	 * @return Returns the level01.
	 */
	public boolean getLevel01() {
		return level01;
	}
	/**
	 * @return Returns the nines.
	 */
	public byte getNines() {
		return nines;
	}

	/**
	 * @return Returns the occursMax.
	 */
	public short getOccursMax() {
		return occursMax;
	}
	/**
	 * @return Returns the occursMin.
	 */
	public short getOccursMin() {
		return occursMin;
	}

	/**
	 * @return Returns the occursStride.
	 */
	public short getOccursStride() {
		return occursStride;
	}
	/**
	 * @return Returns the odoItem.
	 */
	public short getOdoItem() {
		return odoItem;
	}
	/**
	 * @return Returns the occurs.
	 */
	public boolean getOccurs() {
		return occurs;
	}
	/**
	 * @return Returns the redefines.
	 */
	public boolean getRedefines() {
		return redefines;
	}
	/**
	 * @return Returns the segment.
	 */
	public short getSegment() {
		return segment;
	}
	/**
	 * @return Returns the sign.
	 */
	public byte getSign() {
		return sign;
	}
	/**
	 * @return Returns the size.
	 */
	public short getSize() {
		return size;
	}
	/**
	 * @return Returns the subOccurs.
	 */
	public boolean getSubOccurs() {
		return subOccurs;
	}
}
