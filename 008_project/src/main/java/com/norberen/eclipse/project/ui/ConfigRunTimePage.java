/*
 * Builds a wizard page for choosing a threading model, application type, runtime model, target and
 * entry point names, and three link options. Setters only store values in fields, and most of them
 * turn on editing mode. createControl builds the widgets, then SetGadgetValues copies the stored
 * values into them, or applies fixed defaults when not editing. Getters read the live widgets, so
 * they need createControl to have run first. setConfigType and setPlatform also touch the widgets
 * directly, so they must follow createControl; they enable or disable widgets and adjust page
 * completion or selections.
 */
package com.norberen.eclipse.project.ui;

import com.norberen.eclipse.core.GadgetStrings;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ConfigRunTimePage extends WizardPage
{
	private Button _SingleThreadButton;
	private Button _MultiThreadButton;

	private Button _StaticRuntimeButton;
	private Button _SharedRuntimeButton;
	private Button _DynamicRuntimeButton;

	private Button _ConsoleAppButton;
	private Button _GuiAppButton;

	private Button _VerboseButton;
	private Button _includeCppButton;
	private Button _errorUndefSymbolsButton;

	private Label _nameLabel;
	private Label _entryLabel;
	
	private Text				_targetNameField;
	private	Text				_entryNameField;

	private String				_targetName;
	private String				_entryPointName;

	/**
	 * Set by the thread, runtime, app type, target name and entry point setters; while false,
	 * SetGadgetValues ignores every stored value and applies defaults. The verbose, include C++
	 * and undefined symbol setters leave it alone, so their values appear only if one of those
	 * other setters also ran.
	 */
	private boolean				_isEditing = false;

	private boolean				_isVerbose = false;
	private boolean				_isGUI = false;
	private boolean				_isMultiThread = false;
	private boolean				_isCppIncluded = false;
	private boolean				_isErrorUndefSym = false;

	// 0 = shared, 1 = dynamic, 2 = static
	private int					_runtimeModel;
	/**
	 * Holds the last value passed to setConfigType; the shown code reads it only inside that
	 * method.
	 */
	private String              _configType;

	/**
	 * Starts both names as empty strings; the other constructor leaves them null, which is why
	 * SetGadgetValues checks for null before copying them.
	 */
	public ConfigRunTimePage(String pageName)
	{
		super(pageName);
		_targetName = "";
		_entryPointName = "";
	}

	public ConfigRunTimePage(String pageName, String title,
		ImageDescriptor titleImage)
	{
		super(pageName, title, titleImage);
	}

	@Override
	public void createControl(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		// Three columns: the three option groups fill the first row, the separator and the verbose
		// check box span all three, each text field spans two beside its label, and the last two
		// check boxes share a row.
		composite.setLayout(new GridLayout(3, false));

		Group groupThreading = new Group(composite, SWT.NONE);
		groupThreading.setText(GadgetStrings.Project_Configuration_ThreadingModelLabel);
		groupThreading.setLayout(new RowLayout(SWT.VERTICAL));
		groupThreading.setLayoutData(new GridData(SWT.FILL, 
				SWT.NONE, true,false));
		
		_SingleThreadButton = new Button(groupThreading, SWT.RADIO);
		_SingleThreadButton.setText(GadgetStrings.Project_Configuration_SingleButton);
		
		_MultiThreadButton = new Button(groupThreading, SWT.RADIO);
		_MultiThreadButton.setText(GadgetStrings.Project_Configuration_Multibutton);

		Group groupAppType = new Group(composite, SWT.NONE);
		groupAppType.setText(GadgetStrings.Project_Configuration_AppTypeLabel);
		groupAppType.setLayout(new RowLayout(SWT.VERTICAL));
		groupAppType.setLayoutData(new GridData(SWT.FILL, 
				SWT.NONE, true,false));
		
		_ConsoleAppButton = new Button(groupAppType, SWT.RADIO);
		_ConsoleAppButton.setText(
			GadgetStrings.Project_Configuration_ConsoleButton);
		
		_GuiAppButton = new Button(groupAppType, SWT.RADIO);
		_GuiAppButton.setText(
			GadgetStrings.Project_Configuration_GUIButton);
		
		Group groupRuntimeModel = new Group(composite, SWT.NONE);
		groupRuntimeModel.setText(GadgetStrings.Project_Configuration_RuntimeLabel);
		groupRuntimeModel.setLayout(new RowLayout(SWT.VERTICAL));
		groupRuntimeModel.setLayoutData(new GridData(SWT.FILL, 
				SWT.NONE, true,false));

		// Radio buttons with the same Group parent exclude each other when clicked, but a call to
		// setSelection does not clear their siblings, so code that changes a selection sets every
		// button in the set.
		_SharedRuntimeButton = new Button(groupRuntimeModel, SWT.RADIO);
		_SharedRuntimeButton.setText(
			GadgetStrings.Project_Configuration_SharedButton);
		
		_DynamicRuntimeButton = new Button(groupRuntimeModel, SWT.RADIO);
		_DynamicRuntimeButton.setText(
			GadgetStrings.Project_Configuration_DynamicButton);
		
		_StaticRuntimeButton = new Button(groupRuntimeModel, SWT.RADIO);
		_StaticRuntimeButton.setText(
			GadgetStrings.Project_Configuration_StaticButton);

		
		addSeparator(composite);


		_nameLabel = new Label(composite, SWT.NONE);
		_nameLabel.setText(GadgetStrings.Project_Configuration_TargetNameLabel);
 		_nameLabel.setLayoutData(
 			new GridData(SWT.FILL, SWT.NONE, false, false));

		_targetNameField = new Text(composite, SWT.BORDER | SWT.SINGLE);
		GridData gridData = new GridData(SWT.FILL, SWT.NONE, true,
			false, 2, 1);
		_targetNameField.setLayoutData(gridData);

		// Any non-empty target name completes the page and clearing it makes it incomplete; this
		// also fires when SetGadgetValues fills the field.
		_targetNameField.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				if (_targetNameField.getText().length() > 0)
					setPageComplete(true);
				else
					setPageComplete(false);
			}
		});

		_entryLabel = new Label(composite, SWT.NONE);
		_entryLabel.setText(GadgetStrings.Project_Configuration_EntryNameLabel);
		_entryLabel.setLayoutData(
			new GridData(SWT.FILL, SWT.NONE, false, false));

		_entryNameField = new Text(composite, SWT.BORDER | SWT.SINGLE);
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1);
		_entryNameField.setLayoutData(gridData);
		
		_VerboseButton = new Button(composite, SWT.CHECK);
		_VerboseButton.setText(GadgetStrings.Project_Configuration_VerboseButton);
 		gridData =
 			new GridData(SWT.FILL, SWT.NONE, true, false, 3, 1);
		_VerboseButton.setLayoutData(gridData);
		
		_includeCppButton = new Button(composite, SWT.CHECK);
		_includeCppButton.setText(GadgetStrings.Project_Configuration_IncCppButton);
 		gridData = new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1);
		_includeCppButton.setLayoutData(gridData);

		_errorUndefSymbolsButton = new Button(composite, SWT.CHECK);
		_errorUndefSymbolsButton.setText(GadgetStrings.Project_Configuration_UndefSymButton);
 		gridData = new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1);
		_errorUndefSymbolsButton.setLayoutData(gridData);

		SetGadgetValues();
		setControl(composite);
		// Overrides whatever the modify listener decided while SetGadgetValues filled the name, so
		// the page opens incomplete until the name is edited or setConfigType re-evaluates it.
		setPageComplete(false);
	}
	
	/**
	 * Adds a horizontal line spanning all three columns, so the target name label that follows
	 * starts a new row.
	 */
	private void addSeparator(Composite parent) {
		Label separator = new Label(parent, SWT.HORIZONTAL | SWT.SEPARATOR);
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.horizontalSpan = 3;

		separator.setLayoutData(data);
	}

	/**
	 * In editing mode both radios of each pair are set explicitly. Otherwise it selects shared
	 * runtime, single thread and console, and clears the three check boxes. Being public, it can
	 * be called again after createControl to apply values stored later.
	 */
	public void SetGadgetValues()
	{
		if (_isEditing)
		{
			_MultiThreadButton.setSelection(_isMultiThread);
			_SingleThreadButton.setSelection(!_isMultiThread);
			
			_GuiAppButton.setSelection(_isGUI);
			_ConsoleAppButton.setSelection(!_isGUI);
			
			if (_targetName != null)
				_targetNameField.setText(_targetName);
			if (_entryPointName != null)
				_entryNameField.setText(_entryPointName);
			_VerboseButton.setSelection(_isVerbose);
			_includeCppButton.setSelection(_isCppIncluded);
			_errorUndefSymbolsButton.setSelection(_isErrorUndefSym);
			
			// Only the matching button is set. A model outside 0 to 2 selects no runtime button,
			// and getRuntimeModel then reports 0.
			switch (_runtimeModel)
			{
			case 0:
				_SharedRuntimeButton.setSelection(true);
				break;
			case 1:
				_DynamicRuntimeButton.setSelection(true);
				break;
			case 2:
				_StaticRuntimeButton.setSelection(true);
				break;
			}
			
		}
		else
		{
			_SharedRuntimeButton.setSelection(true);
			
			_SingleThreadButton.setSelection(true);
			_ConsoleAppButton.setSelection(true);
			
			_VerboseButton.setSelection(false);
			_includeCppButton.setSelection(false);
			_errorUndefSymbolsButton.setSelection(false);
		}
	}

	/**
	 * Matching ignores case, so "SINGLE_EXE" enables both name fields. A string matching none of
	 * the five names only updates _configType, and a null argument throws NullPointerException
	 * from compareToIgnoreCase.
	 */
	public void setConfigType(String configType)
	{
		_configType = configType;
		
		if ("single_dll".compareToIgnoreCase(_configType) == 0)
		{
			_nameLabel.setEnabled(true);
			_targetNameField.setEnabled(true);
			_entryLabel.setEnabled(false);
			_entryNameField.setEnabled(false);
			if (_targetNameField.getText().length() > 0)
				setPageComplete(true);
			else
				setPageComplete(false);
		}
		if ("single_exe".compareToIgnoreCase(_configType) == 0)
		{
			_nameLabel.setEnabled(true);
			_targetNameField.setEnabled(true);	
			_entryLabel.setEnabled(true);
			_entryNameField.setEnabled(true);
			if (_targetNameField.getText().length() > 0)
				setPageComplete(true);
			else
				setPageComplete(false);
		}
		// These types need no names, so both fields are disabled and the page is complete at once.
		if (("all_dll".compareToIgnoreCase(_configType) == 0) || ("all_gnt".compareToIgnoreCase(_configType) == 0)||
			("all_int".compareToIgnoreCase(_configType) == 0))
		{
			_nameLabel.setEnabled(false);
			_targetNameField.setEnabled(false);
			_entryLabel.setEnabled(false);
			_entryNameField.setEnabled(false);
			setPageComplete(true);
		}
	}
	
	
	/**
	 * Platform 1 and any value other than 1 or 2 force shared runtime and console app and disable
	 * the dynamic, static and GUI buttons. They differ only in that 1 enables the include C++ and
	 * undefined symbol check boxes. Platform 2 enables the runtime and GUI choices, disables those
	 * two check boxes and changes no selection. The thread buttons are never touched.
	 */
	public void setPlatform(int targetPlatform)
	{
		switch(targetPlatform)
		{
		case 1:
			_SharedRuntimeButton.setSelection(true);
            _DynamicRuntimeButton.setSelection(false);
            _ConsoleAppButton.setSelection(true);
            _GuiAppButton.setSelection(false);
            _StaticRuntimeButton.setSelection(false);
			//disabling the dynamic and static runtime buttons
			_DynamicRuntimeButton.setEnabled(false);
			_StaticRuntimeButton.setEnabled(false);
			
			//enabling the include C++ and undefined symbol link options
			 _includeCppButton.setEnabled(true);
             _errorUndefSymbolsButton.setEnabled(true);
				 _GuiAppButton.setEnabled(false);
			break;
			
		case 2:
			//enabling the dynamic and static runtime buttons
            _DynamicRuntimeButton.setEnabled(true);
            _StaticRuntimeButton.setEnabled(true);
			 _GuiAppButton.setEnabled(true);
			//disabling the include C++ and undefined symbol link options
			_includeCppButton.setEnabled(false);
            _errorUndefSymbolsButton.setEnabled(false);
			
			break;
		default:			
			_SharedRuntimeButton.setSelection(true);
            _DynamicRuntimeButton.setSelection(false);
            _StaticRuntimeButton.setSelection(false);
            _ConsoleAppButton.setSelection(true);
            _GuiAppButton.setSelection(false);
			//disabling the dynamic and static runtime buttons
            _DynamicRuntimeButton.setEnabled(false);
            _StaticRuntimeButton.setEnabled(false);
			
			//disabling the include C++ and undefined symbol link options
			 _includeCppButton.setEnabled(false);
             _errorUndefSymbolsButton.setEnabled(false);
			 _GuiAppButton.setEnabled(false);
            break;			
		}
	}

	
	/**
	 * Reads the widget's current selection rather than the stored _isMultiThread.
	 */
	public boolean isMultiThreaded()
	{
		return _MultiThreadButton.getSelection();
	}

	/**
	 * Only stores the value; it reaches the buttons when SetGadgetValues runs, normally from
	 * createControl.
	 */
	public void setMultiThreaded(boolean multi)
	{
		_isEditing = true;
		_isMultiThread = multi;
	}

	/**
	 * Uses the numbering of _runtimeModel and checks shared first; with only static selected it
	 * returns 2, and with none selected it falls back to 0.
	 */
	public int getRuntimeModel()
	{
		if (_SharedRuntimeButton.getSelection())
			return 0;
		if (_DynamicRuntimeButton.getSelection())
			return 1;
		if (_StaticRuntimeButton.getSelection())
			return 2;
		return 0;
	}
 
	/**
	 * With no runtime button selected this returns false, while getRuntimeModel returns 0 for the
	 * same state.
	 */
	public boolean isSharedRuntime()
	{
		if (_SharedRuntimeButton.getSelection())
			return true;
		return false;
	}

	public void setRuntimeModel(int model)
	{
		_isEditing = true;
		_runtimeModel = model;
	}

	public boolean isAppTypeGUI()
	{
		return _GuiAppButton.getSelection();
	}

	public void setAppTypeGUI(boolean isGUI)
	{
		_isEditing = true;
		_isGUI = isGUI;
	}

	public void setVerbose(boolean isVerbose) 
	{
		_isVerbose = isVerbose;
	}

	public boolean getVerbose() 
	{
		return _VerboseButton.getSelection();
	}
	
	public void setIncludeCpp(boolean isCppIncluded)
	{
		_isCppIncluded = isCppIncluded;
	}

	public boolean getIncludeCpp() 
	{
		return _includeCppButton.getSelection();
	}

	public void setErrorUndefSym(boolean isErrorUndefSym) 
	{
		_isErrorUndefSym = isErrorUndefSym;
	}

	public boolean getErrorUndefSym() 
	{
		return _errorUndefSymbolsButton.getSelection();
	}

	public String getEntryPointName()
	{
		return _entryNameField.getText();
	}

	/**
	 * A null name is ignored and the previous value kept, but editing mode is still turned on.
	 */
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

	public void setTargetName(String targetName)
	{
		_isEditing = true;
		if (targetName != null)
			_targetName = targetName;
	}

}
