/*
 * Stand-in for Salesforce (not the real service): writing and reading the XML of its SOAP and Bulk
 * answers with the JDK alone.
 */
package com.ellefen.standin;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A compact XML writer (no whitespace between elements: the driver's query reader steps from
 * element to element) plus DOM helpers that match elements by local name.
 */
final class Xml {

	static final String SOAPENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	static final String XSD = "http://www.w3.org/2001/XMLSchema";
	static final String PARTNER = "urn:partner.soap.sforce.com";
	static final String SOBJECT = "urn:sobject.partner.soap.sforce.com";
	static final String FAULT = "urn:fault.partner.soap.sforce.com";
	static final String METADATA = "http://soap.sforce.com/2006/04/metadata";
	static final String ASYNC = "http://www.force.com/2009/06/asyncapi/dataload";

	private final StringBuilder sb = new StringBuilder();

	/** Opens an element; attrs are name and value pairs. */
	Xml open(String name, String... attrs) {
		sb.append('<').append(name);
		for (int i = 0; i < attrs.length; i += 2) {
			sb.append(' ').append(attrs[i]).append("=\"").append(esc(attrs[i + 1])).append('"');
		}
		sb.append('>');
		return this;
	}

	Xml close(String name) {
		sb.append("</").append(name).append('>');
		return this;
	}

	/** An element holding text, or xsi:nil when the value is null. */
	Xml leaf(String name, Object value) {
		if (value == null) {
			sb.append('<').append(name).append(" xsi:nil=\"true\"/>");
		} else {
			sb.append('<').append(name).append('>').append(esc(value.toString())).append("</").append(name).append('>');
		}
		return this;
	}

	/** An element holding text, left out when the value is null. */
	Xml opt(String name, Object value) {
		return value == null ? this : leaf(name, value);
	}

	Xml raw(String xml) {
		sb.append(xml);
		return this;
	}

	@Override
	public String toString() {
		return sb.toString();
	}

	static String esc(String s) {
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '&': out.append("&amp;"); break;
			case '"': out.append("&quot;"); break;
			case '\r': out.append("&#13;"); break;
			default:
				if (c < 0x20 && c != '\n' && c != '\t') {
					out.append("&#").append((int) c).append(';');
				} else {
					out.append(c);
				}
			}
		}
		return out.toString();
	}

	/** A SOAP envelope around body content, declaring the prefixes the answers use. */
	static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + SOAPENV
				+ "\" xmlns:xsi=\"" + XSI + "\" xmlns:xsd=\"" + XSD + "\" xmlns:sf=\"" + SOBJECT
				+ "\"><soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>";
	}

	/** A SOAP 1.1 fault; detail is the detail content or null. */
	static String soapFault(String faultCode, String faultString, String detail) {
		Xml x = new Xml();
		x.open("soapenv:Fault", "xmlns:sf", FAULT).leaf("faultcode", faultCode).leaf("faultstring", faultString);
		if (detail != null) {
			x.open("detail").raw(detail).close("detail");
		}
		x.close("soapenv:Fault");
		return envelope(x.toString());
	}

	/** The fault for an API error, with its partner fault element in the detail. */
	static String apiFault(Fault f, boolean withDetail) {
		String detail = null;
		if (withDetail && f.element != null) {
			detail = new Xml().open("sf:" + f.element, "xsi:type", "sf:" + f.element)
					.leaf("sf:exceptionCode", f.code).leaf("sf:exceptionMessage", f.getMessage())
					.close("sf:" + f.element).toString();
		}
		return soapFault("sf:" + f.code, f.code + ": " + f.getMessage(), detail);
	}

	static Document parse(byte[] body) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		return builder.parse(new ByteArrayInputStream(body));
	}

	/** Element children of parent with the local name (any name when null). */
	static List<Element> children(Element parent, String localName) {
		List<Element> list = new ArrayList<>();
		if (parent == null) {
			return list;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(local(n)))) {
				list.add((Element) n);
			}
		}
		return list;
	}

	static Element child(Element parent, String localName) {
		List<Element> list = children(parent, localName);
		return list.isEmpty() ? null : list.get(0);
	}

	static String local(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}

	static boolean isNil(Element e) {
		return "true".equals(e.getAttributeNS(XSI, "nil"));
	}

	/** The text of the named child, null when it is absent or nil. */
	static String childText(Element parent, String localName) {
		Element e = child(parent, localName);
		return e == null || isNil(e) ? null : e.getTextContent();
	}

	static List<String> childTexts(Element parent, String localName) {
		List<String> list = new ArrayList<>();
		for (Element e : children(parent, localName)) {
			list.add(e.getTextContent());
		}
		return list;
	}
}
