/*
 * Fills the CobolSourceFile passed in from the children of its element. The first child named
 * ELEMENT_NAMES[2] creates a fresh CobolSettings, attaches it to the file and hands it to a
 * DeserialiserStateCobolSettings. The first child named ELEMENT_NAMES[6] creates a
 * CobolFileConfiguration described by attribute 3, adds it to the file, and hands it to a
 * DeserialiserStateConfiguration. The two done flags allow each of these to happen at most once;
 * repeats and all other children get a DeserialiserStateUnknown.
 */
package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.CobolFileConfiguration;
import com.norberen.eclipse.project.CobolSettings;
import com.norberen.eclipse.project.CobolSourceFile;
import com.norberen.eclipse.project.Project;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DeserialiserStateCobolSourceFile extends AbstractDeserialiserState {

///////////////////////////////////////////////////////////////////////////////////////////////////////

	private boolean _doneCobolSettings; 
	/**
	 * Set on first use and never reset, so later elements of the same name are not read into the
	 * file.
	 */
	private boolean _doneConfiguration;
	private CobolSourceFile _file;

///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public DeserialiserStateCobolSourceFile(Project project, AbstractDeserialiserState parentState) 
	{
		super(project, parentState);
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public DeserialiserStateCobolSourceFile(Project project, AbstractDeserialiserState parentState, CobolSourceFile file) 
	{
		super(project, parentState);
		// The two-argument constructor leaves _file null, while both handled elements call methods
		// on it.
		setFile(file);
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////

	public CobolSourceFile getFile() 
	{
		return _file;
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public void setFile(CobolSourceFile file) 
	{
		_file = file;
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public AbstractDeserialiserState handleStartElement(String namespaceURI, String localName,
													    String qName, Attributes attributes) 
	throws SAXException 
	{
		Project project = getProject();
		
		if (!_doneCobolSettings && localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[2]) == 0) 
		{
			// The flag is set before anything else, so a second such element goes to the unknown
			// state.
			_doneCobolSettings = true;
			
			// Created with a null parent and attached to the file before its own children are
			// parsed.
			CobolSettings cobolSettings = new CobolSettings(project, null);
			
			_file.setCobolSettings(cobolSettings);
			
			return new DeserialiserStateCobolSettings(project, this, cobolSettings);
		}
		
		if (!_doneConfiguration && localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[6]) == 0)
		{
			try
			{
				// The flag is set before setConfigDesc runs. If that throws, a later sibling of
				// the same name is not tried either.
				_doneConfiguration = true;
				
				CobolFileConfiguration configuration = new CobolFileConfiguration(project, null);
				
				// Attribute 3 becomes the description. If setConfigDesc throws MfCoreException,
				// the configuration is not added and the child goes to the unknown state.
				configuration.setConfigDesc(getAttrValueString(attributes, 3));
				_file.addConfiguration(configuration);

				return new DeserialiserStateConfiguration(project, this, configuration);
			} 
			catch (MfCoreException mfe) 
			{	
			}
		}
		
		return new DeserialiserStateUnknown(project, this);
	}
}
