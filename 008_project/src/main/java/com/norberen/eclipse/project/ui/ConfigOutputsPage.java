/*
 * Wizard page for a configuration's output settings: target and entry-point name fields, plus a
 * project-override checkbox that unlocks a debug checkbox and a target-type combo. Callers store
 * initial values through setDebug before createControl builds the widgets, and SetGadgetValues
 * copies them in at the end of createControl. setConfigType and getDebug work on the widgets
 * directly, so they need createControl to have run first. setConfigType switches which name fields
 * are enabled according to the configuration type.
 */
package com.norberen.eclipse.project.ui;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.project.Project;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ConfigOutputsPage extends WizardPage
{

	private Button _overrideProjButton;
	private Combo _typeCombo;
	private Button _debugButton ;
	private Label _targetLabel;
	private Text _targetNameField;
	private Text _entryNameField;	
	private String _targetName;
	private String _entryPointName;
	private Label _entryLabel;
	private Label _nameLabel;

	/**
	 * Becomes true only through setDebug; while false, SetGadgetValues leaves the checkbox and
	 * name fields at their defaults.
	 */
	private boolean _isEditing = false;
	private boolean _isDebug; 
	
	private String _configType;
		
	/**
	 * Constructor
	 *
	 * @param pageName The name for the page
	 */
	public ConfigOutputsPage(String pageName)
	{
		super(pageName);
		// Empty defaults so the fields start blank; the three-argument constructor leaves these
		// null, which SetGadgetValues tolerates by skipping null names.
		_configType = "";
		_targetName = "";
		_entryPointName = "";
	}

	/**
	 * Constructor
	 *
	 * @param pageName   The name for the page
	 * @param title      The wizard page title
	 * @param titleImage Image for the wizard
	 */
	public ConfigOutputsPage(String pageName, String title, ImageDescriptor titleImage)
	{
		super(pageName, title, titleImage);
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		// Three columns: each label takes one and its text field spans the other two, while the
		// separator and checkboxes span all three.
		composite.setLayout(new GridLayout(3, false));

		_nameLabel = new Label(composite, SWT.NONE);
		_nameLabel.setText(GadgetStrings.Project_Configuration_TargetNameLabel);
		_nameLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, false));
		_targetNameField = new Text(composite, SWT.BORDER | SWT.SINGLE);
		GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;
		_targetNameField.setLayoutData(gridData);

		_entryLabel = new Label(composite, SWT.NONE);
		_entryLabel.setText(GadgetStrings.Project_Configuration_EntryNameLabel);
		_entryLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, false));
		_entryNameField = new Text(composite, SWT.BORDER | SWT.SINGLE);
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;
		_entryNameField.setLayoutData(gridData);
				
		addSeparator(composite);

		_overrideProjButton = new Button(composite, SWT.CHECK);
		_overrideProjButton.setText(GadgetStrings.Project_LangSettings_OverrideButton);
		gridData = new GridData(SWT.FILL, SWT.NONE, false, false);
		gridData.horizontalSpan = 3;
		_overrideProjButton.setLayoutData(gridData);

		_debugButton = new Button(composite, SWT.CHECK);
		_debugButton.setText(GadgetStrings.Project_LangSettings_DebuggingButton);
		gridData = new GridData(SWT.FILL, SWT.NONE, false, false);
		gridData.horizontalSpan = 3;
		_debugButton.setLayoutData(gridData);

		_targetLabel = new Label(composite, SWT.NONE);
		_targetLabel.setText(GadgetStrings.Project_LangSettings_TargetTypeLabel);
		_targetLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, false));
		_typeCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		_typeCombo.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, false));
		// Adds the first three entries of Project.TARGET_TYPE_NAMES, so that array needs at least
		// three elements.
		for (int i = 0; i < 3; i ++)
		{
			_typeCombo.add(Project.TARGET_TYPE_NAMES[i]);
		}
		// The override-dependent widgets start disabled; the listener below re-enables them only
		// while the override box is checked.
		_typeCombo.setEnabled(false);
		_debugButton.setEnabled(false);
		_targetLabel.setEnabled(false);
		
		_overrideProjButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				if (_overrideProjButton.getSelection())
				{
					_typeCombo.setEnabled(true);
					_debugButton.setEnabled(true);
					_targetLabel.setEnabled(true);
				}
				else
				{
					_typeCombo.setEnabled(false);
					_debugButton.setEnabled(false);
					_targetLabel.setEnabled(false);
				}
			}
		});
		
		// Runs after every widget exists, since it sets their selection and text.
		SetGadgetValues();	
		
		setPageComplete(true);
		setControl(composite);
	}
	
	public void SetGadgetValues() 
	{
		if (_isEditing)
		{
			_debugButton.setSelection(_isDebug);
			// Both branches select index 0, so the combo always opens on the first target type.
			_typeCombo.select(0);
			if(_targetName != null)
				_targetNameField.setText(_targetName);
			if(_entryPointName != null)
				_entryNameField.setText(_entryPointName);		
		}
		else
		{
			_typeCombo.select(0);
		}	
	}
    
    private void addSeparator(Composite parent)
	{
		Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalSpan = 3;
		separator.setLayoutData(gridData);
	}
    /**
	 * Gets the setting for showing build and debugging information from the panel
	 */
	public boolean getDebug()
	{
		// Reads the live checkbox, so the value is only available once createControl has built it.
		return _debugButton.getSelection();
	}
	

	/**
	 * Sets the value for showing build and debugging information from the panel
	 */
	public void setDebug(boolean debug)
	{
		// Only records the value; it reaches the checkbox when SetGadgetValues runs, which
		// createControl does.
		_isEditing = true;
		_isDebug = debug;   
	}


	public void setConfigType(String configType) 
	{		
		_configType = configType;
		
		// Each test compares case-insensitively, so "SINGLE_DLL" matches too. The checks are
		// independent ifs: a type matching none, for example "custom", leaves every enable state
		// as it was, and a null type throws NullPointerException from compareToIgnoreCase.
		if ("single_dll".compareToIgnoreCase(_configType) == 0)
		{
			// A single DLL gets a target name but no entry point, while a single executable
			// enables both.
			_nameLabel.setEnabled(true);
			_targetNameField.setEnabled(true);
			_entryLabel.setEnabled(false);
			_entryNameField.setEnabled(false);
		}
			
		if ("single_exe".compareToIgnoreCase(_configType) == 0)
		{
			_nameLabel.setEnabled(true);
			_targetNameField.setEnabled(true);
			_entryLabel.setEnabled(true);
			_entryNameField.setEnabled(true);
		}
		
		if ("all_dll".compareToIgnoreCase(_configType) == 0 ||
			"all_gnt".compareToIgnoreCase(_configType) == 0 ||
			"all_int".compareToIgnoreCase(_configType) == 0)
		{
			_nameLabel.setEnabled(false);
			_targetNameField.setEnabled(false);
			_entryLabel.setEnabled(false);
			_entryNameField.setEnabled(false);
		}		
	}
}
