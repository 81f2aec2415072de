/*
 * Picks the per-file-type state for children of the files section. A child with the expected
 * element name whose type attribute equals one of AbstractFile.TYPE_NAMES gets a
 * DeserialiserStateFileType carrying that array index. Every other child, or one with no type
 * attribute, is skipped through DeserialiserStateUnknown.
 */
package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.project.AbstractFile;
import com.norberen.eclipse.project.Project;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Deserialisation: handling <Files> section of project.xml file  
 */
public class DeserialiserStateFiles  extends AbstractDeserialiserState 
{
	/**
	 * Constructor
	 * @param prj Project high level class
	 * @param parentState Parent state of this state
	 */
	public DeserialiserStateFiles(Project prj, AbstractDeserialiserState parentState) 
	{
		super(prj, parentState);
	}
	
	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startElement
	 */
	public AbstractDeserialiserState handleStartElement(String uri, String localName,
							String qName, Attributes attributes) throws SAXException
	{
        if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[12]) == 0)
        {
        	String fileTypeName = getAttrValueString(attributes, 1);
        	if (fileTypeName != null)
        	{
        		// The comparison is exact and case-sensitive, so a name that differs only in case
        		// matches no type. The first matching index wins.
        		for (int i = 0; i < AbstractFile.TYPE_NAMES.length; i++)
        		{
        			if (fileTypeName.compareTo(AbstractFile.TYPE_NAMES[i])==0)
        			{
        				return new DeserialiserStateFileType(getProject(), this, i);
        			}
        		}
        	}
        }
        // Unrecognised children still get a state, so their nested elements are consumed without
        // effect.
        return new DeserialiserStateUnknown(getProject(),this);
	}
}
