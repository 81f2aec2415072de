/*
 * Checks XmlWriter by writing a small nested document, parsing it back with the JDK's DOM parser
 * and comparing the names, attributes and text. It also feeds the writer unbalanced calls, which
 * must fail with MfCoreException.
 */
package com.norberen.eclipse.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The XML writer the project files (.cobolProj) and the generated Ant build file (.cobolBuild) are written with.
 */
class XmlWriterTest {

	@Test
	void nestedElementsAndEscapedAttributesReadBackAsWritten() throws Exception {
		StringWriter out = new StringWriter();
		XmlWriter writer = new XmlWriter(out);
		writer.startElement("project");
		// The value holds each of the five characters XML escapes. Reading it back unchanged shows
		// that the writer escapes them inside attributes.
		writer.elementAttr("name", "a<b>&'c\"");
		writer.startElement("target");
		writer.elementAttr("name", "build");
		writer.startElement("cobol");
		writer.endElement("cobol");
		writer.endElement("target");
		writer.startElement("property");
		// rawWrite puts the text in as element content. The later trim allows for line breaks or
		// indentation the writer puts around it.
		writer.rawWrite("text");
		writer.endElement("property");
		writer.endElement("project");
		writer.close();

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(out.toString().getBytes(StandardCharsets.UTF_8)));
		Element project = doc.getDocumentElement();
		assertEquals("a<b>&'c\"", project.getAttribute("name"));
		Element target = (Element) project.getElementsByTagName("target").item(0);
		assertEquals("build", target.getAttribute("name"));
		assertEquals(1, target.getElementsByTagName("cobol").getLength());
		assertEquals("text", project.getElementsByTagName("property").item(0).getTextContent().trim());
		// The second output line shows the layout: an element one level down starts with four
		// spaces, and its attribute stays on its start tag.
		assertEquals("    <target name=\"build\">", out.toString().split("\n")[1]);
	}

	@Test
	void unbalancedElementsAreRejected() throws Exception {
		XmlWriter writer = new XmlWriter(new StringWriter());
		writer.startElement("project");
		// endElement must name the innermost open element, and close fails while an element is
		// still open. A writer made with a null file fails by its first startElement at the
		// latest.
		assertThrows(MfCoreException.class, () -> writer.endElement("target"));
		assertThrows(MfCoreException.class, () -> writer.close());
		assertThrows(MfCoreException.class, () -> new XmlWriter((java.io.File) null).startElement("project"));
	}
}
