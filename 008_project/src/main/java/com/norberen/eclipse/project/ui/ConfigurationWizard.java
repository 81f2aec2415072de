package com.norberen.eclipse.project.ui;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.project.CobolSettings;
import com.norberen.eclipse.project.CompilerOption;
import com.norberen.eclipse.project.ILinkSettings;
import com.norberen.eclipse.project.LinkSettings;
import com.norberen.eclipse.project.LinkSettingsFile;
import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.project.ProjectSettingsConfiguration;
import com.norberen.eclipse.project.UnixLinkSettings;
import com.norberen.eclipse.project.WinLinkSettings;
import com.norberen.eclipse.project.builder.CobolBuilder;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard class for the configuration properties
 *
 */
public class ConfigurationWizard extends Wizard
{
	/**
	 * Page names identify the pages within this wizard; each page is built with one of them in
	 * addPages.
	 */
	protected static String _IntroPageName = "IntroPage";
	protected static String _DescPageName = "ConfigDesc";
	protected static String _PlatformPageName = "ConfigPlatform";
	protected static String _OutputPageName = "ConfigOutput";
	protected static String _TargetPageName = "ConfigTarget";
	protected static String _RuntimePageName = "ConfigRuntime";
	protected static String _LinkLibsPageName = "ConfigLinkLibs";
	protected static String _LinkSummaryPageName = "ConfigLinkSummary";

	/**
	 * Must be set before addPages runs, because the pages are given it there and edit mode reads
	 * its configurations. performFinish replaces it with the project returned by
	 * ProjectCommonUtils.
	 */
	public Project _project;
	
	private boolean _editMode;
	private String _configDesc;

	protected ConfigIntroPage _IntroPage;	
	protected ConfigDescriptionPage _ConfigDescPage;	
	protected ConfigPlatformPage _PlatformPage;	
	protected ConfigTargetPage _TargetPage;	
	protected ConfigRunTimePage _RuntimePage;
	protected ConfigLinkLibsPage _LinkLibsPage;
	protected ConfigLinkSummary _LinkSummaryPage;
	
	
	/**
	 * Add all pages to the wizard
	 *
	 */
	public void addPages() 
	{
		// Initialize all of the pages for the wizard
		
		_IntroPage = new ConfigIntroPage(_IntroPageName,
										 GadgetStrings.Project_Configuration_IntroTitle,
										 null);
		// The intro and description pages get the project here. The other pages read the project's
		// state only through this wizard.
		_IntroPage.setProject(_project);
		
		_ConfigDescPage = new ConfigDescriptionPage(_DescPageName, 
										 GadgetStrings.Project_Configuration_DescTitle,
										 null);
		_ConfigDescPage.setProject(_project);

		_PlatformPage = new ConfigPlatformPage(_PlatformPageName, 
										 GadgetStrings.Project_Configuration_PlatformTitle,
										 null);				
		
		_RuntimePage = new ConfigRunTimePage(_RuntimePageName, 
										 GadgetStrings.Project_Configuration_RuntimeTitle,
										 null);		
		
		_LinkLibsPage = new ConfigLinkLibsPage(_LinkLibsPageName, 
										 GadgetStrings.Project_Configuration_LinkLibsTitle,
										 null);	

		_LinkSummaryPage = new ConfigLinkSummary(_LinkSummaryPageName, 
										 GadgetStrings.Project_Configuration_LinkSummaryTitle,
										 null);										
		
		// The intro page, where the user picks what to base a new configuration on, appears only
		// when adding. In edit mode the wizard opens on the description page.
		if ( _editMode == false )
		{
			addPage(_IntroPage);
		}
		// Add order sets the default page sequence that super.getNextPage follows.
		addPage(_ConfigDescPage);
		addPage(_PlatformPage);
		addPage(_RuntimePage);	
		addPage(_LinkLibsPage);
		addPage(_LinkSummaryPage);
		
		// Edit mode fills the pages from the first configuration whose description matches
		// _configDesc, ignoring case. If none matches, the pages keep their defaults, and
		// performFinish will find nothing to update.
		if ( _editMode == true	)
		{
			Iterator itr = _project.getConfigurationIterator();
			
			while ( itr.hasNext() )
			{
				ProjectSettingsConfiguration findConfig = (ProjectSettingsConfiguration)itr.next();
				
				if ( findConfig.getConfigDesc().compareToIgnoreCase(_configDesc) == 0 )
				{
					setConfigurationDetails(findConfig);
					break;
				}
			}
		}	
	}

	
    /**
     * Performs any actions appropriate in response to the user 
     * having pressed the Finish button, or refuse if finishing now 
     * is not permitted. The configuration settings are read from the 
     * configuration wizard pages and applied to the project.
     * 
     * @return <code>true</code> to indicate the finish request 
     *   was accepted, and <code>false</code> to indicate 
     *   that the finish request was refused
     */
	public boolean performFinish()
	{		
		// Save any changes made using the configuration property pages
		
		try
		{
			// Settings are written to the project ProjectCommonUtils returns, not to the one the
			// pages were given.
			_project = ProjectCommonUtils.getProjectDetails();
			
			// With no project the assertion fails and nothing is saved.
			if ( _project == null )
			{
				Assert.isTrue(_project != null);
				return false;
			}

			if ( _editMode == false )
			{	
				ProjectSettingsConfiguration newConfig = new ProjectSettingsConfiguration(_project, null);
				
				newConfig.setConfigDesc(_ConfigDescPage.getConfigDescription());
				newConfig.setTargetDir(_ConfigDescPage.getTargetDir());
				newConfig.setConfigType(_ConfigDescPage.getConfigType());
				newConfig.setPlatform(_PlatformPage.getTargetPlatform());
				// The page holds a 32-bit flag, so it is inverted for the configuration.
				newConfig.set64bit(_PlatformPage.get32BitPlatform()==false);
				
				LangSettings langSettings = _ConfigDescPage.getLangSettings();
				
				// A new configuration gets Cobol settings only when the language override is
				// chosen.
				if ( _ConfigDescPage.isCobolLangOverride() )
				{
					CobolSettings cobolSettings = new CobolSettings(_project, newConfig);

					cobolSettings.setDebug(langSettings.getDebug());
					cobolSettings.setVerbose(langSettings.getVerbose());
					 
					String type = _ConfigDescPage.getConfigType();
		
					// Maps all_int to 0, all_gnt to 1 and anything else to 2. getTargetType uses a
					// different mapping: single_exe gives 2 here but 4 there.
					if ( type.compareToIgnoreCase("all_int") == 0 )
					{
						cobolSettings.setTargetType(0);							
					}
					else
					if ( type.compareToIgnoreCase("all_gnt") == 0 )
					{
						cobolSettings.setTargetType(1);								
					}
					else
					{
						cobolSettings.setTargetType(2);								
					}
						
					// Each directive becomes one CompilerOption, in list order.
					for ( int i=0; i<langSettings.getCompilerOpts().size(); i++ )
					{
						CobolDirective cobDir = (CobolDirective) langSettings.getCompilerOpts().get(i);
							
						CompilerOption compOpt = new CompilerOption(_project, 
															 		cobDir.getName(),
															 		cobDir.getValue());
						cobolSettings.addCompilerOption(compOpt);						
					}
					


					newConfig.setCobolSettings(cobolSettings);						

				}															
				
				// Link settings exist only for exe or dll configurations.
				if ( _ConfigDescPage.isExeDll() == true )
				{					
					// Create the link settings
					CreateLinkSettings(newConfig);
				}
				else
				{
					newConfig.setLinkSettings(null);
				}

				_project.addConfiguration(newConfig);

				newConfig.setDirty();
			}
			else
			{
				// Updates only the first configuration whose description matches _configDesc,
				// ignoring case. If there is no match, nothing is changed.
				Iterator itr = _project.getConfigurationIterator();
				
				while ( itr.hasNext() )
				{
					ProjectSettingsConfiguration findConfig = (ProjectSettingsConfiguration)itr.next();
					
					if ( findConfig.getConfigDesc().compareToIgnoreCase(_configDesc) == 0 )
					{					
						// So, we have the correct configuration. 
						CobolSettings cobolSettings = findConfig.getCobolSettings();
						
						if ( _ConfigDescPage.isCobolLangOverride() == true )
						{
							// The existing settings object is reused when there is one, so only
							// the fields set below change.
							if ( cobolSettings == null )
							{
								cobolSettings = new CobolSettings(_project, findConfig);
							}
							
							LangSettings langSettings = _ConfigDescPage.getLangSettings();
							{
								cobolSettings.setDebug(langSettings.getDebug());
								cobolSettings.setVerbose(langSettings.getVerbose());
								 
								String type = _ConfigDescPage.getConfigType();
												
								if ( type.compareToIgnoreCase("all_int") == 0 )
								{
									cobolSettings.setTargetType(0);							
								}
								else
								if ( type.compareToIgnoreCase("all_gnt") == 0 )
								{
									cobolSettings.setTargetType(1);								
								}
								else
								{
									cobolSettings.setTargetType(2);								
								}
									
								// The old options are taken as an array and all removed before the
								// page's list is added. The result then matches the page exactly,
								// in order, with no leftovers or duplicates.
								CompilerOption[] optArray = cobolSettings.getCompilerOptionArray();
								
								for ( int i=0; i<optArray.length; i++ )
								{
									CompilerOption opt = optArray[i];
									
									cobolSettings.removeCompilerOption(opt);
								}
								
								for ( int i=0; i<langSettings.getCompilerOpts().size(); i++ )
								{
									CobolDirective cobDir = (CobolDirective) langSettings.getCompilerOpts().get(i);
										
									CompilerOption compOpt = new CompilerOption(_project, 
																		 		cobDir.getName(),
																		 		cobDir.getValue());
									cobolSettings.addCompilerOption(compOpt);						
								}
								
								findConfig.setCobolSettings(cobolSettings);
							}
						}
						else
						{
							// Clearing the override drops any stored Cobol settings.
							if ( cobolSettings != null )
							{
								// Not supposed to have any language specific settings.
								// So, remove what currently exists.
								
								findConfig.setCobolSettings(null);
							}
						}
						
						// These fields are updated whether or not the language override is set.
						findConfig.setConfigType(_ConfigDescPage.getConfigType());
						findConfig.setTargetDir(_ConfigDescPage.getTargetDir());
						findConfig.set64bit(_PlatformPage.get32BitPlatform()==false);
						findConfig.setPlatform(_PlatformPage.getTargetPlatform());
						
						if ( _ConfigDescPage.isExeDll() == true )
						{												
							// Does the configuration already have link settings?
							ILinkSettings linkSettings = findConfig.getLinkSettings();
							
							// CreateLinkSettings always builds a new object, so both branches
							// replace the link settings. The libraries are rebuilt from the pages
							// rather than merged.
							if ( linkSettings == null )
							{
								// No, so create new link settings
								CreateLinkSettings(findConfig);
							}
							else
							{
								// Yes, so remove them and create some up to date ones..
								findConfig.setLinkSettings(null);
								CreateLinkSettings(findConfig);
							}
							
						}
						else
						{
							// Exe or dll is not selected.
							// So, remove any existing link section.
							
							findConfig.setLinkSettings(null);
						}
						
						findConfig.setDirty();
						
						break;
					}
				}
			}
			
			// Serialisers run only when the project reports changes.
			if ( _project.isDirty() == true )
			{
				try
				{
					_project.runSerialisers();
					// After an edit, the generated files for the selected resource are removed, so
					// the next build uses the new settings.
					if ( _editMode == true )
					{
						// This needs an active workbench window and page.
						ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getSelection();
						IResource resource = ProjectCommonUtils.extractSelection(selection);
						
						// A configuration selection can trigger the removal
						// of all the generated files for a project.
						
						CobolBuilder.removeGeneratedFiles(0, resource);
					}
				}
				catch ( CoreException e )
				{
					// A failure while saving or removing files is only printed, and the finish is
					// still accepted.
					System.out.println(e.getMessage());
				}
			}
		}
		
		catch ( CoreException e )
		{
			// The wizard closes even on this failure.
			return true;
		}			
		
		return true;
	}	
	
	/**
	 * For all the settings '1' based settings, this function maps
	 *  from the config type to the equivalent target type setting.
	 *  
	 * @return The corresponding target type
	 */
	private int getTargetType()
	{
		// Mapping used for link settings: all_int 0, all_gnt 1, all_dll and single_dll 3,
		// single_exe 4, and anything unknown 0. Callers test only for 3, the dll case.
		String type = _ConfigDescPage.getConfigType();
			
		if ( type.compareToIgnoreCase("all_int") == 0 )
		{
			return 0;								
		}
		else
		if ( type.compareToIgnoreCase("all_gnt") == 0 )
		{
			return 1;								
		}
		else
		if ( type.compareToIgnoreCase("all_dll") == 0 )
		{
			return 3;								
		}
		else
		if ( type.compareToIgnoreCase("single_dll") == 0 )
		{
			return 3;								
		}
		else
		if ( type.compareToIgnoreCase("single_exe") == 0 )
		{
			return 4;								
		}
		else
		{
			return 0;
		}
			
	}
	
	/*
	 * Create a link settings object for the configuration. The type of
	 *  link settings is based on the target platform.
	 *  
	 * @param config The configuration to be associated with the link settings
	 */
	private void CreateLinkSettings(ProjectSettingsConfiguration config)
	{
		// Platform 1 gets UnixLinkSettings and platform 2 gets WinLinkSettings. Any other value
		// gets plain LinkSettings, without the platform-specific runtime options.
		switch (_PlatformPage.getTargetPlatform() )
		{
			case 1:
			{

				UnixLinkSettings unixLinkSettings = new UnixLinkSettings(_project, config);
				unixLinkSettings.setErrorUndefinedSyms(_RuntimePage.getErrorUndefSym());
				unixLinkSettings.setIncludeCpp(_RuntimePage.getIncludeCpp());

				// Dll configurations give link target type 1. Every other configuration gives 0.
				if ( getTargetType() == 3 )
				{
					unixLinkSettings.setTargetType(1);
				}
				else
				{
					unixLinkSettings.setTargetType(0);
				}

				SetLinkSettings(unixLinkSettings, config);
				
				// Marked dirty before being attached to the configuration.
				unixLinkSettings.setDirty();		
				
				config.setLinkSettings(unixLinkSettings);

				break;
			}
			case 2:
			{
				WinLinkSettings winLinkSettings = new WinLinkSettings(_project,config);
				winLinkSettings.setRtsType(_RuntimePage.getRuntimeModel());
				winLinkSettings.setGuiAppType(_RuntimePage.isAppTypeGUI());

				if ( getTargetType() == 3 )
				{
					winLinkSettings.setTargetType(1);
				}
				else
				{
					winLinkSettings.setTargetType(0);
				}				
				
				SetLinkSettings(winLinkSettings, config);
				
				winLinkSettings.setDirty();
				
				config.setLinkSettings(winLinkSettings);			
				
				break;
			}
			default:
			{
				LinkSettings newLinkSettings = new LinkSettings(_project,config);   

				// Can only support a dll or exe at the moment, anything
				// else is set up as an executable.
				
				if ( getTargetType() == 3 )
				{
					newLinkSettings.setTargetType(1);
				}
				else
				{
					newLinkSettings.setTargetType(0);
				}				
						
				SetLinkSettings(newLinkSettings, config);
				
				newLinkSettings.setDirty();
				
				config.setLinkSettings(newLinkSettings);			

				break;
			}
		}						
	}

	
	/*
	 * Set the link settings for the configuration based on the users choices
	 * on the link settings pages.
	 * 
	 * @param linkSettings The link settings to be updated
	 * @param parent The configuration associated with the parent
	 */
	private void SetLinkSettings(ILinkSettings linkSettings, Object parent)
	{
		// Copies the common runtime-page, summary-page and library-page values into settings of
		// any platform type.
		linkSettings.setEntryPointName(_RuntimePage.getEntryPointName());									
		
		// This forces the full pathname for the generated files.
		IPath path = new Path(_ConfigDescPage.getTargetDir(),_RuntimePage.getTargetName());
		
		linkSettings.setTargetFullName(path);

		linkSettings.setThreadedRts(_RuntimePage.isMultiThreaded());
		linkSettings.setVerbose(_RuntimePage.getVerbose());
		
		String override = _LinkSummaryPage.getOverrideLinkLine();
		
		linkSettings.setCustomLinkCommand(override);
		
		// Each library name becomes a LinkSettingsFile owned by parent, in list order. An empty
		// list adds no files.
		ArrayList linkLibs = _LinkLibsPage.getLinkLibs();
		Iterator itr = linkLibs.listIterator();
		
		while ( itr.hasNext() )
		{
			String lib = (String)itr.next();
			
			LinkSettingsFile linkFile = new LinkSettingsFile(_project, parent);
			
			linkFile.setName(lib);
			linkSettings.addFile(linkFile);
		}

	}
	

    /**
     * Returns the next page. Overridden so that certain pages may be skipped
     * based on the current configuration e.g. if the targets for the configuration
     * are 'gnt' then no link settings are required.
     * 
     * @param page The current page
     * 
     * @return The next page, or <code>null</code> to finish the wizard
     */
	public IWizardPage getNextPage(IWizardPage page) 
	{
		// The runtime page must know the platform before it is shown.
		if ( page instanceof ConfigPlatformPage )
		{
			_RuntimePage.setPlatform(_PlatformPage.getTargetPlatform());
				
			// Without an exe or dll there are no link settings, so the wizard ends after the
			// platform page.
			if ( _ConfigDescPage.isExeDll() == false )
			{
				// GNT various, there are no link settings so there are no more 
				// pages to display.
				return null;
			}
		}			

		// Same for runtime page...
		if ( page instanceof ConfigDescriptionPage )
		{
			// The runtime page needs the configuration type chosen on the description page.
			_RuntimePage.setConfigType(_ConfigDescPage.getConfigType());
		}


		// If adding then we can say what to base the new configuration
		// on. So, set the description page too since most of the other
		// settings are based on what the user has currently selected.
		if ( ( page instanceof ConfigIntroPage ) &&
			 ( _editMode == false ) )
		{
			// Copies the chosen configuration into every page. The description is then cleared so
			// the new configuration needs its own name. If no configuration matches, the pages are
			// left as they were.
			if ( _IntroPage.isBasedOnExistingConfig() )
			{
				String basedConfig = _IntroPage.getBasedConfig();
				
				Iterator itr = _project.getConfigurationIterator();
				
				while ( itr.hasNext() )
				{
					ProjectSettingsConfiguration findConfig = (ProjectSettingsConfiguration)itr.next();
					
					if ( findConfig.getConfigDesc().compareToIgnoreCase(basedConfig) == 0 )
					{
						setConfigurationDetails(findConfig);
					
						// Since this configuration is based off something already defined
						// we should attempt to default the values on the configuration
						// description page and so on.
						
						_ConfigDescPage.setDescription(null);
						_ConfigDescPage.setBasedOn(true);
						_ConfigDescPage.SetGadgetValues();				
						
						_PlatformPage.SetGadgetValues();	
						
						_RuntimePage.SetGadgetValues();
						
						_LinkSummaryPage.SetGadgetValues();
						
						break;
					}
				}
			}	
		}		
			
		// In every other case the order comes from addPages.
		return super.getNextPage(page);
	}	
	
	/*
	 * Set the selected configuration details for edit.
	 * 
	 * @param config The configuration being editted
	 */
	public void setConfigurationDetails(ProjectSettingsConfiguration config)
	{
		
		// Reverse of performFinish: loads a stored configuration into the pages.
		_ConfigDescPage.setConfigDescription(config.getConfigDesc());
		_ConfigDescPage.setConfigType(config.getConfigType());
		_ConfigDescPage.setTargetDir(config.getTargetDir());
		
		// For the Cobol specific settings, look at whether they exist
		// for this configuration.
		CobolSettings cobSettings = config.getCobolSettings();
		
		// A configuration without Cobol settings gives the page null language settings.
		if ( cobSettings != null )
		{
			LangSettings langSettings = new LangSettings();
			
			langSettings.setDebug(cobSettings.isDebug());
			langSettings.setVerbose(cobSettings.isVerbose());	
			// The stored target type is copied unchanged, not mapped back to a configuration type.
			langSettings.setTargetType(cobSettings.getTargetType());	
						
			ArrayList compilerOpts = new ArrayList();
			Iterator itr = cobSettings.getCompilerOptionIterator();
			
			while ( itr.hasNext() )
			{
				CompilerOption compOpt = (CompilerOption) itr.next();
				CobolDirective cobDir = new CobolDirective();
				
				cobDir.setName(compOpt.getOptionName());
				cobDir.setValue(compOpt.getOptionValue());
				
				compilerOpts.add(cobDir);
			}
																					
			langSettings.setCompilerOpts(compilerOpts);			
			
			_ConfigDescPage.setLangSettings(langSettings);
		}
		else
		{
			_ConfigDescPage.setLangSettings(null);						
		}
			
		// The configuration stores a 64-bit flag, but the page shows a 32-bit one.
		_PlatformPage.set32BitPlatform(config.is64bit()==false);
		_PlatformPage.setTargetPlatform(config.getPlatform());

		// For the link specific settings, look at whether they exist
		// for this configuration.		
		ILinkSettings linkSettings = config.getLinkSettings();
		
		// Without link settings, the runtime, library and summary pages keep their current values.
		if ( linkSettings != null )
		{		
			_RuntimePage.setTargetName(linkSettings.getTargetName());			
			_RuntimePage.setEntryPointName(linkSettings.getEntryPointName());
			_RuntimePage.setMultiThreaded(linkSettings.isThreadedRts());
			_RuntimePage.setVerbose(linkSettings.isVerbose());
			_RuntimePage.setTargetName(linkSettings.getTargetName());			
			_RuntimePage.setEntryPointName(linkSettings.getEntryPointName());			
	
			// Set the machine specific settings depending on the link settings type
			if ( linkSettings instanceof WinLinkSettings )
			{
				_RuntimePage.setRuntimeModel(((WinLinkSettings) linkSettings).getRtsType());
				_RuntimePage.setAppTypeGUI(((WinLinkSettings) linkSettings).isGuiAppType());
			}
	
			if ( linkSettings instanceof UnixLinkSettings )
			{
				_RuntimePage.setErrorUndefSym(((UnixLinkSettings) linkSettings).isErrorUndefinedSyms());
				_RuntimePage.setIncludeCpp(((UnixLinkSettings) linkSettings).isIncludeCpp());
			}
			
			ArrayList linkLibs = new ArrayList();
			
			Iterator itr = linkSettings.getFileIterator();
	
			while ( itr.hasNext() )
			{
				LinkSettingsFile linkFile = (LinkSettingsFile)itr.next();
				
				linkLibs.add(linkFile.getName());				
			}
			
			_LinkLibsPage.setLinkLibs(linkLibs);
			
			_LinkSummaryPage.setLinkLine("Current link line goes here...");			
	
			// Don't override the default value if we don't have one specified.
			String linkOverride = linkSettings.getCustomLinkCommand();
			// A null override leaves the page's current override unchanged.
			if ( linkOverride != null )
			{
				_LinkSummaryPage.setOverrideLinkLine(linkOverride);
			}			

		}
		
	}
	

	/**
	 * Indicates whether I am adding or editting.
	 * 
	 * @param editMode Add or edit?
	 */
	public void setEditMode(boolean editMode)
	{
		_editMode = editMode;
	}

	/*
	 * The name of the configuration for the properties?
	 * 
	 * @param desc The name of the configuration when a configuration selection
	 *        is made.
	 */
	public void setConfigDesc(String desc)
	{
		_configDesc = desc;
	}

}
