package com.norberen.eclipse.project;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.serialisation.IProjectSerialiseElement;
import com.norberen.eclipse.project.serialisation.IProjectSerialiser;

/**
 * Class used to describe details of paths associated with a project.
 *  
 */
public class PathDef implements IProjectSerialiseElement, IProjectPart {
	
	/**
	 * Type of path : PROJECT_FOLDER i.e the path is relative to
	 * the project folder on disk.
	 */
	public static final int MFPATH_TYPE_PROJECT_FOLDER = 0;
	
	public static final String[] MFPATH_NAMES = 
		{
			new String("<Project Folder>")
		};

	/**
	 * Type of pathdef (SYSPATH, MFPATH or ENV). 
	 */
	public static final int PATHDEF_TYPE_SYSPATH = 0;

	/**
	 * Project relative path
	 */
	public static final int PATHDEF_TYPE_MFPATH = 1;
	
	/**
	 * Environment variable that defines a path.
	 */
	public static final int PATHDEF_TYPE_ENV = 2;

	/**
	 * serialise reads PATHDEF_NAMES[getType()], so the entries must stay in the same order as the
	 * PATHDEF_TYPE_* constants.
	 */
	public static final String[] PATHDEF_NAMES = 
		{
			new String("syspath"),
			new String("mfpath"),
			new String("env")
		};

	/**
	 * Flag indicating whether the path is enabled or disabled.
	 */
	private boolean _enabled;
	
	/**
	 * Name of the path.
	 */
	private String _name;
	
	/**
	 * Parent's object reference.
	 */
	private Object _parent;

	/**
	 * If non-null this refers to the Project instance where 
	 * we are located. This is often required so that we can
	 * call Project.setDirty() which marks the Project as being
	 * in need of saving. It may be null as setProject accepts
	 * a null value.
	 */
	private Project _project;

	/**
	 * Indicates whether the path in this object is a SYSPATH,
	 * an MFPATH or an ENVIRONMENT VARIABLE. 
	 */
	private int _type;
	
	private PathDef()
	{
		_enabled = true;
		_name = "";
		// A new path definition is an enabled system path with an empty name.
		_type = PATHDEF_TYPE_SYSPATH; // Assume that this is a path.
	}

	/**
	 * Create a pathdef for use in a pathgroup.
	 * @param project
	 * @param parent
	 */	
	public PathDef(Project project, Object parent)
	{
		// Defaults are applied before the project and parent, and nothing here marks the project
		// dirty.
		this();
		setProject(project);
		setParent(parent);
	}

	/**
	 * 
	 * @return Object reference of the list it belongs to.
	 */
	public Object getParent() {
		return _parent;
	}

	/**
	 * @return True if enabled, false otherwise.
	 */
	public boolean isEnabled() {
		return _enabled;
	}

	/**
	 * @param enabled True to enable this PathDef object,
	 * false to disable it.
	 */
	public void setEnabled(boolean enabled) {
		// The project is marked dirty only when the flag actually changes.
		if(enabled != _enabled)
		{
			_enabled = enabled;
			setDirty();
		}
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		// Null becomes "", so getName never returns null. The project is marked dirty even for an
		// unchanged name.
		if(name == null)
			name = "";
		_name = name;
		setDirty();
	}

	/**
	 * Sets it's parent's object reference.
	 * @param setParent
	 */
	public void setParent(Object setParent) {
		_parent = setParent;
	}

	/**
	 * Returns whether the path is a COBOL 
	 * NorbeRen path, a system path or an environment 
	 * variable. The value that is returned is one of 
	 * PATHDEF_TYPE_SYSPATH, PATHDEF_TYPE_MFPATH or PATHDEF_TYPE_ENV.
	 * @return the type of path.
	 */
	public int getType() {
		return _type;
	}

	/**
	 * Set the type of this path. Values above PATHDEF_TYPE_ENV
	 * are treated as PATHDEF_TYPE_SYSPATH.
	 * @param type One of PATHDEF_TYPE_SYSPATH, PATHDEF_TYPE_MFPATH 
	 * or PATHDEF_TYPE_ENV.
	 */
	public void setType(int type) {
		// Values above PATHDEF_TYPE_ENV fall back to system path. For example 3 becomes
		// PATHDEF_TYPE_SYSPATH (0).
		if(type > PATHDEF_TYPE_ENV)
			type = PATHDEF_TYPE_SYSPATH;
		// Re-setting the current type, including after the fallback, does not mark the project
		// dirty.
		if(type != _type)
		{
			_type = type;
			setDirty();
		}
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

	public void serialise(IProjectSerialiser projectSerialiser) 
		throws MfCoreException 
	{		
		projectSerialiser.startElement(
			this, 33);
		
		// Attributes are written in the order type, enabled, name before the element is closed.
		projectSerialiser.elementAttr(this, 
			1, PATHDEF_NAMES[getType()]);

		// The enabled flag is written as the literal text "true" or "false".
		projectSerialiser.elementAttr(this, 
			11, isEnabled() ? "true" : "false");
		
		projectSerialiser.elementAttr(this, 
			0, getName());
		
		projectSerialiser.endElement(
			this, 33);		
	}
}
