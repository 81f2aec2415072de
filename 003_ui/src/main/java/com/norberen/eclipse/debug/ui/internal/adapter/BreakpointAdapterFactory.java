/*
 * Provides the COBOL line-breakpoint toggle target to the platform on request; a single shared
 * instance is returned whenever the toggle-breakpoints interface is asked for.
 */
package com.norberen.eclipse.debug.ui.internal.adapter;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;

public class BreakpointAdapterFactory implements IAdapterFactory
{
	/**
	 * One stateless adapter is created when the class loads and reused for every adaptable object.
	 */
	private static CobolLineBreakpointAdapter breakpointAdapter = new CobolLineBreakpointAdapter();
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapter(java.lang.Object, java.lang.Class)
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType)
	{
		// Any other adapter type yields null, which the platform treats as not adaptable.
		if(adapterType == IToggleBreakpointsTarget.class)
			return breakpointAdapter;
		else
			return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
	 */
	public Class[] getAdapterList()
	{
		Class[] ret=new Class[1];
		ret[0]=IToggleBreakpointsTarget.class;	
		return ret;
	}
}
