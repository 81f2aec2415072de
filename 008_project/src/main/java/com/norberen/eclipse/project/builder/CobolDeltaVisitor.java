package com.norberen.eclipse.project.builder;

import com.norberen.eclipse.project.CobolProjectPlugin;
import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.project.ProjectManager;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;

/**
 * A delta visitor which keeps the COBOL projects in step with the deltas reported
 * by the resources system.
 */
public class CobolDeltaVisitor implements IResourceDeltaVisitor
{
	/**
	 * The project manager is looked up once, when the visitor is created.
	 */
	private ProjectManager _projectManager;

	/**
	 * The constructor just initialises the project manager.
	 */
	public CobolDeltaVisitor()
	{
		_projectManager = CobolProjectPlugin.getPlugin().getProjectManager();
	}

	/**
	 * This handles the resources delta, adding and removing files in the COBOL project
	 * and reacting to projects being opened or closed.
	 */
	public boolean visit(IResourceDelta delta)
	{
		// CoreExceptions are dropped. visit always returns true, so children are still visited.
		try
		{
			int kind = delta.getKind();
			IResource res = delta.getResource();

			Project cobolPrj;
			
			switch (kind)
			{
			case IResourceDelta.ADDED:
				// Get the cobol project this resource belongs to, if any.
				if ((cobolPrj=_projectManager.getProject(res))!=null)
				{
					cobolPrj.addFile(res,false);
				}
				break;
				
			case IResourceDelta.REMOVED:
				// Get the cobol project this resource belongs to, if any.
				if ((cobolPrj=_projectManager.getProject(res))!=null)
				{
					cobolPrj.removeFile(res);
				}
				break;
				
			case IResourceDelta.CHANGED:
				// Handle projects being opened or closed
				
				if ((delta.getFlags() & IResourceDelta.OPEN)!=0 && res instanceof IProject)
				{
					// Re-initialise after opening the project, tidy up after closing it
					IProject wsProjectOpened = (IProject) res;
					boolean bOpen =wsProjectOpened.isOpen();
					if (bOpen)
						_projectManager.getProject(null,wsProjectOpened,true);
					else
						_projectManager.closeProject(null,wsProjectOpened);
				}
				break;
			}
		}
		catch (CoreException e)
		{
		}
		// return true to continue visiting children.
		return true;
	}

}
