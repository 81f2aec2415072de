/*
 * Dictionary entry for a repository item, adding an external name to the common block fields that
 * are set through the superclass.
 */
package com.norberen.eclipse.parser.cobol;

public class RepositoryEntryDictionaryBlock extends BasicDictionaryBlock {
	
	private static final long serialVersionUID = -2998236536268562048L;

	/**
	 * setProperties hands this fixed class type to the superclass, whatever the caller passes.
	 */
	public static final byte CLASS_TYPE = 26;
	
	private String externalName;
	
	public void setProperties( ProgramDictionaryBlock programDictionaryBlock, String name,
			byte subType, short id, short nextId, short parentId, short sourceLine,
			String externalName) {
		super.setProperties(programDictionaryBlock, name, CLASS_TYPE, subType, id, nextId, parentId,
				sourceLine);
		this.externalName = externalName;
	}

	/**
	 * @return Returns the externalName.
	 */
	public String getExternalName() {
		return externalName;
	}

}
