/*
 * A TYPE_20 node around one child that adds nothing of its own. Its size estimate and MetaField
 * come from the child, clone deep-copies the child, and RelationApplier passes straight through to
 * the child.
 */
package com.ellefen.phoenix6_00_0307.api.query;

import com.ellefen.phoenix6_00_0307.sql.SqlException;

public class WrapperNode extends UnaryNode
{ 
    static String REVISION_TAG = "$Revision: #1 $";
    public WrapperNode(ColumnDescriptor child)
    { 
        super(TYPE_20, child);
    }


    @Override
    public boolean isLeaf()
    { 
        return false;
    }


    @Override
    public void accept(QueryVisitor visitor) throws SqlException
    { 
        visitor.visit(this);
    }	


    @Override
    public ColumnDescriptor clone()
    { 
        return new WrapperNode(getChild().clone());
    }
}
