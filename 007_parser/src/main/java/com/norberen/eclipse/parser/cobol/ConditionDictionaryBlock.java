/*
 * Dictionary entry for a condition whose class type is always CLASS_TYPE_CONDITION; setProperties
 * takes every common field except the class type, forwards them to the superclass, and also stores
 * an alpha byte and a first value string.
 */
package com.norberen.eclipse.parser.cobol;

public class ConditionDictionaryBlock extends BasicDictionaryBlock {
	private static final long serialVersionUID = -3012357884372894547L;
	public static final byte CLASS_TYPE = DictionaryBlockTypes.CLASS_TYPE_CONDITION;
	private byte alpha;
	private String firstValue;

	public void setProperties(ProgramDictionaryBlock programDictionaryBlock, String name, byte subType, short id, short nextId, short parentId,
			short sourceLine, byte alpha, String firstValue) {
		super.setProperties(programDictionaryBlock, name, CLASS_TYPE, subType, id, nextId, parentId, sourceLine);
		this.alpha = alpha;
		this.firstValue = firstValue;
	}

	public byte getAlpha() {
		return alpha;
	}

	public String getFirstValue() {
		return firstValue;
	}

}
