/*
 * Column accessor of result data that also exposes the parent-relationship metadata for that
 * column.
 */
package com.ellefen.phoenix6_00_0307.api.io;

import com.ellefen.phoenix6_00_0307.api.metadata.MetaParentRelationship;

public
interface ColumnReference extends ResultSetData
{
   String revision = "$Revision: #1 $";
   MetaParentRelationship getMetadata();
}
