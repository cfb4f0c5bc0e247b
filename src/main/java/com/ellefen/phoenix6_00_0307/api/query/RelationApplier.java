/*
 * Walks a descriptor tree through the visit overloads. List nodes and WrapperNode pass the walk on
 * to their children. ValueNode, ArrayValueNode, CorrelatedNode, SubqueryNode and TypedValueNode
 * stop it by wrapping their own child with wrapRelation. FieldNode and RelationNode are left
 * alone, and ConstantNode falls through to the empty default.
 */
package com.ellefen.phoenix6_00_0307.api.query;

import com.ellefen.phoenix6_00_0307.api.metadata.FkLink;
import com.ellefen.phoenix6_00_0307.sql.SqlException;

/**
 * Visitor that ties value-bearing nodes to one FkLink by wrapping each such node's child in a
 * RelationNode. The tree is changed in place.
 */
public class RelationApplier extends QueryVisitor
{ 
    static String REVISION_TAG = "$Revision: #1 $";
    private FkLink relation;


    public RelationApplier(FkLink relation)
    { 
        this.relation = relation;
    }


    /**
     * A null tree returns null. Otherwise the same root comes back, since only children below it
     * are replaced.
     */
    public ColumnDescriptor apply(ColumnDescriptor d) throws SqlException
    { 
        if (d == null)
            return null;


        d.accept(this);
        return d; 
    }


    @Override
    public void visit(SumNode node) throws SqlException
    { 
        for (int i=0; i<node.childCount(); i++)
            node.getChild(i).accept(this);
    }


    @Override
    public void visit(MinListNode node) throws SqlException
    { 
        for (int i=0; i<node.childCount(); i++)
            node.getChild(i).accept(this);
    }


    @Override
    public void visit(ValueNode node) throws SqlException
    { 
        // The subtree under this node is not visited, so nodes nested beneath it are not wrapped.
        node.wrapRelation(relation);
    }


    @Override
    public void visit(ArrayValueNode node) throws SqlException
    { 
        node.wrapRelation(relation);
    }


    @Override
    public void visit(CorrelatedNode node) throws SqlException
    { 
        node.wrapRelation(relation);
    }


    @Override
    public void visit(SubqueryNode node) throws SqlException
    { 
        node.wrapRelation(relation);  
    }


    @Override
    public void visit(WrapperNode node) throws SqlException
    { 
        node.getChild().accept(this);
    }


    @Override
    public void visit(FieldNode node) throws SqlException
    { 
    }


    /**
     * Not descended into, so a subtree already tied to a FkLink is not wrapped again from here.
     */
    @Override
    public void visit(RelationNode node) throws SqlException
    { 
    }

    @Override
    public void visit(TypedValueNode node) throws SqlException
    { 
        node.wrapRelation(relation);  
    }
}
