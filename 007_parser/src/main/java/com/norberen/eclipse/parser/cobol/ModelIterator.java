package com.norberen.eclipse.parser.cobol;

import java.util.List;

/**
 * model iterator
 */
public class ModelIterator {

	public static final int ITERATION_TOP_BOTTOM = 1;
	public static final int ITERATION_BOTTOM_TOP = 2;
	
	private SourceModel sourceModel;
	
	private int iterationType;
	
	/**
	 * constructor method
	 */
	public ModelIterator (SourceModel sourceModel) {
		this (sourceModel, ITERATION_TOP_BOTTOM);
	}
	
	public ModelIterator (SourceModel sourceModel, int iterationType) {
		this.sourceModel = sourceModel;
		setIterationType(iterationType);
	}
	
	/**
	 * iterates source model per the visitor
	 * @param visitor the visitor used for iteration
	 */
	public void iterate(IModelVisitor visitor) {
		// The root model has no siblings, so its neighbours are null.
		iterate(null, sourceModel, null, visitor);
	}
	
	/**
	 * passes item and its children to the visitor
	 * @param prevItem
	 * @param item
	 * @param nextItem
	 * @param visitor
	 */
	private void iterate(ModelItem prevItem, ModelItem item, ModelItem nextItem, IModelVisitor visitor) {
		// Top-bottom visits an item before its children, and bottom-top visits it after them. In
		// both modes the extension callback runs before the plain visit.
		if (ITERATION_TOP_BOTTOM == iterationType) {
			if( visitor instanceof IModelVisitorExtension )
				((IModelVisitorExtension)visitor).visit(prevItem, item, nextItem);
			visitor.visit(item);
		}
		
		// Only container blocks are descended into, through their own children list.
		if( item instanceof ContainerDictionaryBlock ) {
			ContainerDictionaryBlock containerDictionaryBlock = (ContainerDictionaryBlock)item;
			List children = containerDictionaryBlock.getOwnChildren();
			for (int i = 0, size = children.size(); i < size; i++) {
				// prev and next are siblings within the same parent and are null at the ends of
				// that list.
				ModelItem prev = (i == 0) ? null : (ModelItem)children.get(i-1);
				ModelItem cur = (ModelItem)children.get(i);
				ModelItem next = ((i < size -1) ? (ModelItem)children.get(i+1) : null);
				iterate(prev, cur, next, visitor);
			}
		}

		if (ITERATION_BOTTOM_TOP == iterationType) {
			if( visitor instanceof IModelVisitorExtension )
				((IModelVisitorExtension)visitor).visit(prevItem, item, nextItem);
			visitor.visit(item);
		}
	}

	/**
	 * @return Returns the iterationType.
	 */
	public int getIterationType() {
		return iterationType;
	}
	
	/**
	 * @param iterationType The iterationType to set.
	 */
	public void setIterationType(int iterationType) {
		// Only the two iteration constants are accepted, so the constructor also rejects other
		// values.
		if (iterationType != ITERATION_BOTTOM_TOP && iterationType != ITERATION_TOP_BOTTOM) {
			throw new IllegalArgumentException();
		}
		this.iterationType = iterationType;
	}
	
}
