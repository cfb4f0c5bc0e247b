/*
 * Holds a named, ordered list of options, read from an OptionSet element and written back with
 * each Option in list order. Lookups by index, value or label return null rather than failing when
 * nothing matches, and the value and label searches return the first match in insertion order.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

import java.util.ArrayList;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class OptionSet extends MetadataNode {

	protected ArrayList<Option> options;

	public OptionSet() {
		options = new ArrayList<Option>();
	}

	protected void readOptions(XMLStreamReader reader) throws XMLStreamException {
		name = reader.getAttributeValue(null, "name");

		// Starts past the start tag; each Option is read up to its own end tag, so the END_ELEMENT
		// that stops this loop is the OptionSet's.
		int event = reader.next();
		while (event != XMLStreamConstants.END_ELEMENT) {
			if (event == XMLStreamConstants.START_ELEMENT) {
				// Any other child element makes require throw XMLStreamException.
				reader.require(XMLStreamConstants.START_ELEMENT, null, "Option");

				Option option = new Option();
				option.readLabelledAttributes(reader);

				options.add(option);
			}

			event = reader.next();
		}
	}

	final void writeOptions(XMLStreamWriter writer) throws XMLStreamException {
		writer.writeStartElement("OptionSet");
		writer.writeAttribute("name", name);

		int length = options.size();

		for (int i = 0; i < length; i++) {
			Option option = options.get(i);

			option.writeOption(writer);
		}

		writer.writeEndElement();
	}

	public int getOptionCount() {
		return options.size();
	}

	public Option getOption(int index) {
		Option theOption = null;
		int len = getOptionCount();

		// An out-of-range index returns null; e.g. index 3 of a 3-option set.
		if (len <= 0 || index < 0 || index >= len) {
		} else {
			theOption = options.get(index);
		}

		return theOption;
	}

	public Option findByValue(String value) {
		Option theOption = null;
		boolean found = false;
		int len = getOptionCount();

		for (int i = 0; !found && i < len; i++) {
			Option opt = getOption(i);
			// Each option must have a non-null value for this test.
			if (opt.getValue().equals(value)) {
				found = true;
				theOption = opt;
			}
		}

		return theOption;
	}

	public Option findByLabel(String label) {
		Option theOption = null;
		boolean found = false;
		int len = getOptionCount();

		for (int i = 0; !found && i < len; i++) {
			Option opt = getOption(i);
			if (opt.getLabel() != null && opt.getLabel().equals(label)) {
				found = true;
				theOption = opt;
			}
		}

		return theOption;
	}

	/**
	 * No duplicate check; with repeated values, findByValue returns the earlier one.
	 */
	public void addOption(Option option) {
		options.add(option);
	}
}
