/*
 * Wizard page for choosing a configuration's target platform (any, Unix or Windows) and word size
 * (32 or 64 bit) with two groups of radio buttons. Callers pass an existing configuration's values
 * through setTargetPlatform and set32BitPlatform before createControl; those setters only store
 * the values and mark the page as editing. createControl builds the widgets and calls
 * SetGadgetValues, which applies either the stored values or the defaults of Windows and 32-bit.
 * The getters read the live radio buttons, encoding the platform as 0 for any, 1 for Unix and 2
 * for Windows.
 */
package com.norberen.eclipse.project.ui;

import com.norberen.eclipse.core.GadgetStrings;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class ConfigPlatformPage extends WizardPage
{

	private Button _anyButton;
	private Button _windowsButton;
	private Button _unixButton;
	private Button _32bitButton;
	private Button _64bitButton;
	private Combo _chipsetCombo;

	/**
	 * Each row pairs a one-letter code with a display label; the other platform tables below
	 * follow the same shape.
	 */
	private static final String[][] PLATFORM_ARRAY_ANY = // 1 value
	{
	{"a", GadgetStrings.Project_Configuration_AnyPlatform} // 'a'
	};

	private static final String[][] PLATFORM_ARRAY_WINDOWS32 = // 1 value
	{
	{"a", GadgetStrings.Project_Configuration_32bit} // 'a'
	};

	private static final String[][] PLATFORM_ARRAY_WINDOWS64 = // 2 values
	{
	{"a", GadgetStrings.Project_Configuration_X64}, // 'a'
	{"b", GadgetStrings.Project_Configuration_IA64} // 'b'
	};

	/**
	 * Rows are not in letter order and some letters are absent here ("b" and "f" appear only in
	 * the 64-bit table), so a row's position does not give its code.
	 */
	private static final String[][] PLATFORM_ARRAY_UNIX32BIT = // 8 values
	{
	// AIX
	{"a", GadgetStrings.Project_Configuration_PowerPC_Aix}, // 'a'
			// HP
			{"c", GadgetStrings.Project_Configuration_PARISC_HPUX}, // 'c'
			// Solaris
			{"d", GadgetStrings.Project_Configuration_Sparc_Solaris}, // 'd'
			{"e", GadgetStrings.Project_Configuration_Itanium_HPUX}, // 'e'
			// Linux
			{"g", GadgetStrings.Project_Configuration_390_Linux}, // 'g'
	 		// Others
	 		{"h", GadgetStrings.Project_Configuration_X86_Solaris}, // 'h' 
			{"j", GadgetStrings.Project_Configuration_X86_Linux}, // 'j'
			{"i", GadgetStrings.Project_Configuration_X86_Unixware}  // 'i'
	};

	private static final String[][] PLATFORM_ARRAY_UNIX64BIT = // 9 values
	{
			// AIX
			{"a", GadgetStrings.Project_Configuration_PowerPC_Aix}, // 'a'
			{"b", GadgetStrings.Project_Configuration_PowerPC_Linux}, // 'b'
			// HP
			{"c", GadgetStrings.Project_Configuration_PARISC_HPUX}, // 'c'
			// Solaris
			{"d", GadgetStrings.Project_Configuration_Sparc_Solaris}, // 'd'
			{"e", GadgetStrings.Project_Configuration_Itanium_HPUX}, // 'e'
			// Linux
			{"f", GadgetStrings.Project_Configuration_Itanium_Linux}, // 'f'
			{"g", GadgetStrings.Project_Configuration_390_Linux}, // 'g'
			// Others
			{"h", GadgetStrings.Project_Configuration_X86_Solaris}, // 'h'
			{"j", GadgetStrings.Project_Configuration_X86_Linux}  // 'j'
	};

	/**
	 * Hold values from the setters until SetGadgetValues applies them; isEditing switches that
	 * method from defaults to these values.
	 */
	private boolean _is32bit;

	private int _targetPlatform;
	private boolean isEditing = false;			   

	/**
	 * Constructor
	 *
	 * @param pageName The name for the page
	 */
	public ConfigPlatformPage(String pageName)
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
	public ConfigPlatformPage(String pageName, String title, ImageDescriptor titleImage)
	{
		super(pageName, title, titleImage);
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
				
		// One listener is shared by all five radio buttons, so any selection change runs
		// ShowOSItems.
		SelectionAdapter selector = new SelectionAdapter()
		{ 
			public void widgetSelected(SelectionEvent e)
			{
				ShowOSItems();
			}
		};
				
		// Platform and word-size radios live in separate groups because SWT makes radio buttons
		// exclusive only among siblings of one parent.
		Group groupTarget = new Group(composite, SWT.NONE);
		groupTarget.setText(GadgetStrings.Project_Configuration_TargetPlatformLabel);
		groupTarget.setLayout(new RowLayout(SWT.VERTICAL));
		groupTarget.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		_anyButton = new Button(groupTarget, SWT.RADIO);
		_anyButton.setText(GadgetStrings.Project_Configuration_AnyButton);
		_anyButton.addSelectionListener(selector);
		_windowsButton = new Button(groupTarget, SWT.RADIO);
		_windowsButton.setText(GadgetStrings.Project_Configuration_WindowsButton);
		_windowsButton.addSelectionListener(selector);
		_unixButton = new Button(groupTarget, SWT.RADIO);
		_unixButton.setText(GadgetStrings.Project_Configuration_UnixButton);
		_unixButton.addSelectionListener(selector);

		Group chipsetGroup = new Group(composite, SWT.NONE);
		chipsetGroup.setText(GadgetStrings.Project_Configuration_TargetChipsetLabel);
		chipsetGroup.setLayout(new RowLayout(SWT.VERTICAL));
		chipsetGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		_32bitButton = new Button(chipsetGroup, SWT.RADIO);
		_32bitButton.setText(GadgetStrings.Project_Configuration_32bit);
		_32bitButton.addSelectionListener(selector);
		_64bitButton = new Button(chipsetGroup, SWT.RADIO);
		_64bitButton.setText(GadgetStrings.Project_Configuration_64bit);
		_64bitButton.addSelectionListener(selector);

		SetGadgetValues();
		setControl(composite);
		setPageComplete(true);
	}

	public void SetGadgetValues()
	{
		if (isEditing)
		{
			_32bitButton.setSelection(_is32bit);
			_64bitButton.setSelection(!_is32bit);

			// SWT's setSelection on a radio button does not clear its siblings, so each case sets
			// all three explicitly to keep exactly one selected.
			switch (_targetPlatform)
			{
				case 0: // any
					_windowsButton.setSelection(false);
					_unixButton.setSelection(false);
					_anyButton.setSelection(true);
					break;

				case 1: // unix
					_unixButton.setSelection(true);
					_windowsButton.setSelection(false);
					_anyButton.setSelection(false);
					break;

				case 2: // windows
					_windowsButton.setSelection(true);
					_unixButton.setSelection(false);
					_anyButton.setSelection(false);
					break;

				// Out-of-range values, such as 5, fall back to "any", so getTargetPlatform then
				// returns 0. If only set32BitPlatform was called, _targetPlatform stays 0 and also
				// shows "any".
				default:
					_windowsButton.setSelection(false);
					_unixButton.setSelection(false);
					_anyButton.setSelection(true);
					break;
			}

			ShowOSItems();
		}
		else
		{
			// Defaults for a new configuration: Windows and 32-bit, which getTargetPlatform and
			// get32BitPlatform report as 2 and true.
			_windowsButton.setSelection(true);
			_32bitButton.setSelection(true);
			ShowOSItems();
		}
	}

	private void ShowOSItems()
	{
	}
	
	
	/**
	 * Gets the value for the target platform from the host/debug system panel
	 */
	public int getTargetPlatform()
	{
		// Windows is tested first and "any" is the fallback, so with no radio selected the result
		// is 0. A round trip holds: setTargetPlatform(1) selects Unix, which returns 1 here.
		if(_windowsButton.getSelection()) 
		{
			return 2;
		} 
		else if (_unixButton.getSelection())
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}
	/**
	 * Sets the value for the target platform on the host/debug system panel
	 */
	public void setTargetPlatform(int platform)
	{
		// Only stores the value; it takes effect when SetGadgetValues runs, so call this before
		// createControl.
		isEditing = true;
		_targetPlatform = platform;	   	
	}
	
	/**
	 * Gets the 32bit/64bit setting from the target host system panel
	 */
	public boolean get32BitPlatform()
	{
		// False means 64-bit is selected, since SetGadgetValues leaves exactly one of the two
		// word-size buttons selected.
		return _32bitButton.getSelection();
	}
	
	/**
	 * Sets the 32bit/64bit setting for the target host system panel
	 */
	public void set32BitPlatform(boolean is32Bit)
	{
		isEditing = true;	
		_is32bit = is32Bit;
	}

}
