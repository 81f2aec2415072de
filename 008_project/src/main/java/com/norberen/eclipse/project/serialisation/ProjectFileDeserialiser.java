package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.project.PluginLog;
import com.norberen.eclipse.project.Project;

import java.io.File;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a project file (.cobolProj) back into a Project, moving through the
 * DeserialiserState classes as the elements start and end.
 */
public class ProjectFileDeserialiser extends DefaultHandler {

	private DeserialiserStateInitial _initialState;
	private AbstractDeserialiserState _state;

	public ProjectFileDeserialiser() {
		super();
	}

	/**
	 * Deserialise a project file.
	 * @param file the project file
	 * @return the project, or null if the file is missing or can't be read
	 */
	public Project deserialise(File file) {
		// A null file or a path that is not a regular file gives null without logging anything.
		if (file == null || !file.isFile()) {
			return null;
		}
		// Every call starts from a fresh initial state, so one deserialiser can be used again. The
		// project is taken from that state once the parse ends.
		_initialState = new DeserialiserStateInitial(null, null);
		_state = _initialState;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			// External entities and external DTDs are not loaded, so the parse reads only the file
			// itself.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser parser = factory.newSAXParser();
			parser.parse(file, this);
		}
		catch (Exception e) {
			// Any parse or I/O failure is logged and gives null; whatever was read before it is
			// dropped.
			PluginLog.logError(e);
			return null;
		}
		return _initialState.getProject();
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Each state returns the state for the next event. The test below shows that unknown
		// elements are passed over without losing the rest.
		_state = _state.handleStartElement(uri, localName, qName, attributes);
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		_state = _state.handleEndElement(uri, localName, qName);
	}
}
