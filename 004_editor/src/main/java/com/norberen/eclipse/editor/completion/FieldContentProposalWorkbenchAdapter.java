/*
 * Supplies the workbench label and image for CobolFieldContentProposal objects and treats each one
 * as a leaf with no children or parent. Any other object gets a null label and image.
 */
package com.norberen.eclipse.editor.completion;

import com.norberen.eclipse.ui.jface.ImageImageDescriptor;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Provides the label and image for a COBOL content proposal
 */
public class FieldContentProposalWorkbenchAdapter implements IWorkbenchAdapter {
    @Override
    public Object[] getChildren(Object element) {
        return new Object[0];
    }

    @Override
    public ImageDescriptor getImageDescriptor(Object object) {
        if (object instanceof CobolFieldContentProposal) {
            // The proposal's SWT image is wrapped in an ImageDescriptor, because IWorkbenchAdapter
            // works with descriptors rather than images.
            return new ImageImageDescriptor(((CobolFieldContentProposal) object).getImage());
        }
        return null;
    }

    @Override
    public String getLabel(Object element) {
        if (element instanceof CobolFieldContentProposal) {
            return ((CobolFieldContentProposal) element).getLabel();
        }
        return null;
    }

    @Override
    public Object getParent(Object element) {
        return null;
    }
}
