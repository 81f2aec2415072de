package com.norberen.eclipse.project;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.serialisation.IProjectSerialiseElement;
import com.norberen.eclipse.project.serialisation.IProjectSerialiser;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * This class is the abstract class inherited from by other files (such as 
 * cobol source files and project files) contained in our project files.
 * These files also contain configurations, although ones other than the
 * default configuration are unlikely to be used.
 * 
 * <p><em><b>Note:</b> This class/interface is part of an interim API that is 
 * still under development and expected to change significantly before 
 * reaching stability. It is being made available at this early stage to solicit 
 * feedback from pioneering adopters on the understanding that any code that 
 * uses this API will almost certainly be broken (repeatedly) as the API evolves.</em></p>
 */
public abstract class AbstractFile implements IProjectSerialiseElement, IProjectPart {

	/** Constant: file type is unknown */
	public static final byte TYPE_UNKNOWN  = 0;
	/** Constant: file type represents a project dependency */
	public static final byte TYPE_PROJECT = 1;
	/** Constant: file type represents a COBOL source file */
	public static final byte TYPE_COBOL = 2;

	/** setup string names for our different file types */
	public static final String[] TYPE_NAMES = 
	{
			new String("unknown"), // TYPE_UNKNOWN
			new String("project"), // TYPE_PROJECT
			new String("cobol")    // TYPE_COBOL
	};

	/** the list of all different configurations for this file */
	private ArrayList /*<Configuration>*/ _configurations;

	/** the name of this file */
	private IPath _path;

	/** the project this file belongs to */
	private Project _project;

	/** the type of this file */
	private byte _type = TYPE_UNKNOWN;

	/**
	 * Disabled constructor.
	 */
	private AbstractFile()
	{
	}

	/**
	 * Constructor.
	 * @param project owning project for this file
	 * @param name name of the file
	 */
	public AbstractFile(Project project, String name)
	{
		// A null name leaves the path unset, so the name getters return null. The project is
		// assigned after the name, so the setDirty call inside setFullName finds no project and
		// constructing a file never marks a project dirty.
		if (name != null)
		{
			setFullName(new Path(name));
		}

		setProject(project);
	}

	/**
	 * Constructor.
	 * @param project owning project for this file
	 * @param name name of the file
	 */
	public AbstractFile(Project project, IPath name)
	{
		// The name is stored as given, null included. The project is assigned after the name, so
		// construction does not mark the project dirty.
		setFullName(name);
		setProject(project);
	}

	/**
	 * Is this file of the given type?
	 * @param type specific type to check for
	 * @return true if of the given type, false otherwise
	 */
	public boolean isFileType(byte type)
	{
		// This is an exact comparison against one of the TYPE_ constants. TYPE_NAMES is indexed by
		// the same values.
		if (_type == type)
			return true;
		return false;
	}

	/**
	 * Get the type of this file.
	 * @return the type of this file
	 */
	public byte getFileType()
	{
	    return _type;
	}

	/**
	 * Set the type for this file.
	 * @param type the type to set on this file
	 */
	public void setFileType(byte type)
	{
	    _type = type;
	    // The project is marked dirty even when the type is unchanged.
	    setDirty();
	}

	/**
	 * Returns the file name (just the file part without any path information).
	 * @return the file name
	 */
	public String getFileName()
	{
		// This returns null when no path is set. An empty path has no last segment.
		if (_path != null)
		    return _path.lastSegment();
		return null;
	}

	/**
	 * Returns the file path (i.e. just directory information of the full
	 * file name). Note that if the file contains no path information then
	 * null will be returned here.
	 * @return path of the file
	 */
	public String getFilePath()
	{
		// A single-segment name such as "a.cbl" has no directory part and gives null.
		// "src/batch/a.cbl" gives "src/batch".
		if (_path != null && _path.segmentCount() > 1)
		    return _path.removeLastSegments(1).toString();
		return null;
	}

	/**
	 * Get the full name for this file.
	 * @return the full name for the file (this will be project relative). 
	 */
	public IPath getFullName()
	{
		return _path;
	}

	/**
	 * Get the full name for this file in the format of the operating system.
	 * @return the full name for the file, or null if no name is set
	 */
	public String getFullNameString()
	{
		if (_path != null)
		    return _path.toOSString();
		return null;
	}

	/**
	 * Get the "absolute" OS name of this file (i.e. the OS name including as
	 * much path as possible (the path will be absolute or relative depending
	 * on whether there is a project to make it relative to).
	 * @return the name of this file
	 */
	public String getOsName()
	{
		// Absolute names are returned unchanged. A relative name with no project is resolved by
		// java.io.File against the process working directory.
		if (_path != null)
		{
			/*
			 * Put the file name on it's own.
			 */
			File file = new File(_path.toOSString());

			/*
			 * If the file is not absolute then see if we have a project that might 
			 * locate this file relatively to.
			 */
			if (!file.isAbsolute() && _project != null)
			{
				// A relative name is joined onto the project's file path. For example, "src/a.cbl"
				// under project path "/ws/p" becomes "/ws/p/src/a.cbl".
				file = new File(_project.getFilePath(),file.getPath());
			}

			return file.getAbsolutePath();
		}
		return null;
	}

	/**
	 * Set the full name for this file. 
	 * @param name the fully qualified name of the file 
	 * (this does not need to point to an actual file).
	 */
	public void setFullName(IPath name)
	{
		_path = name;
		// The project is marked dirty on every call, with no check for an unchanged name.
		setDirty();
	}

	/**
	 * Set the full name for this file. 
	 * @param name the fully qualified name of the file 
	 * (this does not need to point to an actual file).
	 */
	public void setFullName(String name)
	{
		setFullName(new Path(name));
	}

	/**
	 * Add a configuration for this file. This method should not normally be 
	 * used as each file normally has a default configuration.
	 * 
	 * @param configuration configuration to add
	 * @return true if added
	 */
	public boolean addConfiguration(Configuration configuration)
	{
		boolean bRet;

	    // The list is created lazily. A null list and an empty list both mean no configurations.
	    if (_configurations == null)
        {
            _configurations = new ArrayList();
        }

	    // ArrayList.add always returns true, so the same configuration may be added more than
	    // once.
	    bRet = _configurations.add(configuration);
	    if (bRet == true)
	    {
	        // The configuration is given this file's project, not the file itself.
	        configuration.setProject(getProject());
	        setDirty();
	    }

	    return bRet;
	}

	/**
	 * Get an iterator for this file's configurations.
	 * @return iterator
	 */
	public Iterator getConfigurationIterator() 
	{
	    // Even read-only accessors create the empty list, so callers never receive a null iterator
	    // or array.
	    if (_configurations == null)
        {
            _configurations = new ArrayList();
        }

	    return _configurations.iterator();
	}

	/**
	 * Get an array containing all this file's configurations.
	 * @return an array containing all this file's configurations (this is
	 * guaranteed to be non null).
	 */
	public Configuration[] getConfigurationArray()
	{
	    if (_configurations == null)
        {
            _configurations = new ArrayList();
        }

		return (Configuration[])_configurations.toArray(
		        new Configuration[_configurations.size()]);
	}

	/**
	 * Get the number of configurations for this file.
	 * @return the number of configurations for this file
	 */
	public int getConfigurationCount()
	{
	    return _configurations == null ? 0 : _configurations.size();
	}

	/*
	 * Does this file contain the given configuration?
	 * @param configuration configuration to search for 
	 * @return true if configuration found
	 */
	public boolean hasConfiguration(Configuration configuration)
	{
	    // contains and remove both match by equals, not by identity.
	    if (_configurations != null &&
	            _configurations.contains(configuration))
        {
            return true;
        }
	    return false;
	}

	public boolean hasConfigurations()
	{
		return (_configurations != null && !_configurations.isEmpty());
	}

	/**
	 * Remove the given configuration from this file.
	 * @param configuration configuration to remove
	 * @return true if removed
	 */
	public boolean removeConfiguration(Configuration configuration)
	{
	    boolean bRet = false;

	    if (_configurations != null)
        {
            // Only the first matching entry is removed. The project is marked dirty only when
            // something was actually removed.
            bRet = _configurations.remove(configuration);
            if (bRet == true)
            {
                setDirty();
            }
        }

	    return bRet;
	}

	/**
	 * Get the compiler options that were set (if any) for the file.
	 * @param cfg configuration to obtain options for
	 * @return a list of compiler options as set for the given configuration
	 */
	public CompilerOption[] getCompilerOptions(
			ProjectSettingsConfiguration cfg)
	{
		// At this level the result is always null, so callers must allow for a null array.
		return null;
	}

	/**
	 * Get the project containing this file.
	 * @return the project containing this file 
	 */
	public Project getProject()
	{
		return _project;
	}

	/**
	 * The project containing this file is now dirty and should be 
	 * persisted to disk before being closed.
	 */
	public void setDirty()
	{
		// A file with no project records changes silently.
		if (_project != null)
		{
			_project.setDirty(true);
		}
	}

	/**
	 * Set the project for this file.
	 * @param project the project for this file (already added to the project)
	 */
	public void setProject(Project project)
	{
		// This does not mark the project dirty and does not pass the new project on to
		// configurations already added.
		_project = project;
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.IProjectPart#serialise(com.norberen.eclipse.project.serialisation.IProjectSerialiser)
	 */
	public void serialise(IProjectSerialiser projectSerialiser) throws MfCoreException
	{
	    // A file with no configurations writes nothing. Only its configurations produce elements
	    // here.
	    if (_configurations != null && _configurations.size() != 0)
		{
			/*
			 * OK, serialise this file's configurations.
			 */
			Iterator iterator = _configurations.iterator();

			while (iterator.hasNext())
			{
				Configuration configuration = (Configuration)iterator.next();
				configuration.serialise(projectSerialiser);
			}
		}
	}
}
