package com.norberen.eclipse.project.builder;

import com.norberen.eclipse.core.CorePlugin;
import com.norberen.eclipse.core.Messages;
import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.AbstractFile;
import com.norberen.eclipse.project.CobolProjectPlugin;
import com.norberen.eclipse.project.CobolSourceFile;
import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.project.ProjectManager;
import com.norberen.eclipse.project.serialisation.BuildFileSerialiser;

import java.io.File;
import java.net.URI;
import java.text.MessageFormat;
import java.util.Map;

import org.eclipse.ant.core.AntRunner;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * The COBOL project builder, which drives Ant to build and clean COBOL projects.
 */
public class CobolBuilder extends IncrementalProjectBuilder
{
	// The COBOL builder ID
	public static final String BUILDER_ID = "com.norberen.eclipse.project.cobolBuilder"; //$NON-NLS-1$

	// The property containing the project name
	public static final String PROPERTY_ECLIPSE_COBOL_PROJECT = "eclipse.cobol.project"; //$NON-NLS-1$
	
	// Reason codes for calling removeGeneratedFiles()
	public static final int REMOVE_FILES_PROJ_PROPERTIES_CHANGED = 0;
	public static final int REMOVE_FILES_FILE_PROPERTIES_CHANGED = 1;
	/**
	 * This array is indexed by the REMOVE_FILES_ reason codes, so its order must match their
	 * values 0 and 1.
	 */
	private static final String REMOVE_FILES_MESSAGES[] =
	{
		Messages.Project_Builder_ProjectPropertiesChanged,
		Messages.Project_Builder_FilePropertiesChanged
	};
	
	/**
	 * This is the main build routine, which decides wether to call the full rebuild routine, or the
	 * incremental build.
	 */
	@Override
	public IProject[] build(int kind, @SuppressWarnings("rawtypes") Map args, IProgressMonitor monitor) throws CoreException
	{
		IProject wsproject = getProject();
		
		// Ignore projects that are closed
		if (wsproject==null || !wsproject.isAccessible())
			return new IProject[0];

		// Make sure we have a monitor to pass around.
		if (monitor == null) monitor = new NullProgressMonitor();
		try
		{
			ProjectManager pm = CobolProjectPlugin.getPlugin().getProjectManager();
			Project prj = pm.getProject(monitor,wsproject,true);

			if (prj==null)
			{
				IStatus status = new Status(IStatus.ERROR,"com.norberen.eclipse.core",6,"",null); //$NON-NLS-1$ //$NON-NLS-2$
				throw new MfCoreException(status);
			}
			
			// Update the serialisation files
			if (prj.isDirty())
				prj.runSerialisers();
				
			// Set up progress reporting and wait for any background scan to finish
			int ticksRemaining = prj.getFileArray().length+10;
			// runBuild clears the build monitor again in its finally block.
			prj.setBuildMonitor(monitor);

			// The task has one tick per file plus 10 extra. For example, 40 files give 50 ticks.
			monitor.beginTask(Messages.Project_Builder_CobolBuild, ticksRemaining);
			prj.waitforBackgroundScan(monitor);
			
			if (kind == FULL_BUILD)
			{
				runBuild(monitor,wsproject,prj,true);
				// Returning null asks for no deltas of other projects.
				return null;
			}
			
			IResourceDelta delta = getDelta(getProject());
			// Without a delta there is no earlier build state to compare against, so a forced full
			// build is run instead.
			if (delta == null)
				runBuild(monitor,wsproject,prj,true);
			else
				incrementalBuild(monitor,wsproject,prj,delta);
		}
		finally
		{
			monitor.done();
		}
		return null;
	}

	/**
	 * Called to clean the project - do this by running Ant again.
	 */
	@Override
	public void clean(IProgressMonitor monitor) throws CoreException
	{
		// Clean runs the "clean" target of the same generated build file that runBuild uses.
		try
		{
			int ticksRemaining = 10;
			monitor.beginTask(Messages.Project_Builder_CobolBuildCleaningProject, ticksRemaining);
			
			IProject wsproject = getProject();
			monitor.subTask(MessageFormat.format(Messages.Project_Builder_CleaningProject,wsproject.getLocation().toOSString()));

			AntRunner ar = getAntRunner(monitor,wsproject);
			ar.setArguments("clean"); //$NON-NLS-1$
			ar.run(monitor);
		}
		finally
		{
			monitor.done();
		}
	}
	
	// Given a monitor, setup and get the Ant runner 
	private AntRunner getAntRunner(IProgressMonitor monitor, IProject wsproject) throws MfCoreException
	{
		// Create the ANT runner
		AntRunner ar = new AntRunner();
		File buildFile;
		URI uri = wsproject.getLocationURI();
		IPath path = new Path(uri.getPath());
		// The build file is ".cobolBuild" in the root of the project's location on disk.
		buildFile = new File(path.makeAbsolute().toOSString(),".cobolBuild"); //$NON-NLS-1$
		// The file is generated only when it is missing. An existing file is used as it is, and
		// runSerialisers keeps it current.
		if ( !buildFile.exists())
		{
			// If there is no build file, attempt to create it...
			ProjectManager pm = CobolProjectPlugin.getPlugin().getProjectManager();
			Project prj = pm.getProject(monitor,wsproject,true);

			if (prj==null)
			{
				IStatus status = new Status(IStatus.ERROR,"com.norberen.eclipse.core",6,"",null); //$NON-NLS-1$ //$NON-NLS-2$
				throw new MfCoreException(status);
			}
			
			prj.runSerialiser(new BuildFileSerialiser(buildFile.getAbsolutePath()));
		}
		
		// Configure the runner
		ar.setBuildFileLocation(buildFile.getAbsolutePath());
		// Ant's information message level
		ar.setMessageOutputLevel(2);
		ar.addBuildLogger("com.norberen.ant.Logger"); //$NON-NLS-1$
		
		// The console is cleared each time a runner is obtained, so it shows only the output of
		// the current build or clean.
		CorePlugin.getPlugin().getBuildConsole().clear();
		return ar;		
	}	
	
	// Perform an incremental build of the project.
	private void incrementalBuild(IProgressMonitor monitor,IProject wsproject, Project prj, IResourceDelta delta) throws CoreException
	{
		// Update the project
		if (prj.isDirty())
			prj.runSerialisers();
		// The serialisers run again after the delta is processed, because adding, removing or
		// rescanning files can make the project dirty again.
		processDelta(monitor, wsproject, prj, delta);
		if (prj.isDirty())
			prj.runSerialisers();
			
		runBuild(monitor,wsproject,prj,false);
	}

	/*
	 * Process all the elements in the delta, and perform any scanning/removing from the build file.
	 */
	private void processDelta(IProgressMonitor monitor, IProject wsproject, Project prj, IResourceDelta delta) throws CoreException
	{
		IResource res = delta.getResource();
		
		// Delta kinds other than added, removed and changed do nothing here, but their children
		// are still visited.
		switch (delta.getKind()) {
			case IResourceDelta.ADDED:
				prj.addFile(res,false);
				break;
			case IResourceDelta.REMOVED:
				prj.removeFile(res);
				break;
			case IResourceDelta.CHANGED:
				// Check what changed in the file.
				AbstractFile file;
				if ((file = prj.getFile(res))!=null)
				{
					// Only content changes count, so marker- or property-only changes are ignored.
					// Only CobolSourceFile entries get their dependencies updated.
					switch (delta.getFlags() & IResourceDelta.CONTENT)
					{
					case IResourceDelta.CONTENT:
						if (file instanceof CobolSourceFile)
						{
							prj.updateDependencies(file.getOsName(),true);
						}
						break;
					}
				}
				break;
		}

		// The deltas get added in a tree structure, so recurse through any
		// that the system has found for us.
		IResourceDelta[] child = delta.getAffectedChildren();
		for (int i = 0; i < child.length; i++) {
			processDelta(monitor, wsproject, prj, child[i]);
		}
	}
	
	// Run an ANT build on the saved build file.
	public void runBuild(IProgressMonitor monitor,IProject wsproject, Project prj, boolean forceBuild) throws CoreException
	{
		try
		{
			// The arguments end up as, for example: build -DforceCompile=false
			// -Declipse.cobol.project="MyProj". The quotes keep a project name with spaces as one
			// value.
			StringBuffer args = new StringBuffer();
			monitor.subTask(MessageFormat.format(Messages.Project_Builder_BuildingProject,wsproject.getLocation().toOSString()));

			AntRunner ar = getAntRunner(monitor, wsproject);
			
			args.append("build"); //$NON-NLS-1$
			args.append(' ');
			args.append("-DforceCompile="); //$NON-NLS-1$
			args.append(forceBuild ? "true" : "false" ); //$NON-NLS-1$ //$NON-NLS-2$
			args.append(' ');
			args.append("-D"); //$NON-NLS-1$
			args.append(PROPERTY_ECLIPSE_COBOL_PROJECT);
			args.append('=');
			args.append('"');
			args.append(wsproject.getName());
			args.append('"');
					
			ar.setArguments(args.toString());
			// Ant is run without a progress monitor.
			ar.run(null);
		}
		catch (CoreException e)
		{
			// The loop walks the cause chain and stops at the first exception that is, or directly
			// wraps, an MfCoreException, or at the end of the chain.
			Throwable ex = e.getStatus().getException();
			// the build file's antcall wraps the failing task's exception in one more
			while (ex != null && ex.getCause() != null && !(ex instanceof MfCoreException || ex.getCause() instanceof MfCoreException))
				ex = ex.getCause();
			if (ex!=null &&
				(ex instanceof MfCoreException || ex.getCause() instanceof MfCoreException))
			{
				// Failures reported through an MfCoreException are ignored.
			}
			else
			{
				// Any other Ant failure is passed on to the caller.
				throw e;
			}
		}
		finally
		{
			// This runs even after a failure. It clears the build monitor and refreshes the
			// project so that files written by Ant appear in the workspace.
			prj.setBuildMonitor(null);
			monitor.subTask(MessageFormat.format(Messages.Project_Builder_RefreshingProject,wsproject.getLocation().toOSString()));
			wsproject.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		}
	}
	
	/**
	 * Remove any generated files from the local file system
	 * @param reason The reason that the generated files are being removed (one of REMOVE_FILES_)
	 * @param resource The resource to have its generated files removed (may be a project or a resource within a project).
	 * @return True if the generated files have indeed been removed.
	 */
	public static boolean removeGeneratedFiles(int reason,IResource resource)
	{
		boolean bRet = false;
		
		// Get the project that we have been passed.
		final IProject wsproject = resource.getProject();
		if (wsproject==null) return bRet;
		
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceDescription desc = workspace.getDescription();
		// Under auto-build, a project change only schedules a clean job. True is returned before
		// any file has actually been removed.
		if (desc.isAutoBuilding() && resource instanceof IProject)
		{
			// The project has had its properties modified whilst the workspace is configured
			// for auto-building. In this case we force a clean from a background
			// thread.
			
			BuildProjectJob bjb = new BuildProjectJob(REMOVE_FILES_MESSAGES[reason],resource,IncrementalProjectBuilder.CLEAN_BUILD);
			bjb.schedule();
			bRet = true;
		}
		else
		{
			// A CoreException leaves the result false. If there is no COBOL project, nothing is
			// removed, but the refresh still runs and true is returned.
			try
			{
				// Get the COBOL project for the workspace project
				ProjectManager pm = CobolProjectPlugin.getPlugin().getProjectManager();
				Project cp = pm.getProject(wsproject);
				if (cp!=null)
				{
					// If you pass in a file, remove its generated files.
					// If you pass in a project, remove all its files.
					if (resource instanceof IFile)
					{
						cp.removeGeneratedFiles( cp.getFile((IFile)resource) );
					}
					// If the user has changed project properties, a huge amount of files
					// will need to be removed in the same way
					else if (resource instanceof IProject)
					{
						AbstractFile[] fileArray = cp.getFileArray();
						for (int i=0;i<fileArray.length;i++)
							cp.removeGeneratedFiles(fileArray[i]);
					}
				}
				wsproject.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
				bRet = true;
			}
			catch (CoreException e)
			{
			}
		}
		return bRet;
	}
}
