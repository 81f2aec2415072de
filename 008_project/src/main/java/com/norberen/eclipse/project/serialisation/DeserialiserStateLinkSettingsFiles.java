package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.project.ILinkSettings;
import com.norberen.eclipse.project.LinkSettingsFile;
import com.norberen.eclipse.project.Project;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Deserialisation: handling additional files for link settings, read from project.xml file
 */
public class DeserialiserStateLinkSettingsFiles extends AbstractDeserialiserState 
{
	/** Link settings class */
	private ILinkSettings _linkSettings;
	
	/**
	 * Constructor
	 * @param prj Project high level class
	 * @param parentState Parent state of this state
	 * @param linkSettings Link settings the files are added to
	 */
	public DeserialiserStateLinkSettingsFiles(Project prj, AbstractDeserialiserState parentState, ILinkSettings linkSettings) 
	{
		super(prj, parentState);
		_linkSettings = linkSettings;
	}
	
	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startElement
	 */
	public AbstractDeserialiserState handleStartElement(String uri, String localName,
							String qName, Attributes attributes) throws SAXException
	{
		// Each file element adds one entry, and only its name attribute is read.
		if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[8]) == 0)
		{
        	String fileName = getAttrValueString(attributes, 0);
        	// A file element without a name adds nothing.
        	if (fileName != null)
        	{
        		LinkSettingsFile lsf = new LinkSettingsFile(getProject(), _linkSettings); 
	        	lsf.setName(fileName);
	        	_linkSettings.addFile(lsf);
        	}
		}
        // Every element, including a processed file element, continues as unknown, so anything
        // nested inside a file element is skipped.
        return new DeserialiserStateUnknown(getProject(),this);
	}
}
