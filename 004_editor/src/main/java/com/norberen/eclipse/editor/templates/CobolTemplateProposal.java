package com.norberen.eclipse.editor.templates;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateProposal;
import org.eclipse.swt.graphics.Image;

/**
 * Template proposal of the COBOL content assist.
 */
public class CobolTemplateProposal extends TemplateProposal {

	public CobolTemplateProposal(Template template, TemplateContext context, IRegion region, Image image, int relevance) {
		super(template, context, region, image, relevance);
	}

	/**
	 * Returns whether the name of the template starts with the given prefix (in any case)
	 */
	public boolean matches(String prefix) {
		return getTemplate().getName().toUpperCase().startsWith(prefix.toUpperCase());
	}
}
