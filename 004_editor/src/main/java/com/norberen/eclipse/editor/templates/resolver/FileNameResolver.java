/*
 * Limits the inherited source-model walk to FileDictionaryBlock entries, so templates get the
 * names of those blocks as choices.
 */
package com.norberen.eclipse.editor.templates.resolver;

import com.norberen.eclipse.parser.cobol.FileDictionaryBlock;

public class FileNameResolver extends CoboModellElementResolver {

	public FileNameResolver() {
		super();
	}
	public FileNameResolver(String type, String description) {
		super(type, description);
	}
	
    protected Class[] getModelFilter() {
    	Class[] modelFilter = new Class[1];
    	modelFilter[0] = FileDictionaryBlock.class;
        
        return modelFilter;
    }
}
