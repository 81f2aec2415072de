/*
 * A rule-scanner token that carries a type string next to its text attribute; CobolRuleScanner
 * passes each colouring item's key as that type.
 */
package com.norberen.eclipse.editor.cobol;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.Token;

public class CobolToken extends Token {

	private String fType;

	public CobolToken(TextAttribute textAttribute, String type) {
		super(textAttribute);
		fType = type;
	}
	
	public String getType() {
		return fType;
	}
}
