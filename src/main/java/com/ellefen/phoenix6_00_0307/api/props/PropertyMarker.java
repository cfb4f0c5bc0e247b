package com.ellefen.phoenix6_00_0307.api.props;

/**
 * Marker interface with no members; it only tags implementing types.
 */
public interface PropertyMarker {
}
