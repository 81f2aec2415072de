package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.CobolSourceFile;
import com.norberen.eclipse.project.Project;

import java.io.File;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Deserialisation: handling the files of one file type section of project.xml
 */
public class DeserialiserStateFileType extends AbstractDeserialiserState 
{
	/** File type (index into AbstractFile.TYPE_NAMES) */
	private int _fileType = 0;
	
	/**
	 * Constructor
	 * @param prj Project high level class
	 * @param parentState Parent state of this state
	 */
	public DeserialiserStateFileType(Project prj, AbstractDeserialiserState parentState) 
	{
		// This leaves the file type at 0; the other constructor sets it explicitly.
		super(prj, parentState);
	}
	
	/**
	 * Constructor
	 * @param prj Project high level class
	 * @param parentState Parent state of this state
	 * @param fileType File type (index into AbstractFile.TYPE_NAMES)
	 */
	public DeserialiserStateFileType(Project prj, AbstractDeserialiserState parentState, int fileType)
	{
		super(prj, parentState);
		setFileType(fileType);
	}
	
	/** 
	 * Get file type being deserialised at this state
	 */
	public int getFileType()
	{
		return _fileType;
	}
	
	/** 
	 * Set file type being deserialised at this state
	 * @param fileType File type
	 */
	public void setFileType(int fileType)
	{
		_fileType = fileType;
	}
	
	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startElement
	 */
	public AbstractDeserialiserState handleStartElement(String uri, String localName,
							String qName, Attributes attributes) throws SAXException
	{
		try
		{
			// only COBOL source files (type 2) are deserialised here
			if (getFileType()==2 && 
				localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[8]) == 0)
			{
	        	String name = getAttrValueString(attributes, 0);
	        	if (name != null)
	        	{
	        		// The path attribute may be absent. java.io.File with a null parent uses the
	        		// name alone, so the file is then relative.
	        		String path = getAttrValueString(attributes, 4);
	        		File f = new File(path, name);
	        		Project prj = getProject();
	        		CobolSourceFile cobsrc = new CobolSourceFile(prj, (String) null);
	        		// The compile flag is only set when its attribute is present; otherwise the
	        		// new file keeps its own default.
	        		if (getAttrValueString(attributes, 12)!= null)
	        		{
	        			cobsrc.setCanBeCompiled(booleanAttrValue(attributes, 12));
	        		}
		        	cobsrc.setFullName(f.getPath());
		        	// The file is registered with the project before its child elements are
		        	// parsed, so the child state fills in a file the project already holds.
		        	getProject().addFile(cobsrc);
                    DeserialiserStateCobolSourceFile state = new DeserialiserStateCobolSourceFile(prj, this, cobsrc);
                    return state;
	        	}
			}
		}
		// MfCoreException is simply ignored here
        catch (MfCoreException e)
        {
        }
        // Reached for other file types, other elements, a missing name, or an MfCoreException from
        // the calls above; that element's subtree is skipped.
        return new DeserialiserStateUnknown(getProject(),this);
	}
}
