package com.norberen.eclipse.core;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Progress monitor helpers
 */
public class Policy {

	/** Total work of a task that is split in steps with subMonitorFor */
	public static final int ALL_MONITOR_WORKS = 1000;

	/**
	 * @return the monitor, or a NullProgressMonitor when it is null
	 */
	public static IProgressMonitor monitorFor(IProgressMonitor monitor) {
		if (monitor == null)
			return new NullProgressMonitor();
		return monitor;
	}

	/**
	 * @return a monitor for a step of the given ticks of the monitor's task
	 */
	@SuppressWarnings("deprecation")
	public static IProgressMonitor subMonitorFor(IProgressMonitor monitor, int ticks) {
		if (monitor == null)
			return new NullProgressMonitor();
		if (monitor instanceof NullProgressMonitor)
			return monitor;
		return new SubProgressMonitor(monitor, ticks);
	}
}
