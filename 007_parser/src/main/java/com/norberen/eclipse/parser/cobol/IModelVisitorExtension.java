/*
 * Visitor that also receives each item's previous and next siblings, null at either end.
 */
package com.norberen.eclipse.parser.cobol;

public interface IModelVisitorExtension extends IModelVisitor {

	public void visit(ModelItem prevItem, ModelItem item, ModelItem nextItem);
}
