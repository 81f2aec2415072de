package com.norberen.eclipse.launch.remote;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.core.Policy;
import com.norberen.eclipse.debug.core.cobol.model.CobolDebugTarget;
import com.norberen.eclipse.launch.core.LauncherActivator;
import com.norberen.eclipse.launch.core.LauncherConstants;
import com.norberen.eclipse.launch.core.LauncherUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;

/**
 * 
 * Used for launching the project program for remote debug
 *
 */
public class RemoteLaunchConfigurationDelegate extends LaunchConfigurationDelegate implements ILaunchConfigurationDelegate {
	/** Mutex used to wait for the connection job to complete */
	private Object mutex = new Object();

	/**
	 * Job used to connect to the debug daemon on the remote host
	 *
	 */
	private class ConnectionJob extends Job {

		/** the host/alias as supplied by the user to connect to */
		private final String host;
		/** the daemon's name */
		private final String daemonName;
		/** the CobolDebugTarget object that contains the sockets connections */
		private final CobolDebugTarget target;
		/** true if a remote connection has been established */
		private boolean connected = false;
		/** true once the connection attempt has completed; guarded by mutex */
		private boolean finished = false;

		/**
		 * Creates a connection job for the given host, daemon and debug target
		 */
		public ConnectionJob(String host, String daemonName, CobolDebugTarget target) {
			super(GadgetStrings.RemoteLaunchConfigurationDelegate_ConnectionJobName);

			this.host = host;
			this.daemonName = daemonName;
			this.target = target;
			// This job delivers its result through the finished flag and mutex, not through the
			// returned status.
			setSystem(true);
		}

		/* (non-Javadoc)
		 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
		 */
		@Override
		protected IStatus run(IProgressMonitor monitor) {
			monitor = Policy.monitorFor(monitor);

			try {
				monitor.beginTask(null, IProgressMonitor.UNKNOWN);

				// establish a remote connection to the dserver
				connected = target.connectRemote(host, daemonName);
				// On cancellation, any connection made is closed and the job reports not
				// connected, so the launch stops.
				if (monitor.isCanceled()) {
					if (connected) {
						target.closeRemote();
					}
					connected = false;
				}

				// The flag is set and waiters are woken under the mutex after connected is final,
				// so the waiting thread sees the final result.
				synchronized(mutex) {
					finished = true;
					mutex.notifyAll();
				}

				return Status.OK_STATUS;
			} finally {
				monitor.done();
			}
		}

		/**
		 * Gets the status of the job
		 * @return <code>true</code> if connection was establish with the remote host, <code>false</code> otherwise
		 */
		protected boolean isConnected() {
			// Meaningful only after isFinished returns true; the handoff through the mutex makes
			// the value visible.
			return connected;
		}

		/**
		 * @return <code>true</code> once the connection attempt has completed
		 */
		protected boolean isFinished() {
			return finished;
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.ILaunchConfigurationDelegate#launch(org.eclipse.debug.core.ILaunchConfiguration, java.lang.String, org.eclipse.debug.core.ILaunch, org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException {
		monitor = Policy.monitorFor(monitor);
		// Six equal shares: target creation, connection, environment, environment string, program
		// attributes and start.
		int monitorStep = Policy.ALL_MONITOR_WORKS / 6;

		try {
			monitor.beginTask(GadgetStrings.RemoteLaunchConfigurationDelegate_TaskName, Policy.ALL_MONITOR_WORKS);

			// Modes other than debug cancel the monitor and return without creating a target.
			if (!mode.equals(ILaunchManager.DEBUG_MODE)) {
				monitor.setCanceled(true);
				return;
			}

			// create the debug target and add it to the launch
			CobolDebugTarget target = new CobolDebugTarget(launch);
			launch.addDebugTarget(target);
			monitor.worked(monitorStep);

			// build required parameters for the StartDebug method
			String hostName = configuration.getAttribute(LauncherConstants.REMOTE_HOST_ATTRIBUTE_NAME, LauncherConstants.EMPTY_STRING);
			// The daemon name is always empty here.
			String daemonName = LauncherConstants.EMPTY_STRING;

			// connect to the remote
			if (!connect(hostName, daemonName, target, Policy.subMonitorFor(monitor, monitorStep))) {
				monitor.setCanceled(true);
				return;
			}

			// check for cancellation
			if (monitor.isCanceled()) {
				return;
			}

			// retrieve the environment variables
			String [] environment = LauncherUtils.getEnvironment(configuration, Policy.subMonitorFor(monitor, monitorStep));
			String enviromentString = ""; //$NON-NLS-1$
			if (environment != null) {
				enviromentString = LauncherUtils.getEnvironmentString(environment, Policy.subMonitorFor(monitor, monitorStep));
			}

			// retrieve program information
			String arguments = configuration.getAttribute("runtimeArguments", LauncherConstants.EMPTY_STRING); //$NON-NLS-1$
			// Missing program attributes default to the empty string.
			String programLocation = configuration.getAttribute("programName", LauncherConstants.EMPTY_STRING); //$NON-NLS-1$
			String workingDir = configuration.getAttribute("workingDirectory", LauncherConstants.EMPTY_STRING); //$NON-NLS-1$
			monitor.worked(monitorStep);

			// check for cancellation
			if (monitor.isCanceled()) {
				return;
			}

			// launch the program for debug using the information retrieved
			target.StartDebug(programLocation, arguments, workingDir, "", enviromentString, ""); //$NON-NLS-1$ //$NON-NLS-2$
			monitor.worked(monitorStep);
		} finally {
			monitor.done();
		}
	}

	/**
	 * Connects to the remote host & daemon for debug of the program.
	 */
	private boolean connect(String host, String daemonName, CobolDebugTarget target, IProgressMonitor monitor) {
		monitor.beginTask(null, Policy.ALL_MONITOR_WORKS);
		monitor.subTask(GadgetStrings.RemoteLaunchConfigurationDelegate_ConnactionTaskLabel);

		// launch the connection job
		ConnectionJob connectionJob = new ConnectionJob(host, daemonName, target);
		try {
			connectionJob.setUser(true);
			connectionJob.schedule();

			// wait until it finish
			synchronized (mutex) {
				// The flag is checked under the mutex, so a notification sent before the wait
				// begins is not missed; the loop also covers spurious wakeups. The mutex is shared
				// by all launches through this delegate, so each waiter checks its own job's flag.
				while (!connectionJob.isFinished()) {
					mutex.wait();
				}
			}

		} catch (InterruptedException e) {
			// An interrupt ends the wait early; the result is then whatever the job has recorded
			// so far.
			LauncherActivator.log(e);
		} finally {
			monitor.done();
		}

		return connectionJob.isConnected();
	}

}
