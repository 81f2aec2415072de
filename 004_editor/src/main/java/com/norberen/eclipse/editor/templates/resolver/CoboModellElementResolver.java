/*
 * Base for resolvers that offer names taken from the parsed COBOL source model. resolveAll falls
 * back to the inherited result unless the context is a DocumentTemplateContext over a
 * CobolDocument. Otherwise it walks the document's SourceModel with a filter built from the
 * classes a subclass returns from getModelFilter, and it returns the names of the matched blocks.
 */
package com.norberen.eclipse.editor.templates.resolver;

import com.norberen.eclipse.editor.cobol.CobolDocument;
import com.norberen.eclipse.parser.cobol.BasicDictionaryBlock;
import com.norberen.eclipse.parser.cobol.ModelFilterVisitor;
import com.norberen.eclipse.parser.cobol.ModelIterator;
import com.norberen.eclipse.parser.cobol.SourceModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.templates.DocumentTemplateContext;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateVariableResolver;

public abstract class CoboModellElementResolver extends TemplateVariableResolver {

	public CoboModellElementResolver() {
		super();
	}
	public CoboModellElementResolver(String type, String description) {
		super(type, description);
	}
	
	/*
	 * @see TemplateVariableResolver#resolveAll(TemplateContext)
	 */
	protected String[] resolveAll(TemplateContext context) {
		String[] defaultResult = super.resolveAll(context);
		if((context instanceof DocumentTemplateContext) == false)
			return defaultResult;
		
		DocumentTemplateContext documentTemplateContext = (DocumentTemplateContext) context;
		IDocument document = documentTemplateContext.getDocument();
		if((document instanceof CobolDocument) == false)
			return defaultResult;
		
        // From here the inherited default values are discarded; the result holds only model names
        // and may be empty.
        SourceModel sourceModel = ((CobolDocument)document).getDocumentModel();
        
        ModelIterator modelIterator = new ModelIterator(sourceModel);
        ModelFilterVisitor filter = new ModelFilterVisitor(getModelFilter());
        modelIterator.iterate(filter);
        
        List items = filter.getFilteredItems();
        List result = new ArrayList();
        
        Iterator iter = items.iterator();
        while(iter.hasNext()) {
            Object object = iter.next();
            // Every filtered item is cast to BasicDictionaryBlock, so getModelFilter must only
            // name classes whose instances are such blocks.
            BasicDictionaryBlock element = (BasicDictionaryBlock)object;
            String name = element.getName();
            // Blocks without a name are skipped rather than added as null entries.
            if(name != null)
                result.add(name);
        }

		return (String[]) result.toArray(new String[result.size()]);
	}
	
    /**
     * Each call should return the block classes the model walk keeps.
     */
    protected abstract Class[] getModelFilter();
}
