/*
 * Declares an empty marker interface with no methods.
 */
package com.ellefen.phoenix6_00_0307.api.parser;

public interface ParserMarker {
}
