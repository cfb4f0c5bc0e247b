/*
 * A TYPE_28 list node that mergeSum creates or extends. It has no MetaField of its own.
 */
package com.ellefen.phoenix6_00_0307.api.query;

import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.sql.SqlException;

public class SumNode extends ListNode
{ 
    static String REVISION_TAG = "$Revision: #1 $";
    public SumNode(ColumnDescriptor d1, ColumnDescriptor d2)
    { 
        super(TYPE_28);
        addChild(d1);
        addChild(d2);
    }


    private SumNode()
    { 
        super(TYPE_28);
    }


    @Override
    public void accept(QueryVisitor visitor) throws SqlException
    {
        visitor.visit(this);
    }


    @Override
    public int getEstimatedSize()
    { 
        int total;


        // Adds up every child's estimate. For example, children estimated at 20, 100 and 1 give
        // 121, and an empty list gives 0.
        total = 0;
        for (int i=0; i<children.size(); i++)
            total += children.get(i).getEstimatedSize();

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
        SumNode n;


        // The private empty constructor lets clone refill the list through copyChildrenTo.
        n = new SumNode();
        copyChildrenTo(n);
        return n;
    }
}
