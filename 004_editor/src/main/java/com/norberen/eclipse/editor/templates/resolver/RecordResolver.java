/*
 * Limits the inherited source-model walk to RecordDictionaryBlock entries, so templates are
 * offered the names of those record blocks.
 */
package com.norberen.eclipse.editor.templates.resolver;

import com.norberen.eclipse.parser.cobol.RecordDictionaryBlock;

public class RecordResolver extends CoboModellElementResolver {

	public RecordResolver() {
		super();
	}
	public RecordResolver(String type, String description) {
		super(type, description);
	}
	
    protected Class[] getModelFilter() {
    	Class[] modelFilter = new Class[1];
    	modelFilter[0] = RecordDictionaryBlock.class;
        
        return modelFilter;
    }
}
