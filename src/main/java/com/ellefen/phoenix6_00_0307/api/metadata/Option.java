/*
 * Holds one choice of an option set: a value, an optional display label and whether it is selected
 * by default, stored as an empty Option element. Two readers parse it: readOption keeps a missing
 * label as null, while readLabelledAttributes falls back to the value, which matches writeOption
 * omitting a label equal to the value.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class Option extends MetadataNode {

	private static String revision = "$Revision: #1 $";

	private String value;
	private String label;
	private boolean defaultSelected;

	public void copyFrom(Option option) {
		value = option.getValue();
		label = option.getLabel();
		defaultSelected = option.isDefaultSelected();
	}

	protected void readOption(XMLStreamReader reader) throws XMLStreamException {
		value = reader.getAttributeValue(null, "value");
		label = reader.getAttributeValue(null, "label");

		// Only "true", in any letter case, selects the option; any other text or an absent
		// attribute leaves it false.
		String dftAttr = reader.getAttributeValue(null, "defaultValue");
		defaultSelected = false;
		if (dftAttr != null) {
			defaultSelected = Boolean.parseBoolean(dftAttr);
		}

		// Skip to the element's end tag so the caller resumes after this Option.
		int event = reader.getEventType();
		while (event != XMLStreamConstants.END_ELEMENT) {
			event = reader.next();
		}
	}

	// reads an Option element; the label defaults to the value
	protected void readLabelledAttributes(XMLStreamReader reader) throws XMLStreamException {
		value = reader.getAttributeValue(null, "value");
		label = reader.getAttributeValue(null, "label");

		if (label == null) {
			label = value;
		}

		defaultSelected = readBooleanAttribute(reader, null, "defaultValue", false);

		int event = reader.getEventType();
		while (event != XMLStreamConstants.END_ELEMENT) {
			event = reader.next();
		}
	}

	final void writeOption(XMLStreamWriter writer) throws XMLStreamException {
		writer.writeEmptyElement("Option");

		writer.writeAttribute("value", value);

		// value must be non-null here; a label equal to value is dropped, and
		// readLabelledAttributes restores it on reading.
		if (label != null && !value.equals(label)) {
			writer.writeAttribute("label", label);
		}

		if (defaultSelected) {
			writer.writeAttribute("defaultValue", "true");
		}
	}

	public String getValue() {
		return value;
	}

	public void setValue(String theValue) {
		this.value = theValue;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String newlabel) {
		this.label = newlabel;
	}

	public boolean isDefaultSelected() {
		return defaultSelected;
	}

	public void setDefaultSelected(boolean defaultValue) {
		this.defaultSelected = defaultValue;
	}

}
