package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.project.PathGroup;
import com.norberen.eclipse.project.Project;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Deserialisation: handling a path group, read from project.xml file
 */
public class DeserialiserStatePathGroup extends AbstractDeserialiserState
{
	/** Path group class */
	private PathGroup _pathGroup;
	/** Set to true when done Dependencies section */
	private boolean _doneDependencies;

	/**
	 * Constructor
	 * @param prj Project high level class
	 * @param parentState Parent state of this state
	 */
	public DeserialiserStatePathGroup(Project prj, AbstractDeserialiserState parentState) 
	{
		// This constructor leaves the path group null, so a Dependencies section would then be
		// handed a null group.
		super(prj, parentState);
	}
	
	/**
	 * Constructor
	 * @param prj Project high level class
	 * @param parentState Parent state of this state
	 * @param pathGroup The path group class that this state operates on
	 */
	public DeserialiserStatePathGroup(Project prj, AbstractDeserialiserState parentState, PathGroup pathGroup) 
	{
		super(prj, parentState);
		_pathGroup = pathGroup;
	}
	
	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startElement
	 */
	public AbstractDeserialiserState handleStartElement(String uri, String localName,
							String qName, Attributes attributes) throws SAXException
	{
		Project prj = getProject();
		// non-repeating Dependencies section gets a specific state
		if (!_doneDependencies && 
		    localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[31]) == 0)
		{
			_doneDependencies = true;	// can handle one instance only
            // A second Dependencies section falls through to the unknown state.
            return new DeserialiserStateDependencies(prj, this, _pathGroup);
		}
        // All other children of the path group are skipped.
        return new DeserialiserStateUnknown(prj, this);
	}
}
