/*
 * Adapter for plain dictionary blocks, handed out by ModelAdapterFactory; it keeps the base label
 * and icon and reports every element as childless.
 */
package com.norberen.eclipse.ui.internal;

import com.norberen.eclipse.parser.cobol.BasicDictionaryBlock;

/**
 * WorkbenchAdapter for the BasicDictionaryBlock.
 *
 */

public class BasicDictionaryBlockWorkbenchAdapter
	extends AbstractCobolModelWorkbenchAdapter
	implements IWorkbenchAdapterHasChildren
{

	public BasicDictionaryBlockWorkbenchAdapter() {
		super(BasicDictionaryBlock.class);
	}

	/**
	 * @see IWorkbenchAdapterHasChildren#hasChildren(Object)
	 */
	@Override
	public boolean hasChildren(Object element)
	{
		return false;
	}
}
