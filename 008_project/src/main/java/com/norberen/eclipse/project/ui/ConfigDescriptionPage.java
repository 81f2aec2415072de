/*
 * Builds the wizard page where a build configuration gets its description, target type and
 * project-relative target directory, plus a collapsible COBOL language-settings section. Callers
 * pass in the editing values (description, type, directory, language settings and the based-on
 * flag) before createControl. createControl builds the widgets and then calls SetGadgetValues,
 * which copies those values in and decides whether the page starts complete. Afterwards the wizard
 * reads results through the getters, which query the live widgets rather than the stored editing
 * fields.
 */
package com.norberen.eclipse.project.ui;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.core.Messages;
import com.norberen.eclipse.project.Project;

import java.util.ArrayList;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class ConfigDescriptionPage extends WizardPage
{
	protected Project _project;
	
	private Text 		_descField;
	
	private Label		_targetLabel;
	private Combo 		_targetTypeCombo;
	
	private Text 		_targetDirField;
	private Button 		_targetBrowseButton;
	
	private String		_targetDir;
	
	private ScrolledForm _scrollForm;
	private ArrayList _langSettingsArray;
	
	private boolean			_isEditing = false;
	private boolean			_isBasedOn = false;
	private String			_editingDesc;
	private String			_editingType;
	private LangSettings	_langSettings;
	
	/**
	 * Each row pairs a display label (column 0) with the type key stored in the configuration
	 * (column 1). The combo is filled in row order, so a combo index is also a row index, and
	 * getConfigType and SetGadgetValues rely on that.
	 */
	protected static String[][] _TypeArray = new String[][]
	{
		//Should always start from index 0
		{GadgetStrings.Project_Configuration_AllInts, "all_int"},	// Default
		{GadgetStrings.Project_Configuration_AllGnts, "all_gnt"},
		{GadgetStrings.Project_Configuration_AllDlls, "all_dll"},
		{GadgetStrings.Project_Configuration_SingleDll, "single_dll"},
		{GadgetStrings.Project_Configuration_SingleExe, "single_exe"}
	};
	
	/**
	 * Starts the editing fields as empty strings, which SetGadgetValues later compares against the
	 * type keys.
	 */
	public ConfigDescriptionPage(String pageName) 
	{
		super(pageName);
		_editingDesc = "";
		_editingType = "";
		_targetDir = "";
	}
	
	public ConfigDescriptionPage(String pageName, String title,
			ImageDescriptor titleImage) 
	{
		super(pageName, title, titleImage);
	}

	public void createControl(Composite parent) 
	{
		Composite composite = new Composite(parent, SWT.NONE);
		// Three columns hold a label, a field, and either the browse button or a spanned second
		// column.
		composite.setLayout(new GridLayout(3, false));
		
		// Desc Label
		Label descLabel = new Label(composite, SWT.NONE);
		descLabel.setText(GadgetStrings.Project_Configuration_Desc);
		descLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, false));
		
		_descField = new Text(composite, SWT.SINGLE | SWT.BORDER);
		_descField.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
		_descField.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e) 
			{
				// Completion here needs only both fields to be non-empty. The relative-path and
				// validity check for the directory is done only in the target directory listener
				// below.
				if(_descField.getText().length() > 0 && _targetDirField.getText().length() > 0)
					setPageComplete(true);
				else
					setPageComplete(false);
			}
		});
		
		// Target Type Label
		_targetLabel = new Label(composite, SWT.NONE);
		_targetLabel.setText(GadgetStrings.Project_Configuration_TargetType);
		_targetLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, false));
		
		_targetTypeCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		_targetTypeCombo.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
		
		for(int i = 0; i < _TypeArray.length; i++)
		{
			_targetTypeCombo.add(_TypeArray[i][0]);
		}
				
		// Target Dir Label
		Label targetDirLabel = new Label(composite, SWT.NONE);
		targetDirLabel.setText(GadgetStrings.Project_Configuration_TargetDirLabel);
		targetDirLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, false));
		
		_targetDirField = new Text(composite, SWT.SINGLE | SWT.BORDER);
		_targetDirField.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		_targetDirField.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				Path targetPath = new Path(_targetDirField.getText());
				// An absolute or invalid directory keeps the page incomplete. For example, "/out"
				// fails, while "bin/out" passes as long as the description is also filled.
				if(targetPath.isAbsolute() || !targetPath.isValidPath(_targetDirField.getText()))
					setPageComplete(false);
				else	
				{
					if(_targetDirField.getText().length() > 0 && _descField.getText().length() > 0)
						setPageComplete(true);
					else
						setPageComplete(false);
				}

			}
		});
		
		_targetBrowseButton = new Button(composite, SWT.PUSH);
		_targetBrowseButton.setText(GadgetStrings.Project_Configuration_BrowseButton);
		_targetBrowseButton.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, false));
		_targetBrowseButton.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent e)
			{
				try{
				Project project = ProjectCommonUtils.getProjectDetails();
				Path projPath = new Path(project.getFilePath());
				
				IWorkspace workSpace = ResourcesPlugin.getWorkspace();
				IWorkspaceRoot wsRoot = workSpace.getRoot();
				// Maps the project's file-system location to a workspace container so the dialog
				// opens at the project folder.
				IContainer cont = wsRoot.getContainerForLocation(projPath);
				
				
				// Ask for the target directory
				Shell shell = getShell();
				
				ContainerSelectionDialog browseDialog = new ContainerSelectionDialog(shell, cont, true, Messages.Project_Configuration_GetDirMessage);
				
				if(browseDialog.open() == Window.OK) 
				{
					Object[] result = browseDialog.getResult();

					// Only a single chosen container is accepted; any other count leaves the field
					// unchanged.
					if (result.length != 1) 
						return;

					// Get the resulting text. 
					Path outPath = new Path(result[0].toString());
					
					String portPath;
					// Drop the leading project name segment so the path is relative to the project
					if(outPath.segment(0).compareToIgnoreCase(projPath.lastSegment()) == 0)
						portPath = outPath.removeFirstSegments(1).toPortableString();
					else
						portPath = outPath.toPortableString();
					
					// For example, with the project location ending in MyProj, choosing
					// /MyProj/bin/out gives bin/out, and the segment match ignores case. Choosing
					// /Other/out keeps its leading separator, so this check shows a message
					// instead of filling the field.
					Path testPath = new Path(portPath);
					if(testPath.isAbsolute())
					{
						MessageBox msg = new MessageBox(getShell(), SWT.OK );
						msg.setMessage(Messages.Project_Configuration_AbsolutePath);
						msg.open();
					}
					else
						_targetDirField.setText(portPath);				
				}
				}catch(CoreException e1){
					
				}
			}
		});	
		
		addSeparator(composite);
		// CreateScrollForms must run before SetGadgetValues, which reads the first entry of
		// _langSettingsArray.
		CreateScrollForms(composite);
		SetGadgetValues();
		
		setControl(composite);
	}
	
	private void addSeparator(Composite parent){
		Label separator = new Label(parent,
				SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalSpan = 3;
		separator.setLayoutData(gridData);
	}
	
	/**
	  * Create the different sections within the form.
	  */
	private void CreateScrollForms(Composite parent){
		// Holds one CobolLangSettings block; the accessors below all read index 0.
		_langSettingsArray = new ArrayList();
		_scrollForm = new ScrolledForm(parent);
		_scrollForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		
		Composite body = _scrollForm.getBody();
		body.setLayout(new GridLayout(3, false));
		
		// COBOL language settings section
	  	ExpandableComposite excomposite = createStyleSection(body, GadgetStrings.Project_Configuration_CobolScroll);
	  	CobolLangSettings block = new CobolLangSettings(excomposite, 2);
	  	excomposite.setClient(block);
	  	_langSettingsArray.add(block);
	}
	
	protected ExpandableComposite createStyleSection(Composite parent,
			String label) 
	{
		int flags = ExpandableComposite.TWISTIE | ExpandableComposite.CLIENT_INDENT;
		ExpandableComposite excomposite = new ExpandableComposite(parent, SWT.NONE, flags);
		excomposite.setText(label);
		excomposite.setExpanded(false);
		excomposite.setFont(JFaceResources.getFontRegistry()
				.getBold(JFaceResources.DIALOG_FONT));

		excomposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		excomposite.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				// Reflowing makes the scrolled form recompute its content size whenever a section
				// opens or closes.
				_scrollForm.reflow(true);
			}
		});
		return excomposite;
	}
	
	public LangSettings getLangSettings()
	{
		CobolLangSettings langSettings = (CobolLangSettings) _langSettingsArray.get(0);
		if(langSettings == null)
			return null;
		
		return langSettings.getLangSettings();
	}
	
	public boolean isCobolLangOverride()
	{
		CobolLangSettings langSettings = (CobolLangSettings) _langSettingsArray.get(0);
		
		if(langSettings == null)
			return false;
		
		return langSettings.isOverride();
	}	
	
	public void setCobolLangOverride(boolean over)
	{
		CobolLangSettings langSettings = (CobolLangSettings) _langSettingsArray.get(0);
		
		if(langSettings == null)
			return;
		
		langSettings.setOverride(over);
	}
	
	/**
	 * Only stores the value, which reaches the COBOL block when SetGadgetValues runs, so it has to
	 * be called before createControl.
	 */
	public void setLangSettings(LangSettings langSettings)
	{
		_langSettings = langSettings;
	}

	public void SetGadgetValues()	// Set values while editing a configuration
	{
		CobolLangSettings langPageSettings = (CobolLangSettings) _langSettingsArray.get(0);
		
		if(langPageSettings != null)
		{
			// Override is switched on exactly when settings were supplied through setLangSettings,
			// and off when none were.
			langPageSettings.setLangSettings(_langSettings);
			
			if(_langSettings != null)
				langPageSettings.setOverride(true);
			else
				langPageSettings.setOverride(false);
		}
		
		if(_isEditing)
		{
			if(_targetDir != null)
				_targetDirField.setText(_targetDir);
			
			// Selects the row whose key matches _editingType, ignoring case. If nothing matches,
			// the combo is left with no selection.
			for(int i = 0; i < _TypeArray.length; i++)
			{
				if(_editingType.compareToIgnoreCase(_TypeArray[i][1]) == 0)
				{
					_targetTypeCombo.select(i);
					break;
				}
			}

			// When editing, the description is fixed and already present, so the page starts
			// complete. For a configuration based on another one, the description is neither
			// filled nor disabled here, and the page waits for the modify listeners to mark it
			// complete.
			if(_isBasedOn == false)
			{
				if(_editingDesc != null)
					_descField.setText(_editingDesc);
				
				//Description should NOT be editable for build configurations.
				_descField.setEnabled(false);
				
				setPageComplete(true);
			}
			else
				setPageComplete(false);
		}
		else
		{
			//Description SHOULD be editable for build New configurations.
			_descField.setEnabled(true);
			
			// A new configuration defaults to row 0, the all_int type.
			_targetTypeCombo.select(0);
			setPageComplete(false);
		}
	}
	
	
	public void setProject(Project proj) 
	{
		_project = proj;
	}
	
	public void setBasedOn(boolean isBasedOn)
	{
		_isBasedOn = isBasedOn;
	}
	
	public String getConfigDescription()
	{
		return _descField.getText();
	}
	
	/**
	 * Each of these setters switches the page into editing mode for SetGadgetValues; a null
	 * description keeps the previous value.
	 */
	public void setConfigDescription(String desc)
	{
		_isEditing = true;
		if(desc != null)
			_editingDesc = desc;
	}
	
	public String getConfigType()
	{
		// Maps the combo selection back to its type key through the shared row index.
		return _TypeArray[_targetTypeCombo.getSelectionIndex()][1];
	}
	
	public void setConfigType(String configType)
	{
		_isEditing = true;
		if(configType != null)
			_editingType = configType;
	}
	
	public String getTargetDir()
	{
		return _targetDirField.getText();
	}
	
	public void setTargetDir(String targetDir)
	{
		_isEditing = true;
		// Unlike the other setters, this stores null as given, and SetGadgetValues then leaves the
		// directory field untouched.
		_targetDir = targetDir;
	}
	
	public boolean isExeDll()
	{
		// True for the all_dll, single_dll and single_exe keys, false for all_int and all_gnt.
		if(("all_dll").compareToIgnoreCase(getConfigType()) == 0 ||
				("single_dll").compareToIgnoreCase(getConfigType()) == 0 ||
				("single_exe").compareToIgnoreCase(getConfigType()) == 0)
			return true;
		else
			return false;
		
	}
	
}
