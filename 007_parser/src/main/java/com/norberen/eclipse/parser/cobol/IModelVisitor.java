package com.norberen.eclipse.parser.cobol;

/**
 * source model visitor interface
 */
public interface IModelVisitor {

	/**
	 * visits given model item
	 * @param modelItem
	 */
	public void visit(ModelItem modelItem);
}
