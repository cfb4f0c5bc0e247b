/*
 * Double-dispatch base for walking descriptor trees. Each node's accept calls the visit overload
 * for its own class, so a concrete visitor chooses what happens per node type. Every overload is
 * abstract except the one for ConstantNode, which has an empty default.
 */
package com.ellefen.phoenix6_00_0307.api.query;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;

public abstract class QueryVisitor
{ 
    static String REVISION_TAG = "$Revision: #1 $";

    public abstract void visit(SumNode node) throws PhoenixException;
    public abstract void visit(MinListNode node) throws PhoenixException;
    public abstract void visit(ValueNode node) throws PhoenixException;
    public abstract void visit(ArrayValueNode node) throws PhoenixException;
    public abstract void visit(CorrelatedNode node) throws PhoenixException;
    public abstract void visit(SubqueryNode node) throws PhoenixException;
    public abstract void visit(WrapperNode node) throws PhoenixException;
    public abstract void visit(RelationNode node) throws PhoenixException;
    public abstract void visit(FieldNode node) throws PhoenixException;
    public abstract void visit(TypedValueNode node) throws PhoenixException;
    
    
    public void visit(ConstantNode node) throws PhoenixException
    {
        
    }
}
