package com.norberen.eclipse.editor.templates.resolver;

public class CobolIndetifierResolver extends CoboModellElementResolver {

	public CobolIndetifierResolver() {
		super();
	}
	public CobolIndetifierResolver(String type, String description) {
		super(type, description);
	}
	
	static Class dataDictionaryBlockClass;
	static Class level78DictionaryBlockClass;
	static Class recordDictionaryBlockClass;
    protected Class[] getModelFilter() {
    	Class[] modelFilter = new Class[3];
    	if (dataDictionaryBlockClass == null) {
			try {
				dataDictionaryBlockClass = Class.forName("com.norberen.eclipse.parser.cobol.DataDictionaryBlock");
			} catch (ClassNotFoundException x) {
				throw new NoClassDefFoundError(x.getMessage());
			}
		}	
    	modelFilter[0] = dataDictionaryBlockClass;
    	if (level78DictionaryBlockClass == null) {
			try {
				level78DictionaryBlockClass = Class.forName("com.norberen.eclipse.parser.cobol.Level78DictionaryBlock");
			} catch (ClassNotFoundException x) {
				throw new NoClassDefFoundError(x.getMessage());
			}
		}	
    	modelFilter[1] = level78DictionaryBlockClass;
    	if (recordDictionaryBlockClass == null) {
			try {
				recordDictionaryBlockClass = Class.forName("com.norberen.eclipse.parser.cobol.RecordDictionaryBlock");
			} catch (ClassNotFoundException x) {
				throw new NoClassDefFoundError(x.getMessage());
			}
		}	
    	modelFilter[2] = recordDictionaryBlockClass;
    	return modelFilter;
    }
}
