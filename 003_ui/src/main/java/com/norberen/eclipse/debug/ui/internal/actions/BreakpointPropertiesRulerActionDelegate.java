package com.norberen.eclipse.debug.ui.internal.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.texteditor.AbstractRulerActionDelegate;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Ruler action delegate for the breakpoint properties action.
 * Basically, it is just a wrapper for {@link BreakpointPropertiesRulerAction} class.
 * 
 */
public class BreakpointPropertiesRulerActionDelegate extends AbstractRulerActionDelegate
{

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractRulerActionDelegate#createAction(org.eclipse.ui.texteditor.ITextEditor, org.eclipse.jface.text.source.IVerticalRulerInfo)
	 */
	protected IAction createAction(ITextEditor editor, IVerticalRulerInfo rulerInfo)
	{
		// A new action is created for each editor and ruler. Because it implements IUpdate, its
		// enabled state follows the breakpoint on the clicked line.
		return new BreakpointPropertiesRulerAction(editor, rulerInfo);
	}


}
