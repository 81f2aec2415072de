/*
 * Dictionary entry for a file whose class type is always CLASS_TYPE_FILE. Because it is a
 * container, entries whose parent id names it can be nested under it. setProperties passes the
 * common fields to the superclass, then stores an access byte, an address, minimum and maximum
 * record values, and the fileRecordId, primeKeyId, fileKeys and fileKeyComponents values.
 */
package com.norberen.eclipse.parser.cobol;

public class FileDictionaryBlock extends ContainerDictionaryBlock {
	private static final long serialVersionUID = 221895489575398887L;
	public static final byte CLASS_TYPE = DictionaryBlockTypes.CLASS_TYPE_FILE;
	private byte fileAccess;
	private short address;
	private short recordMin;
	private short recordMax;
	private short fileRecordId;
	private short primeKeyId;
	private short fileKeys;
	private short fileKeyComponents;

	public void setProperties(ProgramDictionaryBlock programDictionaryBlock, String name, byte subType, short id, short nextId, short parentId,
			short sourceLine, byte fileAccess, short address, short recordMin, short recordMax, short fileRecordId, short primeKeyId, short fileKeys,
			short fileKeyComponents) {
		// The class type comes from CLASS_TYPE rather than from the caller; recordMin and
		// recordMax are stored as given, with no check that one does not exceed the other.
		super.setProperties(programDictionaryBlock, name, CLASS_TYPE, subType, id, nextId, parentId, sourceLine);
		this.fileAccess = fileAccess;
		this.address = address;
		this.recordMin = recordMin;
		this.recordMax = recordMax;
		this.fileRecordId = fileRecordId;
		this.primeKeyId = primeKeyId;
		this.fileKeys = fileKeys;
		this.fileKeyComponents = fileKeyComponents;
	}

	public byte getFileAccess() {
		return fileAccess;
	}

	public short getAddress() {
		return address;
	}

	public short getRecordMin() {
		return recordMin;
	}

	public short getRecordMax() {
		return recordMax;
	}

	public short getFileRecordId() {
		return fileRecordId;
	}

	public short getPrimeKeyId() {
		return primeKeyId;
	}

	public short getFileKeys() {
		return fileKeys;
	}

	public short getFileKeyComponents() {
		return fileKeyComponents;
	}

}
