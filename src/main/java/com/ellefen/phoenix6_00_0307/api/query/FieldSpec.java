package com.ellefen.phoenix6_00_0307.api.query;

import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;

/**
 * Immutable pairing of a MetaField with a flag: the field a query is sorted by when the adapter
 * sorts it (NestedResultSet.setOrderBy), and whether descending. The one-argument constructor
 * sets the flag to false (ascending), and clone shares the MetaField.
 */
public class FieldSpec
{ 
	static String REVISION_TAG = "$Revision: #1 $";
	private final MetaField	field;
	private final boolean		flag;


	@Override
	public FieldSpec clone()
	{ 
		return new FieldSpec(field, flag);
	}


	public FieldSpec(MetaField field)
	{ 
		this.field = field;
		this.flag = false;
	}


	public FieldSpec(MetaField field, boolean flag)
	{ 
		this.field = field;
		this.flag = flag;
	}


	public MetaField getField()
	{ 
		return field;
	}


	public boolean isDescending()
	{ 
		return flag;
	}
}
