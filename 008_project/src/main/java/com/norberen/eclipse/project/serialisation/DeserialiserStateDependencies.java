/*
 * Builds a PathSubGroup from each child named ELEMENT_NAMES[32]. Its type comes from attribute 1,
 * matched against PATH_SUBGROUP_NAMES, and its description from attribute 3. It is added to the
 * PathGroup as a dependency subgroup and then filled further by a DeserialiserStatePathSubGroup.
 * Other children get a DeserialiserStateUnknown.
 */
package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.project.PathGroup;
import com.norberen.eclipse.project.PathSubGroup;
import com.norberen.eclipse.project.Project;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DeserialiserStateDependencies extends AbstractDeserialiserState {

///////////////////////////////////////////////////////////////////////////////////////////////////////

	private PathGroup _pathGroup;

///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public DeserialiserStateDependencies(Project project, AbstractDeserialiserState parentState, PathGroup pathGroup) 
	{
		super(project, parentState);
		
		_pathGroup = pathGroup;
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public AbstractDeserialiserState handleStartElement(String namespaceURI, String localName,
			                                             String qName, Attributes attributes) 
	throws SAXException 
	{
		
		Project project = getProject();
		String attrValue;
		PathSubGroup pathSubGroup;
		
		if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[32]) == 0) 
		{
			// This state is passed as the subgroup's second constructor argument.
			pathSubGroup = new PathSubGroup(project, this);
			
			attrValue = getAttrValueString(attributes, 1);
			
			if (attrValue != null) 
			{	
				// The first case-insensitive match sets the type to its index. An unmatched or
				// missing attribute leaves the type unchanged.
				for (int i = 0; i < PathSubGroup.PATH_SUBGROUP_NAMES.length; i++)
					if (attrValue.compareToIgnoreCase(PathSubGroup.PATH_SUBGROUP_NAMES[i]) == 0) 
					{
						pathSubGroup.setType(i);
						break;
					}
			}
			
			attrValue = getAttrValueString(attributes, 3);

			if (attrValue != null)
				pathSubGroup.setDescription(attrValue);
			
			// Added before its children are read, so the subgroup is in the group even if it ends
			// up empty.
			_pathGroup.addDependencySubGroup(pathSubGroup);
			
			return new DeserialiserStatePathSubGroup(project, this, pathSubGroup);
		}
		
		return new DeserialiserStateUnknown(project, this);
	}
}
