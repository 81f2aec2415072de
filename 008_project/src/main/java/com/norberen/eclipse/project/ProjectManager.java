package com.norberen.eclipse.project;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.dependencies.DependencyManager;
import com.norberen.eclipse.project.dependencies.SourceFile;
import com.norberen.eclipse.project.serialisation.BuildFileSerialiser;
import com.norberen.eclipse.project.serialisation.ProjectFileSerialiser;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;

/**
 * Responsible for creating, maintaining and managing each loaded COBOL project
 */
public class ProjectManager {
	/**
	 * Index in a handles array where the Project instance is stored.
	 */
	public static final int PROJECT_HANDLE_COBOL_PROJECT_INSTANCE = 0;

	/**
	 * The only states updateBuildState records; other values skip the timestamp update.
	 */
	public static final int PROJECT_STATE_SUCCESSFUL_COMPILE = 0;
	public static final int PROJECT_STATE_UNSUCCESSFUL_COMPILE = 1;

	// holds handles to open COBOL projects
	private HashMap _projects = new HashMap();
	// project factory for creating a new project (E.g. a .cobolProj file)
	private ProjectFactory _projectFactory = ProjectFactory.getFactory();

	/**
	 * Closes all opened COBOL projects within workspace
	 * @param monitor the progress monitor to use for reporting progress to the
	 *  user. It is the caller's responsibility to call done() on the given
	 *  monitor. Accepts null, indicating that no progress should be
	 *  reported and that the operation cannot be canceled.
	 */
	public void closeAllProjects(IProgressMonitor monitor) {
		// Substituted so that closeProject always gets a non-null monitor.
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		
		Collection collection = _projects.values();
		// Copied to an array first because closeProject removes entries from _projects. Iterating
		// the live values view while removing would throw ConcurrentModificationException.
		Project[] projects = (Project[]) collection.toArray(new Project[collection.size()]);
		for (int i=0; i<projects.length; i++) {
			closeProject(monitor, projects[i]);
		}
	}

	/**
	 * Does nothing if no COBOL project is loaded under this workspace project's name.
	 */
	public void closeProject(IProgressMonitor monitor, IProject workspaceProject) {
		Project project = getProject(workspaceProject);
		if (project != null) {
			closeProject(monitor, project);
		}
	}

	/**
	 * Closes specified COBOL project within workspace
	 * @param monitor the progress monitor to use for reporting progress to the
	 *  user. It is the caller's responsibility to call done() on the given
	 *  monitor. Accepts null, indicating that no progress should be
	 *  reported and that the operation cannot be canceled.
	 * @param project project being closed
	 */
	public void closeProject(IProgressMonitor monitor, Project project) {
		if (project != null) {
			// write out any unsaved changes before closing
			if (project.isDirty()) {
				// Save failures are ignored so that the close still goes ahead.
				try {
					project.runSerialisers();
				}
				catch (MfCoreException e) {
					// ignored
				}
			}
			// Dependency data is saved whether or not the project was dirty.
			DependencyManager depMgr = project.getDependencyManager();
			if (depMgr != null) {
				depMgr.save(project.getDependencyManagerName());
			}
			IProject workspaceProject;
			// Projects are keyed by workspace project name. Without a workspace project there is
			// no key, so the map entry stays.
			if ((workspaceProject = project.getWorkspaceProject()) != null) {
				_projects.remove(workspaceProject.getName());
			}
		}
	}

	/**
	 * Handles creating a new COBOL project
	 * @param monitor the progress monitor to use for reporting progress to the
	 *  user. It is the caller's responsibility to call done() on the given
	 *  monitor. Accepts null, indicating that no progress should be
	 *  reported and that the operation cannot be canceled.
	 * @param workspaceProject new workspace project to create
	 * @param projectConfigType type of new project to create
	 * @return New project just created
	 * @throws CoreException On error
	 */
	public Project create(IProgressMonitor monitor, IProject workspaceProject, String projectConfigType)
			throws CoreException {
		// Order matters: the full name and workspace project are set before the serialisers run.
		// The project is registered before loadDependencies. An unknown configuration type makes
		// the factory return null, which is raised as an error status.
		String name = workspaceProject.getName();
		Project project = _projectFactory.createNewProject(name, projectConfigType);
		if (project != null) {
			project.addFiles(monitor, workspaceProject, false);

			File file = new File(workspaceProject.getLocation().toPortableString(),
					".cobolProj");
			project.setFullName(file.getPath());
			project.setWorkspaceProject(workspaceProject);
			project.registerSerialiser(new ProjectFileSerialiser());
			file = new File(workspaceProject.getLocation().toPortableString(),
					".cobolBuild");
			project.registerSerialiser(new BuildFileSerialiser(file.getPath()));
			project.runSerialisers();
			_projects.put(name, project);
			// The serialisers write .cobolProj and .cobolBuild directly to disk. A one-level
			// refresh makes the workspace see these root files.
			workspaceProject.refreshLocal(IResource.DEPTH_ONE, monitor);

			project.loadDependencies(monitor, workspaceProject);
		}
		else {
			Status status = new Status(IStatus.ERROR, "com.norberen.eclipse.core",
				7, "", null);
			throw new MfCoreException(status);
		}

		return project;
	}

	public Project getProject(IProject workspaceProject) {
		// Looks up loaded projects only and never loads. Returns null if the project is absent.
		return (Project) _projects.get(workspaceProject.getName());
	}

	public Project getProject(IResource res) throws CoreException {
		IProject workspaceProject = res.getProject();
		// Only open projects with the COBOL nature are considered. They are loaded on demand with
		// no progress monitor. hasNature throws CoreException if the nature check fails.
		if (workspaceProject.isOpen() && workspaceProject.hasNature("com.norberen.eclipse.project.cobolNature")) {
			return getProject(null, workspaceProject, true);
		}
		return null;
	}

	/**
	 * Returns project handle for specified COBOL project (if opened or 
	 *  can be loaded, otherwise null)
	 * @param monitor the progress monitor to use for reporting progress to the
	 *  user. It is the caller's responsibility to call done() on the given
	 *  monitor. Accepts null, indicating that no progress should be
	 *  reported and that the operation cannot be canceled.
	 * @param workspaceProject the cobol project to get a handle for
	 * @param loadIfNotExist indicates whether to attempt to load a cobol existing 
	 *  project if one is not already loaded
	 * @return project handle or null
	 */
	public Project getProject(IProgressMonitor monitor, IProject workspaceProject, boolean loadIfNotExist) {
		Project project;
		if (((project = getProject(workspaceProject)) == null) && loadIfNotExist) {
			project = loadProject(monitor, workspaceProject);
		}
		return project;
	}

	/**
	 * Returns an array of all COBOL projects that are opened
	 * @return List of projects (never null)
	 */
	public Project[] getProjects() {
		Collection collection = _projects.values();
		// A snapshot that is empty when no projects are open. Later closes do not change it.
		return (Project[]) collection.toArray(new Project[collection.size()]);
	}

	/**
	 * Returns project for given workspace project by loading from workspace
	 * @param monitor the progress monitor to use for reporting progress to the
	 *  user. It is the caller's responsibility to call done() on the given
	 *  monitor. Accepts null, indicating that no progress should be
	 *  reported and that the operation cannot be canceled.
	 * @param workspaceProject Workspace project for which to load
	 * @return New project based on workspace project
	 */
	public Project loadProject(IProgressMonitor monitor, IProject workspaceProject) {
		Project project;
		// The project is put in _projects only after every step succeeds. A CoreException leaves
		// it unregistered and returns null.
		if ((project = _projectFactory.loadExistingProject(monitor, workspaceProject)) != null) {
			try {
				// start clean so that only changes made while syncing get written out
				project.setDirty(false);
				project.sync(monitor, workspaceProject);

				project.registerSerialiser(new ProjectFileSerialiser());
				File file = new File(workspaceProject.getLocation().toPortableString(),
						".cobolBuild");
				project.setWorkspaceProject(workspaceProject);
				project.registerSerialiser(new BuildFileSerialiser(file.getPath()));
	
				// Files are rewritten only if sync changed something, since the dirty flag was
				// cleared before syncing.
				if (project.isDirty()) {
					project.runSerialisers();
				}
				project.loadDependencies(monitor, workspaceProject);
				_projects.put(workspaceProject.getName(), project);
			}
			catch(CoreException e) {
				project = null;
			}
		}

		return project;
	}

	/**
	 * Gets a COBOL project's handle.
	 * @param handles project handles
	 * @param projectName name of project for which to get the handle
	 */
	public static void getProjectHandle(Object[] handles, String projectName) {
		// Uses the plugin's shared manager, not an instance. Fills slot 0 with the first open
		// project whose name matches. Otherwise the slot is left unchanged.
		if (handles != null && handles.length > 0) {
			ProjectManager projMgr = CobolProjectPlugin.getPlugin().getProjectManager();
			Project[] projects = projMgr.getProjects();
			IProject wsProject;
			for (int i=0; i<projects.length; i++) {
				if (((wsProject = projects[i].getWorkspaceProject()) != null) && 
					(wsProject.getName().compareTo(projectName) == 0)) {
					handles[PROJECT_HANDLE_COBOL_PROJECT_INSTANCE] = projects[i];
					break;
				}
			}
		}
	}

	/**
	 * Indicates whether the given program needs to be compiled or not
	 * @param handles project handles
	 * @param programName name of program to determine whether it needs compiling
	 * @return Whether program needs recompiled or not
	 */
	public static Boolean needsCompiling(Object[] handles, String programName) {
		// Stays false when there is no project handle or dependency manager, or the program is
		// unknown.
		boolean outOfDate = false;
		Project project;
		if ((project = getProjectFromHandle(handles)) != null) {
			DependencyManager depMgr = project.getDependencyManager();
			if (depMgr != null) {
				SourceFile sf;
				if ((sf = depMgr.getSourceFile(programName)) != null) {
					outOfDate = depMgr.needsCompiling(sf);
				}
			}
		}
		return new Boolean(outOfDate);
	}

	/**
	 * Updates the build state of the program with the given name
	 * @param handles project handles
	 * @param fileName name of program to update
	 * @param state succeeded or failed compile
	 * @return Whether the user has cancelled the build
	 */
	public static Boolean updateBuildState(Object[] handles, String fileName, Integer state) {
		// Each reported file advances the build monitor by one unit. The return value tells the
		// caller whether the user cancelled.
		boolean isCancelled = false;
		Project project;
		if ((project = getProjectFromHandle(handles)) != null) {
			IProgressMonitor monitor;
			if ((monitor = project.getBuildMonitor()) != null) {
				monitor.subTask(new StringBuffer("Built ").append(fileName).toString());
				monitor.worked(1);
				isCancelled = monitor.isCanceled();
			}
			// Both states share one path: the state value is passed through to the timestamp
			// update.
			switch (state.intValue()) {
				case PROJECT_STATE_SUCCESSFUL_COMPILE :
				case PROJECT_STATE_UNSUCCESSFUL_COMPILE :
					DependencyManager depMgr = project.getDependencyManager();
					if (depMgr != null) {
						SourceFile sf;
						if ((sf = depMgr.getSourceFile(fileName)) != null) {
							depMgr.updateLastBuiltTimeStamp(sf, state.intValue());
						}
					}
			}
		}
		return new Boolean(isCancelled);
	}

	/**
	 * Given project handle array, get Project (if exists)
	 * @param handles project handles
	 * @return Project to return (if exists)
	 */
	static private Project getProjectFromHandle(Object[] handles) {
		Project project = null;
		// Returns null unless slot 0 holds a Project.
		if (handles != null && handles.length > 0 && handles[PROJECT_HANDLE_COBOL_PROJECT_INSTANCE] != null &&
				handles[PROJECT_HANDLE_COBOL_PROJECT_INSTANCE] instanceof Project) {
			project = (Project) handles[PROJECT_HANDLE_COBOL_PROJECT_INSTANCE]; 
		}
		return project;
	}
}
