/*
 * Leaf dictionary entry for an entry point; setProperties forwards the common fields to the
 * superclass with the class type always set to CLASS_TYPE_ENTRY_POINT, so callers cannot choose
 * another.
 */
package com.norberen.eclipse.parser.cobol;

public class EntryPointDictionaryBlock extends BasicDictionaryBlock {
	private static final long serialVersionUID = -7568784158254289171L;
	public static final byte CLASS_TYPE = DictionaryBlockTypes.CLASS_TYPE_ENTRY_POINT;

	public void setProperties(ProgramDictionaryBlock programDictionaryBlock, String name, byte subType, short id, short nextId, short parentId,
			short sourceLine) {
		super.setProperties(programDictionaryBlock, name, CLASS_TYPE, subType, id, nextId, parentId, sourceLine);
	}

}
