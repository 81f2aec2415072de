/*
 * Reads one line of text, given by a 1-based line number, from the document of the editor found
 * for a path, and returns an empty string when no editor is found or the line does not exist.
 */
package com.norberen.eclipse.debug.ui.internal;

import com.norberen.eclipse.debug.core.IEditorLineProvider;
import com.norberen.eclipse.debug.core.cobol.model.Activator;
import com.norberen.eclipse.editor.util.EditorHelper;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Default implementation to get a specific editor line of a text editor.
 * 
 * 
 */
public class EditorLineProvider implements IEditorLineProvider
{

    public String getStringLine(String pathName, int lineNumber)
    {
		IEditorPart editorPart = null; 
		editorPart = EditorHelper.findEditor(pathName, true);

		// Stays empty when there is no editor or when the line lookup fails.
		String res = "";
        if (editorPart != null)
        {
        	// The editor found must be an ITextEditor, or this cast throws ClassCastException.
        	ITextEditor te = (ITextEditor)editorPart;
    		IDocument doc = te.getDocumentProvider().getDocument(te.getEditorInput());
			try
			{
	    		IRegion lineInfo = doc.getLineInformation(lineNumber - 1);
	    		res = doc.get(lineInfo.getOffset(), lineInfo.getLength());
			}			
			catch (BadLocationException e)
			{
	            // An out-of-range line is logged and the empty result is returned.
	            Activator.log(e);
			}
        }
		
        return res;
    }
}
