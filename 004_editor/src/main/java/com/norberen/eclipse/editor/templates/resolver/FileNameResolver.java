package com.norberen.eclipse.editor.templates.resolver;

public class FileNameResolver extends CoboModellElementResolver {

	public FileNameResolver() {
		super();
	}
	public FileNameResolver(String type, String description) {
		super(type, description);
	}
	
	static Class fileDictionaryBlockClass;
    protected Class[] getModelFilter() {
    	Class[] modelFilter = new Class[1];
    	if (fileDictionaryBlockClass == null) {
			try {
				fileDictionaryBlockClass = Class.forName("com.norberen.eclipse.parser.cobol.FileDictionaryBlock");
			} catch (ClassNotFoundException x) {
				throw new NoClassDefFoundError(x.getMessage());
			}
		}	
    	modelFilter[0] = fileDictionaryBlockClass;
        
        return modelFilter;
    }
}
