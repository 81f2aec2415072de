/*
 * Collects visited model items whose runtime class is exactly one of the given classes, so
 * instances of subclasses of a listed class are not selected. Matches accumulate across every
 * visit in one list.
 */
package com.norberen.eclipse.parser.cobol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * items filter
 */
public class ModelFilterVisitor implements IModelVisitor {
	
	private Set fClassesToSelectSet;
	
	private List res = new ArrayList();
	

	
	public ModelFilterVisitor(Class[] classesToSelect) {
		fClassesToSelectSet = new HashSet(Arrays.asList(classesToSelect));
	}
	
	/* (non-Javadoc)
	 * @see com.norberen.eclipse.parser.cobol.IModelVisitor#visit(com.norberen.eclipse.parser.cobol.ModelItem)
	 */
	public void visit(ModelItem modelItem) {
		Class itemClass = modelItem.getClass();
		if( fClassesToSelectSet.contains( itemClass ) )
			res.add(modelItem);
	}

	/**
	 * returns filtered items
	 * @return a list of filtered items
	 */
	public List getFilteredItems() {
		// The live list is returned rather than a copy, so further visits keep adding to it.
		return res;
	}
}
