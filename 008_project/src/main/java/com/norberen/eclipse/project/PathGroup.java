package com.norberen.eclipse.project;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.serialisation.IProjectSerialiseElement;
import com.norberen.eclipse.project.serialisation.IProjectSerialiser;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class used to describe the path groups associated with a project.
 *  
 */
public class PathGroup implements IProjectSerialiseElement, IProjectPart {

	/**
	 * Optional description of the path group.
	 */
	private String _description;
	
	/**
	 * Flag indicating whether the PathGroup is enabled
	 * or disabled.
	 */
	private boolean _enabled;

	/**
	 * Parent's object reference.
	 */
	private Object _parent;

	/**
	 * Collection of PathSubGroup objects.
	 */
	private ArrayList _dependencySubGroups;

	/**
	 * If non-null this refers to the Project instance where 
	 * we are located. This is often required so that we can
	 * call Project.setDirty() which marks the Project as being
	 * in need of saving. It may be null as setProject accepts
	 * a null value.
	 */
	private Project _project;
	
	private PathGroup()
	{
		_description = "";
		// Defaults: empty description, enabled, and no sub group list until one is needed.
		_enabled = true; // Path groups created by the user 
						 // should be enabled by default.
	}

	/**
	 * Create a pathgroup and assigns it to a project.
	 * @param project
	 * @param parent
	 */	
	public PathGroup(Project project, Object parent)
	{
		this();
		setProject(project);
		setParent(parent);
	}

	/**
	 * AddDependencySubgroup - adds a sub group to our collection of
	 * sub groups.
	 * @param pathSubGroup - an object to add to our collection.
	 */
	public boolean addDependencySubGroup(PathSubGroup pathSubGroup)
	{
		boolean bRet;
		// The list is created lazily here and in every getter, so the getters never return null.
		if(_dependencySubGroups == null)
		{
			_dependencySubGroups = new ArrayList();
		}
		// ArrayList.add always returns true, so the sub group always takes this group's current
		// project and the project is marked dirty. The sub group's parent is not changed; the
		// caller must set it.
		if(bRet = _dependencySubGroups.add(pathSubGroup))
		{
			// The added sub group belongs to the same project as this group.
			pathSubGroup.setProject(getProject());
			setDirty();
		}
		return(bRet); 
	}

	/**
	 * Return an iterator for the sub group collection.
	 * @return An iterator over the collection.
	 */
	public Iterator getDependencySubGroupIterator()
	{
		if(_dependencySubGroups == null)
		{
			_dependencySubGroups = new ArrayList();
		}
		return(_dependencySubGroups.iterator());		
	}

	/**
	 * Return the dependency sub group collection as an array of 
	 * PathSubGroup objects.
	 * @return An array of PathSubGroup objects.
	 */
	public PathSubGroup[] getDepencySubGroupArray()
	{
		if(_dependencySubGroups == null)
		{
			_dependencySubGroups = new ArrayList();
		}
		// toArray copies into a new array, so changing the returned array does not change the
		// group.
		return((PathSubGroup[])_dependencySubGroups.toArray(
			new PathSubGroup[_dependencySubGroups.size()]));		
	}
	
	/**
	 * Remove a sub group from our collection.
	 * @param pathSubGroup - object to remove.
	 */
	public boolean removeDependencySubGroup(PathSubGroup pathSubGroup)
	{
		boolean bRet;
		if(_dependencySubGroups != null)
		{
			// remove uses equals and drops only the first match. The project is marked dirty only
			// if something was removed.
			if(bRet = _dependencySubGroups.remove(pathSubGroup))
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

	/**
	 * @return True if enabled, false otherwise.
	 */
	public boolean isEnabled() {
		return _enabled;
	}

	/**
	 * @param enabled True to enable this PathGroup object,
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

	public Object getParent() {
		return _parent;
	}

	public void setParent(Object setParent) {
		_parent = setParent;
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
		// Sub groups already added keep their own project. Only addDependencySubGroup copies the
		// project to a sub group.
		_project = project;
	}

	public void serialise(IProjectSerialiser projectSerialiser) 
		throws MfCoreException 
	{		
		projectSerialiser.startElement(
			this, 30);

		projectSerialiser.elementAttr(this, 
			11, 
			isEnabled() ? "true" : "false");
		
		projectSerialiser.elementAttr(this, 
			3, getDescription());

		// Element 31 is written only when there is at least one sub group. Each sub group is
		// wrapped in element 32 here because PathSubGroup.serialise writes only attributes and
		// children, not its own element.
		if(_dependencySubGroups != null && _dependencySubGroups.size() != 0)
		{
			projectSerialiser.startElement(this, 
				31);			
			for(int ccnt = 0; ccnt < _dependencySubGroups.size(); ccnt++)
			{
				projectSerialiser.startElement(this, 
					32);			
				((PathSubGroup)_dependencySubGroups.get(ccnt)).serialise(projectSerialiser);
				projectSerialiser.endElement(this, 
					32);
			}
			projectSerialiser.endElement(this, 
				31);
		}
		
		projectSerialiser.endElement(
			this, 30);		
	}
}
