package com.norberen.eclipse.debug.ui;

import com.norberen.eclipse.debug.core.cobol.model.CobolLineBreakpoint;

import org.eclipse.debug.ui.BreakpointTypeCategory;

/**
 * Category grouping COBOL line breakpoints under the type name reported by the breakpoint manager.
 */
public class CobolBreakpointTypeCategory extends BreakpointTypeCategory {

	/**
	 * Constructs a cobol breakpoint category consisting of cobol
	 * line breakpoints only.
	 * 
	 * @param name breakpoint category name
	 */
	public CobolBreakpointTypeCategory(String name) {
		super(name);
	}

	/**
	 * Returns <code>null</code> for cobol line breakpoints. For all other
	 * elements returns that elements children.
	 * 
	 * @see org.eclipse.debug.ui.BreakpointTypeCategory#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object element) {
		// Returning null makes each COBOL line breakpoint a leaf in the category tree.
		if (element instanceof CobolLineBreakpoint) {
			return null;
		}
		return super.getChildren(element);
	}
	
	public String getName(){
		return super.getName();
	}
	
	public Object getParent(Object element){
		return super.getParent(element);
	}
	
	/**
	 * Returns the label of this category.
	 */
	public String getLabel() {
		// The category passes itself so the inherited label is its own name.
		return super.getLabel(this);
	}

}
