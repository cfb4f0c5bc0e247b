package com.ellefen.phoenix6_00_0307.api;

import com.ellefen.phoenix6_00_0307.api.metadata.DatabaseElement;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaObject;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaPackage;
import com.ellefen.phoenix6_00_0307.api.zephyr.EntityMetadata;
import com.ellefen.phoenix6_00_0307.api.zephyr.ZephyrDriver;

import java.util.Iterator;

/**
 * Package of objects that builds EntityMetadata for ZephyrDriver connections and MetaDataFactory
 * otherwise.
 */
public class MetaDataCollection extends MetaPackage {
	protected final AbstractApiDriver connection;
    
    public MetaDataCollection(final AbstractResultMetaData owner) {
    	super(owner);
    	connection = owner.getPrecision();
    }

    @Override
	public MetaDataFactory newObject() {
    	if (connection instanceof ZephyrDriver) {
    		return new EntityMetadata(this);
    	}
		return new MetaDataFactory(this);
	}
    @Override
    public MetaObject resolveObject(final MetaObject parent, final DatabaseElement element) {
    	if (connection instanceof ZephyrDriver) {
    		return new EntityMetadata(this);
    	}
		return new MetaDataFactory(this);
    }
    
    public AbstractApiDriver getConnection() {
    	return connection;
    }
    
    public Object removeEntry(final String name) {
    	// Returns null when the name is absent.
    	if (!objectsByName.containsKey(name)) {
    		return null;
    	}
    	MetaObject result = objectsByName.get(name);
    	// The entry is removed from both the name map and the object list so the two stay in step.
    	objectsByName.remove(name);
    	objects.remove(result);
    	return result;
    }
    
	public boolean containsKeyIgnoreCase(String name) {
		// Does a linear scan, because the map's own lookup is case-sensitive.
		Iterator<String> itr = objectsByName.keySet().iterator();
		while (itr.hasNext()) {
			String key = itr.next();
			if (key.equalsIgnoreCase(name)) return true;
		}
		return false;
	}
 
}
