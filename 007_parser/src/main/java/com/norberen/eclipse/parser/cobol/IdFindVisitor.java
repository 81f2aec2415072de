package com.norberen.eclipse.parser.cobol;

import java.util.ArrayList;
import java.util.List;

/**
 * ids finder
 */
public class IdFindVisitor implements IModelVisitor {
	
	private String idToFind;

	private List res = new ArrayList();
	
	/**
	 * construction
	 * @param idToFind
	 */
	public IdFindVisitor(String idToFind) {
		this.idToFind = idToFind;
	}

	/* (non-Javadoc)
	 * @see com.norberen.eclipse.parser.cobol.IModelVisitor#visit(com.norberen.eclipse.parser.cobol.ModelItem)
	 */
	public void visit(ModelItem modelItem) {
		// Only dictionary blocks can match; other model items are ignored.
		if( !(modelItem instanceof BasicDictionaryBlock) )
			return;
		
		BasicDictionaryBlock basicDictionaryBlock = (BasicDictionaryBlock)modelItem;

		String name = basicDictionaryBlock.getName();
		// Matching ignores case. Blocks with a null name never match, but a null idToFind makes
		// this throw.
		if( idToFind.equalsIgnoreCase(name) )
			res.add(basicDictionaryBlock);
	}

	/**
	 * return visiting result
	 * @return a list of found ids
	 */
	public List getResult() {
		return res;
	}
}
