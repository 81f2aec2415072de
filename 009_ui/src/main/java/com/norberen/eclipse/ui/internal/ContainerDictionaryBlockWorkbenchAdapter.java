/*
 * Adapter for dictionary blocks that own other blocks. It exposes each block's own children to
 * tree viewers and answers hasChildren from the block itself.
 */
package com.norberen.eclipse.ui.internal;

import com.norberen.eclipse.parser.cobol.ContainerDictionaryBlock;

/**
 * WorkbenchAdapter for the ContainerDictionaryBlock.
 *
 */

public class ContainerDictionaryBlockWorkbenchAdapter
	extends AbstractCobolModelWorkbenchAdapter
	implements IWorkbenchAdapterHasChildren
{

	public ContainerDictionaryBlockWorkbenchAdapter() {
		super(ContainerDictionaryBlock.class);
	}

	/**
	 * @see org.eclipse.ui.model.IWorkbenchAdapter#getChildren(Object)
	 */
	@Override
	public Object[] getChildren(Object o)
	{
		if (isValidObject(o))
		{
			ContainerDictionaryBlock dataDictionaryBlock=(ContainerDictionaryBlock)o;
			return dataDictionaryBlock.getOwnChildren().toArray();
		}
		// Elements of any other type get the empty array from the base class.
		return super.getChildren(o);
	}

	/**
	 * @see IWorkbenchAdapterHasChildren#hasChildren(Object)
	 */
	public boolean hasChildren(Object element)
	{
		if(isValidObject(element))
		{
			ContainerDictionaryBlock containerDictionaryBlock=(ContainerDictionaryBlock)element;
			return containerDictionaryBlock.hasChildren();
		}
		// Any element that is not a container block counts as childless.
		return false;
	}
}
