package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.project.Project;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Deserialisation: handling <RuntimeConfiguration> node in runtime configurations node 
 */
public class DeserialiserStateRuntimeConfiguration extends AbstractDeserialiserState 
{
	/**
	 * Constructor
	 * @param prj Project high level class
	 * @param parentState Parent state of this state
	 */
	public DeserialiserStateRuntimeConfiguration(Project prj, AbstractDeserialiserState parentState) 
	{
		super(prj, parentState);
	}
	
	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startElement
	 */
	public AbstractDeserialiserState handleStartElement(String uri, String localName,
							String qName, Attributes attributes) throws SAXException
	{
		// There are no once-only flags here. Repeated Envvars, Switches or Tunables elements each
		// get a new state, and all of them are processed.
		if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[15]) == 0)
		{
		     return new DeserialiserStateEnvvars(getProject(), this);
		}
 		if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[17]) == 0)
    	{
    		return new DeserialiserStateSwitches(getProject(), this);
    	}
		if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[20]) == 0)
		{
    		return new DeserialiserStateTunables(getProject(), this);
		}
		// Other children of the configuration are skipped.
		return new DeserialiserStateUnknown(getProject(),this);
	}
}
