/*
 * Builds a two-column wizard page with a target name field and an entry point field, each beside
 * its label. Setters store values before the page is shown, createControl builds the fields and
 * copies those values in once, and getters read the live text afterwards.
 */
package com.norberen.eclipse.project.ui;

import com.norberen.eclipse.core.GadgetStrings;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ConfigTargetPage extends WizardPage
{
	private Text				_targetNameField;
	private	Text				_entryNameField;

	private String				_targetName;
	private String				_entryPointName;

	/**
	 * Set by either setter; only then does createControl copy the stored names into the fields.
	 * The constructors leave both names null, hence the null checks there.
	 */
	private boolean				_isEditing = false;

	public ConfigTargetPage(String pageName)
	{
		super(pageName);
	}

	public ConfigTargetPage(String pageName, String title,
		ImageDescriptor titleImage)
	{
		super(pageName, title, titleImage);
	}

	public void createControl(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));

		Label nameLabel = new Label(composite, SWT.NONE);
		nameLabel.setText(GadgetStrings.Project_Configuration_TargetNameLabel);
 		nameLabel.setLayoutData(
 			new GridData(SWT.FILL, SWT.NONE, false, false));

		_targetNameField = new Text(composite, SWT.BORDER | SWT.SINGLE);
		_targetNameField.setLayoutData(
 			new GridData(SWT.FILL, SWT.NONE, true, false));

		Label entryLabel = new Label(composite, SWT.NONE);
		entryLabel.setText(GadgetStrings.Project_Configuration_EntryNameLabel);
		entryLabel.setLayoutData(
 			new GridData(SWT.FILL, SWT.NONE, false, false));

		_entryNameField = new Text(composite, SWT.BORDER | SWT.SINGLE);
		_entryNameField.setLayoutData(
 			new GridData(SWT.FILL, SWT.NONE, true, false));

		if (_isEditing)
		{
			if (_targetName != null)
				_targetNameField.setText(_targetName);
			if (_entryPointName != null)
				_entryNameField.setText(_entryPointName);
		}
		setControl(composite);
		// The page counts as complete whether or not either field has text.
		setPageComplete(true);
	}

	public String getEntryPointName()
	{
		return _entryNameField.getText();
	}

	public void setEntryPointName(String entryPointName)
	{
		_isEditing = true;
		if (entryPointName != null)
			_entryPointName = entryPointName;
	}

	public String getTargetName()
	{
		return _targetNameField.getText();
	}

	/**
	 * Stores the name only, so calling it after createControl leaves the field unchanged; null
	 * keeps the previous value but still turns on editing mode.
	 */
	public void setTargetName(String targetName)
	{
		_isEditing = true;
		if (targetName != null)
			_targetName = targetName;
	}

}
