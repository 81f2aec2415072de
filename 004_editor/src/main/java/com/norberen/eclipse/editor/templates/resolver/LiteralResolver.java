/*
 * Template variable resolver with no own logic; both constructors just defer to
 * TemplateVariableResolver.
 */
package com.norberen.eclipse.editor.templates.resolver;

import org.eclipse.jface.text.templates.TemplateVariableResolver;

public class LiteralResolver extends TemplateVariableResolver {

	public LiteralResolver() {
		super();
	}
	public LiteralResolver(String type, String description) {
		super(type, description);
	}
	
}
