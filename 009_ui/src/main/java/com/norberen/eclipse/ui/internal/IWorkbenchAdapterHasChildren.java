package com.norberen.eclipse.ui.internal;

/**
 * Lets a workbench adapter tell whether an element has children.
 *
 */

public interface IWorkbenchAdapterHasChildren
{

	/**
	 * Returns whether this element has children.
	 *
	 * @param element the element
	 * @return whether this element has children
	 */
	public boolean hasChildren(Object element);
}
