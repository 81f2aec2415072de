/*
 * Turns each child element named ELEMENT_NAMES[4] into a CompilerOption. Attribute 0 supplies the
 * name and attribute 2 the value, and the option is added to the CobolSettings passed in. Every
 * child, matched or not, then gets a DeserialiserStateUnknown.
 */
package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.project.CobolSettings;
import com.norberen.eclipse.project.CompilerOption;
import com.norberen.eclipse.project.Project;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DeserialiserStateCompilerOptions extends AbstractDeserialiserState {

///////////////////////////////////////////////////////////////////////////////////////////////////////

	private CobolSettings _cobolSettings;

///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public DeserialiserStateCompilerOptions(Project project, AbstractDeserialiserState parentState) 
	{
		// Leaves _cobolSettings null, so options are built but never stored.
		super(project, parentState);
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public DeserialiserStateCompilerOptions(Project project, AbstractDeserialiserState parentState,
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
	
	public AbstractDeserialiserState handleStartElement(String namespaceURI, String localName,
													     String qName, Attributes attributes) 
	throws SAXException 
	{	
		String optionName;
		Project project = getProject();
		
		if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[4]) == 0) 
		{
			// An element without attribute 0 is ignored.
			optionName = getAttrValueString(attributes, 0);
			
			if (optionName != null) 
			{
				// The value may be null when attribute 2 is missing, and it is passed on as is.
				String optionValue = getAttrValueString(attributes, 2);
				CompilerOption compilerOption = new CompilerOption(project, optionName, optionValue);
				
				// Options are kept in document order only as far as addCompilerOption keeps them.
				if (_cobolSettings != null)
					_cobolSettings.addCompilerOption(compilerOption);
			}
		}
		
		// Returned for every child, including the options that were just read.
		return new DeserialiserStateUnknown(project, this);
	}
}
