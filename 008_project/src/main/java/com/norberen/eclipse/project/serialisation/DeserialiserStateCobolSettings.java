/*
 * Fills the CobolSettings handed in by the parent state from the children of a COBOL settings
 * element. Depending on the child's element name, it sets the target type or the debug or verbose
 * flag. It can also hand off to a DeserialiserStateCompilerOptions when the child's attribute 1 is
 * "compile". Every other child, and every child when no settings object was given, gets a
 * DeserialiserStateUnknown.
 */
package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.CobolSettings;
import com.norberen.eclipse.project.Project;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DeserialiserStateCobolSettings extends AbstractDeserialiserState {

///////////////////////////////////////////////////////////////////////////////////////////////////////

	private CobolSettings _cobolSettings;

///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public DeserialiserStateCobolSettings(Project project, AbstractDeserialiserState parentState) 
	{
		// Leaves _cobolSettings null, in which case every child goes to DeserialiserStateUnknown.
		super(project, parentState);
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////

	public DeserialiserStateCobolSettings(Project project, AbstractDeserialiserState parentState,
										  CobolSettings cobolSettings) 
	{
		super(project, parentState);
		setCobolSettings(cobolSettings);
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////

	public CobolSettings getCobolSettings() 
	{
		return _cobolSettings;
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////

	public void setCobolSettings(CobolSettings settings) 
	{
		_cobolSettings = settings;
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public AbstractDeserialiserState handleStartElement(String namespaceURI, String localName, String qName,
													    Attributes attributes) 
	throws SAXException 
	{
		String attrValue;
		Project project = getProject();
	
		// Sanity checks
		
		if (_cobolSettings != null)  
		{
			// booleanAttrValue throws for a missing or non-boolean value. The catch then leaves
			// the flag unchanged and falls through to the unknown state.
			try 
			{
				// Attribute 1 is matched case-insensitively against Project.TARGET_TYPE_NAMES, and
				// the index of the first match becomes the target type. For example, a value equal
				// to TARGET_TYPE_NAMES[2] in any case calls setTargetType(2). No match leaves the
				// target type as it was.
				if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[10]) == 0)
				{
					attrValue = getAttrValueString(attributes, 1);
					
					if (attrValue != null) 
					{
						for (int i = 0; i < Project.TARGET_TYPE_NAMES.length; i++)
							if (attrValue.compareToIgnoreCase(Project.TARGET_TYPE_NAMES[i]) == 0) 
							{
								_cobolSettings.setTargetType(i);
								break;
							}
					}
				} 
				else if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[9]) == 0) 
					_cobolSettings.setDebug(booleanAttrValue(attributes, 2));
				else if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[3]) == 0) 
				{
					attrValue = getAttrValueString(attributes, 1);
				
					// Only the value "compile", in any case, opens a compiler options state that
					// shares this settings object. Other values fall through to the unknown state.
					if (attrValue != null && attrValue.compareToIgnoreCase("compile") == 0)
						return new DeserialiserStateCompilerOptions(project, this, _cobolSettings);
				} 
				else if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[24]) == 0) 
					_cobolSettings.setVerbose(booleanAttrValue(attributes, 2));
			} 
			catch (MfCoreException mfe) 
			{	
			}
		}
		
		// This is also returned after the target type, debug and verbose elements, so their
		// children are not read here.
		return new DeserialiserStateUnknown(project, this);
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////
	
}
