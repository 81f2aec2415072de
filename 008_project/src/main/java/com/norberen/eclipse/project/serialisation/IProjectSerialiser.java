/*
 * Receives a project, then the stream of start tags, attributes and end tags that its elements
 * emit while serialising.
 */
package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.Project;

public interface IProjectSerialiser {

	public void serialise(Project cobolProject) throws MfCoreException;
	/**
	 * The int overloads take ids from IProjectSerialiseElement, while the String overloads take
	 * the tag text directly, as Tunable does with its name.
	 */
	public void startElement(Object element, int elementId) throws MfCoreException;
	public void startElement(Object element, String node) throws MfCoreException;
	public void endElement(Object element, int elementId) throws MfCoreException;
	public void endElement(Object element, String node) throws MfCoreException;
	public void elementAttr(Object element, int attrId, String attrValue) throws MfCoreException;

}
