/*
 * A TYPE_29 list node whose children go through ListNode.addChild, so nested min lists are
 * flattened into it. It has no MetaField of its own.
 */
package com.ellefen.phoenix6_00_0307.api.query;

import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.sql.SqlException;

public class MinListNode extends ListNode
{ 
    static String REVISION_TAG = "$Revision: #1 $";
    public MinListNode(ColumnDescriptor d1, ColumnDescriptor d2)
    { 
        super(TYPE_29);
        addChild(d1);
        addChild(d2);
    }


    private MinListNode()
    {
        super(TYPE_29);
    }


    @Override
    public void accept(QueryVisitor visitor) throws SqlException
    { 
        visitor.visit(this);
    }


    @Override
    public int getEstimatedSize()
    { 
        int    total;


        // Starts from the first child's estimate, keeps the smallest, then divides by the child
        // count. For example, children estimated at 20 and 100 give 20 / 2 = 10. An empty list
        // gives 0 and skips the division.
        total = (children.size() > 0) ? children.get(0).getEstimatedSize() : 0;
        for (int i=0; i<children.size(); i++)
            total = Math.min(total, children.get(i).getEstimatedSize());


        if (total != 0)
            total /= children.size();
        return total;
    }


    @Override
    public MetaField getMetaField()
    { 
        return null;
    }


    @Override
    public ColumnDescriptor clone()
    { 
        MinListNode    n;


        n = new MinListNode();
        copyChildrenTo(n);
        return n;
    }
}
