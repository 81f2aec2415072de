package com.norberen.eclipse.project;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.serialisation.IProjectSerialiseElement;
import com.norberen.eclipse.project.serialisation.IProjectSerialiser;

/**
 * This class maintains an option for either the compiler or the linker for
 * a configuration for a particular COBOL file in our project.
 * 
 * <p><em><b>Note:</b> This class/interface is part of an interim API that is 
 * still under development and expected to change significantly before 
 * reaching stability. It is being made available at this early stage to solicit 
 * feedback from pioneering adopters on the understanding that any code that 
 * uses this API will almost certainly be broken (repeatedly) as the API evolves.</em></p>
 */
public abstract class AbstractOption implements IProjectSerialiseElement, IProjectPart
{
	/** option type compile */
	public static final String OPTION_TYPE_COMPILE = "compile";

	/** option name */
	private String _optionName;

	/** option value */
	private String _optionValue;

	/** the project that this option is contained */
	private Project _project;

	/**
	 * Disabled constructor.
	 */
	private AbstractOption()
	{
	}

	/**
	 * Constructor.
	 * @param project project that this option is contained in
	 * @param optionName name of the option
	 * @param optionValue value of the option (can be null)
	 */
	public AbstractOption (Project project, String optionName,
			String optionValue)
	{
		// Fields are assigned directly rather than through the setters, so constructing an option
		// never marks the project dirty.
		setProject(project);
		_optionName = optionName;
		_optionValue = optionValue;
	}

	/**
	 * Get the name for this option.
	 * @return the name of this option
	 */
	public String getOptionName()
	{
		return _optionName;
	}

	/**
	 * Get the value for this option (can be null).
	 * @return the value for this option
	 */
	public String getOptionValue()
	{
		return _optionValue;
	}

	/**
	 * Set the name of this option.
	 * @param name name of the option to set
	 */
	public void setOptionName(String name)
	{
		// Both setters mark the project dirty even when the value is unchanged.
		_optionName = name;
		setDirty();
	}

	/**
	 * Set the value of this option.
	 * @param value value for this option
	 */
	public void setOptionValue(String value)
	{
		_optionValue = value;
		setDirty();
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
	public void serialise(IProjectSerialiser projectSerialiser) throws MfCoreException
	{
		/*
		 * Only serialise the option if it has an option name.
		 */
		if (_optionName != null)
		{
		    // An option with a null name writes nothing, not even its value. The value attribute
		    // is added only when the value is non-null.
		    projectSerialiser.startElement(this, 4);
		    projectSerialiser.elementAttr(this, 0, _optionName);

			/*
			 * If we have a value then add this too.
			 */
			if (_optionValue != null)
			{
			    projectSerialiser.elementAttr(this, 2, _optionValue);
			}
            projectSerialiser.endElement(this, 4);
		}
	}
}
