/*
 * Runs a project build or clean as an Eclipse background job and reports build failures in an
 * error dialog. A caller creates the job with a task name, a resource and an
 * IncrementalProjectBuilder build kind. The run method builds the resource's project, maps
 * cancellation to a cancel status, and turns a CoreException into an error dialog opened on the UI
 * thread.
 */
package com.norberen.eclipse.project.builder;

import com.norberen.eclipse.core.Messages;
import com.norberen.eclipse.project.CobolProjectPlugin;

import java.text.MessageFormat;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Display;

// The background job that performs a build (or clean) in the background.
class BuildProjectJob extends Job
{
	/**
	 * Compared against IncrementalProjectBuilder.CLEAN_BUILD; any other value is passed straight
	 * to IProject.build.
	 */
	private int _buildType;
	private String _taskName;
	private IResource _resource;
	
	public BuildProjectJob(String taskName, IResource resource, int buildType)
	{
		super(taskName);
		_taskName = taskName;
		_resource = resource;
		_buildType = buildType;
	}
	
	public IStatus run(IProgressMonitor monitor)
	{
		try
		{
			int ticksRemaining = 100;
			IProject wsproject = _resource.getProject();
			monitor.beginTask(_taskName, ticksRemaining);
	
			// Perform a clean build.
			if (_buildType == IncrementalProjectBuilder.CLEAN_BUILD)
			{
				// Call the cleaner of the project's builders
				monitor.subTask(MessageFormat.format(Messages.Project_Builder_CleaningProject,_resource.getLocation().toOSString()));
				// The clean gets its own throwaway monitor, so its progress never reaches the
				// job's monitor, and cancellation is only checked after it returns.
				wsproject.build(IncrementalProjectBuilder.CLEAN_BUILD,new SubProgressMonitor(new NullProgressMonitor(),100));
				if (monitor.isCanceled()) throw new InterruptedException();
						
				// Only 20 of the 100 ticks are reported for a clean before returning.
				monitor.worked(20);
				ticksRemaining-=20;
			}
			else
			{
				monitor.subTask(MessageFormat.format(Messages.Project_Builder_BuildingProject,_resource.getLocation().toOSString()));
				// The builder's sub-monitor takes all 100 ticks of the job monitor.
				wsproject.build(_buildType,new SubProgressMonitor(monitor,100));
				monitor.worked(ticksRemaining);
				return Status.OK_STATUS;
			}
			
			return Status.OK_STATUS;
		}
		catch (CoreException e)
		{
			String title = Messages.Project_Builder_Title_CobolProjectBuilder;
			String message = Messages.Project_Builder_BuildError;
			IStatus status;
			
			// Check if there is a cause
			Throwable ex = e.getCause();
			// When the cause is itself a CoreException, its status is shown, and the message is
			// dropped if it would repeat the status text.
			if (ex instanceof CoreException)
			{
				status = ((CoreException)ex).getStatus();
				if (status!=null && message.equals(status.getMessage()))
					message = null;
			}
			else
			{
				// Any other cause, including a null one, gets a generic error status that wraps
				// it.
				status = new Status(IStatus.ERROR,"com.norberen.eclipse.project",999,"Error within COBOL builder: " , ex);  //$NON-NLS-1$ //$NON-NLS-2$
			}
			// the job runs off the UI thread: the dialog opens on it
			final String dialogMessage = message;
			final IStatus dialogStatus = status;
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					ErrorDialog.openError(CobolProjectPlugin.getShell(),title, dialogMessage, dialogStatus);
				}
			});
			// The failure is reported only through the dialog; the job itself finishes with OK.
			return Status.OK_STATUS;
		}
		catch (InterruptedException e)
		{
			return Status.CANCEL_STATUS;
		}
		finally
		{
			// Runs on every path, so the monitor is closed after success, error or cancel.
			monitor.done();
		}
	}
	
}
