/*
 * Offers COBOL content assist from three sources: templates from the plugin template store, named
 * entries from the parsed source model, and keywords from a keyword provider.
 * computeCompletionProposals takes the word before the cursor and uses it as a case-insensitive
 * prefix filter on all three. Templates come first, then dictionary entries, then keywords, with
 * the last two sorted by name. computeDocumentItems needs only a document, an offset and a prefix,
 * so the field-assist provider also calls it without a text viewer.
 */
package com.norberen.eclipse.editor.completion;

import com.norberen.eclipse.editor.Activator;
import com.norberen.eclipse.editor.PluginLog;
import com.norberen.eclipse.editor.cobol.CobolDocument;
import com.norberen.eclipse.editor.templates.CobolTemplateContext;
import com.norberen.eclipse.editor.templates.CobolTemplateProposal;
import com.norberen.eclipse.editor.util.CobolWordDetector;
import com.norberen.eclipse.parser.cobol.BasicDictionaryBlock;
import com.norberen.eclipse.parser.cobol.DataDictionaryBlock;
import com.norberen.eclipse.parser.cobol.FileDictionaryBlock;
import com.norberen.eclipse.parser.cobol.Level78DictionaryBlock;
import com.norberen.eclipse.parser.cobol.ModelFilterVisitor;
import com.norberen.eclipse.parser.cobol.ModelIterator;
import com.norberen.eclipse.parser.cobol.ProcedureDictionaryBlock;
import com.norberen.eclipse.parser.cobol.SourceModel;
import com.norberen.eclipse.parser.util.IKeyWordProvider;
import com.norberen.eclipse.parser.util.KeyWordProvider;
import com.norberen.eclipse.parser.util.ParserUtil;
import com.norberen.eclipse.ui.UIImages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.jface.text.templates.DocumentTemplateContext;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateCompletionProcessor;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.swt.graphics.Image;

/**
 * Content completion for Cobol source.
 */

public class CompletionProcessor extends TemplateCompletionProcessor implements IContentAssistProcessor {

    private static final String EMPTY_STRING = "";

    /**
     * Wraps a keyword string so the sort and the proposal loop can tell keywords from dictionary
     * blocks by type. toString gives the word used both for sorting and as the inserted text.
     */
    private class KeyWord {
        protected final String word;

        public KeyWord(String w) {
            word = w;
        }

        public String toString() {
            return word;
        }
    }

    /**
     * Matching is case-insensitive, so the prefix "ws" matches a field named "WS-TOTAL". An empty
     * prefix matches every named block and every non-empty keyword.
     */
    public List computeDocumentItems(IDocument document, int offset, String prefix) {

        List blocks = new ArrayList();

        // Only a CobolDocument carries a parsed source model; for any other document the result
        // holds keywords alone.
        if (document instanceof CobolDocument) {
            CobolDocument cobolDocument = (CobolDocument) document;
            SourceModel sourceModel = cobolDocument.getDocumentModel();
            ModelIterator modelIterator = new ModelIterator(sourceModel);

            // Only blocks of these four classes are collected, which is what makes the cast to
            // BasicDictionaryBlock below hold.
            ModelFilterVisitor filter = new ModelFilterVisitor(new Class[] { DataDictionaryBlock.class,
                    ProcedureDictionaryBlock.class,
                    Level78DictionaryBlock.class, FileDictionaryBlock.class });
            modelIterator.iterate(filter);
            List items = filter.getFilteredItems();
            int count = 0;

            for (Iterator iter = items.iterator(); iter.hasNext(); count++) {
                Object o = iter.next();
                BasicDictionaryBlock element = (BasicDictionaryBlock) o;
                String name = element.getName();
                // Blocks without a name are skipped, which also keeps null out of the name
                // comparison in the sort.
                if ((name != null) && (name.toUpperCase().startsWith(prefix.toUpperCase()))) {
                    blocks.add(element);
                }
            }
        }

        IKeyWordProvider keyWordProvider = getKeyWordProvider();

        List keyWords = keyWordProvider.getKeyWords();

        for (Iterator iter = keyWords.iterator(); iter.hasNext();) {
            String keyword = (String) iter.next();

            // Empty keyword strings are dropped, since every string starts with an empty prefix.
            if (((keyword.toUpperCase().startsWith(prefix.toUpperCase())) && (!keyword.equals(EMPTY_STRING)))) {
                blocks.add(new KeyWord(keyword));
            }
        }

        // Dictionary blocks first, then sort by name
        Collections.sort(blocks, new Comparator() {

            // Every dictionary block sorts before every keyword. Within each group, names compare
            // in lower case, so "ws-a" comes before "WS-B".
            public int compare(Object o1, Object o2) {
                if ((o1 instanceof BasicDictionaryBlock) && !(o2 instanceof BasicDictionaryBlock)) {
                    return -1;
                } else if (!(o1 instanceof BasicDictionaryBlock) && (o2 instanceof BasicDictionaryBlock)) {
                    return 1;
                } else {
                    String name0 = toString(o1);
                    String name1 = toString(o2);
                    return name0.toLowerCase().compareTo(name1.toLowerCase());
                }
            }

            private String toString(Object o) {
                if (o instanceof BasicDictionaryBlock) {
                    BasicDictionaryBlock b0 = (BasicDictionaryBlock) o;
                    return b0.getName();
                }
                return o.toString();
            }
        });

        List result = new ArrayList();

        for (Iterator iter = blocks.iterator(); iter.hasNext();) {
            Object o = iter.next();
            // The replacement covers the typed prefix: offset 20 with prefix "WS" replaces two
            // characters starting at 18. The cursor then ends after the full name.
            int replacementOffset = offset - prefix.length();
            int replacementLength = prefix.length();
            String name = o.toString();
            Image img = null;
            String displayString = name;
            // A dictionary block supplies its name, an image chosen by block type and a ParserUtil
            // information label as display text. A keyword shows the word itself with the keyword
            // image.
            if (o instanceof BasicDictionaryBlock) {
                BasicDictionaryBlock element = (BasicDictionaryBlock) o;
                name = element.getName();
                img = getImageForBlock(element);
                displayString = getDisplayString(element);
            } else if (o instanceof KeyWord) {
                img = UIImages.IMG_KEYWORD;
            }

            result.add(new CobolCompletionProposal(name, replacementOffset, replacementLength, name.length(), img,
                    displayString, null, EMPTY_STRING));

        }
        return result;
    }

    @SuppressWarnings("boxing")
    public List computeTemplates(ITextViewer viewer, int offset, String prefix) {
        // The superclass builds template proposals through getContextType, getTemplates and
        // createProposal. Only CobolTemplateProposal results that match the prefix are kept.
        ICompletionProposal[] templateProposals = super.computeCompletionProposals(viewer, offset);

        List templates = new ArrayList();

        for (int idx = 0; idx < templateProposals.length; idx++) {
            ICompletionProposal proposal = templateProposals[idx];
            if (proposal instanceof CobolTemplateProposal) {
                if (((CobolTemplateProposal) proposal).matches(prefix)) {
                    templates.add(proposal);
                }
            }
        }
        return templates;
    }

    public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {

        // The prefix is upper-cased here, so templates receive it in upper case. Document items
        // are matched regardless of case.
        final String prefix = extractPrefix(viewer, offset).toUpperCase();

        List proposals = computeDocumentItems(viewer.getDocument(), offset, prefix);

        // Inserting at index zero puts templates ahead of the sorted names and keywords.
        proposals.addAll(0, computeTemplates(viewer, offset, prefix));
        return (ICompletionProposal[]) proposals.toArray(new ICompletionProposal[proposals.size()]);
    }

    private IKeyWordProvider getKeyWordProvider() {
        return new KeyWordProvider();
    }

    /**
     * Only data and procedure blocks get an image here; any other block type yields null.
     */
    private Image getImageForBlock(BasicDictionaryBlock element) {
        if (element instanceof DataDictionaryBlock) {
            return UIImages.IMG_DATA_ITEM;
        } else if (element instanceof ProcedureDictionaryBlock) {
            return UIImages.IMG_PROCEDURE_ITEM;
        }
        return null;
    }

    protected ICompletionProposal createProposal(Template template, TemplateContext context, IRegion region,
            int relevance) {
        TemplateContext templateContext = context;

        // A document-based context is rebuilt as a CobolTemplateContext with the same type,
        // document, offset and length. Any other context passes through unchanged.
        if (context instanceof DocumentTemplateContext) {
            DocumentTemplateContext context2 = (DocumentTemplateContext) context;
            templateContext = new CobolTemplateContext(context2.getContextType(), context2.getDocument(),
                    context2.getCompletionOffset(), context2.getCompletionLength());
        }
        return new CobolTemplateProposal(template, templateContext, region, getImage(template), relevance);
    }

    /**
     * Context information is not supported, so an empty array is returned rather than null.
     */
    public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
        IContextInformation[] res = new IContextInformation[0];
        return res;
    }

    @SuppressWarnings("boxing")
    public char[] getCompletionProposalAutoActivationCharacters() {
        // Typing an opening parenthesis opens the proposal list on its own.
        return new char[] { '('};
    }

    @SuppressWarnings("boxing")
    public char[] getContextInformationAutoActivationCharacters() {
        return new char[] { '#'};
    }

    public IContextInformationValidator getContextInformationValidator() {

        return new IContextInformationValidator() {

            public void install(IContextInformation info, ITextViewer viewer, int offset) {
                // not supported
            }

            public boolean isContextInformationValid(int offset) {
                // not supported
                return true;
            }
        };
    }

    public String getErrorMessage() {
        return null;
    }

    /**
     * Walks left from offset while characters are word parts, then right past characters that
     * cannot start a word, and returns the text up to offset. Suppose the detector accepts letters
     * and rejects spaces: in "MOVE ABC" at offset 8, the walk stops at the space at index 4, steps
     * forward to 5 and returns "ABC".
     */
    protected String extractPrefix(ITextViewer viewer, int offset) {
        IDocument document = viewer.getDocument();

        CobolWordDetector wordDetector = new CobolWordDetector();
        int startOfWord = offset - 1;

        boolean isInWord = true;
        while (isInWord && (startOfWord >= 0)) {
            try {
                char c = document.getChar(startOfWord);
                isInWord = wordDetector.isWordPart(c);
                if (isInWord) {
                    startOfWord--;
                } else {
                    // The walk has overshot onto a non-word character, so this steps forward to
                    // the first character of the word.
                    startOfWord++;
                }
            } catch (BadLocationException e) {
                PluginLog.logError(e);
            }
        }

        // If the word runs to the start of the document, startOfWord ends at -1 and is clamped to
        // 0.
        if (startOfWord < 0) {
            startOfWord = 0;
        }

        isInWord = false;
        // Skips word parts that cannot start a word, without passing offset. If none qualifies,
        // the prefix is empty.
        while (!isInWord && (startOfWord < offset)) {
            try {
                char c = document.getChar(startOfWord);
                isInWord = wordDetector.isWordStart(c);
                if (!isInWord) {
                    startOfWord++;
                }
            } catch (BadLocationException e) {
                PluginLog.logError(e);
            }
        }

        String res = null;

        try {
            res = document.get(startOfWord, offset - startOfWord);
        } catch (BadLocationException e) {
            PluginLog.logError(e);
        }

        return res;
    }

    private String getDisplayString(BasicDictionaryBlock block) {
        return ParserUtil.getInformationLabel(block);
    }

    protected TemplateContextType getContextType(ITextViewer viewer, IRegion region) {
        // Templates are looked up only under this fixed context type id in the plugin's registry.
        return Activator.getDefault().getContextTypeRegistry()
                .getContextType("com.norberen.eclipse.editor.templates.cobolContextType");
    }

    protected Image getImage(Template template) {
        return UIImages.IMG_TEMPLATES;
    }

    protected Template[] getTemplates(String contextTypeId) {
        return Activator.getDefault().getTemplateStore().getTemplates(contextTypeId);
    }

}
