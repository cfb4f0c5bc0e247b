/*
 * Base for nodes with exactly one child. It passes the size estimate and MetaField through to that
 * child unless a subclass overrides them.
 */
package com.ellefen.phoenix6_00_0307.api.query;

import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.FkLink;

abstract public class UnaryNode extends ColumnDescriptor
{ 
    static String REVISION_TAG = "$Revision: #1 $";
    private ColumnDescriptor child;

    public UnaryNode(int type, ColumnDescriptor child)
    { 
        super(type);
        this.child = child;
    }


    @Override
    public int getEstimatedSize()
    { 
        return child.getEstimatedSize();
    }


    @Override
    public boolean isLeaf()
    { 
        return false;
    }


    public ColumnDescriptor getChild()
    { 
        return child;
    }


    @Override
    public MetaField getMetaField()
    { 
        return child.getMetaField();
    }


    /**
     * Apart from the constructor, this is the only place the child is assigned. The old child
     * moves under a new RelationNode, so a later getChild returns that RelationNode.
     * RelationApplier calls this.
     */
    final void wrapRelation(FkLink relation)
    { 
        child = new RelationNode(child, relation);
    }
}
