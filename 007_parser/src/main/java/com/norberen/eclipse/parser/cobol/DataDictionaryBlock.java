/*
 * Dictionary entry for a data item whose class type is always CLASS_TYPE_DATA. Because it is a
 * container, entries whose parent id names it are nested under it by
 * ContainerDictionaryBlock.addChild. setProperties passes the common fields to the superclass and
 * stores segment, address, size, the level 01, redefines, occurs and sub occurs flags, occurs
 * bounds and stride, the odo item, nines, align, sign, edit length, picture clause and refs. The
 * getters return these values unchanged.
 */
package com.norberen.eclipse.parser.cobol;

public class DataDictionaryBlock extends ContainerDictionaryBlock {
	private static final long serialVersionUID = -6358582985113808923L;
	public static final byte CLASS_TYPE = DictionaryBlockTypes.CLASS_TYPE_DATA;
	private short segment;
	private short address;
	private short size;
	private boolean level01;
	private boolean redefines;
	private boolean occurs;
	private boolean subOccurs;
	/**
	 * occursMin and occursMax are stored exactly as given, with no check that the minimum does not
	 * exceed the maximum.
	 */
	private short occursMin;
	private short occursMax;
	private short occursStride;
	private short odoItem;
	private byte nines;
	private byte align;
	private byte sign;
	private byte editLen;
	private String picClause;
	private short refs;

	public void setProperties(ProgramDictionaryBlock programDictionaryBlock, String name, String picClause, byte subType, short id, short nextId,
			short parentId, short sourceLine, short segment, short address, short size, boolean level01, boolean redefines, boolean occurs, boolean subOccurs,
			short occursMin, short occursMax, short occursStride, short odoItem, byte nines, byte align, byte sign, byte editLen, short refs) {
		// The class type always comes from CLASS_TYPE, so a caller cannot tag this entry as
		// another class.
		super.setProperties(programDictionaryBlock, name, CLASS_TYPE, subType, id, nextId, parentId, sourceLine);
		this.picClause = picClause;
		this.segment = segment;
		this.address = address;
		this.size = size;
		this.level01 = level01;
		this.redefines = redefines;
		this.occurs = occurs;
		this.subOccurs = subOccurs;
		this.occursMin = occursMin;
		this.occursMax = occursMax;
		this.occursStride = occursStride;
		this.odoItem = odoItem;
		this.nines = nines;
		this.align = align;
		this.sign = sign;
		this.editLen = editLen;
		this.refs = refs;
	}

	public short getSegment() {
		return segment;
	}

	public short getAddress() {
		return address;
	}

	public short getSize() {
		return size;
	}

	public boolean getLevel01() {
		return level01;
	}

	public boolean getRedefines() {
		return redefines;
	}

	public boolean getOccurs() {
		return occurs;
	}

	public boolean getSubOccurs() {
		return subOccurs;
	}

	public short getOccursMin() {
		return occursMin;
	}

	public short getOccursMax() {
		return occursMax;
	}

	public short getOccursStride() {
		return occursStride;
	}

	public short getOdoItem() {
		return odoItem;
	}

	public byte getNines() {
		return nines;
	}

	public byte getAlign() {
		return align;
	}

	public byte getSign() {
		return sign;
	}

	public byte getEditLen() {
		return editLen;
	}

	public String getPicClause() {
		return picClause;
	}

	public short getRefs() {
		return refs;
	}

}
