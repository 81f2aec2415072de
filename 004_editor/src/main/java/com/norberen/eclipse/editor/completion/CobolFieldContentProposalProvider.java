package com.norberen.eclipse.editor.completion;

import com.norberen.eclipse.editor.util.EditorHelper;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.SimpleContentProposalProvider;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Returns valid Cobol fields for Jface based completion fields
 *
 */
public class CobolFieldContentProposalProvider extends SimpleContentProposalProvider {

    private final IFile file;

    /**
     * Default constructor
     * 
     * @param file
     *            the file, this is need to find the editor and from this the
     *            actual document
     */
    public CobolFieldContentProposalProvider(IFile file) {
        // It starts with no fixed proposals. getProposals computes them from the open document on
        // every request.
        super(new String[] {});
        this.file = file;
    }

    @Override
    public IContentProposal[] getProposals(String contents, int position) {
        // first: Lookup editor and document for the current edited file
        IEditorPart part = EditorHelper.findEditor(file, false);
        ITextEditor textEditor = (ITextEditor) part;
        IDocument document = textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());

        // Only the text after the last space is matched. For example, contents "MOVE CUST" give
        // prefix "CUST". Contents without a space are used whole.
        String prefix = "";
        int lastSpace = contents.lastIndexOf(" ");
        if (lastSpace == -1) {
            prefix = contents;
        } else {
            prefix = contents.substring(lastSpace + 1, contents.length());
        }

        CompletionProcessor completionProcessor = new CompletionProcessor();
        // Only document items and keywords are returned here, never templates. Every element is a
        // CobolCompletionProposal, which the cast below relies on.
        List proposals = completionProcessor.computeDocumentItems(document, position, prefix);

        CobolFieldContentProposal[] result = new CobolFieldContentProposal[proposals.size()];
        for (int idx = 0; idx < proposals.size(); idx++) {
            CobolCompletionProposal proposal = (CobolCompletionProposal) proposals.get(idx);
            result[idx] = new CobolFieldContentProposal(proposal);
        }
        return result;
    }

}
