/*
 * Reconciling strategy that re-parses the whole CobolDocument when a full partition is reconciled,
 * and ignores dirty-region calls. setDocument keeps only CobolDocument instances, and reconcile
 * does nothing until one has been set. It also maps dictionary blocks to syntax coloring items by
 * block type.
 */
package com.norberen.eclipse.editor.cobol;

import com.norberen.eclipse.editor.internal.preferences.SyntaxColoringItem;
import com.norberen.eclipse.parser.cobol.BasicDictionaryBlock;
import com.norberen.eclipse.parser.cobol.ConditionDictionaryBlock;
import com.norberen.eclipse.parser.cobol.DataDictionaryBlock;
import com.norberen.eclipse.parser.cobol.Level78DictionaryBlock;
import com.norberen.eclipse.parser.cobol.ProcedureDictionaryBlock;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.reconciler.DirtyRegion;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;

public class CobolReconcilingStrategy implements IReconcilingStrategy {
    private CobolDocument fDocument;


	public CobolReconcilingStrategy() {
		super();
	}

    /**
     * Re-parses the entire document no matter which partition is passed in.
     */
    public void reconcile(IRegion partition){
    	if(fDocument != null){
    		fDocument.reparse();
    	}
    }

    /**
     * Left empty because reparsing happens only on the full-region call.
     */
    public void reconcile(DirtyRegion dirtyRegion, IRegion subRegion){
    	/* handled only on the full region*/
    }

	/**
	 * Data blocks with more than one reference map to the data color and all others to the unused
	 * color. Level-78, condition and procedure blocks get their own keys, and any other block type
	 * returns null.
	 */
	protected SyntaxColoringItem getSyntaxColorItem(BasicDictionaryBlock block){
		String key = null;
		if(block instanceof DataDictionaryBlock){
			DataDictionaryBlock dataDictionaryBlock = (DataDictionaryBlock)block;
			if(dataDictionaryBlock.getRefs() > 1){
	    		key = "com.norberen.eclipse.editor.data";
	    	}
	    	else{
	    		key = "com.norberen.eclipse.editor.unused";
	    	}
		}
    	else if(block instanceof Level78DictionaryBlock){
    		key = "com.norberen.eclipse.editor.level78";
    	}
    	else if(block instanceof ConditionDictionaryBlock){
    		key = "com.norberen.eclipse.editor.condition";
    	}
    	else if(block instanceof ProcedureDictionaryBlock){
    		key = "com.norberen.eclipse.editor.procedure";
    	}
		SyntaxColoringItem res = null;
		if(key != null){
    		res = new SyntaxColoringItem(key);
    	}
		return res;
	}

	/**
	 * A document that is not a CobolDocument is ignored and any earlier CobolDocument is kept.
	 */
	public void setDocument(IDocument document) {
		if(document instanceof CobolDocument){
			fDocument = (CobolDocument)document;
		}
	}
}
