/*
 * Stand-in for the COBOL compiler's Ant task "cobollink" (part of the Micro Focus COBOL system, which
 * can't be had), with the attributes and nested elements BuildFileSerialiser writes. It links the files
 * of the nested mffilelists (the configuration's objects, the additional link files) into destdir/destfile
 * with GnuCOBOL's cobc (run in a scratch directory):
 * - desttype exe: cobc -x, with a small C main that starts the COBOL run-time and calls entrypoint (the
 *   first file's name when not given), as objects compiled by cobc -c have no main of their own;
 * - desttype dll/cso, shlib, sccso: cobc -b, one shared object holding them all;
 * - debug is -g, verbose -v, errorUndefinedSyms and includeCPP are the linker's --no-undefined and
 *   -lstdc++; threadedRts, is64bit and the Windows options (apptype, dynamicRts, staticRts, sharedRts)
 *   are accepted: GnuCOBOL has one run-time and builds for the host.
 * The target is left alone when it is newer than every file linked. With linkCommand, that command is run
 * by the shell in the project's base directory instead. A failure fails the build as the cobol task's do.
 */
package com.norberen.ant;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class TaskCobolLink extends Task
{
	private File _destDir;
	private String _destFile;
	private String _destType;
	private String _entryPoint;
	private String _linkCommand;
	private boolean _debug;
	private boolean _verbose;
	private boolean _errorUndefinedSyms;
	private boolean _includeCpp;
	private List<TypeFileList> _fileLists = new ArrayList<TypeFileList>();

	public void setDestdir(File destDir)
	{
		_destDir = destDir;
	}

	public void setDestfile(String destFile)
	{
		_destFile = destFile;
	}

	public void setDesttype(String destType)
	{
		_destType = destType;
	}

	public void setEntrypoint(String entryPoint)
	{
		_entryPoint = entryPoint;
	}

	public void setLinkCommand(String linkCommand)
	{
		_linkCommand = linkCommand;
	}

	public void setDebug(boolean debug)
	{
		_debug = debug;
	}

	public void setVerbose(boolean verbose)
	{
		_verbose = verbose;
	}

	public void setErrorUndefinedSyms(boolean errorUndefinedSyms)
	{
		_errorUndefinedSyms = errorUndefinedSyms;
	}

	public void setIncludeCPP(boolean includeCpp)
	{
		_includeCpp = includeCpp;
	}

	public void setThreadedRts(boolean threadedRts)
	{
		// GnuCOBOL has one run-time
	}

	public void setIs64bit(boolean is64bit)
	{
		// cobc builds for the host
	}

	public void setApptype(String appType)
	{
		// Windows only
	}

	public void setDynamicRts(boolean dynamicRts)
	{
		// Windows only
	}

	public void setStaticRts(boolean staticRts)
	{
		// Windows only
	}

	public void setSharedRts(boolean sharedRts)
	{
		// Windows only
	}

	public void addMffilelist(TypeFileList list)
	{
		_fileLists.add(list);
	}

	@Override
	public void execute() throws BuildException
	{
		if (_linkCommand != null)
		{
			// The user's own link command
			List<String> command = new ArrayList<String>();
			command.add("/bin/sh"); //$NON-NLS-1$
			command.add("-c"); //$NON-NLS-1$
			command.add(_linkCommand);
			if (_verbose)
				log(_linkCommand);
			if (TaskCobol.run(this, command, getProject().getBaseDir(), line -> { }) != 0)
				throw TaskCobol.buildFailure("Link failed: " + _linkCommand); //$NON-NLS-1$
			return;
		}
		if (_destDir == null || _destFile == null || _destFile.length() == 0)
			throw new BuildException("cobollink: destdir and destfile are required"); //$NON-NLS-1$

		List<File> files = new ArrayList<File>();
		for (TypeFileList list : _fileLists)
			files.addAll(list.getFiles());
		File target = new File(_destDir, _destFile);
		if (files.isEmpty())
			throw TaskCobol.buildFailure("Nothing to link into " + target.getName()); //$NON-NLS-1$
		boolean upToDate = target.exists();
		for (File file : files)
			upToDate &= target.lastModified() > file.lastModified();
		if (upToDate)
		{
			log(target.getName() + " is up to date", Project.MSG_VERBOSE); //$NON-NLS-1$
			return;
		}

		log("Linking " + target.getPath()); //$NON-NLS-1$
		_destDir.mkdirs();
		List<String> command = new ArrayList<String>();
		command.add("cobc"); //$NON-NLS-1$
		File workDir = TaskCobol.createWorkDir();
		File main = null;
		try
		{
			if ("exe".equals(_destType)) //$NON-NLS-1$
			{
				String entry = _entryPoint;
				if (entry == null || entry.length() == 0)
				{
					entry = files.get(0).getName();
					if (entry.lastIndexOf('.') > 0)
						entry = entry.substring(0, entry.lastIndexOf('.'));
				}
				// cobc's C name of a program: hyphens doubled as underscores
				entry = entry.replace("-", "__"); //$NON-NLS-1$ //$NON-NLS-2$
				main = new File(workDir, "cobollink.c"); //$NON-NLS-1$
				Files.writeString(main.toPath(), "extern void cob_init (int, char **);\n" //$NON-NLS-1$
					+ "extern void cob_stop_run (int);\n" //$NON-NLS-1$
					+ "extern int " + entry + " (void);\n" //$NON-NLS-1$ //$NON-NLS-2$
					+ "int main (int argc, char **argv) { cob_init (argc, argv); cob_stop_run (" + entry + " ()); return 0; }\n"); //$NON-NLS-1$ //$NON-NLS-2$
				command.add("-x"); //$NON-NLS-1$
			}
			else
			{
				command.add("-b"); //$NON-NLS-1$
			}
			if (_debug)
				command.add("-g"); //$NON-NLS-1$
			if (_verbose)
				command.add("-v"); //$NON-NLS-1$
			if (_errorUndefinedSyms)
			{
				command.add("-Q"); //$NON-NLS-1$
				command.add("-Wl,--no-undefined"); //$NON-NLS-1$
			}
			if (_includeCpp)
				command.add("-lstdc++"); //$NON-NLS-1$
			command.add("-o"); //$NON-NLS-1$
			command.add(target.getPath());
			if (main != null)
				command.add(main.getPath());
			for (File file : files)
				command.add(file.getPath());
			if (TaskCobol.run(this, command, workDir, line -> { }) != 0)
			{
				target.delete();
				throw TaskCobol.buildFailure("Link failed: " + target.getName()); //$NON-NLS-1$
			}
		}
		catch (IOException e)
		{
			throw TaskCobol.buildFailure("Link failed: " + e.getMessage()); //$NON-NLS-1$
		}
		finally
		{
			TaskCobol.deleteWorkDir(workDir);
		}
	}
}
