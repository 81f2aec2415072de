/*
 * Builds the first wizard page, which asks whether to create a new configuration or base one on an
 * existing configuration of the project. setProject must be called before createControl, which
 * fills the combo with the descriptions of the project's configurations. The page is always
 * complete, and the wizard reads the choice through isBasedOnExistingConfig and getBasedConfig.
 */
package com.norberen.eclipse.project.ui;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.project.Configuration;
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

public class ConfigIntroPage extends WizardPage
{
	protected Project _project;
	
	private Button _basedTypeRadio;
	private Button _newRadio;
	private Combo _basedTypeCombo;

	public ConfigIntroPage(String pageName)
	{
		super(pageName);
	}
	
	public ConfigIntroPage(String pageName, String title,
			ImageDescriptor titleImage) 
	{
		super(pageName, title, titleImage);
	}
	
	public void createControl(Composite parent) 
	{
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		
		_newRadio = new Button(composite, SWT.RADIO);
		_newRadio.setText(GadgetStrings.Project_Configuration_NewConfig);
		_newRadio.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
		
		_basedTypeRadio = new Button(composite, SWT.RADIO);
		_basedTypeRadio.setText(GadgetStrings.Project_Configuration_BasedType);
		_basedTypeRadio.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, false));
		_basedTypeRadio.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e) 
			{
				BasedTypeSelection();
			}
		});
		
		_basedTypeCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		_basedTypeCombo.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		
		// Add Configs
		Configuration[] configArr = _project.getConfigurationArray();
		for (int i = 0; i < configArr.length; i++) 
		{
			Configuration curConfig = configArr[i];
			String configDesc = curConfig.getConfigDesc();
			_basedTypeCombo.add(configDesc);
		}
		
		_newRadio.setSelection(true);
		_basedTypeCombo.setEnabled(false);
		// The combo starts disabled with its first entry preselected, so switching to based-on
		// mode already offers a choice.
		_basedTypeCombo.select(0);
		setPageComplete(true);
		setControl(composite);
	}
	
	protected void BasedTypeSelection()
	{
		// Only the based-on radio has a listener; the combo's enabled state follows that radio's
		// selection.
		if(_basedTypeRadio.getSelection())
			_basedTypeCombo.setEnabled(true);
		else
			_basedTypeCombo.setEnabled(false);
	}
	
	public boolean isBasedOnExistingConfig()
	{
		return _basedTypeRadio.getSelection();
	}
	
	public String getBasedConfig()
	{
		// Returns the chosen description only in based-on mode; in new mode it returns an empty
		// string.
		if(_basedTypeRadio.getSelection())
			return _basedTypeCombo.getText();
		
		return "";
	}	
	
	public void setProject(Project proj) 
	{
		_project = proj;
	}
	
}
