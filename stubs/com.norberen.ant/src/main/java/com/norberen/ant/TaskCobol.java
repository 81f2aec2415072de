/*
 * Stand-in for the COBOL compiler's Ant task "cobol" (part of the Micro Focus COBOL system, which can't
 * be had), with the attributes and nested elements BuildFileSerialiser writes. The compile is handed to
 * GnuCOBOL's cobc, run in a scratch directory (cobc -g leaves its C files there) with the project's base
 * directory first on its copybook path (where the project's dependency scan looks first too):
 * - each source (srcfile in srcdir, or the files of the nested srcfile lists) is compiled into destdir
 *   under the extension of desttype that the launch shortcut, cobrun and Project.removeGeneratedFiles
 *   use: int, gnt and dll are cobc -m modules (.int, .gnt, .so), obj a cobc -c object (.o), exe a
 *   cobc -x program (no extension);
 * - with the directives of the nested mfdirlists, later lists overriding earlier ones: DIALECT (-std),
 *   SOURCEFORMAT (-fixed, -free), CHARSET (ASCII only), debug (-g); verbose is cobc -v; is64bit is
 *   accepted, cobc builds for the host;
 * - with the copybook locations of the nested mffilelists (-I); cobc itself honours COBCPY;
 * - unless forceCompile, a source is skipped when its output is newer than it and the project says
 *   none of its copybooks changed since its last build (ProjectManager.needsCompiling); each compile is
 *   reported to ProjectManager.updateBuildState (dependency state, progress, cancel);
 * - cobc's output goes to the build log (the build console) and its diagnostics become the source's
 *   compiler markers (group BUILD) through CompilerMessage, in the compiler's message format. GnuCOBOL's
 *   messages have no number (COBCH0000) and no column (the line's first non-blank one);
 * - a failed compile fails the build with BuildException(MfCoreException.createMfBuildException(...)).
 */
package com.norberen.ant;

import com.norberen.eclipse.core.CompilerMessage;
import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.ProjectManager;
import com.norberen.eclipse.project.builder.CobolBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class TaskCobol extends Task
{
	// cobc's diagnostics: file:line: error|warning|note: text
	private static final Pattern COBC_MESSAGE = Pattern.compile("(.+?):(\\d+): (error|warning|note): (.*)"); //$NON-NLS-1$

	// The target types (Project.TARGET_TYPE_NAMES), their cobc build options and file extensions
	private static final String[] TARGET_TYPES = {"int", "gnt", "obj", "dll", "exe"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	private static final String[] TARGET_OPTIONS = {"-m", "-m", "-c", "-m", "-x"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	private static final String[] TARGET_EXTENSIONS = {".int", ".gnt", ".o", ".so", ""}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	// COBOL dialects and the GnuCOBOL dialect each compiles as
	private static final String[][] DIALECTS =
	{
		{"mf", "mf"}, {"ans85", "cobol85"}, {"iso2002", "cobol2002"}, {"xopen", "xopen"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
		{"entcobol", "ibm"}, {"cobol370", "ibm"}, {"os390", "ibm"}, {"osvs", "ibm"}, {"dosvs", "ibm"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
		{"vsc2", "ibm"}, {"saa", "ibm"}, {"mvs", "mvs"}, {"rm", "rm"}, {"bs2000", "bs2000"} //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
	};

	private String _srcFile;
	private File _srcDir;
	private String _destType;
	private File _destDir;
	private boolean _forceCompile;
	private boolean _verbose;
	private List<TypeFileList> _fileLists = new ArrayList<TypeFileList>();
	private List<TypeDirectiveList> _dirLists = new ArrayList<TypeDirectiveList>();

	public void setSrcfile(String srcFile)
	{
		_srcFile = srcFile;
	}

	public void setSrcdir(File srcDir)
	{
		_srcDir = srcDir;
	}

	public void setDesttype(String destType)
	{
		_destType = destType;
	}

	public void setDestdir(File destDir)
	{
		_destDir = destDir;
	}

	public void setForceCompile(boolean forceCompile)
	{
		_forceCompile = forceCompile;
	}

	public void setIs64bit(boolean is64bit)
	{
		// cobc builds for the host
	}

	public void setVerbose(boolean verbose)
	{
		_verbose = verbose;
	}

	public void addMffilelist(TypeFileList list)
	{
		_fileLists.add(list);
	}

	public void addMfdirlist(TypeDirectiveList list)
	{
		_dirLists.add(list);
	}

	@Override
	public void execute() throws BuildException
	{
		int targetType = 0;
		while (targetType < TARGET_TYPES.length && TARGET_TYPES[targetType].equalsIgnoreCase(_destType) == false)
			targetType++;
		if (targetType == TARGET_TYPES.length || _destDir == null)
			throw new BuildException("cobol: desttype (" + String.join(", ", TARGET_TYPES) + ") and destdir are required"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// The sources and the compile options: target type, copybook locations (the base directory first), directives
		List<File> sources = new ArrayList<File>();
		if (_srcFile != null)
			sources.add(getProject().resolveFile(_srcFile, _srcDir != null ? _srcDir : getProject().getBaseDir()));
		List<String> options = new ArrayList<String>();
		options.add(TARGET_OPTIONS[targetType]);
		options.add("-I"); //$NON-NLS-1$
		options.add(getProject().getBaseDir().getPath());
		addDirectiveOptions(options);
		for (TypeFileList list : _fileLists)
		{
			if ("srcfile".equals(list.getType())) //$NON-NLS-1$
				sources.addAll(list.getFiles());
			for (File dir : list.getPaths("copybook")) //$NON-NLS-1$
			{
				options.add("-I"); //$NON-NLS-1$
				options.add(dir.getPath());
			}
		}

		// The COBOL project being built, for its dependency state
		Object[] handles = new Object[1];
		String projectName = getProject().getProperty(CobolBuilder.PROPERTY_ECLIPSE_COBOL_PROJECT);
		if (projectName != null)
			ProjectManager.getProjectHandle(handles, projectName);

		_destDir.mkdirs();
		File workDir = createWorkDir();
		List<String> failed = new ArrayList<String>();
		try
		{
			for (File source : sources)
			{
				String baseName = source.getName();
				if (baseName.lastIndexOf('.') > 0)
					baseName = baseName.substring(0, baseName.lastIndexOf('.'));
				File target = new File(_destDir, baseName + TARGET_EXTENSIONS[targetType]);
				if (!_forceCompile && target.lastModified() > source.lastModified()
					&& ProjectManager.needsCompiling(handles, source.getPath()).booleanValue() == false)
				{
					log(source.getName() + " is up to date", Project.MSG_VERBOSE); //$NON-NLS-1$
					continue;
				}
				boolean compiled = compile(source, target, options, workDir);
				if (compiled == false)
				{
					failed.add(source.getName());
					// an output left from an earlier build is not this source's
					target.delete();
				}
				if (ProjectManager.updateBuildState(handles, source.getPath(), Integer.valueOf(compiled ? ProjectManager.PROJECT_STATE_SUCCESSFUL_COMPILE
					: ProjectManager.PROJECT_STATE_UNSUCCESSFUL_COMPILE)).booleanValue())
					throw buildFailure("Build cancelled"); //$NON-NLS-1$
			}
		}
		finally
		{
			deleteWorkDir(workDir);
		}
		if (failed.isEmpty() == false)
			throw buildFailure("Compile failed: " + String.join(", ", failed)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/*
	 * Adds the cobc options for the directives of the nested directive lists.
	 */
	private void addDirectiveOptions(List<String> options)
	{
		Map<String, String> directives = new LinkedHashMap<String, String>();
		boolean debug = false;
		for (TypeDirectiveList list : _dirLists)
		{
			if (list.getDebug() != null)
				debug = list.getDebug().booleanValue();
			for (TypeDirectiveList.Directive directive : list.getDirectives())
				directives.put(directive.getName().toLowerCase(Locale.ROOT), directive.getValue() == null ? "" : directive.getValue().toLowerCase(Locale.ROOT)); //$NON-NLS-1$
		}
		for (Map.Entry<String, String> directive : directives.entrySet())
		{
			String name = directive.getKey();
			String value = directive.getValue();
			String option = null;
			if (name.equals("dialect")) //$NON-NLS-1$
			{
				for (String[] dialect : DIALECTS)
					if (dialect[0].equals(value))
						option = "-std=" + dialect[1]; //$NON-NLS-1$
			}
			else if (name.equals("sourceformat")) //$NON-NLS-1$
			{
				if (value.equals("fixed")) //$NON-NLS-1$
					option = "-fixed"; //$NON-NLS-1$
				else if (value.equals("free")) //$NON-NLS-1$
					option = "-free"; //$NON-NLS-1$
			}
			else if (name.equals("charset") && value.equals("ascii")) //$NON-NLS-1$ //$NON-NLS-2$
			{
				// GnuCOBOL's own character set
				continue;
			}
			if (option == null)
				log("Directive " + name + (value.length() != 0 ? "(" + value + ")" : "") + " has no GnuCOBOL equivalent: ignored", Project.MSG_WARN); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			else
				options.add(option);
		}
		if (debug)
			options.add("-g"); //$NON-NLS-1$
		if (_verbose)
			options.add("-v"); //$NON-NLS-1$
	}

	/*
	 * Compiles a source into the target: cobc's output to the log, its diagnostics to the source's
	 * markers. Returns whether it compiled.
	 */
	private boolean compile(File source, File target, List<String> options, File workDir)
	{
		log("Compiling " + source.getPath()); //$NON-NLS-1$
		CompilerMessage.deleteMarkers(source, CompilerMessage.MARKER_TYPE_BUILD);
		List<String> command = new ArrayList<String>();
		command.add("cobc"); //$NON-NLS-1$
		command.addAll(options);
		command.add("-o"); //$NON-NLS-1$
		command.add(target.getPath());
		command.add(source.getPath());
		List<Object> messages = new ArrayList<Object>();
		int exitCode = run(this, command, workDir, line ->
		{
			Matcher m = COBC_MESSAGE.matcher(line);
			if (m.matches() == false)
				return;
			int row = Integer.parseInt(m.group(2));
			File file = getProject().resolveFile(m.group(1));
			char severity = m.group(3).equals("error") ? 'E' : m.group(3).equals("warning") ? 'W' : 'I'; //$NON-NLS-1$ //$NON-NLS-2$
			// The compiler's message format: id and severity, text, file[,copybook](row,col)
			StringBuffer sb = new StringBuffer(CompilerMessage.COBOL_COMPILER_MSG_PREFIX_ERRFORMAT_2);
			sb.append(CompilerMessage.COBOL_COMPILER_MSG_PREFIX).append("0000").append(severity).append(' '); //$NON-NLS-1$
			sb.append(m.group(4)).append(" : ").append(source.getPath()); //$NON-NLS-1$
			if (file.equals(source) == false)
				sb.append(',').append(file.getPath());
			sb.append('(').append(row).append(',').append(firstColumn(file, row)).append(')');
			CompilerMessage message = CompilerMessage.getCompilerMessage(
				Integer.valueOf(CompilerMessage.COBOL_COMPILER_MSG_FORMAT_TYPE_ERRFORMAT_2), sb.toString());
			if (message != null)
				messages.add(message);
		});
		if (messages.isEmpty() == false)
			CompilerMessage.createCompilerMarkers(source, messages.toArray());
		return exitCode == 0;
	}

	/*
	 * The column (1 based) of the first non-blank character of a line of a file, 1 when unknown.
	 */
	private static int firstColumn(File file, int row)
	{
		try
		{
			List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1);
			if (row >= 1 && row <= lines.size())
			{
				String line = lines.get(row - 1);
				for (int i = 0; i < line.length(); i++)
					if (Character.isWhitespace(line.charAt(i)) == false)
						return i + 1;
			}
		}
		catch (IOException e)
		{
		}
		return 1;
	}

	/**
	 * Handles a line of a command's output.
	 */
	interface LineHandler
	{
		void line(String line);
	}

	/**
	 * Creates a scratch directory for cobc.
	 */
	static File createWorkDir()
	{
		try
		{
			return Files.createTempDirectory("cobc").toFile(); //$NON-NLS-1$
		}
		catch (IOException e)
		{
			throw buildFailure("Cannot create a scratch directory: " + e.getMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * Deletes a scratch directory and the files in it.
	 */
	static void deleteWorkDir(File workDir)
	{
		File[] files = workDir.listFiles();
		if (files != null)
			for (File file : files)
				file.delete();
		workDir.delete();
	}

	/**
	 * Runs a command in a directory, each line of its output (standard and error) to the task's log and
	 * to the handler.
	 * @return its exit code
	 */
	static int run(Task task, List<String> command, File dir, LineHandler handler)
	{
		task.log(String.join(" ", command), Project.MSG_VERBOSE); //$NON-NLS-1$
		try
		{
			Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
			process.getOutputStream().close();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null)
			{
				task.log(line, line.contains(": error:") ? Project.MSG_ERR : line.contains(": warning:") ? Project.MSG_WARN : Project.MSG_INFO); //$NON-NLS-1$ //$NON-NLS-2$
				handler.line(line);
			}
			return process.waitFor();
		}
		catch (IOException e)
		{
			throw buildFailure("Cannot run " + command.get(0) + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			throw buildFailure("Interrupted: " + command.get(0)); //$NON-NLS-1$
		}
	}

	/**
	 * The build failure CobolBuilder expects: a BuildException caused by an MfCoreException.
	 */
	static BuildException buildFailure(String message)
	{
		return new BuildException(message, MfCoreException.createMfBuildException(message));
	}
}
