/*
 * Evaluates the text selected in a COBOL editor against the COBOL stack frame of the current debug
 * context and shows the result in an inspect popup just below the selection. setActiveEditor()
 * keeps the editor and its shell, and selectionChanged() keeps the selected text and enables the
 * action for non-empty selections. run() builds a CobolInspectExpression carrying the listener and
 * hands it to the plugin's evaluation engine. When the engine reports the expression as evaluated,
 * the listener opens the popup on the UI thread.
 */
package com.norberen.eclipse.debug.ui.internal.actions;

import com.norberen.eclipse.debug.core.cobol.model.Activator;
import com.norberen.eclipse.debug.core.cobol.model.CobolStackFrame;
import com.norberen.eclipse.debug.core.expression.AbstractCobolExpression;
import com.norberen.eclipse.debug.core.expression.CobolInspectExpression;
import com.norberen.eclipse.debug.core.expression.IExpressionListener;
import com.norberen.eclipse.editor.cobol.CobolEditor;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.ui.DebugPopup;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.InspectPopupDialog;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * This action is used to inspect a selection.
 * 
 */
@SuppressWarnings("deprecation")
public class InspectAction extends Action implements IWorkbenchWindowActionDelegate, IEditorActionDelegate
{

    /**
     * Listener to open the appropriated dialog to show up the evaluated expression.
     */
	private IExpressionListener expressionListener = new IExpressionListener()
	{

		// This callback may arrive on any thread. syncExec runs the popup on the UI thread and
		// blocks the caller until it has been opened.
		public void evaluated(final AbstractCobolExpression expression)
		{
			// If the active editor is no longer a CobolEditor by the time the result arrives, no
			// popup is shown.
			if (cobolEditor != null)
			{
				Display disp = PlatformUI.getWorkbench().getDisplay();
				
				disp.syncExec( new Runnable() {
					
					public void run()
					{
						// Uses the shell stored by the last setActiveEditor() call with a
						// CobolEditor.
						DebugPopup displayPopup = new InspectPopupDialog (shell, getPopupAnchor(cobolEditor.getViewer()), null, expression);
		                displayPopup.open();
					}
				});
			}
		}
	};

	/**
	 * The selected text to be evaluated.
	 */
	private String text;
	
	/**
	 * The shell to open a popup dialog.
	 */
	private Shell shell;
	
	/**
	 * The Cobol editor.
	 */
	private CobolEditor cobolEditor;

	/**
	 * Returns the popup position in display coordinates: the middle of the selection, moved down
	 * by one line height.
	 */
	private Point getPopupAnchor(ITextViewer viewer)
    {
		StyledText textWidget = viewer.getTextWidget();
		
		// x is the selection start offset and y its length. For example, x=100 and y=20 give a
		// midpoint offset of 100 + 10 = 110.
		Point docRange = textWidget.getSelectionRange();

		//get a point in the middle of the selection
		int midOffset = docRange.x + docRange.y / 2;
		Point point = textWidget.getLocationAtOffset(midOffset);
		// The widget gives a location relative to itself, but the popup needs screen coordinates.
		point = textWidget.toDisplay(point);
		
		// A temporary GC measures the editor font's line height and is disposed right away to
		// release its native resource.
		GC gc = new GC(textWidget);
		gc.setFont(textWidget.getFont());
		int lineHeight = gc.getFontMetrics().getHeight();
		gc.dispose();
		
		//move point below the line
		point.y += lineHeight;

		return point;
    }

	public InspectAction()
	{
		super();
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
        IAdaptable o = DebugUITools.getDebugContext();
        // With no debug context, or one that does not adapt to a COBOL stack frame, run() does
        // nothing.
        Object adapter = (o != null) ? o.getAdapter(CobolStackFrame.class) : null;
        if (adapter instanceof CobolStackFrame)
        {
			// text is null when the last selection was not a text selection.
			if (text != null)
			{
				CobolStackFrame stackFrame = (CobolStackFrame)adapter;
				
		        CobolInspectExpression expr = new CobolInspectExpression(text, stackFrame, expressionListener);
		        // The result is not returned here. It reaches the user through
		        // expressionListener.evaluated().
		        Activator.getDefault().getEvaluationEngine().evaluate(expr);
			}
        }
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
        boolean enabled;
		if (selection instanceof ITextSelection)
        {
            ITextSelection ts = (ITextSelection)selection;
            // The text is stored even for an empty selection, but the action is enabled only when
            // at least one character is selected.
            enabled = ts.getLength() > 0;
            text = ts.getText();
        }
        else
        {
        	text = null;
        	enabled = false;
        }
        action.setEnabled(enabled);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorActionDelegate#setActiveEditor(org.eclipse.jface.action.IAction, org.eclipse.ui.IEditorPart)
	 */
	public void setActiveEditor(IAction action, IEditorPart targetEditor)
	{
        // The shell is stored only for COBOL editors. Switching to another editor clears the
        // editor but keeps the old shell.
        if (targetEditor instanceof CobolEditor)
        {
        	cobolEditor = (CobolEditor)targetEditor;
        	
        	shell = cobolEditor.getSite().getShell();
        }
        else
        {
        	this.cobolEditor = null;
        }
	}
}
