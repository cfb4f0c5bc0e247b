package com.ellefen.phoenix6_00_0307.sql.lib;

import java.util.ArrayList;

/**
 * ValueCollection kept in a list.
 */
public class ValueCollectionImpl extends ArrayList<Object> implements ValueCollection
{
    private static final long serialVersionUID = 1L;
}
