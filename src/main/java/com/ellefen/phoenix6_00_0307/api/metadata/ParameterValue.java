package com.ellefen.phoenix6_00_0307.api.metadata;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * A parameter value read from XML: the name attribute and the element's text.
 */
public class ParameterValue extends MetadataNode {
    static String revision = "$Revision: #1 $";

    private String value;
    
    final void readXml(XMLStreamReader parser) throws XMLStreamException {
        // Attributes are only readable while the parser sits on the start element, so the name is
        // read before the text.
        super.name = parser.getAttributeValue(null, "name");
        value = readElementText(parser);
    }
    
    public String getValue() {
        return value;        
    }

}
