/*
 * Moves the execution point of a COBOL stack frame to the line and column of the text selection in
 * the current editor. selectionChanged() keeps the first element of a debug tree selection and
 * enables the action for a stack frame, or for a thread that has frames. run() turns a thread into
 * its top frame and reads the editor selection on the UI thread. It converts that selection into a
 * 1-based line, a column and an absolute file path, then calls resetExecutionPoint() with itself
 * as the dialog delegate. The frame can then call back to report failure or to ask the user which
 * frame to use.
 */
package com.norberen.eclipse.debug.ui.internal.actions;

import com.norberen.eclipse.core.Messages;
import com.norberen.eclipse.debug.core.cobol.model.CobolDebugThread;
import com.norberen.eclipse.debug.core.cobol.model.CobolStackFrame;
import com.norberen.eclipse.debug.core.cobol.model.IResetPositionDialogDelegate;
import com.norberen.eclipse.debug.ui.PluginLog;
import com.norberen.eclipse.editor.util.EditorHelper;

import org.eclipse.debug.core.DebugException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Default implementation to reset the execution point of the current stack frame.
 * 
 * 
 */
public class ResetExecutionPoint extends Action
									implements IWorkbenchWindowActionDelegate,
												IViewActionDelegate,
												IResetPositionDialogDelegate
{
	/**
	 * Updated only by tree selections, so other selections leave the old element in place while
	 * the action is disabled.
	 */
	private Object selectedElement;


	public ResetExecutionPoint()
	{
		super();
	}


	/**
	 * @param text
	 * @param image
	 */
	public ResetExecutionPoint(String text, ImageDescriptor image)
	{
		super(text, image);
	}


	/**
	 * @param text
	 * @param style
	 */
	public ResetExecutionPoint(String text, int style)
	{
		super(text, style);
	}


	/**
	 * @param text
	 */
	public ResetExecutionPoint(String text)
	{
		super(text);
	}


	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose()
	{
	}


	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window)
	{
	}


	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action)
	{
		// Find selected frame
        CobolStackFrame tmpStackFrame = null;
        // A stack frame is used directly, a thread gives its top frame, and any other element
        // leaves the frame null so nothing happens.
        if (selectedElement instanceof CobolStackFrame)
        {
        	tmpStackFrame = (CobolStackFrame)selectedElement;
        }
        else if (selectedElement instanceof CobolDebugThread)
        {
        	CobolDebugThread th = (CobolDebugThread)selectedElement;
			try
			{
	        	tmpStackFrame = (CobolStackFrame)th.getTopStackFrame();
			}
			catch (DebugException e)
			{
                PluginLog.logError(e);
			}
        }
        // This final copy is needed so the anonymous Runnable below can use the frame.
        final CobolStackFrame stackFrame = tmpStackFrame;
        if (stackFrame != null)
        {
			final IWorkbench workbench = PlatformUI.getWorkbench();
			
			Display disp = workbench.getDisplay();
			// Editor and selection state must be read on the UI thread. syncExec blocks run()
			// until the reset call has been made.
			disp.syncExec( new Runnable() {		
				public void run()
				{	
					// With no current text editor, nothing is reset.
					ITextEditor te = EditorHelper.getCurrentTextEditor();
					if (te != null)
					{
						// Get current text selection
						ISelectionProvider p = te.getSelectionProvider();
						ISelection sel = p.getSelection();
						
						// Get start line number and source file
			            if (sel instanceof TextSelection)
						{
							IEditorInput ei = te.getEditorInput();
							// Only editors backed by a workspace file are handled, because a file
							// system path is needed.
							if (ei instanceof IFileEditorInput)
							{
								IFileEditorInput fe = (IFileEditorInput)ei;
								// This absolute file system path of the workspace file is what
								// resetExecutionPoint receives.
								String fileName = fe.getFile().getLocation().toOSString();
								
								TextSelection ts = (TextSelection)sel;

								int lineNo = ts.getStartLine() + 1;
								
								// Get selection line offset
								IDocumentProvider dp = te.getDocumentProvider();
								IDocument doc = dp.getDocument(ei);
								IRegion lineInfo;
								try
								{
									lineInfo = doc.getLineInformation(lineNo - 1);
									String line = doc.get(lineInfo.getOffset(), lineInfo.getLength());
									
									// The column is the selection offset minus the line start. For
									// example, line offset 200 and selection offset 207 give 7,
									// which is passed with the line text and the value 8 to
									// transformToEditorPosition.
									int offset = EditorHelper.transformToEditorPosition(line, ts.getOffset() - lineInfo.getOffset(), 8);
									// Passing this lets the frame call back
									// showCannotSetNextStatementDialog() or
									// showSelectNextStatementDialog().
									stackFrame.resetExecutionPoint(lineNo, offset, fileName, ResetExecutionPoint.this);
								}
								catch (BadLocationException e)
								{
				                    PluginLog.logError(e);
								}
							}
						}
					}
				}
			});
        }
	}


	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
        // Any selection that is not a tree selection leaves the action disabled.
        boolean enabled = false;		
		if (selection instanceof TreeSelection)
       {
            TreeSelection ts = (TreeSelection)selection;
            selectedElement = ts.getFirstElement();
            enabled = selectedElement instanceof CobolStackFrame;
            if (!enabled && selectedElement instanceof CobolDebugThread)
            {
            	CobolDebugThread th = (CobolDebugThread)selectedElement;
				try
				{
					// A thread enables the action only if it currently has at least one stack
					// frame.
					enabled = th.getStackFrames() != null && th.getStackFrames().length > 0;
				}
				catch (DebugException e)
				{
                    // If the frames cannot be read, the error is logged and the action stays
                    // disabled.
                    PluginLog.logError(e);
				}
            }
        }
        action.setEnabled(enabled);

        // Called after every selection change, whether or not the action ends up enabled.
        updateView();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	public void init(IViewPart view)
	{
	}
	
	/**
	 * Empty hook that subclasses can override to react to selection changes.
	 */
	protected void updateView()
	{
	}


	/* (non-Javadoc)
	 * @see com.norberen.eclipse.debug.core.cobol.model.IResetPositionDialogDelegate#showCannotSetNextStatementDialog()
	 */
	public void showCannotSetNextStatementDialog()
	{
        showErrorDialog(Messages.ResetExecutionPoint_CantResetExecutionPointDlgTitle, 
				Messages.ResetExecutionPoint_CantResetExecutionPointDlgMessage);
	}

	/* (non-Javadoc)
	 * @see com.norberen.eclipse.debug.core.cobol.model.IResetPositionDialogDelegate#showSelectNextStatementDialog(com.norberen.eclipse.debug.core.cobol.model.CobolStackFrame[])
	 */
	public CobolStackFrame showSelectNextStatementDialog(final CobolStackFrame[] items)
	{
		// The single-slot array lets the Runnable hand its result back. syncExec blocks until the
		// dialog closes, so the value is ready at the return.
		Display disp = PlatformUI.getWorkbench().getDisplay();
		final CobolStackFrame [] resItem = new CobolStackFrame [1];
		disp.syncExec( new Runnable() {
			public void run()
			{
		        // The dialog gets a new top-level Shell as its parent rather than the workbench
		        // window.
		        SelectExecutionPointDlg dlg = new SelectExecutionPointDlg(new Shell(), items);
		        
		        int res = dlg.open();
		        if (res == Window.OK)
		        {
		        	Object [] res2 = dlg.getResult();
		        	// A frame is returned only when OK was pressed with exactly one frame
		        	// selected. Cancel or an empty selection returns null.
		        	if (res2.length == 1)
		        	{
		            	CobolStackFrame item = (CobolStackFrame)res2[0];
		            	resItem[0] = item;
		        	}
		        }
		    }
		});
		
		return resItem[0];
	}
	
    /**
     * Shows an error dialog.
     * @param title
     * @param message
     */
    private static void showErrorDialog(final String title, final String message) {
		Display disp = PlatformUI.getWorkbench().getDisplay();
		// asyncExec returns at once, and the dialog opens later on the UI thread.
		disp.asyncExec( new Runnable() {
			public void run()
			{
				Display disp = PlatformUI.getWorkbench().getDisplay();
				// The active shell is looked up when the dialog actually opens, not when it was
				// requested.
				Shell shell = disp.getActiveShell();
				MessageDialog.openError(shell, title, message);
			}
		});
    }
}
