package com.norberen.eclipse.debug.ui.internal.adapter;

import org.eclipse.core.runtime.IAdapterFactory;

public class BreakpointAdapterFactory implements IAdapterFactory
{
	private static CobolLineBreakpointAdapter breakpointAdapter = new CobolLineBreakpointAdapter();
	
	static Class toggleTargetClass;
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapter(java.lang.Object, java.lang.Class)
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType)
	{
		if (toggleTargetClass == null)
		{
			try { toggleTargetClass = Class.forName("org.eclipse.debug.ui.actions.IToggleBreakpointsTarget");}
			catch (ClassNotFoundException x) { throw new NoClassDefFoundError(x.getMessage()); }
		}
		if(adapterType == toggleTargetClass)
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
		if (toggleTargetClass == null)
		{
			try { toggleTargetClass = Class.forName("org.eclipse.debug.ui.actions.IToggleBreakpointsTarget");}
			catch (ClassNotFoundException x) { throw new NoClassDefFoundError(x.getMessage()); }
		}
		ret[0]=toggleTargetClass;	
		return ret;
	}
}
