/*
 * Adds an EnvironmentVariable to the project's runtime configuration for each child named
 * ELEMENT_NAMES[16] that has both a name (attribute 0) and a value (attribute 2). Other children
 * are not read.
 */
package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.project.rtc.EnvironmentVariable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DeserialiserStateEnvvars extends AbstractDeserialiserState {

///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public DeserialiserStateEnvvars(Project project, AbstractDeserialiserState parentState) 
	{
		super(project, parentState);
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public AbstractDeserialiserState handleStartElement(String namespaceURI, String localName,
			 											 String qName, Attributes attributes) 
	throws SAXException 
	{
		
		String envvarName;
		String envvarValue;
		
		if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[16]) == 0)
		{
			envvarName = getAttrValueString(attributes, 0);
			envvarValue = getAttrValueString(attributes, 2);
			
			// Goes through addEnvvar, so a repeated name replaces the earlier variable, and each
			// add marks the project dirty.
			if (envvarName != null && envvarValue != null)
		        getProject().getRuntimeConfiguration().addEnvvar(new EnvironmentVariable(envvarName, envvarValue));
		}
		
		// Returned for every child, whether or not a variable was added.
		return new DeserialiserStateUnknown(getProject(), this);
	}
}
