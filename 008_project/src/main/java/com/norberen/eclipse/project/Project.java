package com.norberen.eclipse.project;

import com.norberen.eclipse.core.CompilerMessage;
import com.norberen.eclipse.core.CorePlugin;
import com.norberen.eclipse.core.Messages;
import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.dependencies.CopyBookLocator;
import com.norberen.eclipse.project.dependencies.CopyBookScanner;
import com.norberen.eclipse.project.dependencies.DependencyManager;
import com.norberen.eclipse.project.dependencies.SourceFile;
import com.norberen.eclipse.project.rtc.RuntimeConfiguration;
import com.norberen.eclipse.project.serialisation.IProjectSerialise;
import com.norberen.eclipse.project.serialisation.IProjectSerialiser;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.apache.tools.ant.taskdefs.Execute;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * <code>Project</code> provides the core functionality of the project.
 * @see AbstractFile
 * @see IProjectSerialiser
 */
public class Project extends AbstractFile implements IProjectSerialise
  {
  /**
   * Predefined default project name.
   */
  public static final String DEFAULT_PROJECT_NAME  = "????";
  /**
   * Predefined default project type.
   */
  public static final String DEFAULT_PROJECT_TYPE = "simple"; //$NON-NLS-1$ ;
  /**
   * Project configuration default target (output) directory.
   */
	public static final String DEFAULT_TARGET_DIR = "bin"; //$NON-NLS-1$
	/**
	 * Platform id, represents all platforms.
	 */
	public static final int PLATFORM_ID_ALL       = 0;
	/**
	 * Platform id, represents Unix and Linux platforms.
	 */
  public static final int PLATFORM_ID_UNIX      = 1;
  /**
   * Platform id, represents Windows platforms.
   */
	public static final int PLATFORM_ID_WINDOWS   = 2;
  /**
   * Platform type names.
   */
	public static final String[] PLATFORM_NAMES =
	  {
	  new String("all"),  //$NON-NLS-1$
    new String("Unix/Linux"),    //$NON-NLS-1$
	  new String("Windows")  //$NON-NLS-1$
	  };
	/**
   * Project configuration target(output) type int identifier.
   */
  public static final int TARGET_TYPE_INT  = 0;
  /**
   * Project configuration target(output) type gnt identifier.
   */
  public static final int TARGET_TYPE_GNT  = 1;
  /**
   * Project configuration target(output) type obj identifier.
   */
  public static final int TARGET_TYPE_OBJ  = 2;
  /**
   * Project configuration target(output) type dll identifier.
   */
  public static final int TARGET_TYPE_DLL  = 3;
  /**
   * Project configuration target(output) type exe identifier.
   */
  public static final int TARGET_TYPE_EXE  = 4;
  /**
   * Project configuration target(output) type names.
   */
	public static final String[] TARGET_TYPE_NAMES =
	  {
	  new String("int"),   //$NON-NLS-1$
	  new String("gnt"),   //$NON-NLS-1$
	  new String("obj"),   //$NON-NLS-1$
	  new String("dll"),   //$NON-NLS-1$
	  new String("exe")    //$NON-NLS-1$
	  };
  /**
   * Cobol project definition version.
   */
	private static final String PROJECT_VERSION = "1.0";  //$NON-NLS-1$
	/**
	 * List of supported COBOL target file extensions.
	 */
	private static String []g_extensions;
	/**
	 * COBOL package definitions.
	 */
	private ArrayList _pathGroups;
	/**
	 * Map of cobol source file(*.cbl, *.cob).
	 * <br>key: String&nbsp;&nbsp;&nbsp;&nbsp;value: {@link AbstractFile}
	 * <br>key: {@link AbstractFile#getFullNameString()}
	 */
	private LinkedHashMap _cobolFiles;
	/**
   * Map of Cobol non-source files
   * <br>key: String&nbsp;&nbsp;&nbsp;&nbsp;value: {@link AbstractFile}
   * <br>key: {@link AbstractFile#getFullNameString()}
   */
	private LinkedHashMap _unknownFiles;
	/**
	 * List for each supported file type classification:
	 * index 0 holds COBOL source files, index 1 all other files.
	 */
	private HashMap[] _fileTypeLists;
	/**
	 * Cobol project settings.
	 */
	private CobolSettings _cobolSettings;
	/**
	 * The current nameString of the active configuration.
	 */
	private String _currentConfig;
  /**
   * The name of the Cobol project.
   */
	private String _projectName;
  /**
   * The Cobol project type. Default: simple.
   */
  private String _projectType;
	/**
	 * Flag indicating project data requires saving.
	 */
	private boolean _dirty;
	/**
	 * List of plugins registered with Cobol project to allow serialising
	 * of project data.
	 */
	private ArrayList _projectSerialisers;
  /**
   * The reference to the workspace project.
   */
	private IProject _workspaceProject;
  /**
   * The Project Dependency Manager.
   */
	private DependencyManager _depMgr;
	/**
   * The file name of the Project Dependency Manager.
   */
  private String _depFileName;
  /**
   * The thread used to perform background scans for file dependencies.
   */
  private BackgroundScanJob _backgroundScanJob;
  /**
   * The current project runtime configuration.
   */
  private RuntimeConfiguration _runtimeConfiguration;
  /**
   * The most recent build monitor instance.
   */
  private IProgressMonitor _buildMonitor;
  /*
   * Initialise static data.
   */
	static
	  {
	  // Sets the output extensions deleted when a source file is removed. Windows uses
	  // .obj/.dll/.exe; other systems use .o/.so and an extensionless executable.
	  if (CorePlugin.isOsFamily("windows")) //$NON-NLS-1$
	    {
      g_extensions    = new String[] {".idy", ".int", ".gnt", ".obj", ".dll", ".exe"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	    }
	  else
	    {
      g_extensions    = new String[] {".idy", ".int", ".gnt", ".o", ".so", ""}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	    }
	  }
	
	/**
	 * Class constructor. Initialise map for each file type classification.
	 */
	public Project()
    {
	  // this cannot be passed to the super constructor, so the project back-reference is set right
	  // after.
	  super((Project)null, (IPath)null);
	  setProject(this);
	  setFileType((byte)1);
	  _currentConfig = ""; //$NON-NLS-1$
	  _projectName   = Project.DEFAULT_PROJECT_NAME;
	  _projectType   = Project.DEFAULT_PROJECT_TYPE;
    _cobolFiles    = new LinkedHashMap();
    _unknownFiles  = new LinkedHashMap();
	  // Index 0 and 1 alias _cobolFiles and _unknownFiles. Lookups by index (getFile, removeFile,
	  // serialise) see whatever these two maps hold.
	  _fileTypeLists = new LinkedHashMap[2];
	  _fileTypeLists[0] = _cobolFiles;
	  _fileTypeLists[1] = _unknownFiles;
    // Mark project as clean
	  setDirty(false);
    }
	/**
	 * Get the global Cobol project settings.
	 * @return The Cobol Settings instance if available, otherwise <code>null</code>.
	 */
	public CobolSettings getCobolSettings()
	  {
    return _cobolSettings;
	  }
  /**
   * Set the global Cobol project settings.
   * @param cobolSettings The project Cobol settings.
   */
	public void setCobolSettings(CobolSettings cobolSettings)
	  {
	  _cobolSettings = cobolSettings;
	  if (_cobolSettings != null)
  	  {
  	  _cobolSettings.setProject(this);
  	  _cobolSettings.setParent(this);
  	  }
	  setDirty(true);
	  }
	/**
   * Get the global Cobol project compiler compilerOptions.
   * @param file The the AbstractFile to obtain compiler compilerOptions from.
   * @return The compiler compilerOptions or <code>null</code> if no compiler compilerOptions available.
   */
	public CompilerOption[] getCompilerOptions(AbstractFile file)
	  {
	  return getCompilerOptions(file, getCurrentConfiguration());
	  }
  /**
   * Get the global Cobol project compiler compilerOptions specific for
   * the requested configuration.
   * @param file The AbstractFile associated with the compiler compilerOptions.
   * @param configuration The configuration to use to obtain compiler compilerOptions.
   * @return The compiler compilerOptions or <code>null</code> if no configuration available.
   */
  public CompilerOption[] getCompilerOptions(AbstractFile file, ProjectSettingsConfiguration configuration)
    {
    return file.getCompilerOptions(configuration);
    }
	/**
   * Get the global Cobol project compiler compilerOptions.
   * @param file The IResource to obtain the compiler compilerOptions for.
   * @return The compiler compilerOptions or <code>null</code> if no compiler compilerOptions for the resource exist.
   */
  public CompilerOption[] getCompilerOptions(IResource file)
    {
    return getCompilerOptions(file, getCurrentConfiguration());
    }
  /**
   * Get the global Cobol project compiler compilerOptions specific for the
   * project configuration for the requested resource.
   * @param file The IResource associated with the compiler compilerOptions.
   * @param configuration The configuration to use to obtain compiler compilerOptions.
   * @return The compiler compilerOptions or <code>null</code> if no compiler compilerOptions for the configuration exist.
   */
  public CompilerOption[] getCompilerOptions(IResource file, ProjectSettingsConfiguration configuration)
    {
    CompilerOption[]directives = (CompilerOption[])null;
    
    if (file != null && file.getType() == IResource.FILE)
      {
      IPath path = file.getProjectRelativePath();
      // The key is the project-relative path in OS form. Folders, unknown paths and non-COBOL
      // files give null.
      AbstractFile cobolFile = (AbstractFile)_cobolFiles.get(path.toOSString());
      
      if (cobolFile != null)
        {
        directives = getCompilerOptions(cobolFile, configuration);
        }
      }
    
    return directives;
    }
	/**
	 * Determine if project data modified since last serialise.
	 * @return <code>true</code> if project data has been modified, otherwise <code>false</code>.
	 */
	public boolean isDirty()
	  {
	  return _dirty;
	  }
	/**
	 * Set the project data modification status.
	 * @param dirty <code>true</code> if project data has been modified, otherwise <code>false</code>.
	 */
	public void setDirty(boolean dirty)
	  {
	  _dirty = dirty;
	  }
  /**
   * Get the name of the Cobol project.
   * @return The name of the Cobol project.
   */
  public String getProjectName()
    {
    return _projectName;
    }
  /**
   * Set the name of the Cobol project.
   * @param name The name of the Cobol project.
   */
  public void setProjectName(String name)
    {
    if (name == null)
      {
      name = DEFAULT_PROJECT_NAME;
      }

    _projectName = name;
    
    setDirty(true);
    }
  /**
   * Get the Cobol project type.
   * @return The Cobol project type.
   */
  public String getProjectType()
    {
    return _projectType;
    }
  /**
   * Set the Cobol project type. Default: simple
   * @param type The Cobol project type.
   */
  public void setProjectType(String type)
    {
    if (type == null)
      {
      type = DEFAULT_PROJECT_TYPE;
      }
  
    _projectType = type;
    
    setDirty(true);
    }
  /**
   * Get the project runtime configuration.
   * @return The project runtime configuration.
   */
  public RuntimeConfiguration getRuntimeConfiguration()
    {
    // Created on first access without marking the project dirty. The instance is only saved if
    // something else sets the flag.
    if (_runtimeConfiguration == null)
      {
      _runtimeConfiguration = new RuntimeConfiguration(this, this);
      }
    
    return _runtimeConfiguration;
    }
  /**
   * Set the project runtime configuration.
   * @param runtimeConfiguration The project runtime configuration.
   */
  public void setRuntimeConfiguration(RuntimeConfiguration runtimeConfiguration)
    {
    _runtimeConfiguration = runtimeConfiguration;
    
    if (_runtimeConfiguration != null)
      {
      runtimeConfiguration.setProject(this);
      runtimeConfiguration.setParent(this);
      }
    
    setDirty(true);
    }
  /**
   * Get the reference to the parent workspace project.
   * @return The IProject reference.
   */
  public IProject getWorkspaceProject()
    {
    return _workspaceProject;
    }
  /**
   * Set the reference to the parent workspace project.
   * @param workspaceProject The IProject reference.
   */
  public void setWorkspaceProject(IProject workspaceProject)
    {
    _workspaceProject = workspaceProject;
    }
  /**
   * Add a new project configuration.
   * @param configuration The new project settings configuration.
   * @throws MfCoreException If configuration is already defined.
   */
	public void addConfiguration(ProjectSettingsConfiguration configuration) throws MfCoreException
	  {
    String configDesc = configuration.getConfigDesc();
    
    if (configDesc == null)
      {
      configDesc = ""; //$NON-NLS-1$
      configuration.setConfigDesc(configDesc);
      }
	  
	  // A null description has already become "", so a project holds at most one unnamed
	  // configuration. The check is exact and case-sensitive, and runs before anything is added,
	  // so a duplicate leaves the project unchanged.
	  checkUniqueConfigDesc(configDesc);
	  
	  super.addConfiguration(configuration);
	  configuration.setProject(this);
	  configuration.setParent(this);
	  
	  if (_depMgr != null)
	    {
	    _depMgr.addConfiguration(configuration.getConfigDesc());
	    }
	  
	  setDirty(true);
	  }
	/**
	 * Add the the new Project file from the workspace projectPath specified.
	 * Replaces existing file if it already exists within this project.
	 * @param file The IResource specifying the file to add.
	 * @return <code>true</code> if created successfully, otherwise <code>false</code>.
	 */
	public boolean addFile(IResource file)
	  {
	  return addFile(file, true);
	  }
	/**
   * Add the the new Cobol project file from the workspace projectPath specified.
   * This member function creates the default compiler compilerOptions as
   * they are assigned to a file.
   * @param file The IResource specifying the file to add.
   * @param replace Flag indicating replace is enabled:
   *        true   - existing file is replaced
   *        false  - add fails if a file with the requested name already exists within project
   * @return <code>true</code> if created successfully, otherwise <code>false</code>.
   */
  public boolean addFile(IResource file, boolean replace)
    {
    boolean bRet = false;
    
    if (file != null && file.getType() == IResource.FILE)
      {
      IPath path = file.getProjectRelativePath();
      String extension = path.getFileExtension();
      
      // Only .cbl and .cob files, in any letter case, are added from a resource. Every other file
      // returns false and is never placed in the non-source map.
      if (extension != null && (extension.compareToIgnoreCase("cbl") == 0 || extension.compareToIgnoreCase("cob") == 0)) //$NON-NLS-1$ //$NON-NLS-2$
        {
        // With replace off, a path already in the COBOL map is left alone and false is returned.
        if (replace || !_cobolFiles.containsKey(path.toOSString()))
          {
          bRet = addFile(new CobolSourceFile(this, path));
          }
        }
      }
    
    return bRet;
    }
	/**
	 * Add an new AbstractFile entry to the Cobol project.
	 * @param file The AbstractFile to add to the project.
	 * @return <code>true</code> if inserted successfully, otherwise <code>false</code>.
	 */
	public boolean addFile(AbstractFile file)
		{
		boolean bRet;
		
		if (file != null && file.getFullName() != null)
		  {
		  LinkedHashMap map;
		  
		  switch(file.getFileType())
		    {
		    // Files of type 2 must be CobolSourceFile instances, because the dependency update
		    // casts to that class. A dependency scan runs only when the manager has no entry for
		    // the file yet.
		    case 2:
		    	{
		    	// Update the dependency manager with new cobol source file.
		    	DependencyManager depMgr;
		    	
		    	if ((depMgr = getDependencyManager()) != null)
		    		{
		    		SourceFile sf = depMgr.getSourceFile(file.getOsName());
		    		
		    		if (sf == null)
		    		  {
		    		  updateDependencies((CobolSourceFile)file, true);
		    		  }
		    		}
		      map = _cobolFiles;
		      break;
		    	}
		    default:
		      map = _unknownFiles;
		      break;
		    }
		  
		  file.setProject(this);
		  // An existing entry with the same key is replaced. Its position in the map is kept.
		  map.put(file.getFullName().toOSString(), file);
		  setDirty(true);
		  bRet = true;
		  }
		else
		  {
		  bRet = false;
		  }
		return bRet;
		}
	/**
   * Check the configuration nameString is unique within the project.
   * @param configDesc The configuration nameString to verify.
   * @throws MfCoreException If configuration nameString has been used previously.
   */
	void checkUniqueConfigDesc(String configDesc) throws MfCoreException
		{
		Iterator iterator = getConfigurationIterator();
		
		while (iterator.hasNext())
		  {
		  ProjectSettingsConfiguration cfg = (ProjectSettingsConfiguration)iterator.next();
		  
		  if (cfg.getConfigDesc().compareTo(configDesc) == 0)
		    {
		    Status status = new Status(IStatus.ERROR, "com.norberen.eclipse.core", 9, "", null); //$NON-NLS-1$ //$NON-NLS-2$
		    throw new MfCoreException(status);
		    }
	    }
		}
	/**
	 * Provides access to the required AbstractFile instance.
	 * <br><code>nameString</code> must exactly match {@link AbstractFile#getFullNameString()}
	 * @param fileName Required project file <code>nameString</code>.
	 * @return AbstractFile if found, otherwise <code>null</code>.
	 */
	public AbstractFile getFile(String fileName)
		{
		AbstractFile file;
		
		// The COBOL map is searched before the non-source map.
		for (int i = 0; i < _fileTypeLists.length; i++)
		  {
		  if ((file = (AbstractFile)_fileTypeLists[i].get(fileName)) != null)
		    {
		    return file;
		    }
    	}
		
		return null;
		}
	/**
	 * Get the AbstractFile associated with the requested file.
	 * @param file The file to obtain the AbstractFile instance for.
	 * @return AbstractFile if found, otherwise <code>null</code>.
	 */
	public AbstractFile getFile(IResource file)
	  {
	  if (file != null && file.getType() == IResource.FILE)
	    {
	    return getFile(file.getProjectRelativePath().toOSString());
	    }
	  
	  return null;
	  }
  /**
   * Provides access to project files as an Iterator.
   * @return Iterator providing access to each AbstractFile.
   * @see #getFileArray()
   */
	public Iterator getFileIterator()
	  {
	  // Builds a copy, so adding or removing project files while iterating does not affect the
	  // iteration. COBOL files come first. A key present in both maps appears once, with the
	  // non-source file.
	  LinkedHashMap map = new LinkedHashMap();
	  map.putAll(_cobolFiles);
	  map.putAll(_unknownFiles);
	  return map.values().iterator();
	  }
	/**
	 * Provides access to project files as an Array.
	 * @return Array of project files.
	 * @see #getFileIterator()
	 */
	public AbstractFile[] getFileArray()
	  {
	  LinkedHashMap map = new LinkedHashMap();
	  map.putAll(_cobolFiles);
    map.putAll(_unknownFiles);
    return (AbstractFile[])map.values().toArray(new AbstractFile[map.size()]);
	  }
  /**
   * Removes the defined configuration from the project.
   * @param configuration The configuration to be removed.
   * @return <code>true</code> if removed; <code>false</code> if a single configuration remains.
   */
	public boolean removeConfiguration(Configuration configuration)
	  {
	  boolean bRet = false;
	  
	  // The last remaining configuration is never removed. A configuration not in the project also
	  // returns false.
	  if (hasConfiguration(configuration) &&
	      getConfigurationCount() > 1)
	    {
	    try
	      {
  	    String configDesc = configuration.getConfigDesc();
  	    
  	    if (configDesc == null)
  	      {
  	      configDesc = ""; //$NON-NLS-1$
  	      configuration.setConfigDesc(configDesc);
  	      }
  	    
  		  // When removal succeeds, the dependency manager and every COBOL file drop data stored
  		  // under the same name.
  		  if ((bRet = super.removeConfiguration(configuration)) == true)
  		    {
  		    if (_depMgr != null)
  		      {
  		      // Allow dependency manager to remove configuration info
  		      _depMgr.removeConfiguration(configDesc);
  		      }
  		    
  		    // Remove configuration info from each expected file
  		    removeFileConfigurationDescs(configDesc);
  		    }
	      }
	    catch(MfCoreException e)
	      {
	      }
	  	}
	  
	  return bRet;
	  }
	/**
	 * Delete the requested Cobol project file from the cobolFile list.
	 * <br>Searches all of the cobolFile groups until the requested AbstractFile instance is located. If located it is removed from the cobolFile list.
	 * @param file The file to remove from the project.
	 * @return true if removed successfully, otherwise false.
	 */
	public boolean removeFile(IResource file)
		{
	  if (file != null && file.getType() == IResource.FILE)
	    {
  		for (int i = 0; i < _fileTypeLists.length; i++)
  			{
  			String fileName = file.getProjectRelativePath().toOSString();
  			Object fileObj;
  			
  			if ((fileObj = _fileTypeLists[i].get(fileName)) != null)
  			  {
  	    	// Generated outputs are deleted while the entry is still in the map. The first list
  	    	// holding the path decides, and the method returns straight after.
  	    	removeGeneratedFiles(fileObj);
	  			AbstractFile abstractFile;
	  			
	  			if ((abstractFile = (AbstractFile)_fileTypeLists[i].remove(fileName)) != null)
	  			  {
			      DependencyManager depMgr;
			      SourceFile sf;
	  				
	  				if ((abstractFile instanceof CobolSourceFile) &&
	  				    (depMgr = getDependencyManager()) != null &&
	              (sf = depMgr.getSourceFile(abstractFile.getOsName())) != null)
	              {
	              depMgr.removeFile(sf);
	              }
	  				
	  				setDirty(true);
				  	return true;
				  	}
				  }
			  }
	    }
	  
    // A path not in the project can still have a dependency entry under its absolute location.
    // That entry is removed, but the method still returns false.
    DependencyManager depMgr;
    SourceFile     sf;
    
    if ((depMgr = getDependencyManager()) != null &&
        (sf = depMgr.getSourceFile(file.getLocation().toOSString())) != null)
      {
      depMgr.removeFile(sf);
      }
		
		return false;
		}
	/**
   * Delete the requested Cobol project file from the cobolFile list.
   * <br>Searches all of the cobolFile groups until the requested AbstractFile instance is located. If located it is removed from the cobolFile list.
   * @param file The file to remove from the project. 
   * @return true if removed successfully, otherwise false.
   */
  public boolean removeFile(AbstractFile file)
    {
    boolean bRet = false;
    
    if (file != null && file.getFullName() != null)
      {
      LinkedHashMap map;
      
      // The map is chosen by file type, so the file must be looked up under the type it was added
      // with. Unlike the resource form, this does not update the dependency manager.
      switch(file.getFileType())
        {
        case 2:
          map = _cobolFiles;
          break;
        default:
          map = _unknownFiles;
          break;
        }
      
      String fileName = file.getFullNameString();
      Object fileObj;
      
      if ((fileObj = map.get(fileName)) != null)
        {
        removeGeneratedFiles(fileObj);
        
        if (map.remove(fileName) != null)
          {
          // Remove error markers as file no longer exists within project.
          CompilerMessage.deleteMarkers(new File(file.getOsName()), "BUILD"); //$NON-NLS-1$
          setDirty(true);
          bRet = true;
          }
        }
      }
    
    return bRet;
    }
	/**
	 * Delete the any generated files associated with the requested Cobol project file from the cobolFile list.
	 * @param file The file to remove from the project.
	 */
	public void removeGeneratedFiles(AbstractFile file)
	  {
	  if (file != null && file.getFullName() != null)
      {
      LinkedHashMap map;
      
      switch(file.getFileType())
        {
        case 2:
          map = _cobolFiles;
          break;
        default:
          map = _unknownFiles;
          break;
        }
      
      String fileName = file.getFullNameString();
      Object fileObj;
      
      if ((fileObj = map.get(fileName)) != null)
        {
        removeGeneratedFiles(fileObj);
        }
      }
	  }
	/**
   * Delete the generated files of a Cobol source file from the target directory
   * of every project configuration.
   * @param fileObj The project file whose generated files are deleted.
   */
  private void removeGeneratedFiles(Object fileObj)
      {
      // Only COBOL source files have generated outputs. Any other object is ignored.
      if ((fileObj instanceof CobolSourceFile) == false)
        return;
  
      CobolSourceFile srcFile = (CobolSourceFile)fileObj;
      
      File file = new File(srcFile.getFullNameString());
      String baseName = file.getName();
      int     extPos;
      
      // Only the file name's last extension is removed, and a name starting with '.' keeps its
      // full name. The source's own sub-directory is not used: "src/prog.cbl" maps to
      // "<target>/prog.*".
      if ((extPos = baseName.lastIndexOf('.')) > 0)
        {
        baseName = baseName.substring(0, extPos);
        }
      
      String path = getFilePath();
      
      if (path == null)
        {
        // With no project file path, target directories resolve against the process working
        // directory.
        path = "."; //$NON-NLS-1$
        }
  
      File baseDir = new File(path);
  
      Iterator iterator = getConfigurationIterator();
      StringBuffer sb = new StringBuffer();
      
      while (iterator.hasNext())
        {
        ProjectSettingsConfiguration configuration = (ProjectSettingsConfiguration)iterator.next();
        // Target directories with spaces are deleted under the underscore form. For example,
        // "Debug out" becomes "Debug_out".
        String targetDir = fixName(configuration.getTargetDir());
        File configBase = new File(new File(baseDir, targetDir), baseName);
        sb.setLength(0);
        sb.append(configBase.getAbsoluteFile());
        int configBaseLen = sb.length();
        
        // Tries every known output extension in each configuration's target directory. The result
        // of delete is ignored, so missing files do not matter. On non-Windows systems the final
        // "" entry deletes the extensionless base name itself.
        for (int i = 0; i < g_extensions.length; i++)
          {
          sb.setLength(configBaseLen);
          sb.append(g_extensions[i]);
          file = new File(sb.toString());
          
          file.delete();
          }
        }
      }
	/**
	 * Get the project configuration for the current active Configuration.
	 * @return The ProjectSettingsConfiguration for the current active Configuration.
	 */
	public ProjectSettingsConfiguration getCurrentConfiguration()
	  {
    Iterator iterator = getConfigurationIterator();
    
    while (iterator.hasNext())
      {
      ProjectSettingsConfiguration cfg = (ProjectSettingsConfiguration)iterator.next();
      
      // Returns null when no configuration has the active name. This includes a new project whose
      // active name is "" with no configuration named "".
      if (cfg.getConfigDesc().compareTo(_currentConfig) == 0)
        {
        return cfg;
        }
      }
	  
	  return null;
	  }
	/**
	 * Get the current active configuration name.
	 * @return The current configuration name.
	 */
	public String getCurrentConfigurationName()
	  {
	  return _currentConfig;
	  }
	/**
	 * Change the nameString of the current active configuration.
	 * @param configDesc The nameString of the configuration to become active.
	 * @return true if successful, otherwise false.
	 */
	public boolean setCurrentConfiguration(String configDesc)
	  {
	  boolean bRet = false;
	  
	  if (configDesc != null)
  	  {
      // Choosing the configuration that is already active returns true and changes nothing. A null
      // name, or a name no configuration has, returns false.
      if (configDesc.compareTo(_currentConfig) != 0)
        {
        Iterator iterator = getConfigurationIterator();
        
        while (iterator.hasNext())
          {
          ProjectSettingsConfiguration cfg = (ProjectSettingsConfiguration)iterator.next();
          
          if (cfg.getConfigDesc().compareTo(configDesc) == 0)
            {
            // Update the configuration info defined for any files.
            updateFileConfigurationDescs(_currentConfig, configDesc);
  
            if (_depMgr != null)
              {
              // Allow dependency manager to configuration info.
              _depMgr.setCurrentConfiguration(configDesc);
              }
          
            _currentConfig = configDesc;
    
            setDirty(true);
    
            return true;
            }
          }
        }
  	  else
  	    {
  	    // Attempting to set existing configuration.
  	    bRet = true;
  	    }
  	  }
	  
	  return bRet;
	  }
	/**
	 * Remove any configurations defined for any files(source or non-source)
	 * that match the supplied configuration name;
	 * @param configDesc The configuration nameString to remove from any files.
	 */
	private void removeFileConfigurationDescs(String configDesc)
	  {
	  Iterator iterator = getFileIterator();
	  
	  while (iterator.hasNext())
	    {
	    AbstractFile file;
	    
	    if ((file = (AbstractFile)iterator.next()) instanceof CobolSourceFile)
	      {
	      CobolSourceFile cobolSourceFile = (CobolSourceFile)file;
	      // Get the file configuration set definition
	      Iterator configIterator = cobolSourceFile.getConfigurationIterator();
	      
	      while (configIterator.hasNext())
	        {
	        CobolFileConfiguration config = (CobolFileConfiguration)configIterator.next();
	        
	        if (config.getConfigDesc().compareTo(configDesc) == 0)
	          {
	          // Remove configuration from file
	          cobolSourceFile.removeConfiguration(config);
	          }
	        }
	      }
	    }
	  }
	/**
	 * Update the configuration description for any files(source or non-source)
	 * that match the supplied configuration name with the new configuration name.
	 * @param oldDesc The existing configuration nameString of the file.
	 * @param newDesc The new configuration nameString of the file.
	 */
	private void updateFileConfigurationDescs(String oldDesc, String newDesc)
	  {
    Iterator iterator = getFileIterator();
    
    while (iterator.hasNext())
      {
      AbstractFile file;
      
      if ((file = (AbstractFile)iterator.next()) instanceof CobolSourceFile)
        {
        CobolSourceFile cobolSourceFile = (CobolSourceFile)file;
        // Get the file configuration set definition
        Iterator configIterator = cobolSourceFile.getConfigurationIterator();
        
        while (configIterator.hasNext())
          {
          CobolFileConfiguration config = (CobolFileConfiguration)configIterator.next();
          
          if (config.getConfigDesc().compareTo(oldDesc) == 0)
            {
            // Rename the file configuration
            try
              {
              config.setConfigDesc(newDesc);
              setDirty(true);
              }
            catch(MfCoreException e)
              {
              }
            }
          }
        }
      }
	  }

	/**
   * Adds a new PathGroup containing package path information.
   * @param pathGroup The new PathGroup.
   * @return <code>true</code> if inserted successfully, otherwise <code>false</code>.
   */
  public boolean addPathGroup(PathGroup pathGroup)
    {
    boolean bRet;
    
    if (_pathGroups == null)
      {
      _pathGroups = new ArrayList();
      }
    
    if ((bRet = _pathGroups.add(pathGroup)) == true)
      {
      pathGroup.setProject(getProject());
      setDirty();
      }
    
    return bRet;
    }
  /**
   * Get a list of COBOL package locations as an iterator.
   * @return An Iterator providing access to the PathGroups.
   */
  public Iterator getPathGroupIterator()
    {
    if (_pathGroups == null)
      {
      _pathGroups = new ArrayList();
      }
    
    return _pathGroups.iterator();
    }
  /**
   * Get a list of COBOL package locations as an array.
   * @return An array providing access to the PathGroups.
   */
  public PathGroup[] getPathGroupArray()
    {
    if (_pathGroups == null)
      {
      _pathGroups = new ArrayList();
      }
    
    return (PathGroup[])_pathGroups.toArray(new PathGroup[_pathGroups.size()]);
    }
  /**
   * Remove a PathGroup.
   * @return <code>true</code> if removed successfully, otherwise <code>false</code>.
   */
  public boolean removePathGroup(PathGroup pathGroup)
    {
    boolean bRet;
    
    if (_pathGroups != null)
      {
      if ((bRet = _pathGroups.remove(pathGroup)) == true)
        {
        setDirty();
        }
      }
    else
      {
      bRet = false;
      }
    
    return bRet;
    }
  /**
   * Get a list of the COBOL package locations.
   * @return The list of COBOL package locations.
   */
  public String getCopybookLocations()
    {
    return getCopybookLocations(false);
    }
  /**
   * Get a list of the COBOL package locations, optionally providing a full pathSpec for any
   * non-wildcard locations with the location of the project file.
   * @param makeRelativePathsAbsolute Convert all relative pathnames to absolute. 
   * @return The list of COBOL package locations.
   */
  public String getCopybookLocations(boolean makeRelativePathsAbsolute)
    {
    String[]     locations = getCopybookLocationsArray(makeRelativePathsAbsolute);
    StringBuffer sb = new StringBuffer();
    
    for (int i = 0; i < locations.length; i++)
      {
      sb.append(locations[i]);
      // Every entry, including the last, is followed by the path separator. On Unix ["a", "b"]
      // gives "a:b:". No locations gives "".
      sb.append(File.pathSeparatorChar);
      }
    
    return sb.toString();
    }
  /**
   * Get a list of the COBOL package locations, optionally providing a full pathSpec for any
   * non-wildcard locations with the location of the project file.
   * @param makeRelativePathsAbsolute Convert all relative pathnames to absolute. 
   * @return The list of COBOL package locations.
   */
  public String[] getCopybookLocationsArray(boolean makeRelativePathsAbsolute)
    {
    Iterator iterator = getPathGroupIterator();
    ArrayList locations = new ArrayList();
    StringBuffer sb = new StringBuffer();
    
    while (iterator.hasNext())
      {
      PathGroup pathGroup = (PathGroup)iterator.next();
      
      if (!pathGroup.isEnabled())
        {
        continue;
        }
      
      Iterator dependencyIterator   = pathGroup.getDependencySubGroupIterator();
      
      while (dependencyIterator.hasNext())
        {
        PathSubGroup pathSubGroup = (PathSubGroup)dependencyIterator.next();
        
        // Only copybook sub groups contribute locations
        if (pathSubGroup.getType() != 1)
          {
          continue;
          }
        
        Iterator pathdefIterator = pathSubGroup.getPathDefIterator();
        
        while (pathdefIterator.hasNext())
          {
          PathDef pathDef = (PathDef)pathdefIterator.next();
          
          if (!pathDef.isEnabled())
            {
            continue;
            }
          
          switch(pathDef.getType())
            {
            case 1:
              {
              String path2;
              int chPos;
              sb.setLength(0);
              sb.append(pathDef.getName());
              normalisePath(sb);
              path2 = sb.toString();
              
              if ((chPos = sb.indexOf("/")) > 0) //$NON-NLS-1$
                {
                sb.setLength(chPos);
                }
              
              String path = sb.toString();
              
              // Only a path definition whose first segment equals PathDef.MFPATH_NAMES[0]
              // contributes. That segment becomes the project file's directory, or "." when
              // relative paths are kept. The rest of the path follows it, so "<segment>/copy"
              // becomes "./copy". A leading "/" gives chPos 0, so nothing is cut.
              if (path.compareTo(PathDef.MFPATH_NAMES[0]) == 0)
                {
                sb.setLength(0);
                
                if (makeRelativePathsAbsolute)
                  {
                  sb.append(getFullName().toFile().getParent());
                  }
                else
                  {
                  sb.append('.');
                  }
                
                if (chPos > 0)
                  {
                  sb.append(path2.substring(chPos));
                  }

                locations.add(sb.toString());
                }
              }
              break;
            case 2:
              String[] subLocations;
              sb.setLength(0);
              // The definition name is treated as an environment variable reference. It may expand
              // to several locations or to none.
              sb.append('$');
              sb.append(pathDef.getName());
              
              if ((subLocations = expandEnvarLocation(sb.toString())) != null)
                {
                for (int i = 0; i < subLocations.length; i++)
                  {
                  locations.add(subLocations[i]);
                  }
                }
              break;
            default:
              locations.add(pathDef.getName());
              break;
            }
          }
        }
      }
    
    String[] subLocations;
    
    // COBCPY locations always come last, after every enabled path group, whether or not any group
    // exists.
    if ((subLocations = expandEnvarLocation("$COBCPY")) != null) //$NON-NLS-1$
      {
      for (int i = 0; i < subLocations.length; i++)
        {
        locations.add(subLocations[i]);
        }
      }
    
    // Both kinds of slash are converted to the platform separator, so "./copy" becomes ".\copy" on
    // Windows.
    for (int i = 0; i < locations.size(); i++)
      {
      sb.setLength(0);
      sb.append((String)locations.get(i));
      
      for (int j = 0; j < sb.length(); j++)
        {
        char ch;
        
        if ((ch = sb.charAt(j)) == '/' ||
            ch == '\\')
          {
          if (ch != File.separatorChar)
            {
            sb.setCharAt(j, File.separatorChar);
            }
          }
        }
      
      locations.set(i, sb.toString());
      }
    
    return (String[])locations.toArray(new String[locations.size()]);
    }
  /**
   * Get a list of the COBOL package locations as an Array, without converting
   * relative pathnames to absolute.
   * @return The list of COBOL package locations.
   */
  public String[] getCopybookLocationsArray()
    {
    return getCopybookLocationsArray(false);
    }
	/**
   * Add the the new Project files contained within the directory supplied.
   * @param monitor The IProgressMonitor to update to provide progress.
   * @param container The IContainer specifying the resource to add.
   * @param replace Flag indicating replace is enabled:
   *        true   - existing file is replaced
   *        false  - add fails if a file with the requested name already exists within project
   * @throws CoreException
   */
  public void addFiles(IProgressMonitor monitor, IContainer container, boolean replace) throws CoreException
    {
    IResource[] members = container.members();
    
    for (int i = 0; i < members.length; i++)
    	{
    	IResource member = members[i];
    	
      switch (member.getType())
        {
        case IResource.FILE:
          addFile(member, replace);
          break;
        case IResource.FOLDER:
          addFiles(monitor, (IContainer)member, replace);
          break;
        }
      }
    }
  /**
   * Synchronise the project files with the project cobolFile system.
   * @param monitor The IProgressMonitor to update to provide progress.
   * @param workspaceProject The IProject reference as provided by the workspace.
   * @throws CoreException
   */
	public void sync(IProgressMonitor monitor, IProject workspaceProject) throws CoreException
	  {
	  // Save current files for fall back, in-case sync fails.
	  LinkedHashMap cobolFiles   = _cobolFiles;
	  // The old maps are kept so a CoreException during the scan can restore them unchanged.
	  // _fileTypeLists must always point at the same two maps as _cobolFiles and _unknownFiles, so
	  // it is reassigned every time they are replaced.
	  LinkedHashMap unknownFiles = _unknownFiles;
	  
	  // Create empty file lists prior to running sync.
    _cobolFiles    = new LinkedHashMap();
    _unknownFiles  = new LinkedHashMap();
    _fileTypeLists[0] = _cobolFiles;
    _fileTypeLists[1] = _unknownFiles;
    
    try
      {
  	  // Scan workspace project and add all files.
  	  addFiles(monitor, workspaceProject, false);
  	  // Every addFile call in the scan marks the project dirty. The flag is reset here and set
  	  // again only if the file set actually changed.
  	  setDirty(false);
      
  	  // Merge current cobolFile settings with newly added files(configurations)
  	  if (cobolFiles.size() != _cobolFiles.size())
  	    {
  	    setDirty(true);
  	    }
  	  
  	  Iterator iterator = cobolFiles.values().iterator();
  	  
  	  while (iterator.hasNext())
  	    {
  	    // This cast assumes the previous COBOL map held only CobolSourceFile instances.
  	    CobolSourceFile cobolSourceFile = (CobolSourceFile)iterator.next();
  	    
  	    // For each path still present after the rescan, the old CobolSourceFile replaces the new
  	    // one. This keeps its per-file configurations and options. Putting to an existing key
  	    // keeps the key's position in the map.
  	    if (_cobolFiles.containsKey(cobolSourceFile.getFullNameString()))
  	      {
  	      _cobolFiles.put(cobolSourceFile.getFullNameString(), cobolSourceFile);
  	      }
  	    else
  	      {
  	      // A file that was in the project but is no longer in the workspace is dropped. The
  	      // project becomes dirty so the removal gets saved.
  	      setDirty(true);
  	      }
  	    }
      }
    catch(CoreException e)
      {
      // If sync fails make current list current.
      _cobolFiles    = cobolFiles;
      _unknownFiles  = unknownFiles;
      _fileTypeLists[0] = _cobolFiles;
      _fileTypeLists[1] = _unknownFiles;
      throw e;
      }
	  }
  /**
   * @return the _buildMonitor
   */
  public IProgressMonitor getBuildMonitor()
    {
    return _buildMonitor;
    }
  /**
   * @param buildMonitor The _buildMonitor to set
   */
  public void setBuildMonitor(IProgressMonitor buildMonitor)
    {
    _buildMonitor = buildMonitor;
    }
  /**
   * Cancel a background scan for file dependencies.
   * @param monitor The ProgressMonitor instance.
   */
  public void cancelBackgroundScan(IProgressMonitor monitor)
    {
    if (_backgroundScanJob != null)
      {
      // cancel returns false when the job is already running. The caller then waits for it to
      // finish instead.
      if (_backgroundScanJob.cancel() == false)
        {
        waitforBackgroundScan(monitor);
        }
      }
    }
  /**
   * Get the Dependency Manager instance which is responsible for storing
   * file dependency information.
   * @return The DependencyManager instance.
   */
  public DependencyManager getDependencyManager()
    {
    return _depMgr;
    }
  /**
   * Get the file name of the Dependency Manager instance.
   * @return The full pathname of the Dependency Manager.
   */
  public String getDependencyManagerName()
    {
    return _depFileName;
    }
  /**
   * Load the Dependency Manager.
   * @param wsProject The workspace project.
   */
  public void loadDependencies(IProgressMonitor monitor, IProject wsProject)
    {
    File file = null;
    IPath statePath = CobolProjectPlugin.getPlugin().getStateLocation();
    file = new File(statePath.toOSString(), "projects"); //$NON-NLS-1$
    file = new File(file, wsProject.getName());
    file = new File(file, ".cobolDep"); //$NON-NLS-1$
    
    // Create/load the dependency manager.
    setDependencyManagerName(file.getAbsolutePath());
    // The dependency file lives under the plugin state location at projects/<workspace project
    // name>/.cobolDep. A scan of changed files follows the load.
    _depMgr = DependencyManager.load(file, this);
    // Scan the workspace project for dependency file.
    updateDependencies(monitor, false);
    }
  /**
   * Set the file name of the Dependency Manager instance.
   * @param depFileName The full pathname of the Dependency Manager file.
   */
  public void setDependencyManagerName(String depFileName)
    {
    _depFileName = depFileName;
    }
  /**
   * Update dependencies for the project in a separate process.
   * <br>Create the dependency manager if not loaded.
   * @param monitor The ProgressMonitor instance
   * @param forceSourceScan If <code>true</code> scan all source files for dependencies, otherwise scan files with modified timestamps.
   */
  public void updateDependencies(IProgressMonitor monitor, boolean forceSourceScan)
    {
    // The manager is created lazily from the configurations and active name at the time of the
    // first call.
    if (_depMgr == null)
      {
      String buildFilePath = getFilePath();
      Configuration[] configurations = getConfigurationArray();
      String configDesc = getCurrentConfigurationName();
      
      _depMgr = new DependencyManager(buildFilePath, configurations, configDesc);
      }
    
    // Wait for background scanning thread to terminate
    waitforBackgroundScan(monitor);
    
    // Update dependencies on a separate thread.
    CopyBookScanner scanner = new CopyBookScanner(this, new CopyBookLocator(this));
    _backgroundScanJob = new BackgroundScanJob(scanner, this);
    _backgroundScanJob.setForceSourceScan(forceSourceScan);
    _backgroundScanJob.schedule();
    }
  /**
   * Update dependencies for the specific file name.
   * <br>Create the dependency manager if not loaded.
   * @param fileName The full pathname of the file to be scanned.
   * @param forceSourceScan If <code>true</code> scan all source files for
   *                        dependencies, otherwise scan files with modified
   *                        timestamps.
   */
  public void updateDependencies(String fileName, boolean forceSourceScan)
    {
    if (fileName != null)
      {
      if (_depMgr == null)
        {
        String buildFilePath = getFilePath();
        Configuration[] configurations = getConfigurationArray();
        String configDesc = getCurrentConfigurationName();
        
        _depMgr = new DependencyManager(buildFilePath, configurations, configDesc);
        }
      
      // Update dependencies for source cobolFile on the current thread.
      CopyBookScanner scanner = new CopyBookScanner(this, new CopyBookLocator(this));
      // Runs on the calling thread, unlike the project-wide update, and does not wait for a
      // background job.
      scanner.updateDependencies(fileName, forceSourceScan);
      }
    }
  /**
   * Update dependencies for the requested cobolFile.
   * <br>Create the dependency manager if not loaded.
   * @param file The file to update dependency information.
   * @param forceSourceScan <code>true</code> if source scan to be performed.
   */
  public void updateDependencies(CobolSourceFile file, boolean forceSourceScan)
    {
    if (file != null)
      {
      updateDependencies(file.getOsName(), forceSourceScan);
      }
    }
  /**
   * Wait for backgrund dependency scanning to complete.
   * @param monitor The ProgressMonitor instance
   */
  public void waitforBackgroundScan(IProgressMonitor monitor)
    {
    if (_backgroundScanJob != null)
      {
      try
        {
        if (monitor != null)
          {
          monitor.subTask(Messages.Dependencies_Monitor_WaitForScan);
          }
        
        // An interrupt stops the wait early, but the job reference is cleared in either case. A
        // job still running then becomes untracked.
        _backgroundScanJob.join();
        }
      catch(InterruptedException e)
        {
        }
      
      _backgroundScanJob = null;
      }
    }
  /**
   * <code>BackgroundScanJob</code> provides a means to check for changes
   * in dependency information in the background. Dependency information is
   * checked for changes and reported back to the project.
   */
  class BackgroundScanJob extends Job
    {
    /**
     * Flag indicating force scan of all source files.
     */
    private boolean _forceSourceScan = false;
    /**
     * The CopyBookScanner instance which manages dependency information.
     */
    private CopyBookScanner _scanner;
    /**
     * Class constructor.
     * @param scanner The CopyBookScanner reference.
     */
    public BackgroundScanJob(CopyBookScanner scanner, Project project)
      {
      // The workspace project must be set before any background scan, because its name forms the
      // job title.
      super(MessageFormat.format(Messages.Dependencies_Job_UpdatingFileDependenciesProject, new Object[] {project.getWorkspaceProject().getName()}));
      _scanner = scanner;
      }
    /**
     * Enable a force scan of all source files or only those that have changed.
     * @param forceSourceScan Flag indicating all files will be scanned <code>true</code>
     * or files that have changed will be scan <code>false</code>.
     */
    public void setForceSourceScan(boolean forceSourceScan)
      {
      _forceSourceScan = forceSourceScan;
      }
    public IStatus run(IProgressMonitor monitor)
      {
      if (_scanner != null)
        {
        _scanner.execute(monitor, _forceSourceScan);
        }
      
      // Reports OK whether the scan completed or stopped on cancel.
      return Status.OK_STATUS;
      }
    }
	/**
	 * Deregister an IProjectSerialiser. This is typicaly performed by a plug in requests to be
	 * released.
	 * @param serialiser The IProjectSerialiser to deregister.
	 */
	public void deregisterSerialiser(IProjectSerialiser serialiser)
	  {
	  if (_projectSerialisers == null)
	  	{
	  	return;
	  	}
	  
	  _projectSerialisers.remove(serialiser);
	  }
	/**
	 * Register an IProjectSerialiser. This is typicaly performed by a plug in requests to have
	 * it's state serialised at the appropriate time.
	 * @param serialiser The IProjectSerialiser to register.
	 */
	public void registerSerialiser(IProjectSerialiser serialiser)
	  {
	  if (_projectSerialisers == null)
	  	{
	  	_projectSerialisers = new ArrayList();
	  	}
	  
	  _projectSerialisers.add(serialiser);
	  }
	/**
	 * Run the provided serialiser immediately. This is used to provide a serialisation before
	 * a potential data loss from a crash event.
	 * @param projectSerialiser The serialiser to be run.
	 */
  public void runSerialiser(IProjectSerialiser projectSerialiser)
    {
    try
      {
      // A failure here is only logged. The dirty flag is not changed.
      projectSerialiser.serialise(this);
      }
    catch(MfCoreException e)
      {
      PluginLog.logError(e);
      }
    }
	/**
	 * Request all registered serialisation plug ins to commit their data to the project.
	 * @throws MfCoreException if serialisation failed.
	 */
	public void runSerialisers() throws MfCoreException
	  {
	  if (_projectSerialisers != null)
	  	{
	  	Iterator iterator = _projectSerialisers.iterator();
	  	
	  	while (iterator.hasNext())
	  		{
	  		IProjectSerialiser serialiser = (IProjectSerialiser)iterator.next();
	  		// Serialisers run in registration order. An exception stops the remaining ones and
	  		// leaves the dirty flag set. Registering the same serialiser twice makes it run twice.
	  		serialiser.serialise(this);
	  		}
	  	}
	  
	  setDirty(false);
	  }
	/**
	 * The serialise member function is responsible for generating an object persistence
	 * representation of the Cobol project instance. The supplied serialiser is responsible
	 * for formatting the data to fit the supplied medium(XML, File, internal memory)
	 * @param projectSerialiser The IProjectSerialiser to be used.
	 * @see IProjectSerialise
	 * @throws MfCoreException if serialisation failed.
	 */
  public void serialise(IProjectSerialiser projectSerialiser) throws MfCoreException
    {
    // Fixed element order: the project element holds the settings and configurations, path groups
    // if any, files, and finally the runtime configuration.
    projectSerialiser.startElement(this, 0);
    projectSerialiser.elementAttr(this, 0, getProjectName());
    projectSerialiser.elementAttr(this, 1, getProjectType());
    projectSerialiser.elementAttr(this, 5, PROJECT_VERSION);
    projectSerialiser.startElement(this, 1);

    if (_cobolSettings != null)
      {
      _cobolSettings.serialise(projectSerialiser);
      }

    projectSerialiser.startElement(this, 5);
    projectSerialiser.elementAttr(this, 6, getCurrentConfigurationName());
    // Serialise project configurations and available configurations
    super.serialise(projectSerialiser);
    projectSerialiser.endElement(this, 5);
    projectSerialiser.endElement(this, 1);

    if (_pathGroups != null && _pathGroups.size() != 0)
      {
      projectSerialiser.startElement(this, 29);
      
      for (int i = 0; i < _pathGroups.size(); i++)
        {
        PathGroup pathGroup = (PathGroup)_pathGroups.get(i);
        
        pathGroup.serialise(projectSerialiser);
        }
      
      projectSerialiser.endElement(this, 29);
      }
    
    // Writes the file section at most once. The outer loop only finds the first non-empty list.
    // The inner loop then writes a group for every non-empty list, and the break stops the outer
    // loop from repeating the section. For example, three COBOL files and no other files give one
    // section holding one group of three.
    for (int i = 0; i < _fileTypeLists.length; i++)
    	{
    	if (_fileTypeLists[i].size() != 0)
    	  {
        projectSerialiser.startElement(this, 7);
    	  
    	  for (int j = 0; j < _fileTypeLists.length; j++)
      		{
      	  Collection collection = _fileTypeLists[j].values();
      	  
      	  if (collection.size() != 0)
      	    {
      	    Iterator iterator = collection.iterator();
      	    AbstractFile file = (AbstractFile)iterator.next();
      	    
            projectSerialiser.startElement(this, 12);
            // The group's type name comes from the first file in the list. This assumes every file
            // in one list shares that file type.
            projectSerialiser.elementAttr(this, 1, TYPE_NAMES[file.getFileType()]);
            
            file.serialise(projectSerialiser);
            
            while (iterator.hasNext())
              {
              file = (AbstractFile)iterator.next();
              file.serialise(projectSerialiser);
              }

            projectSerialiser.endElement(this, 12);
      	    }
      		}
        projectSerialiser.endElement(this, 7);
        break;
    	  }
    	}
    
    if (_runtimeConfiguration != null)
      {
      _runtimeConfiguration.serialise(projectSerialiser);
      }

    projectSerialiser.endElement(this, 0);
    }
	
	/**
	 * Expand environment variable locations to absolute pathnames.
	 * @param envvarLocation The envvar name to expand into locations.
	 * @return The expanded list of locations or <code>null</code> if envvar undefined.
	 */
	public static String[] expandEnvarLocation(String envvarLocation)
	  {
	  // Input shorter than two characters, or not starting with '$', returns null, as does an
	  // undefined variable.
	  if (envvarLocation != null && envvarLocation.length() >= 2 && envvarLocation.charAt(0) == '$')
      {
	    String[] env = (String[])null;
	    // Variable names match case-insensitively on Windows and exactly elsewhere.
	    boolean isWindows = CorePlugin.isOsFamily("windows"); //$NON-NLS-1$
	    StringBuffer sbLocation = new StringBuffer();
      Vector procEnv = Execute.getProcEnvironment();
      
      if (procEnv != null)
        {
        env = (String[])procEnv.toArray(new String[procEnv.size()]);
        }
      
	    // The leading '$' is removed and backslashes become '/'. The variable name is then
	    // everything before the first '/'. For example, with COBCPY = "/x:/y" on Unix,
	    // "$COBCPY/sub" gives ["/x/sub", "/y/sub"].
	    sbLocation.append(envvarLocation.substring(1));
	    normalisePath(sbLocation);
	    
	    int separatorPos = sbLocation.indexOf("/"); //$NON-NLS-1$
	    String envVal = null;
	    
	    // A name starting with '/' (such as "$/a") has no variable part. envVal stays null and the
	    // method returns null.
	    if (separatorPos == -1)
	      {
	      envVal = getEnvvarValue(env, sbLocation.toString(), isWindows);
	      }
	    else if (separatorPos != 0)
	      {
	      envVal = getEnvvarValue(env, sbLocation.substring(0, separatorPos), isWindows);
	      }
	    
	    if (envVal == null)
	      {
	      return null;
	      }
	    
	    String[] locations;
	    
	    if ((locations = getLocations(envVal)) != null)
	      {
	      if (separatorPos > 0)
	        {
	        StringBuffer sb = new StringBuffer();
	        
	        for (int j = 0; j < locations.length; j++)
	          {
            String location = locations[j];
            sb.setLength(0);
            sb.append(location);
            normalisePath(sb);
            
            // A slash is added only when the location lacks one, so the tail never joins the
            // directory name. An empty location stays without one, giving just the tail.
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '/')
              {
              sb.append('/');
              }

            if (separatorPos + 1 < sbLocation.length())
	            {
	            sb.append(sbLocation.substring(separatorPos + 1));
	            }
            
            locations[j] = sb.toString();
	          }
	        }
	      }
	    else
	      {
	      locations = new String[0];
	      }
	    
	    return locations;
      }
	  
	  return null;
	  }
	
	/**
	 * Replaces each space in a definition name with an underscore.
	 * @param name Definition to process.
	 * @return Cleaned definition.
	 */
  public static String fixName(String name)
    {
    // name must not be null. Only spaces change: "Debug out" becomes "Debug_out".
    StringBuffer sb = new StringBuffer(name);
    
    for (int i = 0; i < sb.length(); i++)
      {
      if (sb.charAt(i) == ' ')
        {
        sb.setCharAt(i, '_');
        }
      }
    
    return sb.toString();
    }
  /**
   * Provides access to envirnment variables stored as an array of values.
   * @param envvars Array of environment variables.
   * @param envvarName Required variable.
   * @param ignoreCase <code>true</code> Ignore case, <code>false</code> Use case.
   * @return The required environment value or <code>null</code> if undefined.
   */
  public static String getEnvvarValue(String [] envvars, String envvarName, boolean ignoreCase)
    {
    String envVal = null;
    
    if (envvars != null)
      {
      StringBuffer sb = new StringBuffer();
      
      for (int i = 0; i < envvars.length; i++)
        {
        sb.setLength(0);
        sb.append(envvars[i]);
        int equalsPos;

        // An entry beginning with '=' has an empty name and is skipped. The first matching entry
        // wins.
        if ((equalsPos = sb.indexOf("=")) != 0) //$NON-NLS-1$
          {
          String envName = sb.substring(0, equalsPos);
          boolean match;
          
          if (ignoreCase)
            {
            match = envName.compareToIgnoreCase(envvarName) == 0;
            }
          else
            {
            match = envName.compareTo(envvarName) == 0;
            }
          
          if (match == true)
            {
            envVal = sb.substring(equalsPos + 1);
            break;
            }
          }
        }
      }
    
    return envVal;
    }
  
  public static String[] getLocations(String multiLocation)
    {
    String[] locations = (String[])null;
    
    if (multiLocation != null)
      {
      // File.pathSeparator is used as a regular expression. ":" and ";" have no special meaning
      // there. split drops trailing empty strings, so "a:b:" gives ["a", "b"] and "" gives [""].
      locations = multiLocation.split(File.pathSeparator);
      }

    return locations;
    }
  
  
	/**
	 * Creates a fixed pathSpec by replacing each <code>\</code> with <code>/</code>.
	 * @param pathSpec The pathSpec to fix.
	 */
	public static void normalisePath(StringBuffer pathSpec)
	  {
	  if (pathSpec != null)
	    {
	    char ch;
	    int pos;
	    
	    // Changes the buffer in place. A null buffer is ignored.
	    for (pos = 0; pos < pathSpec.length(); pos++)
	      {
	      if ((ch = pathSpec.charAt(pos)) == '\\')
	        {
	        pathSpec.setCharAt(pos, '/');
	        }
	      }
	    }
	  }
}
