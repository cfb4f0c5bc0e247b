/*
 * Wraps another XMLStreamWriter and passes every call through to it, writing a newline and tabs
 * before each start, empty and end element so that the output is indented by nesting depth. The
 * depth counter rises after each start element and falls before each end element, so start and end
 * calls must pair up for the indents to line up. Indent strings are cached in a static table
 * shared by all instances, which grows on demand under a lock. Text written inside an element
 * suppresses the indent before its closing tag.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

import java.util.ArrayList;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * XmlWriter which indents its contents.
 */
public class IndentingXmlWriter implements XMLStreamWriter {
    /**
     * Entry d holds a newline followed by d tabs; the static block fills depths 0 to 14, so entry
     * 2 is a newline and two tabs.
     */
    private static ArrayList<String> INDENTS = new ArrayList<String>(10);
    static {
        StringBuilder s = new StringBuilder(10).append('\n');
        for (int i = 0; i < 15; i++) {
            INDENTS.add(s.toString());
            s.append('\t');
        }
    }

    /**
     * Set by either writeCharacters overload and cleared by the next writeEndElement.
     */
    private boolean textWritten;
    private int depth;
    private final XMLStreamWriter delegate;

    /**
     * Returns the cached string for this depth. For deeper levels it extends the table from its
     * last entry, adding one tab per level: with 15 entries, depth 16 adds entries 15 and 16. The
     * lock is needed because the table is static and shared.
     */
    private static synchronized String indent(int depth) {
        if (depth >= INDENTS.size()) {
            StringBuilder s = new StringBuilder(INDENTS.get(INDENTS.size() - 1));
            while (INDENTS.size() <= depth) {
                s.append('\t');
                INDENTS.add(s.toString());
            }
        }
        // Checks that the entry holds exactly depth tabs after its newline.
        assert INDENTS.get(depth).length() - 1 == depth;
        return INDENTS.get(depth);
    }

    public IndentingXmlWriter(XMLStreamWriter delegate) {
        this.delegate = delegate;
    }

    @Override
    public void close() throws XMLStreamException {
        delegate.close();
    }

    @Override
    public void flush() throws XMLStreamException {
        delegate.flush();
    }

    @Override
    public NamespaceContext getNamespaceContext() {
        return delegate.getNamespaceContext();
    }

    @Override
    public String getPrefix(String arg0) throws XMLStreamException {
        return delegate.getPrefix(arg0);
    }

    @Override
    public Object getProperty(String arg0) throws IllegalArgumentException {
        return delegate.getProperty(arg0);
    }

    @Override
    public void setDefaultNamespace(String arg0) throws XMLStreamException {
        delegate.setDefaultNamespace(arg0);
    }

    @Override
    public void setNamespaceContext(NamespaceContext arg0) throws XMLStreamException {
        delegate.setNamespaceContext(arg0);
    }

    @Override
    public void setPrefix(String arg0, String arg1) throws XMLStreamException {
        delegate.setPrefix(arg0, arg1);
    }

    @Override
    public void writeAttribute(String arg0, String arg1) throws XMLStreamException {
        delegate.writeAttribute(arg0, arg1);
    }

    @Override
    public void writeAttribute(String arg0, String arg1, String arg2, String arg3) throws XMLStreamException {
        delegate.writeAttribute(arg0, arg1, arg2, arg3);
    }

    @Override
    public void writeAttribute(String arg0, String arg1, String arg2) throws XMLStreamException {
        delegate.writeAttribute(arg0, arg1, arg2);
    }

    @Override
    public void writeCData(String arg0) throws XMLStreamException {
        delegate.writeCData(arg0);
    }

    @Override
    public void writeCharacters(String arg0) throws XMLStreamException {
        // Marks that the current element has text, so its closing tag stays on the same line and
        // no whitespace is added to that text.
        textWritten = true;
        delegate.writeCharacters(arg0);
    }

    @Override
    public void writeCharacters(char[] arg0, int arg1, int arg2) throws XMLStreamException {
        textWritten = true;
        delegate.writeCharacters(arg0, arg1, arg2);
    }

    @Override
    public void writeComment(String arg0) throws XMLStreamException {
        delegate.writeComment(arg0);
    }

    @Override
    public void writeDTD(String arg0) throws XMLStreamException {
        delegate.writeDTD(arg0);
    }

    @Override
    public void writeDefaultNamespace(String arg0) throws XMLStreamException {
        delegate.writeDefaultNamespace(arg0);
    }

    @Override
    public void writeEmptyElement(String arg0) throws XMLStreamException {
        // The indent goes straight to the delegate, so it does not set textWritten. Depth is left
        // unchanged because an empty element has no end tag.
        delegate.writeCharacters(indent(depth));
        delegate.writeEmptyElement(arg0);
    }

    @Override
    public void writeEmptyElement(String arg0, String arg1) throws XMLStreamException {
        delegate.writeCharacters(indent(depth));
        delegate.writeEmptyElement(arg0, arg1);
    }

    @Override
    public void writeEmptyElement(String arg0, String arg1, String arg2) throws XMLStreamException {
        delegate.writeCharacters(indent(depth));
        delegate.writeEmptyElement(arg0, arg1, arg2);
    }

    @Override
    public void writeEndDocument() throws XMLStreamException {
        delegate.writeEndDocument();
    }

    @Override
    public void writeEndElement() throws XMLStreamException {
        // Decrementing first puts the closing tag at the same depth as its start tag, which was
        // indented before depth was raised. For example, Schema opens at depth 1 and closes at
        // depth 1.
        --depth;
        if (!textWritten) {
            delegate.writeCharacters(indent(depth));
        } else {
            // Only the element that directly holds text skips its indent; clearing the flag makes
            // the enclosing end tags indent again.
            textWritten = false;
        }
        delegate.writeEndElement();
    }

    @Override
    public void writeEntityRef(String arg0) throws XMLStreamException {
        delegate.writeEntityRef(arg0);
    }

    @Override
    public void writeNamespace(String arg0, String arg1) throws XMLStreamException {
        delegate.writeNamespace(arg0, arg1);
    }

    @Override
    public void writeProcessingInstruction(String arg0) throws XMLStreamException {
        delegate.writeProcessingInstruction(arg0);
    }

    @Override
    public void writeProcessingInstruction(String arg0, String arg1) throws XMLStreamException {
        delegate.writeProcessingInstruction(arg0, arg1);
    }

    @Override
    public void writeStartDocument() throws XMLStreamException {
        delegate.writeStartDocument();
    }

    @Override
    public void writeStartDocument(String arg0) throws XMLStreamException {
        delegate.writeStartDocument(arg0);
    }

    @Override
    public void writeStartDocument(String arg0, String arg1) throws XMLStreamException {
        delegate.writeStartDocument(arg0, arg1);
    }

    @Override
    public void writeStartElement(String arg0) throws XMLStreamException {
        delegate.writeCharacters(indent(depth));
        delegate.writeStartElement(arg0);
        // Children of this element are indented one tab deeper.
        ++depth;
    }

    @Override
    public void writeStartElement(String arg0, String arg1) throws XMLStreamException {
        delegate.writeCharacters(indent(depth));
        delegate.writeStartElement(arg0, arg1);
        ++depth;
    }

    @Override
    public void writeStartElement(String arg0, String arg1, String arg2) throws XMLStreamException {
        delegate.writeCharacters(indent(depth));
        delegate.writeStartElement(arg0, arg1, arg2);
        ++depth;
    }
}
