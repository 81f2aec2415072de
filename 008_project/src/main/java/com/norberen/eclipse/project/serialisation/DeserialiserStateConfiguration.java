/*
 * Fills a Configuration from the children of a configuration element; the Configuration may be a
 * ProjectSettingsConfiguration or a CobolFileConfiguration. The first child named ELEMENT_NAMES[2]
 * gets new CobolSettings attached to either kind and a DeserialiserStateCobolSettings. For project
 * settings only, the first child named ELEMENT_NAMES[21] gets link settings chosen by platform and
 * a DeserialiserStateLinkSettings. A child named ELEMENT_NAMES[11] sets the target directory from
 * attribute 0. All other children, and repeats of the first two, get a DeserialiserStateUnknown.
 */
package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.project.CobolFileConfiguration;
import com.norberen.eclipse.project.CobolSettings;
import com.norberen.eclipse.project.Configuration;
import com.norberen.eclipse.project.ILinkSettings;
import com.norberen.eclipse.project.LinkSettings;
import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.project.ProjectSettingsConfiguration;
import com.norberen.eclipse.project.UnixLinkSettings;
import com.norberen.eclipse.project.WinLinkSettings;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DeserialiserStateConfiguration extends AbstractDeserialiserState {

///////////////////////////////////////////////////////////////////////////////////////////////////////

	private boolean _doneCobolSettings;
	/**
	 * This and _doneCobolSettings each let their element be read only once for this configuration.
	 */
	private boolean _doneLinkSettings;
	private Configuration _configuration;

///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public DeserialiserStateConfiguration(Project project, AbstractDeserialiserState parentState) 
	{
		// Leaves _configuration null. No settings are then attached, and the link settings branch
		// never matches.
		super(project, parentState);
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////////////

	public DeserialiserStateConfiguration(Project project,
											  AbstractDeserialiserState parentState, Configuration configuration) 
	{
		super(project, parentState);
		setConfiguration(configuration);
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public Configuration getConfiguration() 
	{
		return _configuration;
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////

	public void setConfiguration(Configuration configuration) 
	{
		_configuration = configuration;
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public AbstractDeserialiserState handleStartElement(String namespaceURI, String localName, String qName,
			     										Attributes attributes) 
	throws SAXException 
	{
		
		Project project = getProject();
		
		if (!_doneCobolSettings && (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[2]) == 0)) 
		{
			_doneCobolSettings = true;
			
			CobolSettings cobolSettings = new CobolSettings(project, null);
			
			// For a configuration of neither type, the settings are still created and parsed, but
			// they are attached nowhere.
			if (_configuration instanceof ProjectSettingsConfiguration)
				((ProjectSettingsConfiguration)_configuration).setCobolSettings(cobolSettings);
			else if (_configuration instanceof CobolFileConfiguration)
				((CobolFileConfiguration)_configuration).setCobolSettings(cobolSettings);
			
			return new DeserialiserStateCobolSettings(project, this, cobolSettings);
		}
		
		// Link settings are read only for a ProjectSettingsConfiguration, and only for the first
		// matching element.
		if (!_doneLinkSettings && (_configuration instanceof ProjectSettingsConfiguration) &&
			(localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[21]) == 0)) 
		{
			_doneLinkSettings = true;
			
			ILinkSettings linkSettings;
			
			// Platform 1 gets UnixLinkSettings, platform 2 gets WinLinkSettings, and any other
			// value, including 0, gets the generic LinkSettings. These values are the
			// PLATFORM_NAMES indices that DeserialiserStateConfigurations stores.
			switch (((ProjectSettingsConfiguration) _configuration).getPlatform()) 
			{
				case 1:
					linkSettings = new UnixLinkSettings(project, null);
				break;
				
				case 2:
					linkSettings = new WinLinkSettings(project, null);
				break;
				
				default:
					linkSettings = new LinkSettings(project, null);
				break;
			}
			
			((ProjectSettingsConfiguration) _configuration).setLinkSettings(linkSettings);
			
			// The link settings object is attached before its children are parsed.
			return new DeserialiserStateLinkSettings(project, this, linkSettings);
		}
		
		// There is no done flag here, so each such element overwrites the target directory. A
		// missing attribute 0 sets it to null.
		if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[11]) == 0 && _configuration instanceof ProjectSettingsConfiguration) {
			String targetDir = getAttrValueString(attributes, 0);
			((ProjectSettingsConfiguration) _configuration).setTargetDir(targetDir);
			
		}
		
		return new DeserialiserStateUnknown(project, this);
	}
}
