package com.norberen.eclipse.project;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.serialisation.IProjectSerialiseElement;
import com.norberen.eclipse.project.serialisation.IProjectSerialiser;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class used to describe the path sub-groups associated with a project.
 *  
 */
public class PathSubGroup implements IProjectSerialiseElement, IProjectPart {

	/**
	 * Type of PathSubGroup : UNKNOWN.
	 */
	public static final int PATH_SUBGROUP_TYPE_UNKNOWN = 0;
	/**
	 * Type of PathSubGroup : COBOL.
	 */
	public static final int PATH_SUBGROUP_TYPE_COBOL = 1;
	/**
	 * String array containing the names of the PathSubGroup types.
	 */
	public static final String[] PATH_SUBGROUP_NAMES = 
		{
			new String("unknown"),
			new String("cobol"),
		};

	/**
	 * Optional description of the path sub group.
	 */
	private String _description;

	/**
	 * Parent's object reference.
	 */
	private Object _parent;

	/**
	 * Collection of PathDef objects.
	 */
	private ArrayList _pathDefs;

	/**
	 * If non-null this refers to the Project instance where 
	 * we are located. This is often required so that we can
	 * call Project.setDirty() which marks the Project as being
	 * in need of saving. It may be null as setProject accepts
	 * a null value.
	 */
	private Project _project;
	
	/**
	 * Type of PathSubGroup - UNKNOWN or COBOL.
	 */
	private int _type;
	
	private PathSubGroup()
	{
		_description = "";
		// Defaults: empty description, unknown type, and no path list until one is needed.
		_type = PATH_SUBGROUP_TYPE_UNKNOWN;
	}

	/**
	 * Create a pathsubgroup and assign it to a project.
	 * @param project
	 * @param parent
	 */	
	public PathSubGroup(Project project, Object parent)
	{
		this();
		setProject(project);
		setParent(parent);
	}

	/**
	 * AddPathDef - adds a path definition to our collection of
	 * path definitions.
	 * @param pathDef - an object to add to our collection.
	 */
	public boolean addPathDef(PathDef pathDef)
	{
		boolean bRet;
		// The list is created lazily here and in every getter, so the getters never return null.
		if(_pathDefs == null)
		{
			_pathDefs = new ArrayList();
		}
		// ArrayList.add always returns true, so the path definition always takes this sub group's
		// current project and the project is marked dirty. Its parent is left for the caller to
		// set.
		if(bRet = _pathDefs.add(pathDef))
		{
			// The added path definition belongs to the same project as this sub group.
			pathDef.setProject(getProject());
			setDirty();
		}
		return(bRet); 
	}

	/**
	 * Return an iterator for the path definition collection.
	 * @return An iterator over the collection.
	 */
	public Iterator getPathDefIterator()
	{
		if(_pathDefs == null)
		{
			_pathDefs = new ArrayList();
		}
		return(_pathDefs.iterator());		
	}

	/**
	 * Return the path definition collection as an array of 
	 * PathDef objects.
	 * @return An array of PathDef objects.
	 */
	public PathDef[] getPathDefArray()
	{
		if(_pathDefs == null)
		{
			_pathDefs = new ArrayList();
		}
		// toArray copies into a new array, so changing the returned array does not change the sub
		// group.
		return((PathDef[])_pathDefs.toArray(
			new PathDef[_pathDefs.size()]));		
	}
	
	/**
	 * Remove a path definition from our collection.
	 * @param pathDef - object to remove.
	 */
	public boolean removePathDef(PathDef pathDef)
	{
		boolean bRet;
		if(_pathDefs != null)
		{
			// remove uses equals and drops only the first match. The project is marked dirty only
			// if something was removed.
			if(bRet = _pathDefs.remove(pathDef))
				setDirty();
		}
		else
			bRet = false;
		return(bRet);
	}
	

	/**
	 * @return Description.
	 */
	public String getDescription() {
		return _description;
	}

	/**
	 * @param description Description to set.
	 */
	public void setDescription(String description) {
		if(description == null)
			description = "";
		_description = description;
		// The project is marked dirty even when the description is unchanged.
		setDirty();
	}

	public Object getParent() {
		return _parent;
	}

	public void setParent(Object setParent) {
		_parent = setParent;
	}

	/**
	 * Returns the type of path sub group.
	 * @return the type of path sub group.
	 */
	public int getType() {
		return _type;
	}

	/**
	 * Sets the type of path sub group. Values above 
	 * PATH_SUBGROUP_TYPE_COBOL are treated as PATH_SUBGROUP_TYPE_UNKNOWN.
	 * @param type either PATH_SUBGROUP_TYPE_UNKNOWN
	 * 			   or PATH_SUBGROUP_TYPE_COBOL.
	 */
	public void setType(int type) {
		// Values above PATH_SUBGROUP_TYPE_COBOL become unknown. For example 4 becomes
		// PATH_SUBGROUP_TYPE_UNKNOWN (0).
		if(type > PATH_SUBGROUP_TYPE_COBOL)
			type = PATH_SUBGROUP_TYPE_UNKNOWN;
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
		// Path definitions already added keep their own project. Only addPathDef copies it.
		_project = project;
	}

	public void serialise(IProjectSerialiser projectSerialiser) 
		throws MfCoreException 
	{		
		// No element of its own is started here; the caller must already have opened one, as
		// PathGroup does with element 32. Attributes are written before any children so they
		// belong to that open element.
		projectSerialiser.elementAttr(this, 
			1, PATH_SUBGROUP_NAMES[getType()]);
		
		projectSerialiser.elementAttr(this, 
			3, getDescription());

		// Each PathDef opens and closes its own element 33 inside the caller's element.
		if(_pathDefs != null && _pathDefs.size() != 0)
		{
			for(int ccnt = 0; ccnt < _pathDefs.size(); ccnt++)
			{
				((PathDef)_pathDefs.get(ccnt)).serialise(projectSerialiser);
			}
		}
	}
}
