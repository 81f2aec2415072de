package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.project.Project;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Deserialisation: handling contents of <RuntimeConfigurations> node xml file  
 */
public class DeserialiserStateRuntimeConfigurations extends AbstractDeserialiserState 
{
    /**
     * This flag is set by the first RuntimeConfiguration element.
     */
    private boolean _doneRuntimeConfig;
    
	/**
	 * Constructor
	 * @param prj Project high level class
	 * @param parentState Parent state of this state
	 */
	public DeserialiserStateRuntimeConfigurations(Project prj, AbstractDeserialiserState parentState) 
	{
		super(prj, parentState);
	}
	
	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startElement
	 */
	public AbstractDeserialiserState handleStartElement(String uri, String localName,
							String qName, Attributes attributes) throws SAXException
	{
		// only the first runtime configuration is deserialised
		if (!_doneRuntimeConfig && 
            localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[14]) == 0)
		{
			_doneRuntimeConfig = true;
            // Later configurations fall through to the unknown state, so the project's runtime
            // settings come only from the first one.
            return new DeserialiserStateRuntimeConfiguration(getProject(), this);
		}
		
		return new DeserialiserStateUnknown(getProject(), this);
	}
}
