package com.ellefen.phoenix6_00_0307.api;

import com.ellefen.phoenix6_00_0307.api.core.PagingInfo;
import com.ellefen.phoenix6_00_0307.api.metadata.ComplexKind;
import com.ellefen.phoenix6_00_0307.api.metadata.FieldContainer;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaObject;
import com.ellefen.phoenix6_00_0307.api.metadata.NestedField;

/**
 * Object node that exposes the driver connection and creates ColumnMetaData fields.
 */
public class MetaDataFactory extends MetaObject {
	protected final AbstractApiDriver connection;
	
    public MetaDataFactory(final MetaDataCollection owner) {
    	super(owner);
    	
    	connection = owner.getConnection();
    }
    
    @Override
    public ColumnMetaData newField(final FieldContainer owner, final String name) {
    	return new ColumnMetaData(owner, name);
    }
    
    @Override
    public NestedField newComplexField(final FieldContainer owner, final ComplexKind kind, final int flags) {
    	return new NestedField(owner, kind, flags);
    }
    
    public AbstractApiDriver getConnection() {
    	return connection;
    }
    
    public String getName() {
    	return getText();
    }

    public PagingInfo getCatalog() {
    	return null;
    }

    public int getCount() {
    	// Because getCatalog returns null here, this yields 0 unless a subclass supplies paging
    	// info.
    	return (getCatalog() == null) ? 0 : getCatalog().getMaximumPageSize();
    }
}
