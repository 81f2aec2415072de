package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.project.PathGroup;
import com.norberen.eclipse.project.Project;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Deserialisation: handling Paths section of project.xml file  
 */
public class DeserialiserStatePaths  extends AbstractDeserialiserState 
{
	/**
	 * Constructor
	 * @param prj Project high level class
	 * @param parentState Parent state of this state
	 */
	public DeserialiserStatePaths(Project prj, AbstractDeserialiserState parentState) 
	{
		super(prj, parentState);
	}
	
	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startElement
	 */
	public AbstractDeserialiserState handleStartElement(String uri, String localName,
							String qName, Attributes attributes) throws SAXException
	{
        // Every path group element creates and registers a new group, so repeated groups are all
        // kept.
        if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[30]) == 0)
        {
            PathGroup pathGroup = new PathGroup(getProject(), this);
            Project prj = getProject();
            // determine if the path is disabled or enabled
            String enabledStr = getAttrValueString(attributes, 11);
            boolean enabled = false;
            // Only "true" in any case enables the group. For example, "True" enables it, while "1"
            // or no attribute leaves it disabled.
            if (enabledStr != null)
            {
                enabled = (enabledStr.compareToIgnoreCase("true")==0)?true:false;
            }
            pathGroup.setEnabled(enabled);
            // optional description of the path group
            enabledStr = getAttrValueString(attributes, 3);
            if (enabledStr != null)
            {
                pathGroup.setDescription(enabledStr);
            }
            // The group is added to the project before its children are parsed, so the child state
            // fills a group already registered.
            prj.addPathGroup(pathGroup);
            return new DeserialiserStatePathGroup(prj, this, pathGroup);
        }
        return new DeserialiserStateUnknown(getProject(), this);
	}
}
