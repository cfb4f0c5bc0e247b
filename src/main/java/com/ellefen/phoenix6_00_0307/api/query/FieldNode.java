/*
 * A TYPE_34 leaf naming one MetaField. getMetaField returns it, and UnaryNode wrappers above it
 * pass it up as their own MetaField.
 */
package com.ellefen.phoenix6_00_0307.api.query;

import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.sql.SqlException;

public class FieldNode extends LeafNode
{ 
    static String REVISION_TAG = "$Revision: #1 $";
    private final MetaField field;


    public FieldNode(MetaField field)
    { 
        super(TYPE_34);
        this.field = field;
    }

    @Override
    public MetaField getMetaField()
    { 
        return field;
    }


    @Override
    public void accept(QueryVisitor visitor) throws SqlException
    { 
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
        // The copy shares the same MetaField. ValueNode.matches compares MetaFields by identity,
        // so clones still match their originals.
        return new FieldNode(field);
    }
}
