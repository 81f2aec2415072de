/*
 * Template variable resolver that adds nothing; both constructors defer to
 * TemplateVariableResolver, whose default resolution applies.
 */
package com.norberen.eclipse.editor.templates.resolver;

import org.eclipse.jface.text.templates.TemplateVariableResolver;

public class ArithmeticExpressionResolver extends TemplateVariableResolver {

	public ArithmeticExpressionResolver() {
		super();
	}
	public ArithmeticExpressionResolver(String type, String description) {
		super(type, description);
	}

}
