/*
 * Scans the whole document of the viewer with a new CobolRuleScanner and returns the offset and
 * length regions of every token whose type is the identifier category. Each call rescans from
 * offset 0, and a missing document gives an empty list.
 */
package com.norberen.eclipse.editor.cobol;

import com.norberen.eclipse.editor.util.CobolColourProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.ui.editors.text.EditorsUI;

public class CobolIdentifierRegionProvider {
	private ISourceViewer sourceViewer;

	public CobolIdentifierRegionProvider(ISourceViewer sourceViewer){
		this.sourceViewer = sourceViewer;
	}

	public  List getIdentifierRegions(){
		List res = new ArrayList();
		CobolRuleScanner ruleScanner = new CobolRuleScanner(new CobolColourProvider(),
															EditorsUI.getPreferenceStore());
		IDocument document = getDocument();
		if(document != null){
			ruleScanner.setRange(document, 0, document.getLength());
			boolean isCont = true;
			// The loop stops right after the EOF token is returned, and the scan covers the full
			// range set just above.
			while(isCont){
				IToken token = ruleScanner.nextToken();
				// the end of the scan is detected by comparing against the EOF token reference
				isCont = (token != Token.EOF);
				if(token instanceof CobolToken){
					CobolToken cobolToken = (CobolToken)token;
					String category = cobolToken.getType();
					// Only identifier tokens are kept; the scanner's offset and length describe
					// the token it returned last.
					if("com.norberen.eclipse.editor.identifier".equals(category)){
						int tokenOffset = ruleScanner.getTokenOffset();
						int tokenLengt = ruleScanner.getTokenLength();
						IRegion region = new Region(tokenOffset, tokenLengt);
						res.add(region);
					}

				}
			}
			return res;
		}
		else return res;
	}

	protected  IDocument getDocument(){
		return sourceViewer.getDocument();
	}

	protected StyledText getTextWidget(){
		return sourceViewer.getTextWidget();
	}

}
