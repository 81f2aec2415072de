package com.norberen.eclipse.project.ui.actions;

import com.norberen.eclipse.core.Messages;
import com.norberen.eclipse.project.AbstractFile;
import com.norberen.eclipse.project.CobolProjectPlugin;
import com.norberen.eclipse.project.CobolSourceFile;
import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.project.ProjectManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Delegate class to support updating the dependencies for the selected sources files.
 * 
 */
public class UpdateDependenciesActionDelegate implements IWorkbenchWindowActionDelegate
{
    /*
     * Contains the selected list of Cobol source files (COBOL in a workspace project with the COBOL nature) to
     * have their dependencies updated.
     */
    private ArrayList _cobolSourceFiles;

    /**
     * Create a new UpdateDependenciesActionDelegate object
     */
    public UpdateDependenciesActionDelegate()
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
     * Run the action to update the dependencies for all the selected source files.
     * 
     * @param action - the action to be performed
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action)
    {
        Job job;

        // The job receives the list reference itself. Later selections always build a new list
        // rather than changing this one. If no selection has ever qualified, the list is null and
        // the job does nothing.
        job = new UpdateDependenciesJob(_cobolSourceFiles);
        // The update runs as a background job, so run returns before any dependencies change.
        job.schedule();
    }

    /**
     * Called if the user selection has changed. Note: The selection must be all IFile items with associated
     * COBOL source files and all projects must have the COBOL nature associated.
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
                ArrayList cobolSourceFiles;
                Iterator iterator;
                Project project = null;
                Object selItem;
                ProjectManager projectManager = null;
                AbstractFile element;
                IFile file;
                IProject wsProject, wsProjectPrev;

                try {
                    cobolSourceFiles = new ArrayList();

                    iterator = s.iterator();

                    wsProjectPrev = null;
                    projectManager = CobolProjectPlugin.getPlugin().getProjectManager();

                    bEnabled = true;

                    while (iterator.hasNext()) {
                        selItem = iterator.next();

                        if (selItem instanceof IFile) {
                            file = (IFile) selItem;
                            wsProject = file.getProject();

                            // A file in a project without the COBOL nature rejects the whole
                            // selection. hasNature throwing, for example for a closed project,
                            // disables the action via the catch below.
                            if (wsProject != null && wsProject.hasNature("com.norberen.eclipse.project.cobolNature")) {
                                // Consecutive files from the same project reuse the Project looked
                                // up for the earlier file.
                                if (wsProject != wsProjectPrev) {
                                    project = projectManager.getProject(null, wsProject, true);

                                    if (project == null) {
                                        bEnabled = false;
                                        break;
                                    }

                                    wsProjectPrev = wsProject;
                                }

                                // project is non-null here, because a null lookup has already
                                // broken out of the loop.
                                element = project.getFile(file);

                                // Any selected file that is not a COBOL source rejects the whole
                                // selection.
                                if (element instanceof CobolSourceFile)
                                    cobolSourceFiles.add(element);
                                else {
                                    bEnabled = false;
                                    break;
                                }
                            } else {
                                bEnabled = false;
                                break;
                            }
                        } else {
                            bEnabled = false;
                            break;
                        }
                    }

                    // A rejected selection keeps the previously accepted list for run to use.
                    if (bEnabled)
                        _cobolSourceFiles = cobolSourceFiles;
                }

                catch (CoreException e) {
                    bEnabled = false;
                }
            }
        }

        action.setEnabled(bEnabled);
    }

    /**
     * Inner class to provide a job to update the dependencies for the selected source files.
     * 
     */
    class UpdateDependenciesJob extends Job
    {
        private ArrayList _cobolSourceFiles;

        /**
         * Create a new UpdateDependenciesJob object for the specified list of source files to be processed.
         * 
         * @param cobolSourceFiles - list of COBOL source files to be updated the dependencies
         */
        public UpdateDependenciesJob(ArrayList cobolSourceFiles)
        {
            super(Messages.Dependencies_Job_UpdatingFileDependencies);
            _cobolSourceFiles = cobolSourceFiles;
        }

        /**
         * Run the job of updating the dependencies for the specified files, reporting on progress to the specified
         * monitor.
         * 
         * @param monitor - a progress monitor for this long running process
         * @return the status of the process, return OK_STATUS
         */
        public IStatus run(IProgressMonitor monitor)
        {
            if (_cobolSourceFiles != null) {
                Project project;
                CobolSourceFile sourceFile;

                if (monitor == null)
                    monitor = new NullProgressMonitor();

                monitor.beginTask(Messages.Dependencies_Monitor_BeginTask, _cobolSourceFiles.size());

                // Cancellation is checked before each file. The remaining files are skipped, and
                // the job still reports OK.
                for (int i = 0; i < _cobolSourceFiles.size() && !monitor.isCanceled(); i++) {
                    sourceFile = (CobolSourceFile) _cobolSourceFiles.get(i);

                    monitor.subTask(sourceFile.getOsName());

                    // A file with no project is skipped but still counts as one unit of work, so
                    // progress stays in step with the total.
                    if ((project = sourceFile.getProject()) != null)
                        project.updateDependencies(sourceFile, true);

                    monitor.worked(1);
                }
            }

            // OK is returned even after cancellation or when there was no list to process.
            return Status.OK_STATUS;
        }
    }
}
