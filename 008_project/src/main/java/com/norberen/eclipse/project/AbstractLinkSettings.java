package com.norberen.eclipse.project;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.serialisation.IProjectSerialiser;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * This class maintains the link settings for a configuration.
 * 
 * <p><em><b>Note:</b> This class/interface is part of an interim API that is 
 * still under development and expected to change significantly before 
 * reaching stability. It is being made available at this early stage to solicit 
 * feedback from pioneering adopters on the understanding that any code that 
 * uses this API will almost certainly be broken (repeatedly) as the API evolves.</em></p>
 */
public abstract class AbstractLinkSettings implements ILinkSettings
{
	/** the custom link command */
	private String _customLinkCommand;

	/** include debug symbols in object files and executable? */
	private boolean _debug;

	/** entry point function name (if target type EXE) */
	private String _entryPointName;

	/** files to be used when linking */
	private ArrayList /*LinkSettingsFile*/ _files;

	/** the parent of these settings (project or configuration) */
	private Object _parent;

	/** platform type (0, 1 or 2) */
	private int _platformType;

	/** the project containing these settings */
	private Project _project;

	/** name of the target being built */
	private IPath _targetName;

	/** type of target being built */
	private int _targetType;

	/** use a threaded runtime system */
	private boolean _threadedRts;

	/** verbose mode */
	private boolean _verbose;

	/**
	 * Disabled constructor
	 */
	private AbstractLinkSettings ()
	{
	}

	/**
	 * Constructor.
	 * @param project owning project for the settings
	 * @param parent the parent of the link settings (a project 
	 * or configuration)
	 * @param platformType the platform type
	 */
	public AbstractLinkSettings(Project project, Object parent, int platformType)
	{
		// Parent and project are set first so that the setters below mark the project dirty.
		// setTargetFullName and setEntryPointName always report a change on a fresh object, so
		// constructing with a project dirties it.
		setParent(parent);
		setProject(project);
		setTargetType(0);
		// This guarantees _targetName is never null. getTargetName, getTargetPath and serialise
		// dereference it without a check.
		setTargetFullName(new Path(""));
		setEntryPointName("");
		setPlatformType(platformType);
	}

	/**
	 * Set the platform type. If the platform type is not one of the
	 * supported values (0, 1 or 2) then 0 is used instead.
	 *
	 * @param platformType
	 */
	private void setPlatformType(int platformType)
	{
		// Any value outside 0 to 2 is stored as 0, so getPlatformType only ever returns 0, 1 or 2.
		if (platformType != 0
		 && platformType != 1
		 && platformType != 2)
		{
			platformType = 0;
		}
		_platformType = platformType;
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.ILinkSettings#addFile(com.norberen.eclipse.project.LinkSettingsFile)
	 */
	public boolean addFile(LinkSettingsFile file)
	{
		boolean bRet;

		if (_files == null)
		{
			_files = new ArrayList();
		}

		// ArrayList.add always returns true, so duplicates are kept. Each added file takes this
		// object's project.
		bRet = _files.add(file);
		if (bRet == true)
		{
			file.setProject(getProject());
			setDirty();
		}

		return bRet;
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.ILinkSettings#getFileIterator()
	 */
	public Iterator getFileIterator()
	{
		if (_files == null)
		{
			_files = new ArrayList();
		}

		return _files.iterator();
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.ILinkSettings#getFileArray()
	 */
	public LinkSettingsFile[] getFileArray()
	{
		if (_files == null)
		{
			_files = new ArrayList();
		}

		return (LinkSettingsFile[])_files.toArray(
				new LinkSettingsFile[_files.size()]);
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.ILinkSettings#removeFile(com.norberen.eclipse.project.LinkSettingsFile)
	 */
	public boolean removeFile(LinkSettingsFile file)
	{
		boolean bRet = false;

		if (_files != null)
		{
			// The file is matched by equals, and only the first match is removed. The project is
			// marked dirty only on an actual removal.
			bRet = _files.remove(file);
			if (bRet == true)
			{
				setDirty();
			}
		}

		return bRet;
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.ILinkSettings#getParent()
	 */
	public Object getParent()
	{
		return _parent;
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.ILinkSettings#setParent(java.lang.Object)
	 */
	public void setParent(Object parent)
	{
		_parent = parent;
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.ILinkSettings#getCustomLinkCommand()
	 */
	public String getCustomLinkCommand()
	{
		return _customLinkCommand;
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.ILinkSettings#setCustomLinkCommand(java.lang.String)
	 */
	public void setCustomLinkCommand(String customLinkCommand)
	{
		// Equal references, including both being null, leave the value and the dirty flag
		// untouched. compareTo is reached only when both strings are non-null.
		if (customLinkCommand != _customLinkCommand)
		{
			/*
			 * If the inbound is null then either:-
			 * a) Work area is null so no update occurs; or
			 * b) Work area is not null so it is different and needs updating.
			 */
			if ((customLinkCommand == null && _customLinkCommand != null) ||
					/*
					 * If the inbound and work area are both not null then it
					 * is enough to compare them.
					 */
					(customLinkCommand != null && _customLinkCommand == null) ||
					_customLinkCommand.compareTo(customLinkCommand) != 0)
			{
				_customLinkCommand = customLinkCommand;
				setDirty();
			}
		}
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.ILinkSettings#isDebug()
	 */
	public boolean isDebug()
	{
		return _debug;
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.ILinkSettings#setDebug(boolean)
	 */
	public void setDebug(boolean debug)
	{
		if (debug != _debug)
		{
			_debug = debug;
			setDirty();
		}
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.ILinkSettings#getEntryPointName()
	 */
	public String getEntryPointName()
	{
		return _entryPointName;
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.ILinkSettings#setEntryPointName(java.lang.String)
	 */
	public void setEntryPointName(String entryPointName)
	{
		// Null is stored as "", so _entryPointName is never null after construction and serialise
		// can write it directly.
		if (entryPointName == null) entryPointName = "";

		if (_entryPointName != entryPointName ||
				/*
				 * No need to check for null - this is already done in the 
				 * if statement above.
				 */
				_entryPointName.compareTo(entryPointName) != 0)
		{
			_entryPointName = entryPointName;
			setDirty();
		}
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.ILinkSettings#getPlatformType()
	 */
	public int getPlatformType()
	{
		return _platformType;
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.ILinkSettings#getTargetName()
	 */
	public String getTargetName()
	{
		String targetName;
		// An empty target path has no last segment. It is reported as "" rather than null.
		targetName = _targetName.lastSegment();
		if (targetName == null) targetName = "";
		return targetName;
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.ILinkSettings#getTargetPath()
	 */
	public String getTargetPath()
	{
		// Only a target with a directory part gives a path. "bin/app" gives "bin", while "app"
		// gives null.
		if (_targetName.segmentCount() > 1)
		    return _targetName.removeLastSegments(1).toString();
		return null;
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.ILinkSettings#getTargetFullName()
	 */
	public IPath getTargetFullName()
	{
		return _targetName;
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.ILinkSettings#getTargetFullNameString()
	 */
	public String getTargetFullNameString()
	{
	    // The portable form uses '/' separators whatever the host platform.
	    return _targetName.toPortableString();
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.ILinkSettings#setTargetFullName(org.eclipse.core.runtime.IPath)
	 */
	public void setTargetFullName(IPath targetFullName)
	{
		if (targetFullName == null)
		{
			// Null becomes an empty path, which keeps _targetName non-null.
			targetFullName = new Path("");
		}
		_targetName = targetFullName;
		setDirty();
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.ILinkSettings#setTargetFullName(java.lang.String)
	 */
	public void setTargetFullName(String targetFullName)
	{
		if (targetFullName == null) targetFullName = "";
		setTargetFullName(new Path(targetFullName));
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.ILinkSettings#getTargetType()
	 */
	public int getTargetType()
	{
	    return _targetType;
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.ILinkSettings#isTargetTypeExe()
	 */
	public boolean isTargetTypeExe()
	{
	    // Only target type 0 counts as an executable.
	    if (_targetType == 0)
    	{
	        return true;
    	}
	    return false;
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.ILinkSettings#setTargetType(int)
	 */
	public void setTargetType(int targetType)
	{
		/* Only the target types 0 to 3 are accepted. */
		if (targetType != _targetType &&
				(targetType == 1 ||
				 targetType == 0 ||
				 targetType == 3 ||
				 targetType == 2))
		{
			// Values outside 0 to 3, and the current value, are ignored silently. Nothing is
			// reported to the caller.
			_targetType = targetType;
			setDirty();
		}
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.ILinkSettings#isThreadedRts()
	 */
	public boolean isThreadedRts()
	{
		return _threadedRts;
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.ILinkSettings#setThreadedRts(boolean)
	 */
	public void setThreadedRts(boolean threadedRts)
	{
		if (threadedRts != _threadedRts)
		{
			_threadedRts = threadedRts;
			setDirty();
		}
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.ILinkSettings#isVerbose()
	 */
	public boolean isVerbose()
	{
		return _verbose;
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.ILinkSettings#setVerbose(boolean)
	 */
	public void setVerbose(boolean verbose)
	{
		if (verbose != _verbose)
		{
			_verbose = verbose;
			setDirty();
		}
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.IProjectPart#getProject()
	 */
	public Project getProject()
	{
		return _project;
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.IProjectPart#setDirty()
	 */
	public void setDirty()
	{
		if (_project != null)
		{
			_project.setDirty(true);
		}
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.IProjectPart#setProject(com.norberen.eclipse.project.Project)
	 */
	public void setProject(Project project)
	{
		_project = project;
	}

	/**
	 * {@inheritDoc}
	 * @see com.norberen.eclipse.project.IProjectPart#serialise(com.norberen.eclipse.project.serialisation.IProjectSerialiser)
	 */
	public void serialise(IProjectSerialiser projectSerialiser)	throws MfCoreException
	{
        /*
         * The target type is the first element.
         */
        projectSerialiser.startElement(this, 10);
        // Elements are written in a fixed order: target type, target name, threaded runtime, entry
        // point, debug, verbose, then the optional custom command and files. setTargetType keeps
        // the index within 0 to 3, so all of these must be valid positions in
        // LINK_TARGET_TYPE_NAMES.
        projectSerialiser.elementAttr(this, 1,
                LINK_TARGET_TYPE_NAMES[getTargetType()]);
        projectSerialiser.endElement(this, 10);
        
		/*
		 * The target name comes next.
		 */
        projectSerialiser.startElement(this, 25);
        // The name and the directory are written as separate attributes of one element. A target
        // with no directory part gets no path attribute.
        projectSerialiser.elementAttr(this, 0,
                getTargetName());

		/*
		 * The path is optional.
		 */
		String targetPath = getTargetPath();
		if (targetPath != null)
		{
            projectSerialiser.elementAttr(this, 4, targetPath);
		}
        projectSerialiser.endElement(this, 25);
        
        /* Threaded runtime system. */
        projectSerialiser.startElement(this, 22);
        projectSerialiser.elementAttr(this, 2,
                (isThreadedRts()) ? "true" : "false");
        projectSerialiser.endElement(this, 22);

        /* Default entry point function name. */
        projectSerialiser.startElement(this, 23);
        projectSerialiser.elementAttr(this, 0,
        		_entryPointName);
        projectSerialiser.endElement(this, 23);

        /* By definition there is one debug. */
        projectSerialiser.startElement(this, 9);
        projectSerialiser.elementAttr(this, 2,
                (isDebug()) ? "true" : "false");
        projectSerialiser.endElement(this, 9);

		/* The verbose setting. */
		projectSerialiser.startElement(this, 24);
        projectSerialiser.elementAttr(this, 2,
                (isVerbose()) ? "true" : "false");
		projectSerialiser.endElement(this, 24);

		/* The custom link command (optional). */
		if (_customLinkCommand != null && _customLinkCommand.length() != 0)
		{
			// A null or empty custom command writes no element at all.
			projectSerialiser.startElement(this, 35);
	        projectSerialiser.elementAttr(this, 2, _customLinkCommand);
			projectSerialiser.endElement(this, 35);
		}
		// The file list is wrapped in element 34 only when it has at least one entry, and files
		// are written in the order they were added.
		if (_files != null && _files.size() > 0)
		{
			projectSerialiser.startElement(this, 34);
			for (int i = 0; i < _files.size(); i++)
			{
				LinkSettingsFile file = (LinkSettingsFile)_files.get(i);
				file.serialise(projectSerialiser);
			}
			projectSerialiser.endElement(this, 34);
		}
	}
}
