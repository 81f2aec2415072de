/*
 * Base property page that finds the resource selected in the active workbench page, the project
 * that owns it, and the settings that apply to it. It then fills a CobolLangSettings composite
 * from those settings. The constructor resolves the project, the item and both sets of settings.
 * SetGadgetValues converts each CompilerOption into a CobolDirective inside a LangSettings and
 * hands it to the composite. setSavedSettings takes a snapshot of the widgets, and isDirty
 * compares the current widgets with that snapshot. The page itself never creates
 * _cobolLangSettings, so it must be assigned before SetGadgetValues, GetLangSettings or
 * performDefaults run.
 */
package com.norberen.eclipse.project.ui;

import com.norberen.eclipse.project.AbstractFile;
import com.norberen.eclipse.project.CobolProjectPlugin;
import com.norberen.eclipse.project.CobolSettings;
import com.norberen.eclipse.project.CobolSourceFile;
import com.norberen.eclipse.project.CompilerOption;
import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.project.ProjectManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Abstract property page. Override method <code>performOK()</code>
 * to apply changes to the underlying element (or model) that was
 * provided to this property page during initialization.
 */
public abstract class CobolLangSettingsPropertyPage extends PropertyPage
{

	/**
	 * The project owning the selected resource.
	 */
	protected Project			_project;
	/**
	 * The settings according to the type.  File and Config Specific
	 */
	protected CobolSettings	_settings;
	/**
	 * The owning project's settings, shown when the selected item has no settings of its own.
	 */
	protected CobolSettings	_projSettings;
	/**
	 * The selected file in the project, or the project itself when the resource is not one of its
	 * files.
	 */
	protected AbstractFile	_projectItem;
	protected CobolLangSettings _cobolLangSettings;
	/**
	 * Snapshot of the widget values used as the baseline by isDirty; it stays null until
	 * setSavedSettings runs with a composite present.
	 */
	private LangSettings _savedLangSettings = null;

	/**
	 * Constructor for property page
	 */
	public CobolLangSettingsPropertyPage()
	{
		super();
		try
		{
			// If a CoreException escapes, it is dropped, leaving whichever fields were already
			// assigned and the rest null.
			getProjectDetails();
		}
		catch(CoreException e)
		{
		}
	}

	private void getProjectDetails()
		throws CoreException
	{
		
		ProjectManager projectManager = CobolProjectPlugin.getPlugin().getProjectManager();
		
		// The page works from the current selection of the active page rather than from an element
		// passed in, so it needs an active workbench window and page.
		ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getSelection();
		
		IResource resource = ProjectCommonUtils.extractSelection(selection);
		
		Project project = ProjectCommonUtils.getProjectDetails();
				
		try
		{
			project = projectManager.getProject(resource);
			_project = project;
			// Throws an assertion failure when the resource belongs to no project.
			Assert.isTrue(_project !=  null);
			_projectItem = project.getFile(resource);
			if(_projectItem == null)
				_projectItem = _project;
			byte projType = _projectItem.getFileType();
			// Type code 1 is cast to Project and type code 2 to CobolSourceFile to read their own
			// settings. Any other type leaves _settings null, so the page then shows project
			// settings with override cleared.
			switch (projType)
			{
				case 1 :
					_settings = ((Project)_projectItem).getCobolSettings();
					break;
				case 2 :
					_settings = ((CobolSourceFile)_projectItem).getCobolSettings();
					break;
				default: break;
			}
			_projSettings = _project.getCobolSettings();
		}
		catch (CoreException e)
		{
			throw (e);
		}
	}
	
	protected void SetGadgetValues()
	{
		// A project item always shows the project settings. A file shows its own settings with
		// override ticked when it has them, and otherwise the project's settings with override
		// cleared. In each case, every CompilerOption is copied by name and value into a
		// CobolDirective.
		if(_projectItem.isFileType((byte) 1))
		{
			if(_projSettings != null)
			{
				LangSettings langSettings = new LangSettings();
				langSettings.setDebug(_projSettings.isDebug());
				langSettings.setVerbose(_projSettings.isVerbose());
				langSettings.setTargetType(_projSettings.getTargetType());
				ArrayList<CobolDirective> compilerOpts = new ArrayList<CobolDirective>();
						
				Iterator itr = _projSettings.getCompilerOptionIterator();
				while (itr.hasNext())
				{
					CompilerOption compOpt = (CompilerOption)itr.next();
					CobolDirective cobDir = new CobolDirective();
					cobDir.setName(compOpt.getOptionName());
					cobDir.setValue(compOpt.getOptionValue());
					compilerOpts.add(cobDir);
				}
				langSettings.setCompilerOpts(compilerOpts);
				_cobolLangSettings.setLangSettings(langSettings);
			}
		}
		else
		{
			if(_settings != null)
			{
				// The override is set before the values are loaded, so the controls are enabled
				// while they are filled.
				_cobolLangSettings.setOverride(true);
				LangSettings langSettings = new LangSettings();
				langSettings.setDebug(_settings.isDebug());
				langSettings.setVerbose(_settings.isVerbose());
				langSettings.setTargetType(_settings.getTargetType());
				ArrayList<CobolDirective> compilerOpts = new ArrayList<CobolDirective>();
						
				Iterator itr = _settings.getCompilerOptionIterator();
				while (itr.hasNext())
				{
					CompilerOption compOpt = (CompilerOption)itr.next();
					CobolDirective cobDir = new CobolDirective();
					cobDir.setName(compOpt.getOptionName());
					cobDir.setValue(compOpt.getOptionValue());
					compilerOpts.add(cobDir);
				}
				langSettings.setCompilerOpts(compilerOpts);
				_cobolLangSettings.setLangSettings(langSettings);
			}
			else
			{
				_cobolLangSettings.setOverride(false);
				if(_projSettings != null)
				{
					LangSettings langSettings = new LangSettings();
					langSettings.setDebug(_projSettings.isDebug());
					langSettings.setVerbose(_projSettings.isVerbose());
					langSettings.setTargetType(_projSettings.getTargetType());
					ArrayList<CobolDirective> compilerOpts = new ArrayList<CobolDirective>();
							
					Iterator itr = _projSettings.getCompilerOptionIterator();
					while (itr.hasNext())
					{
						CompilerOption compOpt = (CompilerOption)itr.next();
						CobolDirective cobDir = new CobolDirective();
						cobDir.setName(compOpt.getOptionName());
						cobDir.setValue(compOpt.getOptionValue());
						compilerOpts.add(cobDir);
					}
					langSettings.setCompilerOpts(compilerOpts);
					_cobolLangSettings.setLangSettings(langSettings);

				}
			}
		}
	}
	protected LangSettings GetLangSettings()
	{
		LangSettings langSettings = _cobolLangSettings.getLangSettings();
		return(langSettings);
	}
	
	protected void setSavedSettings()
	{
		if(_cobolLangSettings != null)
			_savedLangSettings = _cobolLangSettings.getLangSettings();
	}
	
	protected Control createContents(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NULL);

		GridLayout layout = new GridLayout();
		composite.setLayout(layout);

		GridData data = new GridData(GridData.FILL);
		data.grabExcessHorizontalSpace = true;
		composite.setLayoutData(data);
		
		return composite;


	}
	protected boolean isDirty()
	{
		if(_cobolLangSettings != null)
		{
			LangSettings langSettings = _cobolLangSettings.getLangSettings();
			// Relies on LangSettings.equals to compare the current widget values against the saved
			// snapshot.
			if(langSettings.equals(_savedLangSettings))
				return false;
			else
				return true;
		}
		// With no settings composite, the page always reports itself as changed.
		return true;
	}
	protected void performDefaults()
	{
		// Resets the widgets only; the stored settings are not changed here.
		_cobolLangSettings.setDefaults();
	}
	
}
