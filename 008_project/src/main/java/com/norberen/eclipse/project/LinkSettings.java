package com.norberen.eclipse.project;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.serialisation.IProjectSerialiseElement;
import com.norberen.eclipse.project.serialisation.IProjectSerialiser;

/**
 * Class used to describe embedded link/run-link configuration settings.
 */
public class LinkSettings extends AbstractLinkSettings implements IProjectSerialiseElement {
	
	/**
	 * Create a link configuration.
	 * @param project
	 * @param parent
	 */
	public LinkSettings(Project project, Object parent)
	{
		// Embedded link settings always start with an exe target type.
		super(project, parent, ILinkSettings.LINK_TARGET_TYPE_EXE);
	}
	
	/**
	 * The base class content is written between the start and end of element 21, so it nests
	 * inside that element.
	 */
	public void serialise(IProjectSerialiser projectSerialiser) 
		throws MfCoreException 
	{		
		// Start the link settings element.
		
		projectSerialiser.startElement(
			this, 21);
		
		// Serialize AbstractLinkSettings
		super.serialise(projectSerialiser);
		
		projectSerialiser.endElement(
			this, 21);
	}

}
