/*
 * A TYPE_36 leaf holding a fixed value object, with no MetaField and a size estimate of 1.
 */
package com.ellefen.phoenix6_00_0307.api.query;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;

public class ConstantNode extends LeafNode
{
    static String REVISION_TAG = "$Revision: #1 $";

    private Object value;
    
    public ConstantNode(Object value)
    {
        super(ColumnDescriptor.TYPE_36);
        this.value = value;
    }

    @Override
    public MetaField getMetaField()
    {
        return null;
    }

    @Override
    public void accept(QueryVisitor visitor) throws PhoenixException
    {
        // QueryVisitor gives this overload an empty default, so visitors that do not override it
        // skip constants.
        visitor.visit(this);
    }

    @Override
    public int getEstimatedSize()
    {
        return 1;
    }

    @Override
    public ColumnDescriptor clone()
    {
        // The copy shares the same value object.
        return new ConstantNode(value);
    }
    
    public Object getValue()
    {
        return value;
    }
    
}
