/*
 * Callback interface whose single method receives the SWT control that changed.
 */
package com.norberen.eclipse.project.ui.preferences;

import org.eclipse.swt.widgets.Control;

public interface IValidateListener {

	public void controlChanged(Control control);
}
