/*
 * Maps COBOL dictionary blocks to one of two shared, static workbench adapters. The same adapter
 * is returned whichever of the two listed workbench adapter interfaces is requested.
 */
package com.norberen.eclipse.ui.internal;

import com.norberen.eclipse.parser.cobol.BasicDictionaryBlock;
import com.norberen.eclipse.parser.cobol.ContainerDictionaryBlock;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.model.IWorkbenchAdapter2;

public class ModelAdapterFactory implements IAdapterFactory
{
	private static BasicDictionaryBlockWorkbenchAdapter basicDictionaryBlockWorkbenchAdapter=new  BasicDictionaryBlockWorkbenchAdapter();
	private static ContainerDictionaryBlockWorkbenchAdapter containerDictionaryBlockWorkbenchAdapter=
												new ContainerDictionaryBlockWorkbenchAdapter();


	public Object getAdapter(Object adaptableObject, Class adapterType)
	{
		// Container blocks are tested first, so if a container is also a BasicDictionaryBlock it
		// still gets the child-aware adapter; other objects get null.
		if(adaptableObject instanceof ContainerDictionaryBlock)
			return containerDictionaryBlockWorkbenchAdapter;
		else if(adaptableObject instanceof BasicDictionaryBlock)
			return basicDictionaryBlockWorkbenchAdapter;
		return null;
	}

	public Class[] getAdapterList() {
		return new Class[] {IWorkbenchAdapter.class,IWorkbenchAdapter2.class };
	}

}
