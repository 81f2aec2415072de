package com.norberen.eclipse.launch.core;

import com.norberen.eclipse.core.Policy;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.debug.core.sourcelookup.ISourcePathComputerDelegate;
import org.eclipse.debug.core.sourcelookup.containers.ProjectSourceContainer;
import org.eclipse.debug.core.sourcelookup.containers.WorkspaceSourceContainer;

/**
 * Source Path Computer for COBOL debugger.
 * This is used to compute the source containers of a launch configuration.
 */
public class CBLSourcePathComputerDelegate implements ISourcePathComputerDelegate {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.debug.core.sourcelookup.ISourcePathComputerDelegate#computeSourceContainers(org.eclipse.debug.core.ILaunchConfiguration,
	 *      org.eclipse.core.runtime.IProgressMonitor)
	 */
	public ISourceContainer[] computeSourceContainers(ILaunchConfiguration configuration,
			IProgressMonitor monitor) throws CoreException {
		
		monitor = Policy.monitorFor(monitor);
		ISourceContainer[] sourceContainer = new ISourceContainer[0];
		try {
			monitor.beginTask(null, IProgressMonitor.UNKNOWN);
			String projectName = configuration.getAttribute(LauncherConstants.PROJECT_NAME_ATTRIBUTE_NAME, LauncherConstants.EMPTY_STRING);
			
			// Default: look for the sources in the whole workspace
			sourceContainer = new ISourceContainer[] { new WorkspaceSourceContainer()};
			// An unset project name keeps the workspace-wide search.
			if (!projectName.equals(LauncherConstants.EMPTY_STRING)) {
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
				// If a project has been selected look for the sources on that project.
				if ((project != null) && project.exists()) {
					// Passing true also searches the projects this project references.
					sourceContainer = new ISourceContainer[] { new ProjectSourceContainer(project, true)};
				}
			}		
		} finally {
			monitor.done();
		}
		return sourceContainer;
		
	}	
	
}
