package com.norberen.eclipse.editor.cobol;

import com.norberen.eclipse.editor.internal.preferences.SyntaxColoringItem;
import com.norberen.eclipse.editor.util.CobolColourProvider;
import com.norberen.eclipse.editor.util.CobolWhitespaceDetector;
import com.norberen.eclipse.editor.util.CobolWordDetector;
import com.norberen.eclipse.editor.util.CobolWordRule;
import com.norberen.eclipse.editor.util.OperatorWordDetector;
import com.norberen.eclipse.parser.util.IKeyWordProvider;
import com.norberen.eclipse.parser.util.KeyWordProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.NumberRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.jface.text.rules.WordRule;

public class CobolRuleScanner extends RuleBasedScanner {
	
	/**
	 * Each entry is registered as a word on the operator WordRule built in initRules.
	 */
	public static String G_COBOL_OPERATORS[] = {"+","-","*","/","=",">","<",">=","<=","<>","(",")"};

	private CobolColourProvider provider;
	private IPreferenceStore fStore;

	public CobolRuleScanner(CobolColourProvider provider, IPreferenceStore store) {
		super();
		this.provider = provider;
		this.fStore = store;

		initRules();
	}

	public void initRules() {
		SyntaxColoringItem item = new SyntaxColoringItem("com.norberen.eclipse.editor.cobolkeyword");
		loadPreferences(item);
		// The token's type is the item's key, so code reading the token can tell the category
		// apart from its colour. The background is null, so the viewer's own background shows
		// through.
		IToken keyword = new CobolToken(new TextAttribute(provider.getColor(item.getColor()), null, item.getStyle()), item.getKey());

		item = new SyntaxColoringItem("com.norberen.eclipse.editorcom.norberen.eclipse.editor.string");
		loadPreferences(item);
		IToken string = new CobolToken(new TextAttribute(provider.getColor(item.getColor()), null, item.getStyle()), item.getKey());

		item = new SyntaxColoringItem("com.norberen.eclipse.editor.comment");
		loadPreferences(item);
		IToken comment = new CobolToken(new TextAttribute(provider.getColor(item.getColor()), null, item.getStyle()), item.getKey());

		item = new SyntaxColoringItem("com.norberen.eclipse.editor.operator");
		loadPreferences(item);
		IToken operator = new CobolToken(new TextAttribute(provider.getColor(item.getColor()), null, item.getStyle()), item.getKey());

		item = new SyntaxColoringItem("com.norberen.eclipse.editor.todo");
		loadPreferences(item);
		IToken todo = new CobolToken(new TextAttribute(provider.getColor(item.getColor()), null, item.getStyle()), item.getKey());

		item = new SyntaxColoringItem("com.norberen.eclipse.editor.number");
		loadPreferences(item);
		IToken number = new CobolToken(new TextAttribute(provider.getColor(item.getColor()), null, item.getStyle()), item.getKey());

		item = new SyntaxColoringItem("com.norberen.eclipse.editor.identifier");
		loadPreferences(item);
		IToken other = new CobolToken(new TextAttribute(provider.getColor(item.getColor()), null, item.getStyle()), item.getKey());

		List rules = new ArrayList();

		// Active TODO
		rules.add(new EndOfLineRule("*> TODO", todo));
		
		rules.add(new EndOfLineRule("*>", comment));
		// Strings may be in double or single quotes, with backslash as the escape. The closing
		// quote must be on the same line for the rule to match.
		rules.add(new SingleLineRule("\"", "\"", string, '\\'));
		rules.add(new SingleLineRule("'", "'", string, '\\'));

		rules.add(new WhitespaceRule(new CobolWhitespaceDetector()));
		// Placed before the word rules so that runs of digits become number tokens.
		rules.add(new NumberRule(number));
		// Keywords and identifiers are matched before operators.
		initKeywordRules(rules, other, keyword);

		// The rule's default token is also the operator token, so any run the detector accepts is
		// coloured as an operator, whether or not it is in G_COBOL_OPERATORS.
		WordRule operatorRule = new WordRule(new OperatorWordDetector(), operator);
		for (int i = 0; i < G_COBOL_OPERATORS.length; i++) {

			operatorRule.addWord(G_COBOL_OPERATORS[i], operator);
		}
		rules.add(operatorRule);

		IRule[] result = new IRule[rules.size()];
		rules.toArray(result);
		// This replaces any earlier rules, which is what lets a repeated call pick up new colours.
		setRules(result);
	}

	/**
	 * With a null store the item is not loaded and keeps its state as constructed.
	 */
	private void loadPreferences(SyntaxColoringItem item) {
		if (fStore != null) {
			item.load(fStore);
		}		
	}

	/**
	 * A word the detector accepts but which is not in the keyword list gets the other (identifier)
	 * token. Listed keywords get the keyword token.
	 */
	protected void initKeywordRules(List rules, IToken other, IToken keyWordToken) {
		CobolWordRule wordRule = new CobolWordRule(new CobolWordDetector(), other);
		List keyWords = getKeyWords();
		for (Iterator iter = keyWords.iterator(); iter.hasNext();) {
			String keyWord = (String)iter.next();
			
			wordRule.addWord(keyWord, keyWordToken);
		}
		rules.add(wordRule);		
	}

	protected List getKeyWords() {
		return getKeyWordProvider().getKeyWords();
	}

	
	/**
	 * This is protected, so a subclass can supply a different keyword list. The base class builds
	 * a new provider on every call.
	 */
	protected IKeyWordProvider getKeyWordProvider() {
		return new KeyWordProvider();
	}
}
