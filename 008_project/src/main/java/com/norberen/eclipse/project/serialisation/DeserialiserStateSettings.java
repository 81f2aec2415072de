/*
 * Handles the settings section by dispatching its COBOL settings child and its configurations
 * child to dedicated states. Each is accepted once; any repeat goes to DeserialiserStateUnknown.
 * Unlike the project state, the two flags are independent, so the children may appear in either
 * order.
 */
package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.project.CobolSettings;
import com.norberen.eclipse.project.Project;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Deserialisation: handling contents of <Settings> node xml file  
 */
public class DeserialiserStateSettings extends AbstractDeserialiserState 
{
    private boolean _doneCobolSettings;
    private boolean _doneConfigurations;
    
	/**
	 * Constructor
	 * @param prj Project high level class
	 * @param parentState Parent state of this state
	 */
	public DeserialiserStateSettings(Project prj, AbstractDeserialiserState parentState) 
	{
		super(prj, parentState);
	}
	
	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startElement
	 */
	public AbstractDeserialiserState handleStartElement(String uri, String localName,
							String qName, Attributes attributes) throws SAXException
	{
		Project prj = getProject();
		if (!_doneCobolSettings && localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[2]) == 0)
		{
			_doneCobolSettings = true;
			// The new CobolSettings is attached to the project before its state is returned, so
			// the child state fills an object the project already holds.
			CobolSettings settings = new CobolSettings(prj, null);
			prj.setCobolSettings(settings);
			return new DeserialiserStateCobolSettings(prj, this, settings);
		}
        if (!_doneConfigurations && localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[5]) == 0)
	    {
        	_doneConfigurations = true;
	        // The attribute string is passed through unchecked and may be null when the attribute
	        // is absent.
	        return new DeserialiserStateConfigurations(prj, this, getAttrValueString(attributes, 6));
	    }
		return new DeserialiserStateUnknown(prj, this);
	}
}
