package com.norberen.eclipse.project.ui.actions;

import com.norberen.eclipse.core.Messages;
import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.AbstractFile;
import com.norberen.eclipse.project.CobolProjectPlugin;
import com.norberen.eclipse.project.CobolSourceFile;
import com.norberen.eclipse.project.PluginLog;
import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.project.ProjectManager;
import com.norberen.eclipse.project.ui.ProjectDecorator;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;

/**
 * Abstract class to be implemented by the classes supporting the delegate actions for managing the <b>BUILD</b> property
 * of a COBOL source file.
 * 
 */
public abstract class AbstractBuildAction
{
    /**
     * Inner class to hold two related objects for a specific build item - CobolSourceFile and its corresponding IFile
     * 
     */
    protected class BuildActionItem
    {
        private CobolSourceFile _cobolSourceFile;
        private IFile           _file;

        /**
         * Creates an instance for the specified CobolSourceFile and IFile object.
         * 
         * @param cobolSourceFile - the CobolSourceFile object for this build action item
         * @param file - the IFile object for this build action item
         */
        public BuildActionItem(CobolSourceFile cobolSourceFile, IFile file)
        {
            _cobolSourceFile = cobolSourceFile;
            _file = file;
        }

        /**
         * Return the COBOL source file for this build action item.
         * 
         * @return the COBOL source file
         */
        public CobolSourceFile getCobolSourceFile()
        {
            return _cobolSourceFile;
        }

        /**
         * Return the IFile for this build action item.
         * 
         * @return the IFile
         */
        public IFile getFile()
        {
            return _file;
        }

        /**
         * Return the workspace project associated with this action item - i.e. the COBOL source file's workspace
         * project.
         * 
         * @return the workspace project
         */
        public IProject getWsProject()
        {
            return _file.getProject();
        }
    }

    /**
     * Inner class to implement IRunnableWithProgress so that a long running update of build actions can be invoked with
     * a progress monitor.
     * 
     */
    protected class CanBeCompiledRunnable implements IRunnableWithProgress
    {
        private boolean _canBeCompiled;

        /**
         * Creates an instance with the specified canBeCompiled value to be applied this list of COBOL files referenced
         * by the enclosing class.
         * 
         * @param canBeCompiled - the new setting for the canBeCompiled property
         */
        public CanBeCompiledRunnable(boolean canBeCompiled)
        {
            _canBeCompiled = canBeCompiled;
        }

        /**
         * Called to perform the long running assignment of the specified build action to all the selected COBOL files.
         * 
         * @param monitor - a progress monitor for reporting on the progress
         * @throws InvocationTargetException
         * @throws InterruptedException
         * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
         */
        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
        {
            // A null item array means the last selection was rejected by getSourceFiles, so
            // nothing is changed and the monitor is never started.
            if (_buildActionItems != null) {
                ArrayList files = new ArrayList();
                Project project = null, projectPrev = null;
                IProject wsProject = null;

                if (monitor == null)
                    monitor = new NullProgressMonitor();

                // One unit of work per item, matching the single worked(1) call made for each file
                // in the loop.
                monitor.beginTask(Messages.Monitor_UpdatingBuildAction, _buildActionItems.length);

                for (int i = 0; i < _buildActionItems.length; i++) {
                    CobolSourceFile cobolSourceFile;

                    cobolSourceFile = _buildActionItems[i].getCobolSourceFile();

                    files.add(_buildActionItems[i].getFile());

                    monitor
                            .subTask(MessageFormat.format(Messages.Monitor_UpdatingBuildActionForFile,
                                    new Object[] { cobolSourceFile.getOsName() }));

                    cobolSourceFile.setCanBeCompiled(_canBeCompiled);

                    project = cobolSourceFile.getProject();

                    // Projects are compared by identity. The previous project is saved and
                    // refreshed only when the next item belongs to a different project. A run of
                    // consecutive files from one project therefore shares one save and one
                    // refresh. If a project reappears later in the list, it is handled again.
                    if (project != projectPrev) {
                        // A previous project that is not dirty is neither saved nor refreshed
                        // here.
                        if (projectPrev != null && projectPrev.isDirty())
                            refreshProject(projectPrev, wsProject);

                        // The workspace project is taken from the first item of each run. It stays
                        // paired with the Project stored in projectPrev.
                        wsProject = _buildActionItems[i].getWsProject();
                        projectPrev = project;
                    }

                    monitor.worked(1);
                }

                // The last run is flushed after the loop and refreshed even if it is not dirty.
                // With an empty item array, both values are still null and this does nothing.
                refreshProject(project, wsProject);

                // The decorator is refreshed once, with every touched file, rather than once per
                // file.
                if (files.size() != 0) {
                    ProjectDecorator projectDecorator;

                    projectDecorator = ProjectDecorator.getProjectDecorator();

                    if (projectDecorator != null)
                        projectDecorator.refresh(files);
                }

                monitor.done();
            }
        }
    }

    /**
     * Filled by getSourceFiles on each selection change and read later by CanBeCompiledRunnable.
     * The runnable applies the setting to whatever the most recent selection produced.
     */
    private BuildActionItem[] _buildActionItems;
    private IStructuredSelection _selection;

    /**
     * Create a new AbstractBuildAction object
     */
    public AbstractBuildAction()
    {
        super();
    }

    /**
     * Called with the specified selection list to return an array of the build action items (COBOL source file with
     * associated IFile) that can be applied build actions that can be used to set the <b>BUILD</b> property of the
     * corresponding COBOL files in the project.
     * 
     * @param selection - the selected items for which build action is to be applies
     * @return an array of build action items, null if none could be created for the specified selection
     */
    BuildActionItem[] getSourceFiles(ISelection selection)
    {
        // Cleared first so that a rejected or non-structured selection leaves nothing for a later
        // run to apply.
        _buildActionItems = null;

        if (selection instanceof IStructuredSelection) {
            ArrayList cobolSourceFiles = null;
            Iterator iterator;
            Object selItem;
            Project project = null;
            IResource resource;
            Object element;
            ProjectManager projectManager = null;
            IProject wsProject, wsProjectPrev;
            boolean isAllCobolSourceFiles = false;

            _selection = (IStructuredSelection) selection;

            if (_selection.size() != 0) {
                cobolSourceFiles = new ArrayList();

                iterator = _selection.iterator();

                wsProjectPrev = null;
                projectManager = CobolProjectPlugin.getPlugin().getProjectManager();

                isAllCobolSourceFiles = true;

                while (iterator.hasNext()) {
                    selItem = iterator.next();

                    // Acceptance is all or nothing. Any item that is not a file or container in a
                    // known project, or a directly selected file that is not a COBOL source, stops
                    // the scan and yields null.
                    if (selItem instanceof IFile || selItem instanceof IContainer) {
                        resource = (IResource) selItem;

                        wsProject = resource.getProject();

                        if (wsProject != null) {
                            // The Project is looked up only when the workspace project changes.
                            // Otherwise the one found for the previous item is reused.
                            if (wsProject != wsProjectPrev) {
                                project = projectManager.getProject(null, wsProject, true);

                                if (project != null)
                                    wsProjectPrev = wsProject;
                                else {
                                    isAllCobolSourceFiles = false;
                                    break;
                                }
                            }

                            if (selItem instanceof IContainer) {
                                // Unlike directly selected files, non-COBOL files inside a folder
                                // are skipped silently. A folder with no COBOL files therefore
                                // adds nothing and does not reject the selection.
                                addFiles((IContainer) selItem, project, cobolSourceFiles);
                            } else {
                                element = project.getFile((IFile) selItem);

                                if (element instanceof CobolSourceFile)
                                    cobolSourceFiles.add(new BuildActionItem((CobolSourceFile) element,
                                            (IFile) selItem));
                                else {
                                    isAllCobolSourceFiles = false;
                                    break;
                                }
                            }
                        } else {
                            isAllCobolSourceFiles = false;
                            break;
                        }
                    } else {
                        isAllCobolSourceFiles = false;
                        break;
                    }
                }

                // The result can be an empty array, for example when only folders without COBOL
                // files are selected. Callers then see a non-null result.
                if (isAllCobolSourceFiles)
                    _buildActionItems = (BuildActionItem[]) cobolSourceFiles
                            .toArray(new BuildActionItem[cobolSourceFiles.size()]);
            }
        }

        return _buildActionItems;
    }

    /**
     * Called to apply the specified canBeCompiled defintion to all the COBOL source files associated with the selected
     * setting.
     * 
     * @param canBeCompiled - the new setting for the canBeCompiled property
     */
    public void setCanBeCompiled(boolean canBeCompiled)
    {
        try {
            // The runnable executes under a busy cursor. Any failure, including
            // InvocationTargetException and InterruptedException, is logged and not rethrown.
            PlatformUI.getWorkbench().getProgressService().busyCursorWhile(new CanBeCompiledRunnable(canBeCompiled));
        } catch (Exception e) {
            PluginLog.logError(e);
        }
    }

    /**
     * Called for the specified folder in the project to add all the build action items (COBOL source file with
     * associated IFile) for any COBOL files in that folder (including any sub-folders within).
     * 
     * @param container - the folder
     * @param project - the project
     * @param collection - a list of BuildActionItem objects to which the new file is to be added
     */
    public void addFiles(IContainer container, Project project, ArrayList collection)
    {
        try {
            IResource resources[];
            IResource resource;
            Object element;

            // If members() throws, the catch below ends this call, so this container and its
            // sub-folders add no items. Sub-folders are walked by recursive calls that catch their
            // own failures, which does not stop sibling entries.
            resources = container.members();

            for (int i = 0; i < resources.length; i++) {
                resource = resources[i];

                // Only files and folders are visited; other resource types are ignored.
                switch (resource.getType()) {
                    case IResource.FILE:
                        // File
                        element = project.getFile((IFile) resource);

                        if (element instanceof CobolSourceFile)
                            collection.add(new BuildActionItem((CobolSourceFile) element, (IFile) resource));

                        break;

                    case IResource.FOLDER:
                        addFiles((IContainer) resource, project, collection);
                        break;
                }
            }
        } catch (CoreException e) {
        }
    }

    /**
     * Called to save the specified project if it is "dirty" - i.e. it has potentially changed and needs saving - and
     * to refresh the specified workspace project. Any exceptions are logged.
     * 
     * @param project - the Project to be checked to see if it is "dirty" - i.e. it has potentially changed and needs
     *            saving
     * @param wsProjectToRefresh - the corresponding workspace project to be refreshed
     */
    private void refreshProject(Project project, IProject wsProjectToRefresh)
    {
        // Serialisers run only for a dirty project, but the workspace refresh below happens
        // whenever a workspace project is given.
        if (project != null && project.isDirty()) {
            try {
                project.runSerialisers();
            } catch (MfCoreException e) {
                PluginLog.logError(e);
            }
        }

        if (wsProjectToRefresh != null) {
            try {
                // Refreshes the whole project tree so that changes made on disk are picked up by
                // the workspace.
                wsProjectToRefresh.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
            } catch (CoreException e) {
                PluginLog.logError(e);
            }
        }
    }
}
