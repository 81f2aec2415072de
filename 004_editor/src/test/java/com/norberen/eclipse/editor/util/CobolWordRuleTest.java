/*
 * Runs a CobolWordRule with a CobolWordDetector through a RuleBasedScanner over a line of four
 * words. It records the text of each token that carries data, so it shows which words match the
 * added keyword.
 */
package com.norberen.eclipse.editor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.junit.jupiter.api.Test;

/** The keyword rule of the COBOL colouring: COBOL words in any case, hyphenated names whole. */
public class CobolWordRuleTest {

	@Test
	public void keywordsMatchInAnyCaseAndHyphenatedNamesStayNames() {
		IToken keyword = new Token("keyword");
		IToken other = new Token("other");
		// Words the rule finds but that were not added get the default token "other". It carries
		// data, so such words also appear in the record.
		CobolWordRule rule = new CobolWordRule(new CobolWordDetector(), other);
		rule.addWord("DISPLAY", keyword);
		RuleBasedScanner scanner = new RuleBasedScanner();
		scanner.setRules(new IRule[] { rule });
		Document document = new Document("display Display DISPLAY-NAME WS-COUNT");
		scanner.setRange(document, 0, document.getLength());

		StringBuilder tokens = new StringBuilder();
		for (IToken token = scanner.nextToken(); !token.isEOF(); token = scanner.nextToken()) {
			// Tokens without data, such as the scanner's undefined token for the spaces, are left
			// out.
			if (token.getData() != null)
				tokens.append(document.get().substring(scanner.getTokenOffset(), scanner.getTokenOffset() + scanner.getTokenLength()))
						.append('=').append(token.getData()).append(' ');
		}
		// "display" and "Display" match the added DISPLAY although their case differs.
		// DISPLAY-NAME is read whole, with its hyphen, so it does not stop at DISPLAY and gets the
		// default token, as WS-COUNT does.
		assertEquals("display=keyword Display=keyword DISPLAY-NAME=other WS-COUNT=other ", tokens.toString());
	}
}
