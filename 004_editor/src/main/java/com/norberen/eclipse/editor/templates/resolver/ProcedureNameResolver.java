/*
 * Limits the inherited source-model walk to ProcedureDictionaryBlock entries, so template
 * variables using it offer the names of those procedure blocks.
 */
package com.norberen.eclipse.editor.templates.resolver;

import com.norberen.eclipse.parser.cobol.ProcedureDictionaryBlock;

public class ProcedureNameResolver extends CoboModellElementResolver {

	public ProcedureNameResolver() {
		super();
	}
	public ProcedureNameResolver(String type, String description) {
		super(type, description);
	}
	
    protected Class[] getModelFilter() {
    	Class[] modelFilter = new Class[1];
    	modelFilter[0] = ProcedureDictionaryBlock.class;
        
        return modelFilter;
    }
}
