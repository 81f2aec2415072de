package com.norberen.eclipse.editor.completion;

import org.eclipse.core.runtime.IAdapterFactory;

/**
 * Adapter factory providing workbench adapters for COBOL content proposals
 */
public class CompletionAdapterFactory implements IAdapterFactory {

    @Override
    public Object getAdapter(Object adaptableObject, Class adapterType) {

        if (adaptableObject instanceof CobolFieldContentProposal) {
            return proposalWorkbenchAdapter;
        }
        return null;
    }

    static Class workbenchAdapterClass;

    @Override
    public Class[] getAdapterList() {
        // Cobol proposal is only IContentProposal and receives an image for its graphical
        // representation
        Class[] adapterList = new Class[1];
        Class adapterClass = workbenchAdapterClass;
        if (adapterClass == null) {
            try {
                adapterClass = Class.forName("org.eclipse.ui.model.IWorkbenchAdapter");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            workbenchAdapterClass = adapterClass;
        }
        adapterList[0] = adapterClass;
        return adapterList;
    }

    private static final FieldContentProposalWorkbenchAdapter proposalWorkbenchAdapter = new FieldContentProposalWorkbenchAdapter();
}
