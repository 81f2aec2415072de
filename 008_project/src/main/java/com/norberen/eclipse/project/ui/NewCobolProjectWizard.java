/*
 * Collects a project name and location on a single page. In performFinish it creates and opens the
 * workspace project, gives it the COBOL nature and asks the project manager to create its COBOL
 * project data, all inside one workspace operation. When performFinish returns false after a
 * failure or a cancel, the wizard stays open.
 */
package com.norberen.eclipse.project.ui;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.project.CobolProjectNature;
import com.norberen.eclipse.project.CobolProjectPlugin;
import com.norberen.eclipse.project.Configuration;
import com.norberen.eclipse.project.PluginLog;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

/**
 * New COBOL project wizard: creates a workspace project with the COBOL
 * nature and its COBOL project files (.cobolProj, .cobolBuild).
 */
public class NewCobolProjectWizard extends Wizard implements INewWizard
{
	private WizardNewProjectCreationPage _mainPage;

	public void init(IWorkbench workbench, IStructuredSelection selection)
	{
		setWindowTitle(GadgetStrings.Project_NewCobolProjectWiz_WizWinTitle);
		// Lets getContainer().run in performFinish report progress in the wizard dialog.
		setNeedsProgressMonitor(true);
	}

	public void addPages()
	{
		_mainPage = new WizardNewProjectCreationPage("NewCobolProjectPage"); //$NON-NLS-1$
		_mainPage.setTitle(GadgetStrings.Project_NewCobolProjectWiz_WizTitle);
		_mainPage.setDescription(GadgetStrings.Project_NewCobolProjectWiz_WizDesc);
		addPage(_mainPage);
	}

	public boolean performFinish()
	{
		final IProject project = _mainPage.getProjectHandle();
		final IProjectDescription desc = ResourcesPlugin.getWorkspace().newProjectDescription(project.getName());
		// A custom location is set only when the page's default-location option is turned off.
		if (!_mainPage.useDefaults())
			desc.setLocationURI(_mainPage.getLocationURI());

		WorkspaceModifyOperation op = new WorkspaceModifyOperation()
		{
			protected void execute(IProgressMonitor monitor) throws CoreException
			{
				project.create(desc, monitor);
				// The project must be open before its description can be read and changed.
				project.open(monitor);
				IProjectDescription newDesc = project.getDescription();
				// Applying a description that holds the nature configures it, and configuring adds
				// the COBOL builder to the build spec.
				newDesc.setNatureIds(new String[] { CobolProjectNature.NATURE_ID });
				project.setDescription(newDesc, monitor);
				CobolProjectPlugin.getPlugin().getProjectManager().create(monitor, project, Configuration.CONFIG_TYPE_ALL_INT);
			}
		};
		try
		{
			// Runs on the UI thread (no fork) and can be cancelled; a cancel arrives as
			// InterruptedException.
			getContainer().run(false, true, op);
		}
		catch (InvocationTargetException e)
		{
			PluginLog.logError(e.getTargetException());
			return false;
		}
		catch (InterruptedException e)
		{
			return false;
		}
		return true;
	}
}
