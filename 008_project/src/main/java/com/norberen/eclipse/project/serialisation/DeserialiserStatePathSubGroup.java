package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.project.PathDef;
import com.norberen.eclipse.project.PathSubGroup;
import com.norberen.eclipse.project.Project;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Deserialisation: handling path definitions of a path subgroup, read from project.xml file
 */
public class DeserialiserStatePathSubGroup extends AbstractDeserialiserState 
{
	/** Path subgroup that is handled */
	private PathSubGroup _pathSubGroup;
	
	/**
	 * Constructor
	 * @param prj Project high level class
	 * @param parentState Parent state of this state
	 * @param pathSubGroup Path subgroup that is deserialized
	 */
	public DeserialiserStatePathSubGroup(Project prj, AbstractDeserialiserState parentState, PathSubGroup pathSubGroup) 
	{
		super(prj, parentState);
		_pathSubGroup = pathSubGroup;
	}
	
	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startElement
	 */
	public AbstractDeserialiserState handleStartElement(String uri, String localName,
							String qName, Attributes attributes) throws SAXException
	{
		if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[33]) == 0)
		{
			// A new path definition is created for every element. It is added even when its type
			// and name are missing.
			PathDef pathDef = new PathDef(getProject(), this);
			// get type of path definition
			String typ = getAttrValueString(attributes, 1);
			if (typ != null)
			{
				// The type match ignores case and the first match wins. With no match the
				// definition keeps its default type.
				for (int i = 0; i < PathDef.PATHDEF_NAMES.length; i++)
				{
					if (typ.compareToIgnoreCase(PathDef.PATHDEF_NAMES[i])==0)
					{
						pathDef.setType(i);
						break;
					}
				}
			}
			// determine if the path definition is disabled or enabled
			String enabledStr = getAttrValueString(attributes, 11);
			// Only "true" in any case enables the definition. For example, "TRUE" enables it,
			// while "yes", "1" or no attribute disables it.
			boolean enabled = false;
			if (enabledStr != null)
			{
				enabled = (enabledStr.compareToIgnoreCase("true")==0)?true:false;
			}
			pathDef.setEnabled(enabled);
			// get if there is a given name for this path definition
			enabledStr = getAttrValueString(attributes, 0);
			if (enabledStr != null)
			{
				pathDef.setName(enabledStr);
			}
			_pathSubGroup.addPathDef(pathDef);
		}
        return new DeserialiserStateUnknown(getProject(), this);
	}
}
