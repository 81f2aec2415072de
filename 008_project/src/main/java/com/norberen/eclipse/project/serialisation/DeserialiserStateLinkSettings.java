/*
 * Copies the children of a link settings section onto the ILinkSettings passed in, one setter per
 * recognised element. Platform-specific elements are applied only when getPlatformType matches: 1
 * before the UnixLinkSettings casts and 2 before the WinLinkSettings casts. Otherwise they are
 * silently ignored. Every element returns DeserialiserStateUnknown except the first
 * additional-files element, which opens DeserialiserStateLinkSettingsFiles on the same settings
 * object. A later repeat is skipped because of _doneAdditionalFiles.
 */
package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.ILinkSettings;
import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.project.UnixLinkSettings;
import com.norberen.eclipse.project.WinLinkSettings;

import java.io.File;

import org.eclipse.core.runtime.Path;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Deserialisation: handling Link settings read from project.xml file
 */
public class DeserialiserStateLinkSettings extends AbstractDeserialiserState 
{
	/** Link settings class */
	private ILinkSettings _linkSettings;
	/** Set to true when deserialized the Files section */
	private boolean _doneAdditionalFiles;
	
	/**
	 * Constructor
	 * @param prj Project high level class
	 * @param parentState Parent state of this state
	 * @param linkSettings Link settings that are deserialized
	 */
	public DeserialiserStateLinkSettings(Project prj, AbstractDeserialiserState parentState, ILinkSettings linkSettings) 
	{
		super(prj, parentState);
		// The same settings instance is handed to the files child state, so files read there land
		// on this object.
		_linkSettings = linkSettings;
	}
	
	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startElement
	 */
	public AbstractDeserialiserState handleStartElement(String uri, String localName,
							String qName, Attributes attributes) throws SAXException
	{
		try 
		{
			if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[10]) == 0)
			{
				// Matching is case-insensitive. A name matching no entry leaves the current target
				// type unchanged.
				String tarName = getAttrValueString(attributes, 1);
				if (tarName != null)
				{
					// Unix (platform type 1) accepts every target type name; other platforms
					// only the first two
					if (_linkSettings.getPlatformType() == 1)
					{
						// The loop breaks at the first match, so with duplicate names in
						// LINK_TARGET_TYPE_NAMES the lower index is used.
						for (int i = 0; i < ILinkSettings.LINK_TARGET_TYPE_NAMES.length; i++)
						{
							if (tarName.compareToIgnoreCase(ILinkSettings.LINK_TARGET_TYPE_NAMES[i]) == 0)
							{
								_linkSettings.setTargetType(i);
								break;
							}
						}
					}
					else
					{
						// On other platforms a name equal to LINK_TARGET_TYPE_NAMES[2] or later is
						// ignored, leaving the previous target type.
						if (tarName.compareToIgnoreCase(ILinkSettings.LINK_TARGET_TYPE_NAMES[0]) == 0)
						{
							_linkSettings.setTargetType(0);
						}
						else if (tarName.compareToIgnoreCase(ILinkSettings.LINK_TARGET_TYPE_NAMES[1]) == 0)
						{
							_linkSettings.setTargetType(1);
						}
					}
				}
			}
			else if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[25]) == 0)
			{
	        	String tarName = getAttrValueString(attributes, 0);
	        	if (tarName != null)
	        	{
	        		String path = getAttrValueString(attributes, 4);
	        		// With a null path attribute, File(null, name) behaves like File(name), so the
	        		// target becomes a bare relative name.
	        		File f = new File(path, tarName);
		        	_linkSettings.setTargetFullName(new Path(f.getPath()));
	        	}
			}
			else if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[22]) == 0)
			{
				_linkSettings.setThreadedRts(booleanAttrValue(attributes, 2));
			}
			else if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[23]) == 0)
			{
	        	String initRout = getAttrValueString(attributes, 0);
	        	if (initRout != null)
	        	{
		        	_linkSettings.setEntryPointName(initRout);
	        	}
			}
			else if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[9]) == 0)
			{
				_linkSettings.setDebug(booleanAttrValue(attributes, 2));
			}
			else if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[24]) == 0)
			{
				_linkSettings.setVerbose(booleanAttrValue(attributes, 2));
			}
			else if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[26]) == 0)
			{
				// The platform check guards the WinLinkSettings cast below. Settings of type 2 are
				// assumed to be that class.
				if (_linkSettings.getPlatformType() == 2)
				{
					String rtsType = getAttrValueString(attributes, 2);
					if (rtsType != null)
					{
						for (int i = 0; i < WinLinkSettings.RTS_TYPE_NAMES.length; i++)
						{
							if (rtsType.compareToIgnoreCase(WinLinkSettings.RTS_TYPE_NAMES[i])==0)
							{
								((WinLinkSettings)_linkSettings).setRtsType(i);
								break;
							}
						}
					}
				}
			}
			else if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[36]) == 0)
			{
				if (_linkSettings.getPlatformType() == 2)
				{
					String rtsType = getAttrValueString(attributes, 2);
					if (rtsType != null)
					{
						for (int i = 0; i < WinLinkSettings.APPLICATION_TYPE_NAMES.length; i++)
						{
							if (rtsType.compareToIgnoreCase(WinLinkSettings.APPLICATION_TYPE_NAMES[i])==0)
							{
								((WinLinkSettings)_linkSettings).setGuiAppType(i==1);
								break;
							}
						}
					}
				}
			}
			else if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[27]) == 0)
			{
				// The platform check guards the UnixLinkSettings cast, as with the two options
				// that follow.
				if (_linkSettings.getPlatformType() == 1)
				{
					((UnixLinkSettings)_linkSettings).setErrorUndefinedSyms(booleanAttrValue(attributes, 2));
				}
			}
			else if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[28]) == 0)
			{
				if (_linkSettings.getPlatformType() == 1)
				{
					((UnixLinkSettings)_linkSettings).setIncludeCpp(booleanAttrValue(attributes, 2));
				}
			}
			else if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[35]) == 0)
			{
	        	String customCmd = getAttrValueString(attributes, 2);
	        	// An empty or missing command attribute keeps whatever custom link command was
	        	// already set.
	        	if (customCmd != null && (customCmd.length()!=0))
	        	{
		        	_linkSettings.setCustomLinkCommand(customCmd);
	        	}
			}
			else if (!_doneAdditionalFiles && localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[34]) == 0)
			{
				// The flag is set before returning, so a second additional-files element falls to
				// the unknown state.
				_doneAdditionalFiles = true;
                return new DeserialiserStateLinkSettingsFiles(getProject(), this, _linkSettings);
			}
		}
		// MfCoreException is ignored; fall through to unknown state
		catch (MfCoreException e)
		{
		}
        // Reached both for unrecognised elements and after an ignored MfCoreException from a
        // setter.
        return new DeserialiserStateUnknown(getProject(),this);
	}
}
