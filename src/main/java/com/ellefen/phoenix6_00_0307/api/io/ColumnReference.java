package com.ellefen.phoenix6_00_0307.api.io;

import com.ellefen.phoenix6_00_0307.api.metadata.MetaParentReference;

/**
 * Result data that also exposes a reference to its metadata parent.
 */
public
interface ColumnReference extends ResultSetData
{
   String revision = "$Revision: #1 $";
   MetaParentReference getMetadata();
}
