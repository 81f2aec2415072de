/*
 * Template variable resolver with no own logic; both constructors just defer to
 * TemplateVariableResolver.
 */
package com.norberen.eclipse.editor.templates.resolver;

import org.eclipse.jface.text.templates.TemplateVariableResolver;

public class ConditionResolver extends TemplateVariableResolver {

	public ConditionResolver() {
		super();
	}
	public ConditionResolver(String type, String description) {
		super(type, description);
	}
	
}
