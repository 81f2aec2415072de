/*
 * Container for a program's procedure division, identified and printed by the fixed
 * SourceModel.BLOCK_PROCEDURE_DIVISION name, which ProgramDictionaryBlock.getProcedureDivision
 * looks up to find or create it.
 */
package com.norberen.eclipse.parser.cobol;

/**
 * procedure division block
 */
public class ProcedureDivisionBlock extends ContainerDictionaryBlock implements IIdentifiedModelItem {
	private static final long serialVersionUID = 316336299877319624L;
	
	
	/* (non-Javadoc)
	 * @see com.norberen.eclipse.parser.cobol.IIdentifiedModelItem#getIdentity()
	 */
	public String getIdentity() {
		return SourceModel.BLOCK_PROCEDURE_DIVISION;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return getIdentity();
	}
}
