/*
 * Writes a project to an XML file. serialise opens the writer and writes the XML declaration and a
 * header comment. It then lets the project emit its elements back through the start, attribute and
 * end methods, and finally closes the file. Those methods map ids to tag text through the
 * IProjectSerialiseElement tables.
 */
package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.core.XmlWriter;
import com.norberen.eclipse.project.Project;

import java.io.File;

public class ProjectFileSerialiser implements IProjectSerialiser {

	private static final String PROJECT_FILE_INIT_STRING     = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n";
	private static final String PROJECT_FILE_HEADER_COMMENTS =
		"<!-- ********************************** -->\n" +
		"<!-- * Micro Focus COBOL Project File * -->\n" +
		"<!-- ********************************** -->\n";
	public static final String DEFAULT_EXTENSION             = ".cobolProj";
	public static final String DEFAULT_NAME                  = "__default__";
	
	
	private String _fileName;
	private XmlWriter _xmlWriter;
	
	public ProjectFileSerialiser() {
		super();
	}
	
	public ProjectFileSerialiser(String fileName) {
		_fileName = fileName;
	}

	/**
	 * Picks the file name in this order: the constructor's name, then the project's full name,
	 * then its file name plus DEFAULT_EXTENSION, where a null or "????" file name becomes
	 * DEFAULT_NAME. For example, "demo" gives demo.cobolProj, and only this last fallback adds the
	 * extension.
	 */
	private File getFile(Project cobolProject)
	{
		String fileName = _fileName;
		if (fileName==null) {
			fileName=cobolProject.getFullNameString();
			if (fileName==null) {
				String projName = cobolProject.getFileName();
				StringBuffer sb = new StringBuffer();
				if (projName!=null && projName.compareTo("????")!=0) {
					sb.append(projName);
				}
				else {
					sb.append(DEFAULT_NAME);
				}
				sb.append(DEFAULT_EXTENSION);
				fileName=sb.toString();
			}
		}
		return new File(fileName);
	}
	
	

	public void serialise(Project cobolProject) throws MfCoreException {
		// The writer exists only from this point on, so the element methods below can only work
		// while serialise is running.
		_xmlWriter = new XmlWriter(getFile(cobolProject));
		_xmlWriter.open();
		_xmlWriter.rawWrite(PROJECT_FILE_INIT_STRING);
		_xmlWriter.rawWrite(PROJECT_FILE_HEADER_COMMENTS);
		cobolProject.serialise(this);
		_xmlWriter.close();
	}

	public void elementAttr(Object element, int attrId, String attrValue) throws MfCoreException {
		_xmlWriter.elementAttr(IProjectSerialiseElement.ATTR_NAMES[attrId], attrValue);
	}

	public void endElement(Object element, int elementId) throws MfCoreException {
		_xmlWriter.endElement(IProjectSerialiseElement.ELEMENT_NAMES[elementId]);
	}

	public void startElement(Object element, int elementId) throws MfCoreException {
		_xmlWriter.startElement(IProjectSerialiseElement.ELEMENT_NAMES[elementId]);
	}

	public void endElement(Object element, String node) throws MfCoreException {
		_xmlWriter.endElement(node);
	}

	public void startElement(Object element, String node) throws MfCoreException {
		_xmlWriter.startElement(node);
	}

}
