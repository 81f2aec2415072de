/*
 * Adapts a CobolCompletionProposal from CompletionProcessor to the JFace field-assist
 * IContentProposal interface. Content, label and image all come from the wrapped proposal.
 * Extending PlatformObject lets CompletionAdapterFactory attach an IWorkbenchAdapter, which reads
 * getLabel and getImage.
 */
package com.norberen.eclipse.editor.completion;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.swt.graphics.Image;

/**
 * {@link IContentProposal} to make the proposal from
 * {@link com.norberen.eclipse.editor.completion.CompletionProcessor}
 */
public class CobolFieldContentProposal extends PlatformObject implements
        IContentProposal {
    private final CobolCompletionProposal proposal;

    public CobolFieldContentProposal(CobolCompletionProposal proposal) {
        this.proposal = proposal;
    }

    @Override
    public String getContent() {
        return proposal.getReplacementString();
    }

    @Override
    public int getCursorPosition() {
        // The cursor lands just after the inserted text, e.g. 8 for "WS-TOTAL".
        return proposal.getReplacementString().length();
    }

    @Override
    public String getDescription() {
        // No description popup is offered.
        return null;
    }

    @Override
    public String getLabel() {
        return proposal.getDisplayString();
    }

    public Image getImage() {
        return proposal.getImage();
    }
}
