/*
 * Stand-in for the COBOL compiler's Ant type "mffilelist" (part of the Micro Focus COBOL system, which
 * can't be had). A list of files or of copybook locations as BuildFileSerialiser writes it, with an id
 * or as a refid: attributes srcdir and type (srcfile, objfile, linkfile), nested file(name, srcdir) and
 * path(type, name). Names are expanded when the list is used, as the properties they name (cfg,
 * objext, cblproj_path) are only set by the build's init target: ${...} from the Ant properties and a
 * leading $NAME from the environment variable NAME (a search path: one location for each of its
 * entries).
 */
package com.norberen.ant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.DataType;
import org.apache.tools.ant.types.Reference;

public class TypeFileList extends DataType
{
	/**
	 * A file of the list: its name, and the folder it is in (relative to the list's srcdir).
	 */
	public static class FileEntry
	{
		private String _name;
		private String _srcDir;

		public void setName(String name)
		{
			_name = name;
		}

		public void setSrcdir(String srcDir)
		{
			_srcDir = srcDir;
		}
	}

	/**
	 * A location of the list (type copybook).
	 */
	public static class PathEntry
	{
		private String _type;
		private String _name;

		public void setType(String type)
		{
			_type = type;
		}

		public void setName(String name)
		{
			_name = name;
		}
	}

	private String _srcDir;
	private String _type;
	private List<FileEntry> _files = new ArrayList<FileEntry>();
	private List<PathEntry> _paths = new ArrayList<PathEntry>();

	@Override
	public void setRefid(Reference r) throws BuildException
	{
		if (_srcDir != null || _type != null || !_files.isEmpty() || !_paths.isEmpty())
			throw tooManyAttributes();
		super.setRefid(r);
	}

	public void setSrcdir(String srcDir)
	{
		checkAttributesAllowed();
		_srcDir = srcDir;
	}

	public void setType(String type)
	{
		checkAttributesAllowed();
		_type = type;
	}

	public FileEntry createFile()
	{
		checkChildrenAllowed();
		FileEntry file = new FileEntry();
		_files.add(file);
		return file;
	}

	public PathEntry createPath()
	{
		checkChildrenAllowed();
		PathEntry path = new PathEntry();
		_paths.add(path);
		return path;
	}

	private TypeFileList getRef()
	{
		return getCheckedRef(TypeFileList.class);
	}

	/**
	 * @return the type of the files of the list, or null
	 */
	public String getType()
	{
		if (isReference())
			return getRef().getType();
		return _type;
	}

	/**
	 * @return the files of the list, each resolved against its srcdir, the list's srcdir and the base
	 * directory
	 */
	public List<File> getFiles()
	{
		if (isReference())
			return getRef().getFiles();
		Project project = getProject();
		File base = (_srcDir != null ? project.resolveFile(project.replaceProperties(_srcDir)) : project.getBaseDir());
		List<File> files = new ArrayList<File>();
		for (FileEntry file : _files)
		{
			File dir = base;
			if (file._srcDir != null)
				dir = project.resolveFile(project.replaceProperties(file._srcDir), base);
			files.add(project.resolveFile(project.replaceProperties(file._name), dir));
		}
		return files;
	}

	/**
	 * @param type the type of the locations wanted (copybook)
	 * @return the list's locations of that type, expanded and resolved against the base directory
	 */
	public List<File> getPaths(String type)
	{
		if (isReference())
			return getRef().getPaths(type);
		Project project = getProject();
		List<File> paths = new ArrayList<File>();
		for (PathEntry path : _paths)
		{
			if (type.equals(path._type) == false)
				continue;
			String name = project.replaceProperties(path._name);
			if (name.startsWith("$")) //$NON-NLS-1$
			{
				// $NAME[/rest]: the environment variable NAME, a search path
				int end = name.indexOf('/');
				if (end < 0)
					end = name.length();
				String value = System.getenv(name.substring(1, end));
				if (value == null)
				{
					log("Environment variable " + name.substring(1, end) + " not set: copybook location " + name + " ignored", Project.MSG_WARN); //$NON-NLS-1$ //$NON-NLS-2$
					continue;
				}
				for (String dir : value.split(File.pathSeparator))
				{
					if (dir.length() != 0)
						paths.add(project.resolveFile(dir + name.substring(end)));
				}
			}
			else
			{
				paths.add(project.resolveFile(name));
			}
		}
		return paths;
	}
}
