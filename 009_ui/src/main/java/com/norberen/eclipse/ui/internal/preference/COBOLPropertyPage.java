/*
 * Shows an empty properties panel without the Restore Defaults and Apply buttons; the panel fills
 * its parent and uses a one-column grid layout.
 */
package com.norberen.eclipse.ui.internal.preference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.dialogs.PropertyPage;

public class COBOLPropertyPage extends PropertyPage implements
		IWorkbenchPropertyPage {

	public COBOLPropertyPage() {
		super();
		// This call must happen before the page controls are built, which is why it sits in the
		// constructor.
		noDefaultAndApplyButton();
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout());
		panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		return panel;
	}

}
