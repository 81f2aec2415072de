/*
 * Feeds a tree viewer from a parsed COBOL source model. The top-level items are the children of
 * the model given to setModel, and every element's children come from its IWorkbenchAdapter. The
 * input recorded by inputChanged is reported as the model's parent, and every other element
 * reports the model as its parent.
 */
package com.norberen.eclipse.ui.model;

import com.norberen.eclipse.parser.cobol.SourceModel;
import com.norberen.eclipse.ui.internal.IWorkbenchAdapterHasChildren;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class CobolModelContentProvider implements ITreeContentProvider {
	private SourceModel fModel;
	private Object input;
	
	public void dispose() {
		
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		input=newInput;
	}

	public Object[] getChildren(Object parentElement) {
		if (! (parentElement instanceof IAdaptable)) {
			return new Object[0];
		}
		IAdaptable adaptable= (IAdaptable) parentElement;
		
		// Any adaptable element that reaches this point must adapt to IWorkbenchAdapter.
		IWorkbenchAdapter adapter= adaptable.getAdapter(IWorkbenchAdapter.class);
		return adapter.getChildren(parentElement);
	}

	public Object getParent(Object element) {
		if (element == fModel) {
			return input;
		} else {
			return fModel;
		}
	}

	public boolean hasChildren(Object element) {
		if (element instanceof IAdaptable) {
			IAdaptable adaptable= (IAdaptable) element;
			
			IWorkbenchAdapter adapter= adaptable.getAdapter(IWorkbenchAdapter.class);
			// Adapters without the hasChildren extension make the element a leaf.
			if (adapter instanceof IWorkbenchAdapterHasChildren) {
				IWorkbenchAdapterHasChildren providerWC= (IWorkbenchAdapterHasChildren) adapter;
				return providerWC.hasChildren(element);
				
			}
		}
		return false;
	}

	public Object[] getElements(Object inputElement) {
		// The viewer shows nothing until setModel has been called and the input is an editor
		// input.
		if (!(inputElement instanceof IEditorInput) || fModel == null) {
			return new Object[0];
		}
		
		Object[] res = getChildren(fModel);
		return res;
	}

	public void setModel(SourceModel model) {
		fModel = model;
	}
}
