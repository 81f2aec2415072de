/*
 * Offers identifier names for templates; its filter keeps data, level-78 and record dictionary
 * blocks, so the inherited resolveAll lists names of all three kinds.
 */
package com.norberen.eclipse.editor.templates.resolver;

import com.norberen.eclipse.parser.cobol.DataDictionaryBlock;
import com.norberen.eclipse.parser.cobol.Level78DictionaryBlock;
import com.norberen.eclipse.parser.cobol.RecordDictionaryBlock;

public class CobolIndetifierResolver extends CoboModellElementResolver {

	public CobolIndetifierResolver() {
		super();
	}
	public CobolIndetifierResolver(String type, String description) {
		super(type, description);
	}
	
    protected Class[] getModelFilter() {
    	Class[] modelFilter = new Class[3];
    	modelFilter[0] = DataDictionaryBlock.class;
    	modelFilter[1] = Level78DictionaryBlock.class;
    	modelFilter[2] = RecordDictionaryBlock.class;
    	return modelFilter;
    }
}
