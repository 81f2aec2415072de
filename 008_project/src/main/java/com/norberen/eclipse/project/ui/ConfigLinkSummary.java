package com.norberen.eclipse.project.ui;

import com.norberen.eclipse.core.GadgetStrings;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page for an optional link line override. The override text is only read back while the
 * check box is ticked.
 */
public class ConfigLinkSummary extends WizardPage
{	
	private Text _linkCurrentSettings;
	private Text _linkOverrideSettings;
	private Button _overrideSettingsButton;
	
	//Initial values that are passed from the configuration editor
	private String _linkSettings;
	private String _linkOverSettings;
	
	/**
	 * Constructor
	 *
	 * @param pageName The name for the page
	 */
	public ConfigLinkSummary(String pageName)
	{
		super(pageName);
	}

	/**
	 * Constructor
	 *
	 * @param pageName   The name for the page
	 * @param title      The wizard page title
	 * @param titleImage Image for the wizard
	 */
	public ConfigLinkSummary(String pageName, String title, ImageDescriptor titleImage)
	{
		super(pageName, title, titleImage);
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		
		_overrideSettingsButton = new Button(composite, SWT.CHECK);
		_overrideSettingsButton.setText(GadgetStrings.Project_Configuration_LinkOverrideButton);
		_overrideSettingsButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Keeps the override text field's enabled state in step with the check box each
				// time it is toggled.
				EnableGadgets(_overrideSettingsButton.getSelection());
			}
		});
		_linkOverrideSettings = new Text(composite, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.verticalSpan = 16;
		_linkOverrideSettings.setLayoutData(gridData);
		
		// This runs after both widgets exist, because it reads the check box. Values passed to the
		// setters before createControl are only stored, and they appear here.
		SetGadgetValues();
		setControl(composite);
		
		setPageComplete(true);
	}

	/**
	 * Enables the link override text field
	 * @param showLinkSection Whether the link override text field is enabled
	 */
	protected void EnableGadgets(boolean showLinkSection)
	{
		// The null check makes this a no-op if it is called before createControl has built the
		// text field.
		if(_linkOverrideSettings != null)
			_linkOverrideSettings.setEnabled(showLinkSection);
	}
	
	 /**
	 * Sets the initial link line values for the linker panel
	 * @param linkLine Link settings
	 */
	public void setLinkLine(String linkLine)
	{
		_linkSettings = linkLine;
	}
	 /**
	 * Sets the initial override link line for the linker panel
	 * @param linkLine Link override settings
	 */
	public void setOverrideLinkLine(String linkLine)
	{
		_linkOverSettings = linkLine;
	}
	
	/**
	 * Gets the final link line values for the linker panel
	 * @return link line override
	 */
	public String getOverrideLinkLine()
	{
		// An unticked box returns null, so callers can tell no override from an empty one. A
		// ticked box with blank text returns an empty string. The text read here is also stored,
		// so a later SetGadgetValues shows it again.
		if(_overrideSettingsButton.getSelection())
		{
			_linkOverSettings = _linkOverrideSettings.getText();
			return _linkOverSettings;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * The following widgets get updated after the Constructor has been called
	 * so we need a way to set their values.
	 */
	public void SetGadgetValues()
	{		
		if (_linkCurrentSettings != null && _linkSettings != null)
			_linkCurrentSettings.setText(_linkSettings);
		
		// Only a non-empty override ticks the box. A null or empty value leaves it unticked, so an
		// empty override that was read back comes in again as no override.
		if(_linkOverrideSettings != null && _linkOverSettings != null && _linkOverSettings.length() != 0)
		{
			_linkOverrideSettings.setText(_linkOverSettings);
			_overrideSettingsButton.setSelection(true);
		}
		// This runs in both cases, so the field's enabled state matches the box even when no
		// override was loaded.
		EnableGadgets(_overrideSettingsButton.getSelection());
	}
}
