/*
 * Routes the children of the project element to one state per section: settings, paths, files,
 * then runtime configurations. Each match sets its own flag and every flag of the sections before
 * it. Entering a section therefore closes all earlier ones as well as itself. For example, if
 * files comes first, a later paths or settings element goes to DeserialiserStateUnknown, while
 * runtime configurations are still accepted.
 */
package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.project.Project;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Deserialisation: handling contents of <Project> node xml file  
 */
public class DeserialiserStateProject extends AbstractDeserialiserState 
{
    /**
     * These flags only ever go from false to true; no section can be reopened.
     */
    private boolean _doneSettings;
    private boolean _donePaths;
    private boolean _doneFiles;
    private boolean _doneRuntimeConfig;

	/**
	 * Constructor
	 * @param prj Project high level class
	 * @param parentState Parent state of this state
	 */
	public DeserialiserStateProject(Project prj, AbstractDeserialiserState parentState) 
	{
		super(prj, parentState);
	}
	
	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startElement
	 */
	public AbstractDeserialiserState handleStartElement(String uri, String localName,
							String qName, Attributes attributes) throws SAXException
	{
		// each section is handled once; a later section closes all earlier ones
		if (!_doneSettings && localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[1]) == 0)
		{
		     _doneSettings = true;
		     return new DeserialiserStateSettings(getProject(), this);
		}
        if (!_donePaths && localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[29]) == 0)
        {
        	// The settings flag is closed here too, so settings appearing after paths are skipped.
        	_doneSettings = true;
        	_donePaths = true;
        	return new DeserialiserStatePaths(getProject(), this);
        }
        if (!_doneFiles && localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[7]) == 0)
    	{
        	_doneSettings = true;
        	_donePaths = true;
        	_doneFiles = true;
        	return new DeserialiserStateFiles(getProject(), this);
    	}
        if (!_doneRuntimeConfig && localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[13]) == 0)
        {
        	_doneSettings = true;
        	_donePaths = true;
        	_doneFiles = true;
        	_doneRuntimeConfig = true;
        	return new DeserialiserStateRuntimeConfigurations(getProject(), this);
        }
		// Repeated, out-of-order or unknown children end up here, and their contents are ignored.
		return new DeserialiserStateUnknown(getProject(), this);
	}
}
