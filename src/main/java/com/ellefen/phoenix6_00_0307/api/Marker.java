package com.ellefen.phoenix6_00_0307.api;

/**
 * Marker interface without members.
 */
public interface Marker {

}
