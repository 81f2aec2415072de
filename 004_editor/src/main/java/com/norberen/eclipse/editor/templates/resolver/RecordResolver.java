package com.norberen.eclipse.editor.templates.resolver;

public class RecordResolver extends CoboModellElementResolver {

	public RecordResolver() {
		super();
	}
	public RecordResolver(String type, String description) {
		super(type, description);
	}
	
	static Class recordDictionaryBlockClass;
    protected Class[] getModelFilter() {
    	Class[] modelFilter = new Class[1];
    	if (recordDictionaryBlockClass == null) {
			try {
				recordDictionaryBlockClass = Class.forName("com.norberen.eclipse.parser.cobol.RecordDictionaryBlock");
			} catch (ClassNotFoundException x) {
				throw new NoClassDefFoundError(x.getMessage());
			}
		}	
    	modelFilter[0] = recordDictionaryBlockClass;
        
        return modelFilter;
    }
}
