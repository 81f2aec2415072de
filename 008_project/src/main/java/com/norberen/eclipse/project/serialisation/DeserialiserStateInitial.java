package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.project.Project;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Deserialisation: handling XML root element
 * This is an artificial state acting as the parent state of the project state;
 * it stays the current state when an end element is reached.
 */
public class DeserialiserStateInitial extends AbstractDeserialiserState 
{
	/**
	 * Constructor
	 * @param prj Project high level class
	 * @param parentState Parent state of this state
	 */
	public DeserialiserStateInitial(Project prj, AbstractDeserialiserState parentState)
	{
		super(prj, parentState);
	}
	
	/**
	 * @see org.xml.sax.helpers.DefaultHandler#endElement
	 */
	public AbstractDeserialiserState handleEndElement(String uri, String localName, String qName) throws SAXException
	{
		// Returning itself keeps this state current after the root element closes, so a later end
		// element does not move further up.
		return this;
	}
	
	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startElement
	 */
	public AbstractDeserialiserState handleStartElement(String uri, String localName,
							String qName, Attributes attributes) throws SAXException
	{
		AbstractDeserialiserState newstate = null;
		Project prj = getProject();
		// create the project if necessary (when handling root element)
        if (prj == null)
        {
        	if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[0]) == 0)
        	{
        		prj = new Project();
        		setProject(prj);
        		// get project attributes and populate class
        		prj.setProjectName(getAttrValueString(attributes, 0));
        		prj.setProjectType(getAttrValueString(attributes, 1));
        		newstate = new DeserialiserStateProject(getProject(), this);
        	}
        	else
        	{
        		// we expect at this point to find the root element only
        		throw new SAXException("Unexpected element "+localName);
        	}
        }
        else
        {
        	// being a subsequent element (i.e. the node can't be converted to a Project class instance)
            return new DeserialiserStateUnknown(prj,this);
        }
        return newstate;
	}
}
