/*
 * Adapts breakpoints to IBreakpointTypeCategory so the Breakpoints view can group COBOL line
 * breakpoints under a category named after the breakpoint manager's type name for them. Categories
 * are created on first request and cached by that name, so breakpoints of one type share one
 * category object; other breakpoints adapt to null.
 */
package com.norberen.eclipse.debug.ui;

import com.norberen.eclipse.debug.core.cobol.model.CobolLineBreakpoint;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.ui.IBreakpointTypeCategory;
import org.eclipse.jface.resource.ImageDescriptor;

public class CobolBreakpointTypeAdapterFactory implements IAdapterFactory {

	/**
	 * Maps type name to category; a null category is never stored, so only COBOL line breakpoint
	 * types get entries.
	 */
	private Map fOtherTypes = new HashMap();

	public CobolBreakpointTypeAdapterFactory() {
	}

	/*
	 * @see IAdapterFactory.getAdapter(Object, Class)
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if (adapterType.equals(IBreakpointTypeCategory.class)
				&& adaptableObject instanceof IBreakpoint) {
			IBreakpoint breakpoint = (IBreakpoint) adaptableObject;
			String name = DebugPlugin.getDefault().getBreakpointManager().getTypeName(breakpoint);
			IBreakpointTypeCategory category = (IBreakpointTypeCategory) fOtherTypes.get(name);
			if (category == null) {
				if (breakpoint instanceof CobolLineBreakpoint)
					category = new CobolBreakpointTypeCategory(name);
				if (category != null)
					fOtherTypes.put(name, category);
			}
			return category;
		}
		return null;
	}

	/*
	 * @see IAdapterFactory.getAdapterList()
	 */
	public Class[] getAdapterList() {
		return new Class[] { IBreakpointTypeCategory.class };
	}

	/**
	 * Returns the image descriptor registered under the given key.
	 */
	private ImageDescriptor getImageDescriptor(String relativePath) {
		return DebugerImages.getImageDescriptor(relativePath);
	}

}
