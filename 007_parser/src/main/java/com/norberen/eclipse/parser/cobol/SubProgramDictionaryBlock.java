/*
 * Dictionary entry for a sub-program declaration. It adds two short values, callAnm and
 * callDataNameId, to the common block fields; setProperties fills them and the getters return
 * them.
 */
package com.norberen.eclipse.parser.cobol;

/**
 * Dictionary block for a sub-program declaration.
 */
public class SubProgramDictionaryBlock extends BasicDictionaryBlock {

	/**
	 * Serialization magic number.
	 */
	private static final long serialVersionUID = -7437094179436475443L;

	public static final byte CLASS_TYPE = 15;

	private short callAnm;

	private short callDataNameId;

	public SubProgramDictionaryBlock() {
		super();
	}

	public void setProperties(ProgramDictionaryBlock programDictionaryBlock,
							  String name,
							  byte subType,
							  short id,
							  short nextId,
							  short parentId,
							  short sourceLine,
							  short callAnm,
							  short callDataNameId) {
		// The class type passed here is always CLASS_TYPE (15), and only subType comes from the
		// caller. The two extra fields are set after the common ones.
		super.setProperties(programDictionaryBlock, name, CLASS_TYPE, subType, id, nextId, parentId, sourceLine);
		this.callAnm = callAnm;
		this.callDataNameId = callDataNameId;
	}

	public short getCallAnm() {
		return callAnm;
	}

	public short getCallDataNameId() {
		return callDataNameId;
	}
}
