/*
 * Launches a compiled program from a selection or an editor by first mapping the selected resource
 * to a file in the project's target folder. findBinaryProgram accepts a file already in that
 * folder, or derives the program path from a COBOL source file's base name and its target type.
 * getLauncherConfiguration then looks for an existing configuration of the application launcher
 * type whose project and program attributes match. When none matches, createNewConfiguration
 * builds and saves one seeded from the project's runtime settings. Core exceptions during the
 * lookup or launch are logged through the plug-in rather than shown to the user.
 */
package com.norberen.eclipse.launch.ui.internal;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.core.resource.ResourceHelper;
import com.norberen.eclipse.launch.core.LauncherConstants;
import com.norberen.eclipse.launch.core.LauncherRuntimeConfiguration;
import com.norberen.eclipse.launch.ui.LauncherUIActivator;
import com.norberen.eclipse.project.AbstractFile;
import com.norberen.eclipse.project.CobolProjectPlugin;
import com.norberen.eclipse.project.CobolSettings;
import com.norberen.eclipse.project.CobolSourceFile;
import com.norberen.eclipse.project.Project;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;

public class CobolApplicationLaunchShortcut implements ILaunchShortcut {
	/**
	 * Both fields are set once in the constructor and used for every lookup and creation.
	 */
	private ILaunchManager launchManager;
	private ILaunchConfigurationType launchType;

	public CobolApplicationLaunchShortcut() {
		launchManager = DebugPlugin.getDefault().getLaunchManager();
		launchType = 
			launchManager.getLaunchConfigurationType(LauncherConstants.APPLICATION_LAUNCHER_TYPE_ID);
	}

	/**
	 * Launches the program built from the first selected resource, reusing
	 * an existing launch configuration or creating a new one.
	 *
	 * @param selection current selection
	 * @param mode launch mode
	 */
	public void launch(ISelection selection, String mode) {
		try {
			if (selection instanceof IStructuredSelection) {
				// Only the first element counts; a selection that does not adapt to a resource, or
				// maps to no program, launches nothing.
				Object o= ((IStructuredSelection) selection).getFirstElement();
				if (o instanceof IAdaptable) {
					IResource resource = ((IAdaptable)o).getAdapter(IResource.class);
					if (resource != null) {
						IFile program = findBinaryProgram(resource);
						if (program != null) {
							ILaunchConfiguration launcher = 
								getLauncherConfiguration(program);
							DebugUITools.launch(launcher, mode);
						}
					}
				}
			}
		} catch (CoreException ex) {
			LauncherUIActivator.log(ex);
		}
		
	}
	
	public void launch(IEditorPart editor, String mode) {
		// The editor input goes through the same selection path, so it must adapt to a resource
		// for anything to launch.
		launch(new StructuredSelection(editor.getEditorInput()), mode);
	}
	
	private ILaunchConfiguration getLauncherConfiguration(IFile program) throws CoreException {
		IProject project = program.getProject();
		ILaunchConfiguration theConf = null;
		
		ILaunchConfiguration lcs[] = launchManager.getLaunchConfigurations(launchType);
		for (int i=0;i<lcs.length;i++) {
			ILaunchConfiguration conf = lcs[i];
			// A configuration matches only when both attributes are equal; missing attributes read
			// as empty strings, so configurations lacking them do not match a named project.
			String confProject = conf.getAttribute("projectName", "");
			String progName = conf.getAttribute("programName", "");
			// The program path is compared in portable form, the same form createNewConfiguration
			// writes, so configurations created here are found again on the next launch.
			if (project.getName().equals(confProject)
					&& program.getProjectRelativePath().toPortableString().equals(progName)) {
				theConf = conf;
				break;
			}
		}
		
		if (theConf == null) {
			theConf = createNewConfiguration(program);
		}
		
		return theConf;
	} 

	private ILaunchConfiguration createNewConfiguration(IFile program) throws CoreException {
		// A program named "calc" in project "demo" gives "calc[demo]", and the launch manager
		// alters that only when the name is already taken.
		StringBuffer tempName = new StringBuffer();
		tempName.append(program.getName());
		tempName.append("[");
		tempName.append(program.getProject().getName());
		tempName.append("]");
		String name = 
			launchManager.generateUniqueLaunchConfigurationNameFrom(tempName.toString());
	
		// A null container makes the configuration local to the workspace instead of storing it as
		// a file inside a project.
		ILaunchConfigurationWorkingCopy conf = launchType.newInstance(null, name);
		conf.setAttribute("projectName", program.getProject().getName());
		conf.setAttribute("programName", program.getProjectRelativePath().toPortableString());
		conf.setAttribute("isDefaultWorkingDirectory", true);
		
		// The new configuration is seeded with the project's runtime settings, the same source the
		// tabs use when the user picks a project.
		Project cobolProject = CobolProjectPlugin.
			getPlugin().getProjectManager().getProject(null, program.getProject(), true);
		LauncherRuntimeConfiguration lrc = new LauncherRuntimeConfiguration();
		lrc.loadConfiguration(cobolProject.getRuntimeConfiguration());
		lrc.storeConfiguration(conf);
			
		// Saving makes the configuration visible to later getLaunchConfigurations calls, so the
		// next launch of the same program reuses it instead of creating another.
		conf.doSave();
		
		return conf;		
	}
	
	/**
	 * @param resource selected resource
	 * @return the binary program for the resource, or <code>null</code> if none
	 */
	private IFile findBinaryProgram(IResource resource) {
		IFile program = null;
			if (resource instanceof IFile) {
				IProject project = resource.getProject();
				IFile file = (IFile)resource;
				Project cobolProject = CobolProjectPlugin.
					getPlugin().getProjectManager().getProject(null, project, true);
				// Resolves the current configuration's target directory to a folder handle in the
				// project; the handle can be compared whether or not the folder exists.
				String targetDir = Project.fixName(cobolProject.getCurrentConfiguration().getTargetDir());
				IFolder binFolder = project.getFolder(new Path(targetDir).toPortableString());
				// A file sitting directly in the target folder is taken to be the program itself;
				// files in its subfolders are not.
				if (binFolder.equals(file.getParent())) {
					program = file;
				} else if (ResourceHelper.isCobolFile(file)) {
					AbstractFile cobolFile = cobolProject.getFile(file);
					if (cobolFile instanceof CobolSourceFile) {
						CobolSourceFile sourceFile = (CobolSourceFile)cobolFile;
						
						CobolSettings cobolSettings = sourceFile.getCobolSettings();
						// a file without settings of its own builds with the configuration's, else the project's
						if (cobolSettings == null) {
							cobolSettings = cobolProject.getCurrentConfiguration().getCobolSettings();
						}
						if (cobolSettings == null) {
							cobolSettings = cobolProject.getCobolSettings();
						}
						// The target type indexes TARGET_TYPE_NAMES to pick the extension of the
						// built program.
						int targetType = cobolSettings.getTargetType();
						String fileBaseName = 
							file.getName().substring(0, file.getName().lastIndexOf("."));
						// For a source "pay.cbl" whose target type name is "T", the base name
						// "pay" becomes "pay.T", looked up in the target folder.
						StringBuffer progName = 
							new StringBuffer(fileBaseName).append(".").append(Project.TARGET_TYPE_NAMES[targetType]);
						// getFile returns a handle even if that program has not been built yet,
						// and the launch goes ahead with it.
						program = binFolder.getFile(progName.toString());
					}
				}
			}
		return program;
	}

	/**
	 * Shows an error dialog on the active workbench window. A CoreException supplies its own
	 * status and the message argument is then not shown; any other throwable is wrapped in an
	 * error status with the message.
	 */
	protected static void reportError(String message, Throwable t) {
		IStatus status = null;
		
		if (t instanceof CoreException) {
			status = ((CoreException)t).getStatus();
		} else {
			status = new Status(IStatus.ERROR, LauncherUIActivator.PLUGIN_ID, 0, message, t);
		}
		
		Shell shell = 
			LauncherUIActivator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();
		
		ErrorDialog.openError(
    		shell, 
			GadgetStrings.LaunchUI_CobolApplicationLaunchShortcut_ErorrTitle, 
			GadgetStrings.LaunchUI_CobolApplicationLaunchShortcut_ErrorMessage, 
			status);
		
		
	}
}
