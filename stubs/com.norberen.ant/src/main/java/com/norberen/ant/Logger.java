/*
 * Stand-in for the COBOL compiler's Ant build logger (part of the Micro Focus COBOL system, which can't
 * be had), which CobolBuilder adds to its Ant runs: Ant's messages, as Ant's default logger words them,
 * go to the COBOL build console (CorePlugin.getBuildConsole()), errors and warnings in their colours.
 */
package com.norberen.ant;

import com.norberen.eclipse.core.CobolBuildConsole;
import com.norberen.eclipse.core.CorePlugin;

import java.io.PrintStream;

import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;

public class Logger extends DefaultLogger
{
	@Override
	protected void printMessage(String message, PrintStream stream, int priority)
	{
		int msgType;
		switch (priority)
		{
		case Project.MSG_ERR:
			msgType = CobolBuildConsole.MSG_TYPE_ERROR;
			break;
		case Project.MSG_WARN:
			msgType = CobolBuildConsole.MSG_TYPE_WARNING;
			break;
		default:
			msgType = CobolBuildConsole.MSG_TYPE_INFORMATION;
			break;
		}
		CorePlugin.getPlugin().getBuildConsole().println(message, msgType);
	}
}
