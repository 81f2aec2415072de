package com.norberen.eclipse.ui.hover;

import org.eclipse.jface.text.ITextHover;
import org.eclipse.ui.IEditorPart;

/**
 * Text hover for the COBOL editor, created through CobolEditorTextHoverDescriptor.createTextHover.
 */
public interface ICobolEditorTextHover
	extends ITextHover
{

	/**
	 * Sets the editor for which this hover should provide help.
	 * 
	 * @param editor the editor for which this hover should provide help, or <code>null</code> to
	 *        refer to no editor at all
	 */
	public void setEditor(IEditorPart editor);
}
