/*
 * Holds the fields every dictionary entry shares: owning program block, name, class and sub type,
 * its own id, next and parent ids, and source line. setProperties fills them all in one call, as
 * there is no constructor taking them; the parent object is stored apart from the parent id and is
 * linked later by ContainerDictionaryBlock.addChild.
 */
package com.norberen.eclipse.parser.cobol;

public class BasicDictionaryBlock extends ModelItem {

	private static final long serialVersionUID = 3370290196507351002L;

	private ProgramDictionaryBlock programDictionaryBlock;
	private String name;
	private byte classType;
	private byte subType;
	private short id;
	private short nextId;
	private short parentId;
	private short sourceLine;
	private BasicDictionaryBlock parent;

	public void setProperties(ProgramDictionaryBlock programDictionaryBlock, String name, byte classType, byte subType, short id, short nextId,
			short parentId, short sourceLine) {
		this.programDictionaryBlock = programDictionaryBlock;
		this.name = name;
		this.classType = classType;
		this.subType = subType;
		this.id = id;
		this.nextId = nextId;
		this.parentId = parentId;
		this.sourceLine = sourceLine;
	}

	public ProgramDictionaryBlock getProgramDictionaryBlock() {
		return programDictionaryBlock;
	}

	public String getName() {
		return name;
	}

	public byte getClassType() {
		return classType;
	}

	public byte getSubType() {
		return subType;
	}

	public short getId() {
		return id;
	}

	public short getNextId() {
		return nextId;
	}

	public short getParentId() {
		return parentId;
	}

	/**
	 * Only a positive parent id counts, so zero or a negative id marks a top-level entry that its
	 * container keeps as its own child.
	 */
	public boolean hasParent() {
		if (parentId > 0) {
			return true;
		}
		return false;
	}

	public short getSourceLine() {
		return sourceLine;
	}

	public String toString() {
		return name;
	}

	public BasicDictionaryBlock getParent() {
		return parent;
	}

	public void setParent(BasicDictionaryBlock parent) {
		this.parent = parent;
	}
}
