/*
 * Reads each child of a tunables section as one tunable: the element's local name picks it, the
 * value attribute gives its text and an optional index attribute picks the entry, then each
 * accepted tunable joins the project's runtime configuration.
 */
package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.project.tunable.ITunable;
import com.norberen.eclipse.project.tunable.TunableDef;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DeserialiserStateTunables extends AbstractDeserialiserState {

	public DeserialiserStateTunables(Project project, AbstractDeserialiserState parentState) {
		super(project, parentState);
	}

	public AbstractDeserialiserState handleStartElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		String tunableValue = getAttrValueString(attributes, IProjectSerialiseElement.ATTR_ID_VALUE);
		if (tunableValue!=null) {
			String indexValue = getAttrValueString(attributes, IProjectSerialiseElement.ATTR_ID_INDEX);
			// A missing index means entry 0, and index="3" gives entry 3, while a non-numeric
			// index skips the child without adding anything.
			int index=0;
			if (indexValue != null) {
				try {
					index = Integer.parseInt(indexValue);
				} catch (NumberFormatException e) {
					// No PluginLog here, just switch to Unknown state.
					return new DeserialiserStateUnknown(getProject(), this);
				}
			}
			ITunable tunable = TunableDef.getTunableForName(localName, index);
			if ( (tunable != null) && (tunable.setValueAsString(tunableValue)) )
				getProject().getRuntimeConfiguration().addTunable(tunable);
		}
		// A child without a value attribute is skipped the same way, and the returned state brings
		// control back here at the child's end tag.
		return new DeserialiserStateUnknown(getProject(), this);
	}

}
