package com.norberen.eclipse.project;

/**
 * Interface for all Project classes that are actually
 * 'owned' by the Project class or any sub class embedded
 * in it.
 */
public interface IProjectPart 
{
	/**
	 * This method allows a null value to be set.
	 * @param project Owning project.
	 */
	public void setProject(Project project);

	/**
	 * @return The project that owns the part.
	 */
	public Project getProject();
	
	/**
	 * Called by all 'tree' members to mark them as dirty if their content 
	 * is changed.
	 */
	public void setDirty();
	
}
