package com.norberen.eclipse.editor.templates;

import org.eclipse.jface.text.templates.GlobalTemplateVariables;
import org.eclipse.jface.text.templates.TemplateContextType;

/**
 * Cobol context type. Only responsible for specifying the global template variables.
 *
 */
public class CobolContextType extends TemplateContextType{

	/**
	 * Context type id that the template context and templates refer to; changing it detaches
	 * existing templates from this context.
	 */
	public final static String COBOL_CONTEXT_TYPE = "com.norberen.eclipse.editor.templates.cobolContextType"; //$NON-NLS-1$

	/**
	 * Creates a new cobol context type and registers all context types for default variables.
	 */
	public CobolContextType() {
		// Registers the standard variables cursor, word_selection, line_selection, dollar, date,
		// year, time and user; no COBOL-specific variables are added here.
		addResolver(new GlobalTemplateVariables.Cursor());
		addResolver(new GlobalTemplateVariables.WordSelection());
		addResolver(new GlobalTemplateVariables.LineSelection());
		addResolver(new GlobalTemplateVariables.Dollar());
		addResolver(new GlobalTemplateVariables.Date());
		addResolver(new GlobalTemplateVariables.Year());
		addResolver(new GlobalTemplateVariables.Time());
		addResolver(new GlobalTemplateVariables.User());
	}
	
}
