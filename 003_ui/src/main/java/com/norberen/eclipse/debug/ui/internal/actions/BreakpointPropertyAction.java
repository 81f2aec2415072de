/*
 * Object-contribution action that opens the properties dialog when the selection's first element
 * is a COBOL line breakpoint. selectionChanged() records that breakpoint, setActivePart() records
 * the part, and run() opens the dialog on the part's own selection provider.
 */
package com.norberen.eclipse.debug.ui.internal.actions;

import com.norberen.eclipse.debug.core.cobol.model.CobolLineBreakpoint;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.dialogs.PropertyDialogAction;

public class BreakpointPropertyAction implements IObjectActionDelegate
{
	/**
	 * Acts only as a gate for run(). The dialog reads the part's selection, not this field.
	 */
	private CobolLineBreakpoint breakpoint;
	private IWorkbenchPart targetPart;


	public BreakpointPropertyAction()
	{
		super();
	}


	/* (non-Javadoc)
	 * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction, org.eclipse.ui.IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart aTargetPart)
	{
		this.targetPart = aTargetPart;
	}


	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action)
	{
		// If the current selection did not start with a CobolLineBreakpoint, running does nothing.
		if (breakpoint != null)
		{
			IAction a2 = new PropertyDialogAction(targetPart.getSite(), targetPart.getSite().getSelectionProvider());
			a2.run();
		}
	}


	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
        if (selection instanceof IStructuredSelection)
        {
            // Only the first element counts, so in a mixed multi-selection the action acts when
            // that first element is a breakpoint.
            Object element = ((IStructuredSelection)selection).getFirstElement();
            if (element instanceof CobolLineBreakpoint)
            {
            	breakpoint = (CobolLineBreakpoint)element;
            	return;
            }
        }
        // Not enabled.
        breakpoint = null;
	}
}
