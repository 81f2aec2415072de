/*
 * Ruler context-menu action that opens the properties dialog for the COBOL line breakpoint on the
 * ruler line. update() finds the breakpoint, caches it and enables the action only for a
 * CobolLineBreakpoint. run() then uses that cached value, so update() must run before run() for
 * the dialog to show the right breakpoint.
 */
package com.norberen.eclipse.debug.ui.internal.actions;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.debug.core.cobol.model.CobolLineBreakpoint;

import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.ui.actions.RulerBreakpointAction;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.dialogs.PropertyDialogAction;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.IUpdate;

/**
 * The action related to the "Breakpoint properties" context menu item.
 * 
 */
public class BreakpointPropertiesRulerAction extends RulerBreakpointAction implements IUpdate
{
	/**
	 * Set by update(), and null whenever the ruler line has no breakpoint or one of another type.
	 */
	private CobolLineBreakpoint cobolBreakpoint;


	/**
	 * Create the instance and set the 'text' property for the action.
	 * 
	 * @param editor - the editor
	 * @param info - the ruler
	 */
	public BreakpointPropertiesRulerAction(ITextEditor editor, IVerticalRulerInfo info)
	{
		super(editor, info);
		setText(GadgetStrings.DebugUI_BreakpointPropertiesRulerAction_BPpropertiesAction); 
	}
	

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run()
	{
		// Nothing to show when the last update() found no COBOL breakpoint.
		if (cobolBreakpoint == null)
		{
			return;
		}
        IEditorSite site = getEditor().getEditorSite();
        // This fixed selection provider always hands the cached breakpoint to the property dialog,
        // so the dialog ignores the editor's own selection. Its setter and listener methods do
        // nothing because that selection never changes.
        PropertyDialogAction action = new PropertyDialogAction(site, new ISelectionProvider() {
        	public ISelection getSelection() { return new StructuredSelection(cobolBreakpoint); }
        	public void setSelection(ISelection selection) { }
        	public void addSelectionChangedListener(ISelectionChangedListener listener) { }
        	public void removeSelectionChangedListener(ISelectionChangedListener listener) { }
        });
		action.run();
	}


	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.IUpdate#update()
	 */
	public void update()
	{
		// RulerBreakpointAction gives the breakpoint on the line of the last ruler click, or null
		// when there is none.
		IBreakpoint breakpoint = getBreakpoint();
		if (breakpoint instanceof CobolLineBreakpoint)
		{
			cobolBreakpoint = (CobolLineBreakpoint)breakpoint;
		}
		else
		{
			cobolBreakpoint = null;
		}
		// The menu item stays disabled unless a COBOL line breakpoint was found.
		setEnabled(cobolBreakpoint != null);
	}
}
