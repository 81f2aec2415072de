/*
 * Builds an SWT form for editing COBOL compiler settings and converts between its widgets and a
 * LangSettings object. The settings type passed to the constructor decides which controls exist.
 * File and configuration settings get an override checkbox, debug and verbose checkboxes, and
 * (file only) a target-type combo. Every type except the new-project wizard gets a free-text box
 * for additional directives. setLangSettings fills the widgets from stored settings.
 * getLangSettings reads them back as a list of CobolDirective entries: dialect first, then
 * charset, then the parsed extra directives. The override checkbox enables or disables the other
 * controls, so an unticked override shows inherited values read-only.
 */
package com.norberen.eclipse.project.ui;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.project.CobolDialect;
import com.norberen.eclipse.project.CobolSettings;
import com.norberen.eclipse.project.Project;

import java.util.ArrayList;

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

public class CobolLangSettings extends Composite
{

	private static final String TARGET_TYPE_TITLE = GadgetStrings.Project_LangSettings_TargetTypeLabel;
	private static final String TARGET_DIALECT_TITLE = GadgetStrings.Project_LangSettings_DialectLabel;
	private static final String TARGET_CHARSET_TITLE = GadgetStrings.Project_LangSettings_CharsetLabel;
	private static final String TARGET_ADDITIONAL_TITLE = GadgetStrings.Project_LangSettings_AddDirsLabel;
	protected static final String CHARSET_ASCII = GadgetStrings.Project_LangSettings_Ascii;
	protected static final String CHARSET_EBCDIC = GadgetStrings.Project_LangSettings_Ebcdic;
	
	/**
	 * Each entry pairs the text shown in the dialect combo with the value written into the dialect
	 * directive. The combo is filled in array order, so a combo index is also an index into this
	 * array: selecting index 2 yields "OS390".
	 */
	protected static final CobolDialect[] DIALECT_ARRAY = {
		new CobolDialect(GadgetStrings.Project_LangSettings_DialectMF, "MF"),
		new CobolDialect(GadgetStrings.Project_LangSettings_DialectEntCobol, "ENTCOBOL"),
		new CobolDialect(GadgetStrings.Project_LangSettings_DialectOS390, "OS390"),
		new CobolDialect(GadgetStrings.Project_LangSettings_DialectMVS, "MVS"),
		new CobolDialect(GadgetStrings.Project_LangSettings_DialectCOBOL371, "COBOL371"),
		new CobolDialect(GadgetStrings.Project_LangSettings_DialectVSC24, "VSC24"),
		new CobolDialect(GadgetStrings.Project_LangSettings_DialectVSC23, "VSC23"),
		new CobolDialect(GadgetStrings.Project_LangSettings_DialectVSC22, "VSC22"),
		new CobolDialect(GadgetStrings.Project_LangSettings_DialectOSVS, "OSVS"),
		new CobolDialect(GadgetStrings.Project_LangSettings_DialectDOSVS, "DOSVS")
	};


	protected CobolSettings		_settings;
	protected CobolSettings		_projSettings;
	/**
	 * Holds the last settings passed to setLangSettings; null means the defaults were applied
	 * instead.
	 */
	protected LangSettings		_langSettings;
	protected Combo				_typeCombo;
	protected Combo				_dialectCombo;
	protected Combo				_charsetCombo = null;
	protected Button 			_debugButton;
	protected Button 			_overrideButton;
	protected Button			_verboseButton = null;
	protected Text				_addText = null;
	/**
	 * One of the four constants below; it is fixed at construction and decides which widgets
	 * createContent builds, so fields like _typeCombo, _debugButton, _overrideButton and _addText
	 * stay null for types that do not create them.
	 */
	private	int					_settingsType;
	
	protected final static int PROJECT_SETTINGS = 0;
	protected final static int FILE_SETTINGS = 1;
	protected final static int CONFIG_SETTINGS = 2;
	protected final static int PROJECT_NEWWIZ_SETTINGS = 3;
	
	/**
	 * Custom Composite holding the COBOL language settings for the given settings type
	 * 
	 */
	public CobolLangSettings(Composite parent,int settingsType)
	{
		super(parent, SWT.NONE);
		_settingsType = settingsType;
		// The content must be built before setDefaults runs, because setDefaults selects items in
		// the combos created here.
		createContent();
		setDefaults();
		
	}
	public void createContent(){
		// Three columns: labels take one column and their combos span the other two, while
		// checkboxes and the text box span all three.
		GridLayout gridLayout = new GridLayout(3, false);
		setLayout(gridLayout);
		
		if (_settingsType == FILE_SETTINGS || _settingsType == CONFIG_SETTINGS)
		{
			_overrideButton = new Button(this, SWT.CHECK);
			_overrideButton.setText(GadgetStrings.Project_LangSettings_OverrideButton);
			GridData gridData = new GridData(GridData.FILL, SWT.NONE, true, false, 3, 1);
			_overrideButton.setLayoutData(gridData);
			_overrideButton.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					EnableGadgets(_overrideButton.getSelection());
				}
			});
			if (_settingsType == FILE_SETTINGS)
			{
				Label pathLabel = new Label(this, SWT.NONE);
				pathLabel.setText(TARGET_TYPE_TITLE);
				pathLabel.setLayoutData(new GridData(GridData.FILL, SWT.NONE, false, false));
				
				_typeCombo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
				_typeCombo.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false, 2, 1));
				// Only the first three target type names are offered, and the chosen index is what
				// getLangSettings stores as the target type.
				for(int i=0; i< 3; i++)
				{
					_typeCombo.add(Project.TARGET_TYPE_NAMES[i]);
				}
			}
		}
		
		Label dialectLabel = new Label(this, SWT.NONE);
		dialectLabel.setText(TARGET_DIALECT_TITLE);
		dialectLabel.setLayoutData(new GridData(GridData.FILL, SWT.NONE, false, false));
		
		_dialectCombo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
		_dialectCombo.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false, 2, 1));
		for(int i=0; i< DIALECT_ARRAY.length; i++)
		{
			_dialectCombo.add(DIALECT_ARRAY[i].getDescription());
		}
		Label charsetLabel = new Label(this, SWT.NONE);
		charsetLabel.setText(TARGET_CHARSET_TITLE);
		charsetLabel.setLayoutData(new GridData(GridData.FILL, SWT.NONE, false, false));
		
		_charsetCombo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
		_charsetCombo.add(CHARSET_ASCII);
		_charsetCombo.add(CHARSET_EBCDIC);
		_charsetCombo.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false, 2, 1));
	
		if (_settingsType == FILE_SETTINGS || _settingsType == CONFIG_SETTINGS)
		{
			_debugButton = new Button(this, SWT.CHECK);
			_debugButton.setText(GadgetStrings.Project_LangSettings_DebuggingButton);
			GridData gridData = new GridData(GridData.FILL, SWT.NONE, true, false, 1, 1);
			_debugButton.setLayoutData(gridData);

			_verboseButton = new Button(this, SWT.CHECK);
			_verboseButton.setText(GadgetStrings.Project_Configuration_VerboseButton);
			gridData = new GridData(GridData.FILL, SWT.NONE, true, false, 2, 1);
			_verboseButton.setLayoutData(gridData);
		}
		
		if (_settingsType != PROJECT_NEWWIZ_SETTINGS)
		{
			addSeparator(this);
	
			Label  additionalLabel = new Label(this, SWT.NONE);
			additionalLabel.setText(TARGET_ADDITIONAL_TITLE);
			additionalLabel.setLayoutData(new GridData(GridData.FILL, SWT.NONE, false, false, 3, 1));
			
			_addText = new Text(this, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
			GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, true, 3, 1);
			// Makes the directives box span 16 grid rows, so it takes most of the page height.
			gridData.verticalSpan = 16;
			_addText.setLayoutData(gridData);
		}
		
		
	}
	
	/**
	 * The charset, dialect and directives controls are always toggled; the checkbox and type
	 * controls are touched only when this settings type created them.
	 */
	private void EnableGadgets(boolean bEnable)
	{
		_charsetCombo.setEnabled(bEnable);
		_dialectCombo.setEnabled(bEnable);
		_addText.setEnabled(bEnable);
		if(_verboseButton != null)
			_verboseButton.setEnabled(bEnable);
		if(_debugButton != null)
			_debugButton.setEnabled(bEnable);
		if(_typeCombo != null)
			_typeCombo.setEnabled(bEnable);
	}
	/**
	 * With project settings, the controls are only disabled when no project settings exist. With
	 * file or config settings of their own, override is ticked and their type and debug flag are
	 * shown. Otherwise override is cleared, the project values are shown instead, and the controls
	 * are disabled.
	 */
	protected void SetGadgetValues()
	{
		if(_settingsType == PROJECT_SETTINGS)
		{
			if (_projSettings == null)
				EnableGadgets(false);
		}
		else if (_settings != null)  // only if there are Settings
		{
			_overrideButton.setSelection(true);
			
			if(_settingsType == FILE_SETTINGS)
				_typeCombo.select(_settings.getTargetType());
			_debugButton.setSelection(_settings.isDebug());
		}
		else
		{
			_overrideButton.setSelection(false);
			
			if(_projSettings != null)
			{
				if(_settingsType == FILE_SETTINGS)
					_typeCombo.select(_projSettings.getTargetType());
				_debugButton.setSelection(_projSettings.isDebug());
			}
			EnableGadgets(false);
		}

	}
	/**
	 * Selects the first entry of each combo and clears the checkboxes. Where an override checkbox
	 * exists it is cleared and the other controls are disabled, so file and config pages start out
	 * inheriting.
	 */
	protected void setDefaults ()
	{
		if(_typeCombo != null)
			_typeCombo.select(0); // first target type by default
		_dialectCombo.select(0);
		_charsetCombo.select(0);
		if(_debugButton != null)
			_debugButton.setSelection(false); // not debugging by default
		if(_verboseButton != null)
			_verboseButton.setSelection(false); // not verbose by default
		if( _overrideButton != null)
		{
			_overrideButton.setSelection(false);	// not override by default
			EnableGadgets(false);			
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
	
	public LangSettings getLangSettings()
	{
		LangSettings settings = new LangSettings();

		ArrayList<CobolDirective> compDirs = new ArrayList<CobolDirective>();
		
		// A combo with no selection returns -1; it falls back to the first entry so the array and
		// getItem lookups stay in range.
		int selPos = _dialectCombo.getSelectionIndex();
		if(selPos == -1)
			selPos = 0;
		String sel = DIALECT_ARRAY[selPos].getDialectValue();
		CobolDirective cobDir = new CobolDirective();
		cobDir.setName(GadgetStrings.Project_CobolFileProps_Dialect);
		cobDir.setValue(sel);
		compDirs.add(cobDir);
			
		selPos = _charsetCombo.getSelectionIndex();
		if(selPos == -1)
			selPos = 0;
		// The charset is stored as the displayed item text, unlike the dialect, which stores the
		// value from DIALECT_ARRAY.
		sel = _charsetCombo.getItem(selPos);
		cobDir = new CobolDirective();
		cobDir.setName(GadgetStrings.Project_CobolFileProps_Charset);
		cobDir.setValue(sel);
		compDirs.add(cobDir);
		
		if(_settingsType != PROJECT_NEWWIZ_SETTINGS)
		{
			// The free text is split by ParseDirectives, and each directive it yields is appended
			// after the dialect and charset entries.
			String allDirs = _addText.getText();
			ParseDirectives parseDirs = new ParseDirectives(allDirs);
			while(parseDirs.hasNext())
			{
				cobDir = (CobolDirective)parseDirs.next();
				compDirs.add(cobDir);
			}
		}
		settings.setCompilerOpts(compDirs);
		// The debug and verbose buttons exist only for file and config settings, and the type
		// combo only for file settings, so the other types leave those LangSettings values
		// untouched.
		if(_settingsType == FILE_SETTINGS || _settingsType == CONFIG_SETTINGS)
		{
			settings.setDebug(_debugButton.getSelection());
			settings.setVerbose(_verboseButton.getSelection());
			if(_settingsType == FILE_SETTINGS)	
			{
				settings.setTargetType(_typeCombo.getSelectionIndex());
			}
		}
		
		return settings;
	}
	
	public boolean isOverride()
	{
		// Only file and config settings create the override checkbox, so callers must use this
		// only for those types.
		return(_overrideButton.getSelection());
	}
	/**
	 * This does nothing for types without an override checkbox; otherwise it enables the other
	 * controls exactly when override is ticked.
	 */
	public void setOverride(boolean bOver)
	{
		if(_overrideButton != null)
		{
			_overrideButton.setSelection(bOver);
			EnableGadgets(_overrideButton.getSelection());
		}
	}
	
	public void setLangSettings(LangSettings langSettings)
	{
		// The wizard form has no directives box, so stored settings are ignored there.
		if (_settingsType == PROJECT_NEWWIZ_SETTINGS)
			return;
		
		_langSettings = langSettings;
		if(_langSettings == null)
		{
			setDefaults();
		}
		else
		{
			// Project settings have no debug, verbose or type widgets, so only the directive list
			// is applied for them.
			if(_settingsType != PROJECT_SETTINGS)
			{
				_debugButton.setSelection(_langSettings.getDebug());
				_verboseButton.setSelection(_langSettings.getVerbose());
				if(_typeCombo != null)
					_typeCombo.select(_langSettings.getTargetType());
			}

			for(int i=0; i<_langSettings.getCompilerOpts().size(); i++)
			{
				CobolDirective cobDir = (CobolDirective)_langSettings.getCompilerOpts().get(i);

				if(cobDir.getName().compareToIgnoreCase(GadgetStrings.Project_LangSettings_Dialect) == 0)
				{
					// The stored value is matched case-insensitively against the dialect values,
					// then the combo row with that dialect's description is selected. For example,
					// "vsc24" matches the VSC24 entry, and its description sits at combo index 5.
					for(int j=0; j<DIALECT_ARRAY.length; j++)
					{
						CobolDialect dialect = DIALECT_ARRAY[j];
						
						if(dialect.getDialectValue().compareToIgnoreCase(cobDir.getValue()) == 0)
						{
							// This is the selected one
							for(int k=0; k<_dialectCombo.getItemCount(); k++)
							{
								if(_dialectCombo.getItem(k).compareToIgnoreCase(dialect.getDescription()) == 0)
								{
									_dialectCombo.select(k);
								}
							}
							break;
						}
					}
				}
				else if(cobDir.getName().compareToIgnoreCase(GadgetStrings.Project_LangSettings_Charset) == 0)
				{
					for(int k=0; k<_charsetCombo.getItemCount(); k++)
					{
						// The charset value is compared with the displayed item text, mirroring
						// how getLangSettings stores it. A value that matches no item leaves the
						// current selection unchanged.
						if(_charsetCombo.getItem(k).compareToIgnoreCase(cobDir.getValue()) == 0)
						{
							_charsetCombo.select(k);
						}
					}
					
				}
				else
				{
					// Any other directive is appended as text for ParseDirectives to read back,
					// for example name X with value Y becomes "X(Y) ". A null value gives just "X
					// ". The text is appended to whatever the box already contains.
					_addText.append(cobDir.getName());
					if(cobDir.getValue() != null)
					{
						String optVal = "(";
						optVal = optVal.concat(cobDir.getValue());
						optVal = optVal.concat(")");
						_addText.append(optVal);
					}
					_addText.append(" ");
				}
			}
		}
		
	}

}
