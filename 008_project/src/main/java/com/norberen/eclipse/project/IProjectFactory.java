package com.norberen.eclipse.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Interface for an object that can act as a factory for any
 * Project implementation.
 */
public interface IProjectFactory {

	/**
	 * Load an existing project.
	 */
	public Project loadExistingProject(
		IProgressMonitor progressMonitor,
		IProject projectResource);
		
	/**
	 * Called when the new All Int project template is used.
	 */
	public Project createNewAllIntProject(String projectName);

	/**
	 * Called when the new All Gnt project template is used.
	 */
	public Project createNewAllGntProject(String projectName);
	
	/**
	 * Called when the new All Dll project template is used.
	 */
	public Project createNewAllDllProject(String projectName);

	/**
	 * Called when the new Single Dll project template is used.
	 */
	public Project createNewSingleDllProject(String projectName);

	/**
	 * Called when the new Single Exe project template is used.
	 */
	public Project createNewSingleExeProject(String projectName);
	
	/**
	 * Creates a new Project instance that is ready for 
	 * population.
	 * 
	 * @return - a new Project instance.
	 */
	public Project createNewProject(String newName, String newLocation);
	
}
