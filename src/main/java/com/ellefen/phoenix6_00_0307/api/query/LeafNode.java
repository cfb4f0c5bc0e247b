/*
 * Base for nodes with no children, reporting true from isLeaf.
 */
package com.ellefen.phoenix6_00_0307.api.query;

public abstract class LeafNode extends ColumnDescriptor
{ 
    static String REVISION_TAG = "$Revision: #1 $";
    protected LeafNode(int type)
    { 
        super(type);
    }


    @Override
    public boolean isLeaf()
    {
        return true;
    }
}
