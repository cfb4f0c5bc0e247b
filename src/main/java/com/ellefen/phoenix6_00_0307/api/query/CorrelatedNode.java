/*
 * A TYPE_31 node around one child, with a fixed size estimate of 50 that ignores the child.
 * Cloning deep-copies the child, and RelationApplier wraps that child instead of visiting into it.
 */
package com.ellefen.phoenix6_00_0307.api.query;

import com.ellefen.phoenix6_00_0307.sql.SqlException;

public class CorrelatedNode extends UnaryNode
{ 
    static String REVISION_TAG = "$Revision: #1 $";
    public CorrelatedNode(ColumnDescriptor child)
    { 
        super(TYPE_31, child);
    }


    @Override
    public int getEstimatedSize()
    {
        return 50;
    }


    @Override
    public void accept(QueryVisitor visitor) throws SqlException
    { 
        visitor.visit(this);
    }


    @Override
    public ColumnDescriptor clone()
    { 
        return new CorrelatedNode(getChild().clone());
    }
}
