package com.ellefen.phoenix6_00_0307.api.props;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Stored value of a JSON property: the parsed node, and the text it was given as, which is what
 * the value renders to.
 */
public class JsonStringValue implements CharSequence {

    final JsonNode node;
    final String text;

    JsonStringValue(JsonNode node, String text) {
        this.node = node;
        this.text = text;
    }

    @Override
    public char charAt(int index) {
        return text.charAt(index);
    }

    @Override
    public int length() {
        return text.length();
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return text.subSequence(start, end);
    }

    /**
     * Two values are equal when their nodes are, so differently spaced text of the same JSON is not
     * a change.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof JsonStringValue && node.equals(((JsonStringValue) obj).node);
    }

    @Override
    public int hashCode() {
        return node.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
