/*
 * Runs the COBOL semantic highlighter over a preview widget and document, passing null where the
 * base class takes its first argument. getSyntaxColorItem maps each dictionary block to an
 * EditorConstants key and asks the caller's SyntaxItemResolver for the matching item. initItem is
 * overridden to do nothing.
 */
package com.norberen.eclipse.editor.internal.preferences;

import com.norberen.eclipse.editor.cobol.CobolDocument;
import com.norberen.eclipse.editor.cobol.CobolIdentifierRegionProvider;
import com.norberen.eclipse.editor.cobol.CobolSemanticHighlighter;
import com.norberen.eclipse.parser.cobol.BasicDictionaryBlock;
import com.norberen.eclipse.parser.cobol.ConditionDictionaryBlock;
import com.norberen.eclipse.parser.cobol.DataDictionaryBlock;
import com.norberen.eclipse.parser.cobol.Level78DictionaryBlock;
import com.norberen.eclipse.parser.cobol.ProcedureDictionaryBlock;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.custom.StyledText;

public class PreviewSemanticHighlighter extends CobolSemanticHighlighter {

	private StyledText styledText;
	
	private CobolDocument document;
	
	/**
	 * Returns the colouring item for a key, and the caller decides where those items come from.
	 */
	public interface SyntaxItemResolver {
		SyntaxColoringItem getItem(String key);
	}
	
	private SyntaxItemResolver syntaxItemResolver;
	
	public PreviewSemanticHighlighter(StyledText styledText, CobolDocument document,
			SyntaxItemResolver syntaxItemResolver) {
		super(null, document);
		this.styledText = styledText;
		this.document = document;
		this.syntaxItemResolver = syntaxItemResolver;
	}

	@Override
	protected CobolIdentifierRegionProvider createCobolIdentifierRegionProvider() {
		// The provider gets the same widget and document as this highlighter.
		return new PreviewIdentifierRegionProvider(styledText, document);
	}

	@Override
	protected StyledText getTextWidget() {
		return styledText;
	}
	
	@Override
	protected SyntaxColoringItem getSyntaxColorItem(BasicDictionaryBlock block) {
		String key = null;
		if (block instanceof DataDictionaryBlock) {
			DataDictionaryBlock dataDictionaryBlock = (DataDictionaryBlock)block;
			// A data block with more than one reference is coloured with DATA_ID. A count of 0 or
			// 1 gives UNUSED_NAME_ID, so getRefs() of 2 colours as data and 1 colours as unused.
			if (dataDictionaryBlock.getRefs() > 1) {
				key = EditorConstants.DATA_ID;
			}
			else {
				key = EditorConstants.UNUSED_NAME_ID;
			}
		}
		else if (block instanceof Level78DictionaryBlock) {
			key = EditorConstants.LEVEL78_ID;
		}
		else if (block instanceof ConditionDictionaryBlock) {
			key = EditorConstants.CONDITION_ID;
		}
		else if (block instanceof ProcedureDictionaryBlock) {
			key = EditorConstants.PROCEDURE_ID;
		}
		// Any other block type leaves the key null, so the resolver is not asked and null is
		// returned.
		SyntaxColoringItem res = null;
		if (key != null) {
			res = syntaxItemResolver.getItem(key);
		}
		
		return res;
	}

	@Override
	protected void initItem(SyntaxColoringItem item, IPreferenceStore store) {
		// Do nothing
	}
}
