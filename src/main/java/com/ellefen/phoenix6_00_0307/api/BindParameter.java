package com.ellefen.phoenix6_00_0307.api;

/**
 * Argument passed to the request operations of {@link RequestStatistics}.
 */
public interface BindParameter {
}
