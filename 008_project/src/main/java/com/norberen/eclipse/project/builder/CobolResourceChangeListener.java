/*
 * Keeps the COBOL projects held by the project manager in step with workspace resource events.
 * Closing or deleting a project releases its COBOL project. Before a build, the build delta is
 * walked by a CobolDeltaVisitor, which adds and removes files. After a build, every dirty COBOL
 * project is written out by its serialisers. A CoreException from any case ends handling of that
 * event silently.
 */
package com.norberen.eclipse.project.builder;

import com.norberen.eclipse.project.CobolProjectPlugin;
import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.project.ProjectManager;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.runtime.CoreException;

public class CobolResourceChangeListener implements IResourceChangeListener
{
	private ProjectManager _projectManager;

	public CobolResourceChangeListener()
	{
		_projectManager = CobolProjectPlugin.getPlugin().getProjectManager();
	}
	
	public void resourceChanged(IResourceChangeEvent event)
	{
		try {
			int type = event.getType();
			IResource resource = event.getResource();
			IProject wsProject;

			switch (type) {
	
				// For PRE_CLOSE the event's resource is the closing project, which is why the cast
				// holds.
				case IResourceChangeEvent.PRE_CLOSE:
					// Tidy up resources associated with the COBOL project
					wsProject = (IProject)resource;
					_projectManager.closeProject(null,wsProject);
					break;
	
				// POST_BUILD events carry no single resource, so every known COBOL project is
				// checked.
				case IResourceChangeEvent.POST_BUILD:
					// After a build, save any pending changes to the project
					Project[] cobolPrjs = _projectManager.getProjects();
					for (int i = 0; i < cobolPrjs.length; i++)
						if (cobolPrjs[i].isDirty())
							cobolPrjs[i].runSerialisers();
					break;
					
				case IResourceChangeEvent.PRE_DELETE:
					// If a project is getting destroyed, destroy our project description	
					if (resource.getType() == IResource.PROJECT) {
						// Only projects with the COBOL nature have a COBOL project to close.
						if (((IProject)resource).hasNature("com.norberen.eclipse.project.cobolNature")) //$NON-NLS-1$
						{
							wsProject = (IProject)resource;
							_projectManager.closeProject(null,wsProject);
						}
					}
					break;
				case IResourceChangeEvent.PRE_BUILD:
					// A new visitor is made for each event; it fetches the project manager when it
					// is constructed.
					event.getDelta().accept(new CobolDeltaVisitor());
					break;
			}
		} catch (CoreException e) 
		{
		}
	}
}
