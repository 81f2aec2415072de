package com.norberen.eclipse.project;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.serialisation.IProjectSerialiser;

/**
 * This class represents a configuration when it is applied to just a particular
 * COBOL file in our project. Details of the COBOL settings for the configuration
 * are obviously maintained.
 * 
 * <p><em><b>Note:</b> This class/interface is part of an interim API that is 
 * still under development and expected to change significantly before 
 * reaching stability. It is being made available at this early stage to solicit 
 * feedback from pioneering adopters on the understanding that any code that 
 * uses this API will almost certainly be broken (repeatedly) as the API evolves.</em></p>
 */
public class CobolFileConfiguration extends Configuration
{
	/** COBOL settings for the configuration */
	private CobolSettings _cobolSettings;

	/**
	 * Constructor.
	 * @param project project this configuration belongs to
	 * @param parent the parent of these configuration (the COBOL file)
	 */
	public CobolFileConfiguration (Project project, Object parent)
	{
		super(project, parent);
	}

	/**
	 * Get the COBOL settings (if any) for this configuration.
	 * @return COBOL settings (if any) for this configuration
	 */
	public CobolSettings getCobolSettings()
	{
		return _cobolSettings;
	}

	/**
	 * Set this configuration's COBOL settings.
	 * @param settings COBOL settings to set for this configuration
	 */
	public void setCobolSettings(CobolSettings settings)
	{
		// Passing null clears the settings and still marks the project dirty. Non-null settings
		// are adopted: their project becomes this configuration's project and their parent becomes
		// this configuration.
		_cobolSettings = settings;
		if (_cobolSettings != null)
		{
			_cobolSettings.setProject(getProject());
			_cobolSettings.setParent(this);
		}
		setDirty();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void serialise(IProjectSerialiser projectSerialiser) throws MfCoreException
	{

	    // The COBOL settings are nested inside this configuration's element, so they must be
	    // written before the end element.
	    projectSerialiser.startElement(this, 6);
	    projectSerialiser.elementAttr(this, 3, getConfigDesc());

		/*
		 * If we have any COBOL settings then serialise them now.
		 */
		if (_cobolSettings != null)
		{
			_cobolSettings.serialise(projectSerialiser);
		}

        projectSerialiser.endElement(this, 6);
	}
}
