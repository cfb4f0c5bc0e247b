package com.ellefen.phoenix6_00_0307.api.query;

import com.ellefen.phoenix6_00_0307.api.metadata.Relation;
import com.ellefen.phoenix6_00_0307.sql.SqlException;

/**
 * TYPE_33 node tying its child to a Relation. Size estimate and MetaField pass through from the
 * child, and RelationApplier does not descend into it.
 */
public class RelationNode extends UnaryNode
{ 
    static String REVISION_TAG = "$Revision: #1 $";
    private final Relation relation;


    public RelationNode(ColumnDescriptor child, Relation relation)
    { 
        super(TYPE_33, child);
        this.relation = relation;
    }


    @Override
    public void accept(QueryVisitor visitor) throws SqlException
    { 
        visitor.visit(this);
    }


    public Relation getRelation()
    { 
        return relation;
    }

    @Override
    public ColumnDescriptor clone()
    { 
        // The child is cloned, but the Relation is shared.
        return new RelationNode(getChild().clone(), relation);
    }
}
