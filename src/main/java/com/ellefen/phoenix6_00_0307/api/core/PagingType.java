/*
 * Paging schemes PagingInfo derives; NONE means no paging attributes.
 */
package com.ellefen.phoenix6_00_0307.api.core;

public enum PagingType {
	NONE,
	OFFSET,
	PAGE,
	TOKEN
}
