/*
 * Fills the outline tree from the source model of the editor's document and, as a listener of that
 * model, refreshes the tree when the model changes. Selecting a dictionary block in the tree opens
 * its definition in the editor. The content provider is given the model when the control is
 * created, and the tree's input is the editor input.
 */
package com.norberen.eclipse.editor.cobol;

import com.norberen.eclipse.editor.util.EditorHelper;
import com.norberen.eclipse.parser.cobol.BasicDictionaryBlock;
import com.norberen.eclipse.parser.cobol.IModelChangeListener;
import com.norberen.eclipse.parser.cobol.SourceModel;
import com.norberen.eclipse.ui.model.CobolModelContentProvider;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

/**
 * Outline of a COBOL source: the blocks of the source model of the editor's document.
 * It is refreshed each time the model changes.
 */
public class CobolContentOutlinePage extends ContentOutlinePage implements IModelChangeListener {

	private CobolEditor fEditor;

	private CobolModelContentProvider fContentProvider;

	public CobolContentOutlinePage(CobolEditor editor) {
		super();
		fEditor = editor;
	}

	public void createControl(Composite parent) {
		super.createControl(parent);
		TreeViewer viewer = getTreeViewer();
		fContentProvider = new CobolModelContentProvider();
		IDocument document = fEditor.getDocumentProvider().getDocument(fEditor.getEditorInput());
		if (document instanceof CobolDocument) {
			// A document that is not a COBOL document leaves the provider without a model.
			fContentProvider.setModel(((CobolDocument)document).getDocumentModel());
		}
		viewer.setContentProvider(fContentProvider);
		viewer.setLabelProvider(new WorkbenchLabelProvider());
		// Shows the first two levels of the tree expanded.
		viewer.setAutoExpandLevel(2);
		viewer.setInput(fEditor.getEditorInput());
	}

	/**
	 * Refreshes the outline in the UI thread.
	 */
	public void modelChanged(SourceModel model) {
		final Control control = getControl();
		// Before the control exists or after it is disposed there is nothing to refresh.
		if (control == null || control.isDisposed()) {
			return;
		}
		// Model changes may arrive on any thread, so the refresh is posted to the display; the
		// control is checked again there because it can be disposed before the runnable runs.
		control.getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (!control.isDisposed()) {
					getTreeViewer().refresh();
				}
			}
		});
	}

	/**
	 * Shows the definition of the selected block in the editor.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		super.selectionChanged(event);
		Object element = ((IStructuredSelection)event.getSelection()).getFirstElement();
		// Other selected elements do not move the editor.
		if (element instanceof BasicDictionaryBlock) {
			EditorHelper.openDefinition((BasicDictionaryBlock)element);
		}
	}
}
