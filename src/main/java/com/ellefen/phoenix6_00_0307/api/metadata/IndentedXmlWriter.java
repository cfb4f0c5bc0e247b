/*
 * Wraps a StAX XMLStreamWriter and adds newline-and-tab indentation that follows element nesting.
 * start must run first, to create the UTF-8 writer and write the document header. startElement and
 * the end methods move a shared depth counter up and down, and finish ends the document, flushes
 * and closes the stream. The attribute overloads turn booleans and ints into text before
 * delegating.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

import java.io.OutputStream;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public abstract class IndentedXmlWriter {

	static String revision = "$Revision: #1 $";

	protected XMLStreamWriter writer;
	 /*
	  * This is for beautiful indentation of metadata.
	  */
	private static final String indentations[] = {
		"\n", "\n\t", "\n\t\t", "\n\t\t\t", "\n\t\t\t\t", "\n\t\t\t\t\t", "\n\t\t\t\t\t\t", "\n\t\t\t\t\t\t\t"};
	/**
	 * Current nesting level, used as an index into the eight-entry indentation table, so it must
	 * stay between 0 and 7 whenever indentation is written.
	 */
	private int depth;

	public void start(final OutputStream output) throws XMLStreamException {
		writer = com.ellefen.phoenix6_00_0307.api.io.AbstractStatement.newXmlOutputFactory().createXMLStreamWriter(output, "UTF-8");
		writer.writeStartDocument();
	}

	public void setDefaultNamespace(String namespaceURI) throws XMLStreamException {
		writer.setDefaultNamespace(namespaceURI);
	}

	public void writeNamespace (String prefix, String namespaceURI) throws XMLStreamException {
		writer.writeNamespace(prefix, namespaceURI);
	}

	/**
	 * Indents at the current depth and then increments, so children sit one tab further in; at
	 * depth 1 the tag follows "\n\t".
	 */
	public void startElement(final String name) throws XMLStreamException {
		writer.writeCharacters(indentations[depth]);
		writer.writeStartElement(name);
		++depth;
	}

	/**
	 * Closes without a newline, so the end tag stays on the line of any text content;
	 * endInlineElement does the same.
	 */
	public void endElement() throws XMLStreamException {
		--depth;
		writer.writeEndElement();
	}

	/**
	 * Decrements first so that the closing tag lines up with its start tag.
	 */
	public void endElementWithIndent() throws XMLStreamException {
		--depth;
		writer.writeCharacters(indentations[depth]);
		writer.writeEndElement();
	}
	
	public void endInlineElement() throws XMLStreamException {
		--depth;
		writer.writeEndElement();
	}
	
	/**
	 * Depth is unchanged because an empty element has no children.
	 */
	public void writeEmptyElement(final String name) throws XMLStreamException {
		writer.writeCharacters(indentations[depth]);
		writer.writeEmptyElement(name);
	}

	public void writeAttribute(final String name, final String value) throws XMLStreamException {
		writer.writeAttribute(name, value);
	}

	public void writeAttribute(final String prefix, final String nsURI, final String localName, final String value) throws XMLStreamException {
		writer.writeAttribute(prefix, nsURI, localName, value);
	}

	public void writeAttribute(final String prefix, final String nsURI, final String localName, final boolean value) throws XMLStreamException {
		final String valueString = value ? "true" : "false";
		writer.writeAttribute(prefix, nsURI, localName, valueString);
	}

	public void writeAttribute(final String prefix, final String nsURI, final String localName, final int value) throws XMLStreamException {
		writer.writeAttribute(prefix, nsURI, localName, Integer.toString(value));
	}

	public void writeAttribute(final String name, final int value) throws XMLStreamException {
		writer.writeAttribute(name, Integer.toString(value));
	}

	public void writeAttribute(final String name, final boolean value) throws XMLStreamException {
		final String valueString = value ? "true" : "false";
		writer.writeAttribute(name, valueString);
	}

	public void writeText(final String text) throws XMLStreamException {
		writer.writeCharacters(text);
	}

	/**
	 * After this the wrapped writer is closed, so start must run again before any further writes.
	 */
	public void finish() throws XMLStreamException {
		writer.writeEndDocument();
		writer.flush();
		writer.close();
	}

}
