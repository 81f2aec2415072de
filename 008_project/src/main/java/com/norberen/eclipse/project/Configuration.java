package com.norberen.eclipse.project;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.serialisation.IProjectSerialiseElement;

/**
 * Base class for all *Configuration classes.
 */
public abstract class Configuration implements IProjectSerialiseElement, IProjectPart 
{
	/**
	 * Default description for a new configuration.
	 */
	public static final String CONFIG_DESC_DEFAULT = "New Configuration";
	/**
	 * Configuration types.
	 */
	public static final String CONFIG_TYPE_ALL_INT = "all_int";
	public static final String CONFIG_TYPE_ALL_GNT = "all_gnt";
	public static final String CONFIG_TYPE_ALL_DLL = "all_dll";
	public static final String CONFIG_TYPE_SINGLE_DLL = "single_dll";
	public static final String CONFIG_TYPE_SINGLE_EXE = "single_exe";
	
	private String	_configDesc = "";
	/**
	 * New configurations are all_int; setConfigType(null) also resets to this value.
	 */
	private String	_configType = CONFIG_TYPE_ALL_INT;
	private Object	_parent;
	private Project	_project;

	/**
	 * Disable default constructor.
	 *
	 */
	private Configuration()
	{
	}
	
	/**
	 * Neither setProject nor setParent calls setDirty, so constructing a configuration does not
	 * mark the project as changed.
	 */
	public Configuration(Project project, Object parent)
	{
		setProject(project);
		setParent(parent);
	}

	public String getConfigType()
	{
		return(_configType);
	}
	
	/**
	 * Use the constants defined in this class to set the type.
	 * @param configType
	 */
	public void setConfigType(String configType)
	{
		// Null maps to CONFIG_TYPE_ALL_INT. Any other string is stored as given, without checking
		// it against the type constants.
		if(configType == null)
			configType = CONFIG_TYPE_ALL_INT;
		_configType = configType;
		// The project is marked dirty even when the type is unchanged.
		setDirty();
	}
	
	public String getConfigDesc()
	{
		return(_configDesc);
	}
	
	public void setConfigDesc(String configDesc) throws MfCoreException
	{
		// Null is stored as an empty string, so getConfigDesc never returns null.
		if(configDesc == null)
		{
			configDesc = "";
		}
		_configDesc = configDesc;
		setDirty();
	}	
	
	/**
	 * Returns the parent object we've been assigned to.
	 * @return the Object that this object was assigned to.
	 */
	public Object getParent() {
		return _parent;
	}

	/**
	 * setParent - Establishes the parent object to which
	 * this object is assigned.
	 * @param parent
	 */
	public void setParent(Object parent) {
		_parent = parent;
	}

	/**
	 * Returns the 'owner' project.
	 * @return 'owner' project if set, else null.
	 */
	public Project getProject()
	{
		return(_project);
	}

	/**
	 * This method is called by 'tree' members to mark them as ditry.
	 * Any 'tree' member that changes has a parent chain which 
	 * eventually leads to a single project root. In this way, change
	 * to any node in the 'tree' causes the entire 'tree' to be saved
	 * regardless of which part actually changes.
	 */
	public void setDirty()
	{
		// With no owning project, the change is not recorded anywhere.
		if(_project != null)
			_project.setDirty(true);
	}
	
	/**
	 * This method allows a null value to be set.
	 * @param project
	 */
	public void setProject(Project project)
	{
		_project = project;
	}
}
