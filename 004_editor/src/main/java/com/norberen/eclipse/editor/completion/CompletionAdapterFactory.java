package com.norberen.eclipse.editor.completion;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Adapter factory providing workbench adapters for COBOL content proposals
 */
public class CompletionAdapterFactory implements IAdapterFactory {

    /**
     * Every CobolFieldContentProposal gets the same shared adapter, whatever adapter type is
     * requested. Other objects get null.
     */
    @Override
    public Object getAdapter(Object adaptableObject, Class adapterType) {

        if (adaptableObject instanceof CobolFieldContentProposal) {
            return proposalWorkbenchAdapter;
        }
        return null;
    }

    @Override
    public Class[] getAdapterList() {
        // Cobol proposal is only IContentProposal and receives an image for its graphical
        // representation
        Class[] adapterList = new Class[1];
        adapterList[0] = IWorkbenchAdapter.class;
        return adapterList;
    }

    /**
     * This adapter keeps no state, so one instance serves all proposals.
     */
    private static final FieldContentProposalWorkbenchAdapter proposalWorkbenchAdapter = new FieldContentProposalWorkbenchAdapter();
}
