/*
 * Shows a hover with a variable's current value while a COBOL stack frame is the debug context.
 * The hover thread takes the word under the mouse, wraps it in an expression and hands it to the
 * plugin's evaluation engine. It then blocks on this object's monitor until the engine calls
 * evaluated, which formats the value into the shared result field and notifies it. Both methods
 * are synchronized, so the hover thread must release the monitor inside wait for the callback to
 * get in.
 */
package com.norberen.eclipse.debug.ui.internal.hover;

import com.norberen.eclipse.core.Messages;
import com.norberen.eclipse.debug.core.cobol.model.Activator;
import com.norberen.eclipse.debug.core.cobol.model.CobolStackFrame;
import com.norberen.eclipse.debug.core.cobol.model.CobolValue;
import com.norberen.eclipse.debug.core.expression.AbstractCobolExpression;
import com.norberen.eclipse.debug.core.expression.CobolExpression;
import com.norberen.eclipse.debug.core.expression.IExpressionListener;
import com.norberen.eclipse.editor.PluginLog;
import com.norberen.eclipse.editor.util.EditorHelper;
import com.norberen.eclipse.ui.hover.AbstractCobolEditorTextHover;
import com.norberen.eclipse.ui.hover.ICobolEditorTextHover;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.source.ISourceViewer;

public class CobolDebugTextHover extends AbstractCobolEditorTextHover implements ICobolEditorTextHover,
		IExpressionListener
{

	/**
	 * This field is written by evaluated and read by getHoverInfo under the same monitor. Null
	 * means no hover.
	 */
	private String result = null;

	/* (non-Javadoc)
	 * @see com.norberen.eclipse.ui.hover.AbstractCobolEditorTextHover#getHoverInfo(org.eclipse.jface.text.ITextViewer, org.eclipse.jface.text.IRegion)
	 */
	public synchronized String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion)
	{

		CobolStackFrame frame = getFrame();

		if (frame == null || hoverRegion == null || !(textViewer instanceof ISourceViewer)) return null;
		ISourceViewer sourceViewer = (ISourceViewer) textViewer;
		IDocument document = sourceViewer.getDocument();
		try
		{
			// Only the hover region's offset is used; the word there becomes the expression text.
			String wordFromOffset = EditorHelper.getWordFromOffset(document, hoverRegion.getOffset());

			// The result is cleared first so that a value from an earlier hover is never returned.
			result = null;
			CobolExpression expression = new CobolExpression(wordFromOffset, frame, this);
			Activator.getDefault().getEvaluationEngine().evaluate(expression);
			// wait until evaluated() delivers the result
			this.wait();
			return result;
		}
		catch (BadLocationException x)
		{
			PluginLog.logError(x);
		}
		catch (InterruptedException x)
		{
			PluginLog.logError(x);
		}
		return null;
	}

	protected CobolStackFrame getFrame()
	{

		IAdaptable adaptable = DebugUITools.getDebugContext();
		if (adaptable != null)
		{
			// The value is null when the current debug context is not a COBOL stack frame, which
			// suppresses the hover.
			return adaptable.getAdapter(CobolStackFrame.class);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.norberen.eclipse.debug.core.expression.IExpressionListener#evaluated(com.norberen.eclipse.debug.core.expression.AbstractCobolExpression)
	 */
	public synchronized void evaluated(AbstractCobolExpression expression)
	{
		// An evaluation error leaves result null, so no hover is shown.
		if (expression.getErrorMessage() == null)
		{
			CobolValue value = (CobolValue) expression.getValue();						
		
			String simpleValue = value.getSimpleValueString();
			
			String addValue = value.getAdditionalValueString();
			Object[] obj = new Object[3];
			obj[0] = expression.getExpressionText();
			obj[1] = simpleValue;
			obj[2] = addValue;
			// The message pattern receives the expression text as argument 0, the simple value as
			// 1 and the additional value string as 2.
			result = MessageFormat.format(Messages.CobolDebugTextHover_DebugHoverTextLine, obj);			
		}
		else
			result = null;
		// This wakes the hover thread blocked in getHoverInfo, which then returns result.
		this.notify();
	}
}
