package com.norberen.eclipse.editor.templates.resolver;

public class ProcedureNameResolver extends CoboModellElementResolver {

	public ProcedureNameResolver() {
		super();
	}
	public ProcedureNameResolver(String type, String description) {
		super(type, description);
	}
	
	static Class procedureDictionaryBlockClass;
    protected Class[] getModelFilter() {
    	Class[] modelFilter = new Class[1];
    	if (procedureDictionaryBlockClass == null) {
			try {
				procedureDictionaryBlockClass = Class.forName("com.norberen.eclipse.parser.cobol.ProcedureDictionaryBlock");
			} catch (ClassNotFoundException x) {
				throw new NoClassDefFoundError(x.getMessage());
			}
		}	
    	modelFilter[0] = procedureDictionaryBlockClass;
        
        return modelFilter;
    }
}
