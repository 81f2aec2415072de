/*
 * Evaluates a template for COBOL source. It translates the template into a buffer, resolves the
 * buffer's variables through the context type, and passes the result to CobolTemplateFormater
 * before returning it.
 */
package com.norberen.eclipse.editor.templates;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.templates.DocumentTemplateContext;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateBuffer;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.jface.text.templates.TemplateException;
import org.eclipse.jface.text.templates.TemplateTranslator;

/**
 * Template context of COBOL source: the evaluated template is indented like the line it is inserted in.
 */
public class CobolTemplateContext extends DocumentTemplateContext {

	public CobolTemplateContext(TemplateContextType type, IDocument document, int offset, int length) {
		super(type, document, offset, length);
	}

	public TemplateBuffer evaluate(Template template) throws BadLocationException, TemplateException {
		if (!canEvaluate(template)) {
			// A template that this context cannot evaluate yields null instead of a buffer.
			return null;
		}
		TemplateTranslator translator = new TemplateTranslator();
		TemplateBuffer buffer = translator.translate(template);
		getContextType().resolve(buffer, this);
		// Formatting runs after resolve, so it works on the text with the variable values filled
		// in.
		CobolTemplateFormater.format(buffer, this);
		return buffer;
	}
}
