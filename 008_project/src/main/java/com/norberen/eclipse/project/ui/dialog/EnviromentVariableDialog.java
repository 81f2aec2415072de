package com.norberen.eclipse.project.ui.dialog;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.core.StatusInfo;
import com.norberen.eclipse.project.rtc.EnvironmentVariable;
import com.norberen.eclipse.ui.UIUtils;

import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A dialog where the user can enter details of an environment variable - the
 * variable name and the associated value. This is obviously so that the
 * variable can be created.
 */
public class EnviromentVariableDialog extends StatusDialog {

	/**
	 * Filled in createDialogArea; both text fields stay null until the dialog has been created.
	 */
	private Text variableEdit;

	private Text valueEdit;

	/**
	 * Null when built with the two-argument constructor. Otherwise it holds the variable being
	 * edited until OK replaces it.
	 */
	private EnvironmentVariable variable;

	/**
	 * Constructor requires a parent shell and dialog title.
	 * 
	 * @param parent
	 *            the parent shell.
	 * @param title
	 *            a String identifying the title of this dialog.
	 */
	public EnviromentVariableDialog(Shell parent, String title) {
		super(parent);
		setTitle(title);
	}

	/**
	 * Constructor requires a parent shell and dialog title. The enviroment
	 * variable must also be supplied so that the dialog can be used to edit a
	 * variable as well as create them.
	 * 
	 * @param parent
	 *            the parent shell.
	 * @param title
	 *            a String identifying the title of this dialog.
	 * @param variable
	 *            the environment variable being edited.
	 */
	public EnviromentVariableDialog(Shell parent, String title,
			EnvironmentVariable variable) {
		this(parent, title);
		this.variable = variable;
	}

	/**
	 * Creates the content of the dialog - two fields. One for the variable name
	 * another for the value.
	 * 
	 * @see org.eclipse.jface.dialogs.StatusDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);

		// create a grid layout for the panel.
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = convertVerticalDLUsToPixels(7);
		layout.marginWidth = convertHorizontalDLUsToPixels(7);
		layout.verticalSpacing = convertVerticalDLUsToPixels(4);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
		panel.setLayout(layout);
		panel.setLayoutData(new GridData(GridData.FILL_BOTH));

		applyDialogFont(panel);

		// create the label and text edit for the variable name.
		UIUtils.createLabel(panel, GadgetStrings.Project_EnvironmentVariableDialog_VariableLabel, 1);
		// Each label and its text field take one of the two grid columns, so each pair fills one
		// row.
		variableEdit = UIUtils.createSingleText(panel, 1);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// Keeps each field at least 250 pixels wide even when the text in it is short or empty.
		gd.widthHint = 250;
		variableEdit.setLayoutData(gd);

		// create the label and text edit for the variable value.
		UIUtils.createLabel(panel, GadgetStrings.Project_EnvironmentVariableDialog_ValueLabel, 1);
		valueEdit = UIUtils.createSingleText(panel, 1);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 250;
		valueEdit.setLayoutData(gd);

		// Pre-fill happens before the modify listeners are added, so setText does not run
		// validation while the dialog is still being built.
		if (variable != null) { // already have a variable.
			variableEdit.setText(variable.getName());
			valueEdit.setText(variable.getValue());
		}

		// add modify listeners to the text edits.
		variableEdit.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				checkValues();
			}

		});

		valueEdit.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				checkValues();
			}

		});

		return panel;
	}

	/**
	 * Validates the data entered in this dialog. All data must be non empty.
	 */
	private void checkValues() {
		StatusInfo status = new StatusInfo();
		if (valueEdit.getText().equals("")) {
			status.setError(GadgetStrings.Project_EnvironmentVariableDialog_ValueErrorMessage);
		}

		if (variableEdit.getText().equals("")) {
			status.setError(GadgetStrings.Project_EnvironmentVariableDialog_NameErrorMessage);
		}

		updateStatus(status);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	protected void okPressed() {
		// Builds a new variable from the field text rather than changing the one passed in. A
		// caller editing a variable must use getVariable to get the result.
		variable = new EnvironmentVariable(variableEdit.getText(), valueEdit
				.getText());
		super.okPressed();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.window.Window#create()
	 */
	public void create() {
		// Validation runs after super.create so the widgets and buttons exist. This sets the
		// initial status for pre-filled or empty fields.
		super.create();
		checkValues();
	}

	/**
	 * Returns the environment variable that has been created or edited by this
	 * dialog.
	 * 
	 * @return the environment variable being edited by this dialog (may be
	 *         <i>null</i> if the dialog was cancelled).
	 */
	public EnvironmentVariable getVariable() {
		// After a cancel this is whatever the constructor supplied: null for a new variable, or
		// the original object when editing.
		return variable;
	}
}
