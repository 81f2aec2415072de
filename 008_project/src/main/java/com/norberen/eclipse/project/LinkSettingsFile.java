package com.norberen.eclipse.project;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.serialisation.IProjectSerialiseElement;
import com.norberen.eclipse.project.serialisation.IProjectSerialiser;

/**
 * Class used to describe a file that can be embedded in the resulting executable.
 *  
 */
public class LinkSettingsFile implements IProjectSerialiseElement, IProjectPart 
{
	/**
	 * Type of executable package. 
	 */
	public static final int LINKSETTINGS_FILE_TYPE_UNKNOWN = 0;
	
	/**
	 * Indexed by the LINKSETTINGS_FILE_TYPE_* constants; only index 0 exists.
	 */
	public static final String[] LINKSETTINGS_FILE_TYPE_NAMES = 
		{
			new String("unknown")
		};

	/**
	 * Name of the file.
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
	 * Type of executable. 
	 */
	private int _type;
	
	private LinkSettingsFile()
	{
		_name = "";
		_type = LINKSETTINGS_FILE_TYPE_UNKNOWN;
	}

	/**
	 * Create a file for use in a link configuration.
	 * @param project
	 * @param parent
	 */	
	public LinkSettingsFile(Project project, Object parent)
	{
		// Defaults are set first, so name is "" and type is unknown before the project and parent
		// are assigned. Construction does not mark the project dirty.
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

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		// Null becomes "", so getName never returns null. The project is marked dirty even if the
		// name is unchanged.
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
	 * Returns the type of package.
	 * @return the type of package.
	 */
	public int getType() {
		return _type;
	}

	/**
	 * Set the type of package.
	 * Currently only one type of package is supported.
	 * @param type Type of package.
	 */
	public void setType(int type) {
		// Any type other than LINKSETTINGS_FILE_TYPE_UNKNOWN is ignored without an error, so _type
		// only ever holds 0.
		if(type == LINKSETTINGS_FILE_TYPE_UNKNOWN)
		{
			// Setting the current value again does not mark the project dirty.
			if(type != _type)
			{
				_type = type;
				setDirty();
			}			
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
			this, 8);
		
		// The name is never null, so the serialiser always receives a string for this attribute.
		projectSerialiser.elementAttr(this, 
			0, getName());
		
		projectSerialiser.endElement(
			this, 8);		
	}
}
