/*
 * Base for nodes holding an ordered, growing list of child descriptors, used by SumNode and
 * MinListNode.
 */
package com.ellefen.phoenix6_00_0307.api.query;

import java.util.ArrayList;

public abstract class ListNode extends ColumnDescriptor
{ 
    static String REVISION_TAG = "$Revision: #1 $";
    protected ArrayList<ColumnDescriptor> children = new ArrayList<>();


    protected ListNode(int type)
    { 
        super(type);
    }


    /**
     * Flattening goes only one level, and only for the same type: a SumNode added to a SumNode
     * contributes its children, while a MinListNode added to a SumNode stays one child.
     */
    public void addChild(ColumnDescriptor d)
    { 
        // A child of the same list type is flattened into this list.
        if (d.getType() == type)
        { 
            ListNode ln;


            ln = (ListNode) d;
            for (int i=0; i<ln.childCount(); i++)
                children.add(ln.getChild(i));
        } 
        else
            children.add(d);
    }


    public int childCount()
    { 
        return children.size();
    }


    public ColumnDescriptor getChild(int n)
    { 
        return children.get(n);
    }


    @Override
    public boolean isLeaf()
    { 
        return false;
    }


    protected void copyChildrenTo(ListNode n)
    { 
        int    size;


        size = children.size();
        for (int i=0; i<size; i++)
            n.addChild(children.get(i).clone());
    }
}
