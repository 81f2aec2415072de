package com.norberen.eclipse.editor.util;

import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.WordRule;

/**
 * Word rule for COBOL words: COBOL is not case sensitive, so the added words match in any case.
 */
public class CobolWordRule extends WordRule {

	public CobolWordRule(IWordDetector detector, IToken defaultToken) {
		super(detector, defaultToken, true);
	}
}
