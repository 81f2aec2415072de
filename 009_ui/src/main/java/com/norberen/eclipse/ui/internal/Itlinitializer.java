/*
 * Implements the refactoring change-preview viewer contract without any widget: createControl and
 * setInput do nothing, and getControl returns null.
 */
package com.norberen.eclipse.ui.internal;

import org.eclipse.ltk.ui.refactoring.ChangePreviewViewerInput;
import org.eclipse.ltk.ui.refactoring.IChangePreviewViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class Itlinitializer implements IChangePreviewViewer {


	public void createControl(Composite parent) {
	}

	public Control getControl() {
		return null;
	}

	public void setInput(ChangePreviewViewerInput input) {
	}

}
