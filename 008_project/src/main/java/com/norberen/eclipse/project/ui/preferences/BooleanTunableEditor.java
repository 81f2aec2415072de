package com.norberen.eclipse.project.ui.preferences;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.PluginLog;
import com.norberen.eclipse.project.tunable.ITunable;
import com.norberen.eclipse.project.tunable.ITunableDef;
import com.norberen.eclipse.ui.UIUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Provides an editor for a boolean tunable.
 */
public class BooleanTunableEditor extends TunableEditor {

	/**
	 * Created in createContent. Must have no field initializer, or it could be reset after
	 * creation.
	 */
	private Button button;

	/**
	 * Constructor.
	 *
	 * @param parent the parent control of this tunable editor.
	 * @param label the label associated with the value being edited.
	 * @param tunableDef the tunable definition describing the value(s) being edited.
	 */
	public BooleanTunableEditor(Composite parent, String label, ITunableDef tunableDef) {
		super(parent, SWT.NONE, label, tunableDef);
	}

	/* (non-Javadoc)
	 * @see com.norberen.eclipse.project.ui.preferences.TunableEditor#createContent()
	 */
	protected void createContent() {
		// Zero margins let the check box line up with sibling controls in the parent block.
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);

		button = UIUtils.createCheckButton(this, getLabel());
	}

	/* (non-Javadoc)
	 * @see com.norberen.eclipse.project.ui.preferences.TunableEditor#apply(com.norberen.eclipse.project.tunable.ITunable)
	 */
	public void apply(ITunable tunable) {
		// isValid is always true here, so the button state is always written.
		if (isValid()) {
			tunable.setValue(button.getSelection());
		}
	}

	/* (non-Javadoc)
	 * @see com.norberen.eclipse.project.ui.preferences.TunableEditor#load(com.norberen.eclipse.project.tunable.ITunable)
	 */
	public void load(ITunable tunable) {
		// Skips loading once the button is disposed, for example when the page closes before the
		// load runs.
		if (!button.isDisposed()) {
			try {
				button.setSelection(tunable.getBooleanValue());
			}
			catch (MfCoreException e) {
				PluginLog.logError(e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.norberen.eclipse.project.ui.preferences.TunableEditor#setToDefault()
	 */
	public void setToDefault() throws IllegalStateException {
		// A failure to read the default is only logged and leaves the button as it was.
		try {
			button.setSelection(getTunableDef().getDefaultBooleanValue());
		}
		catch (MfCoreException e) {
			PluginLog.logError(e);
		}
	}

	/**
	 * Listeners are attached to the inner button, so owners get check box events directly.
	 */
	public void addSelectionListener(SelectionListener listener) {
		button.addSelectionListener(listener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		button.removeSelectionListener(listener);
	}
	
	public boolean isValid() {
		return true;
	}
}
