package com.ellefen.phoenix6_00_0307.api;

/**
 * AbstractQueryTask maps getFlags to the fetch size and isStreaming to forward-only.
 */
public interface ColumnAttributes {
	int getFirstIndex();
    int getFlags();
    int getKind();
    boolean isStreaming();
}
