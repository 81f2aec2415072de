package com.norberen.eclipse.project.ui.actions;

import com.norberen.eclipse.project.CobolProjectPlugin;
import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.project.ProjectManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Delegate class to support updating the selected projects dependencies with all referenced projects.
 * 
 */
public class UpdateAllDependenciesActionDelegate implements IWorkbenchWindowActionDelegate
{
    /*
     * Contains the selected list of Cobol projects (open workspace projects with the COBOL nature) to have their
     * dependencies updated.
     */
    private ArrayList _cobolProjects;

    /**
     * Create a new UpdateAllDependenciesActionDelegate object
     */
    public UpdateAllDependenciesActionDelegate()
    {
        super();
    }

    /**
     * Called to dispose of any objects allocated by this delegate - not used here.
     * 
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose()
    {
    }

    /**
     * Called to initialise this delegate for the specified workbench window.
     * 
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window)
    {
    }

    /**
     * Run the action to update the dependencies for all the selected projects.
     * 
     * @param action - the action to be performed
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action)
    {
        // The list is replaced only by a selection that qualifies. A rejected selection disables
        // the action but keeps the earlier list.
        if (_cobolProjects != null) {
            ProjectManager projectManager;
            Project project;
            IProject wsProject;

            projectManager = CobolProjectPlugin.getPlugin().getProjectManager();

            for (int i = 0; i < _cobolProjects.size(); i++) {
                wsProject = (IProject) _cobolProjects.get(i);

                // Projects for which the manager returns no Project are skipped without notice.
                if ((project = projectManager.getProject(null, wsProject, true)) != null) {
                    // update the dependencies
                    project.updateDependencies(new NullProgressMonitor(), true);
                }
            }
        }
    }

    /**
     * Called if the user selection has changed. Note: The selection must be all IProject items and all open ones must
     * have the COBOL nature associated.
     * 
     * @param action - the action to be performed
     * @param selection - the selected items to be used in the action
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
     *      org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection)
    {
        boolean bEnabled = false;

        if (selection instanceof IStructuredSelection) {
            IStructuredSelection s = (IStructuredSelection) selection;

            if (s.size() > 0) {
                ArrayList cobolProjects;
                Iterator iterator;
                Object selItem;

                try {
                    cobolProjects = new ArrayList();

                    iterator = s.iterator();

                    // Starts enabled and is turned off by the first non-project item or open
                    // project without the COBOL nature.
                    bEnabled = true;

                    while (iterator.hasNext()) {
                        selItem = iterator.next();

                        if (selItem instanceof IProject) {
                            // it's a project - closed ones are skipped, open ones must have the Cobol Nature
                            if (!((IProject) selItem).isOpen())
                                continue;

                            if (!((IProject) selItem).hasNature("com.norberen.eclipse.project.cobolNature")) {
                                bEnabled = false;
                                break;
                            }

                            cobolProjects.add(selItem);
                        } else {
                            // it's not a project
                            bEnabled = false;
                            break;
                        }
                    }

                    if (bEnabled)
                        _cobolProjects = cobolProjects;
                } catch (CoreException e) {
                    // hasNature can throw, and any failure disables the whole action and keeps the
                    // earlier list.
                    bEnabled = false;
                }
            }
        }

        action.setEnabled(bEnabled);
    }
}
