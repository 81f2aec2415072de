package com.norberen.eclipse.project;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.serialisation.ProjectFileDeserialiser;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * Creates new COBOL projects and loads existing ones from their project file
 */
public class ProjectFactory implements IProjectFactory {
	// default compiler options for a new project
	static private ArrayList g_defaultCompilerOptions = new ArrayList();
	static {
		// Every new project's settings receive these two options, in this order.
		g_defaultCompilerOptions.add(new CompilerOption(null, "dialect", "mf"));
		g_defaultCompilerOptions.add(new CompilerOption(null, "charset", "ascii"));
	}

	/**
	 * Created on the first call to getFactory and shared afterwards.
	 */
	static private ProjectFactory g_projectFactory;

	/**
	 * Private so that instances come only from getFactory.
	 */
	private ProjectFactory() {
	}

	/**
	 * Returns concrete project factory to use
	 * @return the shared project factory
	 */
	static public ProjectFactory getFactory() {
		if (g_projectFactory == null) {
			g_projectFactory = new ProjectFactory();
		}

		return g_projectFactory;
	}

	/**
	 * Adds a configuration to the project and makes it current. setConfigDesc throws if the
	 * project already has a configuration with this description.
	 */
	private ProjectSettingsConfiguration addConfiguration(Project project, String configType, String configDesc)
			throws MfCoreException {
		ProjectSettingsConfiguration projectConfiguration = new ProjectSettingsConfiguration(project, null);
		projectConfiguration.setConfigType(configType);
		projectConfiguration.setConfigDesc(configDesc);
		// The target directory is derived from the description, e.g. "New Configuration" gives
		// "New Configuration.bin".
		projectConfiguration.setTargetDir(new Path(configDesc).addFileExtension("bin").toPortableString());
		project.addConfiguration(projectConfiguration);
		// Runs after addConfiguration, so the configuration being made current is already in the
		// project.
		project.setCurrentConfiguration(configDesc);
		return projectConfiguration;
	}

	/**
	 * Project-level settings get the default compiler options. Debug and target type go on a
	 * separate configuration-level settings object. Returns null if the configuration cannot be
	 * added.
	 */
	private Project createNewProject(String projName, String configType, String configDesc, int targetType, boolean debug) {
		Project project = new Project();
		project.setProjectName(projName);

		CobolSettings cobolSettings = new CobolSettings(project, null);
		Iterator iterator = g_defaultCompilerOptions.iterator();
		while (iterator.hasNext()) {
			CompilerOption compilerOption = (CompilerOption) iterator.next();
			cobolSettings.addCompilerOption(compilerOption);
		}
		project.setCobolSettings(cobolSettings);

		try {
			ProjectSettingsConfiguration cfg = addConfiguration(project, configType, configDesc);
			CobolSettings cfgCobolSettings = new CobolSettings(project, cfg);
			cfgCobolSettings.setDebug(debug);
			cfgCobolSettings.setTargetType(targetType);
			cfg.setCobolSettings(cfgCobolSettings);
		}
		catch (MfCoreException e) {
			// Callers see null rather than a half-built project.
			project = null;
		}

		return project;
	}

	public Project createNewAllDllProject(String projName) {
		Project project = createNewProject(projName, "all_dll",
				"New Configuration", 2,
				false);
		return project;
	}

	public Project createNewAllGntProject(String projName) {
		Project project = createNewProject(projName, "all_gnt",
				"New Configuration", 1,
				false);
		return project;
	}

	/**
	 * Only this variant turns debug on, and only it uses target type 0.
	 */
	public Project createNewAllIntProject(String projName) {
		Project project = createNewProject(projName, "all_int",
				"New Configuration", 0,
				true);
		return project;
	}

	/**
	 * single_dll and single_exe pass identical arguments apart from the configuration type.
	 */
	public Project createNewSingleDllProject(String projName) {
		Project project = createNewProject(projName, "single_dll",
				"New Configuration", 2,
				false);
		return project;
	}

	public Project createNewSingleExeProject(String projName) {
		Project project = createNewProject(projName, "single_exe",
				"New Configuration", 2,
				false);
		return project;
	}

	/**
	 * Creates a new project of the specified configuration type
	 * @param projName Name of project to create
	 * @param projConfigType Type of configuration to use for project
	 * @return Project instance, or null if the configuration type is unknown
	 */
	public Project createNewProject(String projName, String projConfigType) {
		Project project;

		// compareTo finds exact, case-sensitive matches. A null type throws NullPointerException.
		// Unknown types fall through to null, which create() reports as an error.
		if (projConfigType.compareTo("all_int") == 0) {
			project = createNewAllIntProject(projName);
		}
		else if (projConfigType.compareTo("all_gnt") == 0) {
			project = createNewAllGntProject(projName);
		}
		else if (projConfigType.compareTo("all_dll") == 0) {
			project = createNewAllDllProject(projName);
		}
		else if (projConfigType.compareTo("single_dll") == 0) {
			project = createNewSingleDllProject(projName);
		}
		else if (projConfigType.compareTo("single_exe") == 0) {
			project = createNewSingleExeProject(projName);
		}
		else {
			project = null;
		}

		return project;
	}

	/**
	 * Loads an existing project from the workspace project's project file
	 * @param monitor the progress monitor to use for reporting progress to the
	 *  user. It is the client's responsibility to call done() on the given
	 *  monitor. Accepts null, indicating that no progress should be
	 *  reported and that the operation cannot be cancelled.
	 * @param workspaceProject workspace project to load
	 * @return loaded project, or null if it could not be read
	 */
	public Project loadExistingProject(IProgressMonitor monitor, IProject workspaceProject) {
		// The project file is always ".cobolProj" in the root of the workspace project's location.
		File file = new File(workspaceProject.getLocation().toPortableString(), ".cobolProj");
		ProjectFileDeserialiser deserialiser = new ProjectFileDeserialiser();
		Project project;
		// The full name is set only after a successful read. A failed read returns null.
		if ((project = deserialiser.deserialise(file)) != null) {
			project.setFullName(file.getAbsolutePath());
		}
		return project;
	}
}
