/*
 * Base of an expression tree of column descriptors, each tagged with an int type that subclasses
 * fix in their constructors, such as TYPE_28 for SumNode and TYPE_29 for MinListNode. The merge
 * helpers test this tag instead of using instanceof. Subclasses supply cloning, visitor dispatch,
 * a size estimate, leaf status and a MetaField. matches and isAvailable default to false;
 * ValueNode overrides both, and ArrayValueNode overrides isAvailable. mergeSum and mergeMin
 * combine two descriptors, reusing and mutating an existing list node when one is passed in.
 */
package com.ellefen.phoenix6_00_0307.api.query;

import com.ellefen.phoenix6_00_0307.api.io.AbstractStatement;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.sql.SqlException;

public abstract class ColumnDescriptor
{ 
    static String REVISION_TAG = "$Revision: #1 $";
    final public static int TYPE_20 = 20;
    final public static int TYPE_21 = 21;
    final public static int TYPE_22 = 22;
    final public static int TYPE_23 = 23;
    final public static int TYPE_24 = 24;
    final public static int TYPE_25 = 25;
    final public static int TYPE_26 = 26;
    final public static int TYPE_27 = 27;
    final public static int TYPE_28 = 28;
    final public static int TYPE_29 = 29;
    final public static int TYPE_30 = 30;
    final public static int TYPE_31 = 31;
    final public static int TYPE_32 = 32;
    final public static int TYPE_33 = 33;
    final public static int TYPE_34 = 34;
    final public static int TYPE_35 = 35;
    final public static int TYPE_36 = 36;



    /**
     * Set once by the constructor. The casts in mergeSum and mergeMin assume that a node tagged
     * TYPE_28 is a SumNode and one tagged TYPE_29 is a MinListNode.
     */
    protected int type;


    @Override
    public abstract ColumnDescriptor clone();
    public abstract void accept(QueryVisitor visitor) throws SqlException;

    public abstract int getEstimatedSize();
   

    public abstract boolean isLeaf();
    public abstract MetaField getMetaField();


    protected ColumnDescriptor(int type)
    { 
        this.type = type;
    }


    public int getType()
    { 
        return type;
    }


    /**
     * A null on either side returns the other side. When cd1 is a SumNode, cd2 (or each child of
     * cd2, if it is also a SumNode) is appended to cd1 and cd1 is returned, so callers get back a
     * mutated argument rather than a new node.
     */
    public static ColumnDescriptor mergeSum(ColumnDescriptor cd1, ColumnDescriptor cd2)
    { 
        if (cd1 == null)
        { 
            if (cd2 == null)
                return null;
            return cd2;
        } 
        if (cd2 == null)
            return cd1;


        if (cd1.getType() == TYPE_28)
        { 
            SumNode sn1;


            sn1 = (SumNode) cd1;
            if (cd2.getType() == TYPE_28)
            { 
                SumNode sn2;


                sn2 = (SumNode) cd2;
                for (int i=0; i<sn2.childCount(); i++)
                    sn1.addChild(sn2.getChild(i));
            } 
            else
                sn1.addChild(cd2);


            return sn1;
        } 


        // Only this branch skips duplicates. It uses matches, which returns false unless
        // overridden, as ValueNode does.
        if (cd2.getType() == TYPE_28)
        { 
            SumNode sn1;


            sn1 = (SumNode) cd2;


            // Do not generate duplicates.
            for (ColumnDescriptor cd : sn1.children)
            { 
                if (cd.matches(cd1))
                    return sn1;
            } 


            sn1.addChild(cd1);
            return sn1;
        } 


        // With neither side a list, a new node is built; for example, merging ValueNodes a and b
        // gives a SumNode with children a and b.
        return new SumNode(cd1, cd2);
    }


    /**
     * Works like mergeSum but for MinListNode, except that no duplicate check is made when cd2 is
     * the list.
     */
    public static ColumnDescriptor mergeMin(ColumnDescriptor cd1, ColumnDescriptor cd2)
    { 
        if (cd1 == null)
        { 
            if (cd2 == null)
                return null;
            return cd2;
        } 
        if (cd2 == null)
            return cd1;


        if (cd1.getType() == TYPE_29)
        { 
            MinListNode mn1;


            mn1 = (MinListNode) cd1;
            if (cd2.getType() == TYPE_29)
            { 
                MinListNode mn2;


                mn2 = (MinListNode) cd2;
                for (int i=0; i<mn2.childCount(); i++)
                    mn1.addChild(mn2.getChild(i));
            } 
            else
                mn1.addChild(cd2);


            return mn1;
        } 


        if (cd2.getType() == TYPE_29)
        { 
            MinListNode mn1;


            mn1 = (MinListNode) cd2;
            mn1.addChild(cd1);


            return mn1;
        } 


        return new MinListNode(cd1, cd2);
    }




    boolean matches(ColumnDescriptor other)
    {
        return false;
    }

    public boolean isAvailable(AbstractStatement statement)
    {
        return false;
    }
}
