package com.norberen.eclipse.project;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.serialisation.IProjectSerialiseElement;
import com.norberen.eclipse.project.serialisation.IProjectSerialiser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class represents the cobol specific information held as part of a 
 * configuration.
 * 
 * <p><em><b>Note:</b> This class/interface is part of an interim API that is 
 * still under development and expected to change significantly before 
 * reaching stability. It is being made available at this early stage to solicit 
 * feedback from pioneering adopters on the understanding that any code that 
 * uses this API will almost certainly be broken (repeatedly) as the API evolves.</em></p>
 */
public class CobolSettings implements IProjectSerialiseElement, IProjectPart
{
	/** The list of all compiler options in this Cobol settings */
	private ArrayList /*<CompilerOption>*/ _compilerOptions;

	/** include debug symbols in object files and executable? */
	private boolean _debug;
	
	/** cached array of all compiler options - is set to null when compiler 
	 * options change*/
	private CompilerOption[] _mergedCompilerOptions;

	/** the parent of these settings (project or configuration) */
	private Object _parent;

	/** the project that these settings belong to */
	private Project _project;

	/** the project target (see {@link Project}) */
	private int _targetType;

	/** display commands as they are executed? */
	private boolean _verbose;

	/**
	 * Disabled constructor.
	 *
	 */
	@SuppressWarnings("unused")
	private CobolSettings()
	{
	}

	/**
	 * Constructor.
	 * @param project the project that these COBOL settings belong to
	 * @param parent the parent of the COBOL settings
	 */
	public CobolSettings (Project project, Object parent)
	{
		// setParent and setProject do not mark the project dirty, so constructing settings leaves
		// the project clean.
		setParent(parent);
		setProject(project);
	}

	/**
	 * Get the debug setting for these COBOL settings.
	 * @return the debug setting for these COBOL settings
	 */
	public boolean isDebug()
	{
		return _debug;
	}

	/**
	 * Set the debug setting for these COBOL settings.
	 * @param debug the debug setting for these COBOL settings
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
	 * Get the parent of these COBOL settings.
	 * @return the parent of these COBOL settings
	 */
	public Object getParent()
	{
		return _parent;
	}

	/**
	 * Set the parent of these COBOL settings (the owning project or a
	 * configuration).
	 * @param parent the parent of these COBOL settings to set
	 */
	public void setParent(Object parent)
	{
		_parent = parent;
	}

	/**
	 * Get the project target for these COBOL settings.
	 * @return the project target for the COBOL settings.
	 */
	public int getTargetType()
	{
		return _targetType;
	}

	/**
	 * Set the project target for these COBOL settings.
	 * @param type the project target for these COBOL settings
	 */
	public void setTargetType(int type)
	{
		// Values at or beyond the length of Project.TARGET_TYPE_NAMES are ignored, which keeps
		// serialise's lookup in range. An unchanged value does not dirty the project.
		if (type < Project.TARGET_TYPE_NAMES.length)
		{
			if (type != _targetType)
			{
				_targetType = type;
				setDirty();
			}
		}
	}

	/**
	 * Add a compiler option to these COBOL settings.
	 * @param compilerOption compiler option to add
	 * @return true if added
	 */
	public boolean addCompilerOption(CompilerOption compilerOption)
	{
		// The cache is cleared before the add so the next merge sees the new option.
		clearMergedCompilerOptions();
		boolean bRet;
		if (_compilerOptions == null)
		{
			_compilerOptions = new ArrayList();
		}
		bRet = _compilerOptions.add(compilerOption);
		if (bRet == true)
		{
			compilerOption.setProject(getProject());
			setDirty();
		}

		return bRet;
	}

	/**
	 * Clears the cached list of 'merged' compiler options - this is typically 
	 * called whenever a change is made to the compiler options lists.
	 */
	public void clearMergedCompilerOptions()
	{
		_mergedCompilerOptions = null;
	}
	
	/**
	 * Get a merged list of all compiler options.  This is a merged list of the
	 * project compiler options and the configuration compiler options.
	 * @return an array of all compiler options relative to these settings
	 */
	public CompilerOption[] getMergedCompilerOptions()
	{
		if (_mergedCompilerOptions == null)
		{
			// Configuration-level settings build a map from their own options first, then pass in
			// the project-level merged options. The project-level settings take the else branch
			// and use only their own options.
			if (getParent() != getProject())
			{
				/* 
				 * Start with the options set for these settings.
				 */
				HashMap hashMap = CompilerOption.addCompilerOptions(null, 
						getCompilerOptionArray());
				
				/*
				 * now get the settings associated with the project and add
				 * those options to the list of options.
				 */
				if (getProject() != null)
				{
					CobolSettings cobolSettings = getProject().getCobolSettings();
					if (cobolSettings != null)
					{
						hashMap = CompilerOption.addCompilerOptions(hashMap,
								cobolSettings.getMergedCompilerOptions());
					}
				}

				/*
				 * Deal with retrieving all options from a hash table containing 
				 * keys and options.
				 */
				if (hashMap != null)
				{
					Collection collection = hashMap.values();
					_mergedCompilerOptions = (CompilerOption[])hashMap.values().toArray(
							new CompilerOption[collection.size()]);
				}
			}
			else
			{
				// This is a fresh copy of the project's own options. It becomes the cached value
				// and is sorted in place below.
				_mergedCompilerOptions = getCompilerOptionArray();
	
			}
			
			/*
			 * Sort the compiler options list based on sequence values.
			 */
			CompilerOption.orderCompilerOptions(_mergedCompilerOptions);
		}
		// The cached array itself is returned, so a caller that reorders or overwrites entries
		// changes what later callers receive.
		return _mergedCompilerOptions;
	}

	/**
	 * Get an iterator for a list of all compiler options.
	 * @return an iterator for all the compiler options for these COBOL settings
	 */
	public Iterator getCompilerOptionIterator()
	{
		if (_compilerOptions == null)
		{
			_compilerOptions = new ArrayList();
		}

		return _compilerOptions.iterator();
	}

	/**
	 * Get an array containing all the compiler options.
	 * @return an array containing the compiler options 
	 */
	public CompilerOption[] getCompilerOptionArray()
	{
		if (_compilerOptions == null)
		{
			_compilerOptions = new ArrayList();
		}

		return (CompilerOption[])_compilerOptions.toArray(
				new CompilerOption[_compilerOptions.size()]);
	}

	/**
	 * Remove the given compiler option from these COBOL settings.
	 * @param compilerOption compiler option to remove
	 * @return true if removed
	 */
	public boolean removeCompilerOption(CompilerOption compilerOption)
	{
		// The cache is cleared even when nothing ends up being removed.
		clearMergedCompilerOptions();
		boolean bRet;
		if (_compilerOptions != null)
		{
			bRet = _compilerOptions.remove(compilerOption);
			if (bRet == true)
			{
				setDirty();
			}
		}
		else
		{
			bRet = false;
		}

		return bRet;
	}

	/**
	 * Get the verbose setting for these COBOL settings.
	 * @return the verbose setting for these COBOL settings
	 */
	public boolean isVerbose()
	{
		return _verbose;
	}

	/**
	 * Set the verbose setting for these COBOL settings.
	 * @param verbose the verbose setting for these COBOL settings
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
			_project.setDirty(true);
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
	public void serialise(IProjectSerialiser projectSerialiser) throws MfCoreException
	{
	    // Element 2 is always written, even when empty. Project-level defaults omit target, debug
	    // and verbose and write only compiler options.
	    projectSerialiser.startElement(this, 2);

		/*
		 * We must be the defaults if our parent is the project.
		 */
		if (!(getParent() instanceof Project))
		{
			/* Target first. */
            projectSerialiser.startElement(this, 10);
		    // setTargetType keeps this index below the array length.
		    projectSerialiser.elementAttr(this, 1,
		            Project.TARGET_TYPE_NAMES[getTargetType()]);
            projectSerialiser.endElement(this, 10);

            /* By definition there is one debug. */
            projectSerialiser.startElement(this, 9);
            projectSerialiser.elementAttr(this, 2,
                    (isDebug()) ? "true" : "false");
            projectSerialiser.endElement(this, 9);

			/* Finally the verbose. */
            projectSerialiser.startElement(this, 24);
            projectSerialiser.elementAttr(this, 2,
                    (isVerbose()) ? "true" : "false");
            projectSerialiser.endElement(this, 24);
		}
		
		if (_compilerOptions != null && _compilerOptions.size() != 0)
		{
			/*
			 * Format up the beginning part of the compiler options.
			 */
            projectSerialiser.startElement(this, 3);

            // Every option in this list is written under the compile option type.
            projectSerialiser.elementAttr(this, 1,
            		AbstractOption.OPTION_TYPE_COMPILE);

			/*
			 * Serialise each compiler option.
			 */
			Iterator iterator = _compilerOptions.iterator();

			while (iterator.hasNext())
			{
				CompilerOption compilerOption = (CompilerOption)iterator.next();
				// Only this object's own options are written here, never the merged list.
				compilerOption.serialise(projectSerialiser);
			}

            projectSerialiser.endElement(this, 3);
		}
        projectSerialiser.endElement(this, 2);
	}
}
