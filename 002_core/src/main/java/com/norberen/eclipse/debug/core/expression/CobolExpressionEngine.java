/*
 * Queues expressions and evaluates them one after another on a background system job. evaluate
 * appends to a synchronized list and starts a job only when none is recorded; the job drains the
 * list, including entries added while it runs, then clears its reference so the next call
 * schedules a fresh one.
 */
package com.norberen.eclipse.debug.core.expression;

import com.norberen.eclipse.core.Policy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class CobolExpressionEngine {

    private class ExpressionJob extends Job {

	public ExpressionJob() {
	    super("Evaluate variables");
	    setSystem(true);
	    setUser(false);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
	    try {
		monitor = Policy.monitorFor(monitor);
		monitor.beginTask(null, IProgressMonitor.UNKNOWN);
		// Checks the list size on each pass, so expressions queued during evaluation are handled
		// by this same job.
		while (expressions.size() > 0) {
		    AbstractCobolExpression expression = (AbstractCobolExpression) expressions
			    .remove(0);
		    expression.evaluate();
		}
	    } finally {
		// Done in finally so an exception from evaluate does not leave a stale job that would stop
		// later scheduling.
		expressionJob = null;
		monitor.done();
	    }
	    return Status.OK_STATUS;
	}

    }

    private List expressions = Collections
	    .synchronizedList(new ArrayList());

    private Job expressionJob = null;

    public void evaluate(AbstractCobolExpression expression) {
	expressions.add(expression);
	// Only one job is started while one is recorded; later calls just add to the queue.
	if (expressionJob == null) {
	    expressionJob = new ExpressionJob();
	    expressionJob.schedule();
	}
    }

}
