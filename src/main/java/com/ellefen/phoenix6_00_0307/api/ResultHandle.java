package com.ellefen.phoenix6_00_0307.api;

/**
 * Result of the request operations of {@link RequestStatistics}.
 */
public interface ResultHandle {

}
