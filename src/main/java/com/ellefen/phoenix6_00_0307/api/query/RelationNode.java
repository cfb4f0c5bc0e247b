package com.ellefen.phoenix6_00_0307.api.query;

import com.ellefen.phoenix6_00_0307.api.metadata.FkLink;
import com.ellefen.phoenix6_00_0307.sql.SqlException;

/**
 * TYPE_33 node tying its child to a FkLink. Size estimate and MetaField pass through from the
 * child, and RelationApplier does not descend into it.
 */
public class RelationNode extends UnaryNode
{ 
    static String REVISION_TAG = "$Revision: #1 $";
    private final FkLink relation;


    public RelationNode(ColumnDescriptor child, FkLink relation)
    { 
        super(TYPE_33, child);
        this.relation = relation;
    }


    @Override
    public void accept(QueryVisitor visitor) throws SqlException
    { 
        visitor.visit(this);
    }


    public FkLink getRelation()
    { 
        return relation;
    }

    @Override
    public ColumnDescriptor clone()
    { 
        // The child is cloned, but the FkLink is shared.
        return new RelationNode(getChild().clone(), relation);
    }
}
