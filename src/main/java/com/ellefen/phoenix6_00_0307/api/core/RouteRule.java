package com.ellefen.phoenix6_00_0307.api.core;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * One rule of a route table, which maps an operation and an HTTP status to the ResultStatus that
 * decides what happens next. Rules come from "*http.NNN^ops@condition=STATUS message" driver
 * properties or from Action elements of the native metadata, both keyed by operation ordinal *
 * 1000 + status code. The condition and the message are optional.
 */
public class RouteRule {
    private final String condition;
    private final ResultStatus status;
    private final String message;

    /**
     * The value is a status name from OK to FAIL, optionally followed by white space and the
     * message, e.g. "FAIL Record locked". An unknown status name throws.
     */
    public RouteRule(String condition, String value) {
        String text = value.trim();
        int space = 0;
        while (space < text.length() && !Character.isWhitespace(text.charAt(space))) {
            ++space;
        }
        this.condition = condition;
        this.status = toStatus(text.substring(0, space));
        this.message = (space < text.length()) ? text.substring(space).trim() : null;
    }

    private RouteRule(String condition, ResultStatus status, String message) {
        this.condition = condition;
        this.status = status;
        this.message = message;
    }

    private static ResultStatus toStatus(String name) {
        ResultStatus status = ResultStatus.fromName(name);
        if (status == null) {
            throw new IllegalArgumentException("Unknown result status in route: " + name);
        }
        return status;
    }

    /**
     * A rule without a condition matches every response. A rule with one matches when the
     * response body contains the condition text; it never matches a missing response.
     */
    public boolean matches(ApiResponse response) {
        if (condition == null) {
            return true;
        }
        if (response == null || response.getStream() == null) {
            return false;
        }
        return DataUtils.newUtf8String(response.getStream().readBytes(-1)).contains(condition);
    }

    public ResultStatus getResultStatus() {
        return status;
    }

    /**
     * The rule's message when it has one. Otherwise the first 2K of the response body (of a parsed
     * JSON body, its compact text), or null when there is no response.
     */
    public String buildMessage(ApiResponse response) {
        if (message != null) {
            return message;
        }
        if (response == null || response.getStream() == null) {
            return null;
        }
        byte[] bytes = response.getStream().readBytes(2048);
        // Parsing a JSON body closes its stream, which then reads empty: the parsed body stands in.
        if (bytes.length == 0 && response.getContentLength() > 0 && response.getFormat() == ResultFormat.JSON) {
            String json = response.getJson().toString();
            return json.substring(0, Math.min(json.length(), 2048));
        }
        return DataUtils.newUtf8String(bytes);
    }

    /**
     * Reads the status, condition and message attributes of an Action element and consumes the
     * element up to its end tag. The operation and code attributes are the caller's.
     */
    public static RouteRule fromXml(XMLStreamReader xml) throws XMLStreamException {
        RouteRule rule = new RouteRule(xml.getAttributeValue(null, "condition"),
            toStatus(xml.getAttributeValue(null, "status")), xml.getAttributeValue(null, "message"));
        xml.nextTag();
        return rule;
    }

    /**
     * Writes this rule as an Action element under the given route key, operation ordinal * 1000 +
     * status code, in the form fromXml reads.
     */
    public void writeTo(XMLStreamWriter xml, int key) throws XMLStreamException {
        xml.writeEmptyElement("Action");
        xml.writeAttribute("operation", OperationType.values()[key / 1000].name());
        xml.writeAttribute("code", Integer.toString(key % 1000));
        xml.writeAttribute("status", status.name());
        if (condition != null) {
            xml.writeAttribute("condition", condition);
        }
        if (message != null) {
            xml.writeAttribute("message", message);
        }
    }

    /**
     * The property form of the rule, e.g. "@INVALID_SESSION=REAUTHENTICATE".
     */
    @Override
    public String toString() {
        return (condition == null ? "" : '@' + condition + '=') + status + (message == null ? "" : ' ' + message);
    }
}
