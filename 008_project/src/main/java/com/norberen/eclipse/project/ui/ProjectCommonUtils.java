package com.norberen.eclipse.project.ui;

import com.norberen.eclipse.project.CobolProjectPlugin;
import com.norberen.eclipse.project.Project;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;

/**
 * Helpers shared by the project property pages and wizards.
 */
public class ProjectCommonUtils
{
	/**
	 * Return the COBOL project of the resource selected in the workbench.
	 * 
	 * @return Project The COBOL project, or null if none is selected.
	 * @throws CoreException If the workspace project cannot be queried.
	 */
	public static Project getProjectDetails()
		throws CoreException
	{
		ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getSelection();
		
		IResource resource = extractSelection(selection);
		if (resource == null)
			return null;
		
		return CobolProjectPlugin.getPlugin().getProjectManager().getProject(resource);
	}

	/**
	 * Return the resource of the first element of a selection.
	 * 
	 * @param selection The workbench selection.
	 * @return IResource The selected resource, or null.
	 */
	public static IResource extractSelection(ISelection selection)
	{
		if (!(selection instanceof IStructuredSelection))
			return null;
		
		Object element = ((IStructuredSelection)selection).getFirstElement();
		if (element instanceof IResource)
			return (IResource)element;
		if (element instanceof IAdaptable)
			return ((IAdaptable)element).getAdapter(IResource.class);
		return null;
	}

	/**
	 * Return the path of a file relative to a base folder.
	 * 
	 * @param target The file or folder.
	 * @param base The base folder.
	 * @return String The relative path, or null if target is not under base.
	 * @throws IOException If a canonical path cannot be worked out.
	 */
	public static String getRelativePath(File target, File base)
		throws IOException
	{
		File baseDir = base.getCanonicalFile();
		String relPath = null;
		
		for (File dir = target.getCanonicalFile(); dir != null; dir = dir.getParentFile())
		{
			if (dir.equals(baseDir))
				return relPath == null ? "" : relPath;
			relPath = relPath == null ? dir.getName() : dir.getName() + File.separator + relPath;
		}
		return null;
	}
}
