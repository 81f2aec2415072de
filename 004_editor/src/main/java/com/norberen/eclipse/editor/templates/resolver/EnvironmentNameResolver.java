/*
 * Template variable resolver adding no behaviour; both constructors pass through to
 * TemplateVariableResolver, so default resolution applies.
 */
package com.norberen.eclipse.editor.templates.resolver;

import org.eclipse.jface.text.templates.TemplateVariableResolver;

public class EnvironmentNameResolver extends TemplateVariableResolver {

	public EnvironmentNameResolver() {
		super();
	}
	public EnvironmentNameResolver(String type, String description) {
		super(type, description);
	}
	
}
