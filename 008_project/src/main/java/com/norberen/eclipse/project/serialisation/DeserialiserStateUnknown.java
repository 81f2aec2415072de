/*
 * Skips a subtree of elements it does not handle by counting nesting depth, and hands control back
 * to the parent state after the matching end tag.
 */
package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.project.Project;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DeserialiserStateUnknown extends AbstractDeserialiserState {

	/**
	 * Starts at 1 for the opening tag that created this state; for <a><b/></a> entered at <a> it
	 * goes 1, 2, 1, 0.
	 */
	private int _elementLevel = 1;

	public DeserialiserStateUnknown(Project project, AbstractDeserialiserState parentState) {
		super(project, parentState);
	}

	public AbstractDeserialiserState handleEndElement(String uri, String localName, String qName) throws SAXException {
		_elementLevel--;
		if (_elementLevel == 0) {
			return getParentState();
		}
		return this;
	}

	public AbstractDeserialiserState handleStartElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		_elementLevel++;
		return this;
	}
	
}
