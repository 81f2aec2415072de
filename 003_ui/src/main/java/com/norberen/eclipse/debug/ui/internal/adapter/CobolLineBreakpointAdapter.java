/*
 * Lets the workbench toggle COBOL line breakpoints from a text editor. Only line breakpoints are
 * supported, and the method and watchpoint toggles do nothing. A toggle runs in a background job:
 * it resolves the editor's resource, looks up an existing breakpoint on the selected line, and
 * deletes it if found or creates and registers a new one otherwise.
 */
package com.norberen.eclipse.debug.ui.internal.adapter;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.debug.core.DebuggerUtil;
import com.norberen.eclipse.debug.core.cobol.model.CobolLineBreakpoint;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.texteditor.ITextEditor;

public class CobolLineBreakpointAdapter implements IToggleBreakpointsTarget{
	
	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.actions.IToggleBreakpointsTarget#canToggleLineBreakpoints(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	public boolean canToggleLineBreakpoints(IWorkbenchPart part,
			ISelection selection) {
		// Any text selection qualifies, even an empty one, because only the caret's start line is
		// used.
		if (selection instanceof ITextSelection) {
			return true;
		} else {
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.actions.IToggleBreakpointsTarget#canToggleMethodBreakpoints(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	public boolean canToggleMethodBreakpoints(IWorkbenchPart part,
			ISelection selection) {
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.actions.IToggleBreakpointsTarget#canToggleWatchpoints(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	public boolean canToggleWatchpoints(IWorkbenchPart part,
			ISelection selection) {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.actions.IToggleBreakpointsTarget#toggleLineBreakpoints(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	public void toggleLineBreakpoints(final IWorkbenchPart part,
			final ISelection selection) throws CoreException {

		                         //Job to add a BreakPoint
		Job job = new Job(GadgetStrings.DebugUI_CobolLineBreakpointAdapter_AddBreakpointJob)
		{
			// The part and selection are captured as final locals and checked again here, because
			// the job runs later on another thread.
			protected IStatus run(IProgressMonitor monitor) 
			{			   
			   // A non-text-editor part or a non-text selection cancels the toggle quietly instead
			   // of failing.
			   if (!(part instanceof ITextEditor)) 
				  return Status.CANCEL_STATUS;	
				
			   if (!(selection instanceof ITextSelection)) 
				  return Status.CANCEL_STATUS;
				
			   ITextSelection textSelection = (ITextSelection) selection;
				ITextEditor textEditor = (ITextEditor) part;
				IEditorInput input = textEditor.getEditorInput();
				
				// Breakpoints are tied to a workspace resource, so editor inputs that do not adapt
				// to one, such as files outside the workspace, are skipped.
				IResource resource = input.getAdapter(IResource.class);
				if (resource == null) 
				    return Status.CANCEL_STATUS;
				
				int lineNumber = textSelection.getStartLine();

				try 
				{
					// Lookup and creation use the same line value, so toggling twice on one line
					// adds a breakpoint and then removes it.
					IBreakpoint breakpoint = DebuggerUtil.findExistingLineBreakpoint(resource, lineNumber + 1);
				 	if (breakpoint == null)
				 	{
				 		CobolLineBreakpoint bp = new CobolLineBreakpoint(resource,lineNumber+1);
				 		bp.register();	               		                		                		
				 	}
				 	else breakpoint.delete();
				} 
				catch (CoreException e)
				{
					// Failures become the job's result status, not an exception thrown to the
					// caller, who has already returned.
					return e.getStatus();
				}

				return Status.OK_STATUS;
			}
		};
        // A system job is hidden from the progress UI, and schedule returns at once, so the
        // breakpoint changes after toggleLineBreakpoints has finished.
        job.setSystem(true);
	    job.schedule();               
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.actions.IToggleBreakpointsTarget#toggleMethodBreakpoints(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	public void toggleMethodBreakpoints(IWorkbenchPart part,
			ISelection selection) throws CoreException {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.actions.IToggleBreakpointsTarget#toggleWatchpoints(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	public void toggleWatchpoints(IWorkbenchPart part, ISelection selection)
			throws CoreException {
	}
}
