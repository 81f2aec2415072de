/*
 * Base class for a chain of SAX parsing states. Each state handles the start elements found inside
 * one XML element and returns the state that should handle that child's content, keeping a link to
 * the state that created it. On an end element, the default handleEndElement returns the parent
 * state, so the caller moves back up one level for each closing tag. The shared helpers read
 * attributes through names indexed in IProjectSerialiseElement.ATTR_NAMES and parse strict boolean
 * values. Every state carries the Project being filled in, and each passes it on to the states it
 * creates.
 */
package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.Project;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * States:
 * 1. DeserialiseProject
 *    - Inside <configuration>
 *    
 *    XMLHandler.startElement (state=DeserialiseProject, element=configuration, attributes)
 *       - returns UnknownState
 *         
 *         
 * 1. DeserialiseProject->UnknownState 
 *    - Inside <configuration>
 *    
 *    XMLHandler.startElement (state=DeserialiseProject->UnknownState, element=current configuration attribute, attributes)
 *    XMLHandler.startElement (state=DeserialiseProject->UnknownState, element=current platform attribute, attributes)
 *    XMLHandler.startElement (state=DeserialiseProject->UnknownState, element=description, attributes)
 *    XMLHandler.startElement (state=DeserialiseProject->UnknownState, element=configurations, attributes)
 *       - returns DeserialiseConfigurations
 *         
 *         
 * 2. DeserialiseConfigurations
 *    - Inside <configurations>
 *    
 *    XMLHandler.startElement (state=DeserialiseConfigurations, element=configuration, attributes)
 *       - returns DeserialiseConfiguration
 *         
 *         
 * 3. DeserialiseConfiguration
 *    - Inside <configuration>
 *    
 *    XMLHandler.startElement (state=DeserialiseConfiguration, element=description, attributes)
 *    XMLHandler.startElement (state=DeserialiseConfiguration, element=cobol-settings, attributes)
 *       - returns DeserialiseCobolSettings
 *         
 *         
 * 4. DeserialiseCobolSettings
 *    - Inside <cobol-settings> which itself is inside <configuration>
 *    
 *    XMLHandler.startElement (state=DeserialiseCobolSettings, element=compiler-options, attributes)
 *       - returns DeserialiseCompilerOptions
 *
 * 
 */
public abstract class AbstractDeserialiserState {

///////////////////////////////////////////////////////////////////////////////////////////////////////

	private AbstractDeserialiserState _parentState;
	/**
	 * The same Project instance is handed down to every child state.
	 */
	private Project _project;

///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public AbstractDeserialiserState(Project project, AbstractDeserialiserState parentState) 
	{
		// The parent state is what handleEndElement returns. A root state with a null parent
		// therefore makes the closing tag return null.
		setProject(project);
		setParentState(parentState);
	}

	/**
	 * Accepts only "true" or "false", in any letter case. So "TRUE" gives true and "False" gives
	 * false, but a missing attribute or a value such as "yes" throws.
	 */
	public boolean booleanAttrValue(org.xml.sax.Attributes attributes, int attrId) 
	throws MfCoreException 
	{
		String attrVal = getAttrValueString(attributes, attrId);
		boolean boolVal;
		
		if (attrVal != null) 
		{
			// compareToIgnoreCase == 0 is a case-insensitive equality test.
			boolVal = (attrVal.compareToIgnoreCase("true") == 0);
			
			if (boolVal || (attrVal.compareToIgnoreCase("false") == 0))
				return boolVal;
		}
		
		// Error status with code 11 and an empty message. Callers catch the resulting
		// MfCoreException and leave the setting unchanged.
		Status status = new Status(IStatus.ERROR, "com.norberen.eclipse.core", 11, "", null);
		
		throw new MfCoreException(status);
	}

	public AbstractDeserialiserState getParentState() 
	{
		return _parentState;
	}

	public void setParentState(AbstractDeserialiserState state) 
	{
		_parentState = state;
	}

	public Project getProject() 
	{
		return _project;
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public void setProject(Project project) 
	{
		_project = project;
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public String getAttrValueString(org.xml.sax.Attributes attributes, int attrId) 
	{
		// getIndex returns -1 for an absent attribute, and SAX getValue(-1) returns null. A
		// missing attribute therefore yields null rather than an exception.
		int attrIndex = attributes.getIndex(IProjectSerialiseElement.ATTR_NAMES[attrId]);
		
		return attributes.getValue(attrIndex);
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////

	public AbstractDeserialiserState handleEndElement(String uri, String localName, String qName) 
	throws SAXException
	{
		// Hands control back to the state that created this one, once this element closes.
		return getParentState();
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public abstract AbstractDeserialiserState handleStartElement(String namespaceURI, String localName, String qName,
			     													 org.xml.sax.Attributes atts) throws SAXException ;

///////////////////////////////////////////////////////////////////////////////////////////////////////

}
