/*
 * Handles each child named ELEMENT_NAMES[6] by creating a ProjectSettingsConfiguration. It fills
 * the type, platform, 64-bit flag and description from attributes and adds the configuration to
 * the project. The configuration becomes current when its description equals the default
 * description given to the constructor. Parsing then moves to a DeserialiserStateConfiguration for
 * that configuration, and any other child gets a DeserialiserStateUnknown.
 */
package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.project.ProjectSettingsConfiguration;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DeserialiserStateConfigurations extends AbstractDeserialiserState {

///////////////////////////////////////////////////////////////////////////////////////////////////////

	private String _defaultDesc;

///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public DeserialiserStateConfigurations(Project project, AbstractDeserialiserState parentState, String defaultDesc) 
	{
		super(project, parentState);
		
		// Compared with compareTo against each description, so it must not be null when a
		// configuration is read.
		_defaultDesc = defaultDesc;
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public AbstractDeserialiserState handleStartElement(String namespaceURI, String localName,
													    String qName, Attributes attributes) 
	throws SAXException 
	{
		
		Project project = getProject();
		String attrValue;

		if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[6]) == 0) 
		{
			ProjectSettingsConfiguration configuration = new ProjectSettingsConfiguration(project, null); 
			
			configuration.setConfigType(getAttrValueString(attributes, 1));
			
			// Attribute 9 is matched case-insensitively against Project.PLATFORM_NAMES, and the
			// first matching index becomes the platform. An unmatched or missing name leaves the
			// platform unchanged.
			attrValue = getAttrValueString(attributes, 9);
			
			if (attrValue != null) 
			{
				for (int i = 0; i < Project.PLATFORM_NAMES.length; i++)
					if (attrValue.compareToIgnoreCase(Project.PLATFORM_NAMES[i]) == 0)
					{
						configuration.setPlatform(i);
						break;
					}
			}
			
			attrValue = getAttrValueString(attributes, 10);
			
			if (attrValue != null) 
			{
				// Only "true" or "false", in any case, set the 64-bit flag. Other values are
				// ignored here instead of raising an error as booleanAttrValue does.
				boolean boolVal = (attrValue.compareToIgnoreCase("true") == 0);	
				
				if (boolVal || (attrValue.compareToIgnoreCase("false") == 0))
					configuration.set64bit(boolVal);
			}
			
			try 
			{
				// If setConfigDesc throws MfCoreException, the configuration is never added and
				// the child goes to the unknown state.
				configuration.setConfigDesc(getAttrValueString(attributes, 3));
				// The configuration is added before the default check, so setCurrentConfiguration
				// can find it by description.
				project.addConfiguration(configuration);
			
				if (configuration.getConfigDesc().compareTo(_defaultDesc) == 0)
					project.setCurrentConfiguration(_defaultDesc);
				
				return new DeserialiserStateConfiguration(project, this, configuration);
			} 
			catch (MfCoreException mfe)
			{	
			}
		}
		
		return new DeserialiserStateUnknown(project, this);
	}
}
