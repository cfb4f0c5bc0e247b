/*
 * A node producing a single value from a ValueSource, with its type tag chosen by the caller
 * rather than fixed. evaluate converts the source's value to the column's type when needed.
 * matches lets mergeSum skip duplicate terms. isAvailable reports true when there is no source or
 * the source yields null.
 */
package com.ellefen.phoenix6_00_0307.api.query;

import com.ellefen.phoenix6_00_0307.api.io.AbstractStatement;
import com.ellefen.phoenix6_00_0307.api.type.ColumnData;
import com.ellefen.phoenix6_00_0307.sql.SessionInfo;
import com.ellefen.phoenix6_00_0307.sql.SqlException;
import com.ellefen.phoenix6_00_0307.sql.SqlValueSource;
import com.ellefen.phoenix6_00_0307.sql.types.DataType;

public class ValueNode extends UnaryNode
{ 
    static String REVISION_TAG = "$Revision: #1 $";
    ValueSource valueSource;


    public ValueNode(int type, ColumnDescriptor child, ValueSource valueSource)
    { 
        super(type, child);
        this.valueSource = valueSource;
    }


    @Override
    public int getEstimatedSize()
    { 
        int size;


        // TYPE_21 nodes are estimated at 100 and every other type at 20; the child is not
        // consulted.
        switch (type)
        { 
        case ColumnDescriptor.TYPE_21:
            size = 100;
            break;

        default:
            size = 20;
            break;
        } 
        return size;
    }

    public Object evaluate(AbstractStatement statement, ColumnData columnData) throws SqlException
    { 
        if (valueSource instanceof SqlValueSource)
        { 
            SqlValueSource source;


            source = (SqlValueSource) valueSource;
            // TYPE_27 nodes and pass-through data types get the source value unchanged. Otherwise
            // the value is converted from the source's DataType into columnData, which must be a
            // DataType for the cast to hold.
            if (type == TYPE_27 || source.getDataType().isPassThrough())
                return source.getValue(statement);
            return ((DataType) columnData).convertFrom((SessionInfo) statement.getSessionInfo(), source.getValue(statement), source.getDataType());
        } 
        // Any other source is handed columnData directly.
        return valueSource.getValue(statement, columnData);
    }

    public ValueSource getValueSource() throws SqlException
    { 
        return valueSource;
    }

    public boolean supportsIndex(int m)
    {
        return valueSource.supportsIndex(m);
    }


    @Override
    public void accept(QueryVisitor visitor) throws SqlException
    { 
        visitor.visit(this);
    }


    @Override
    public ColumnDescriptor clone()
    { 
        return new ValueNode(type, getChild().clone(), valueSource);
    }
    
    @Override
    final boolean matches(ColumnDescriptor cd)
    { 
        ValueNode vn;


        if (!(cd instanceof ValueNode))
            return false;


        vn = (ValueNode) cd;
        // Two nodes match only when their types are equal, both hold the identical value source
        // object, their children share a type, and the children return the same MetaField
        // instance. Equal but distinct sources do not match.
        if (vn.type == type)
        { 
            if (vn.getValueSource() == getValueSource())
            { 
                if (vn.getChild().getType() == getChild().getType())
                { 
                    if (vn.getChild().getMetaField() == getChild().getMetaField())
                        return true;
                } 
            } 
        } 


        return false;
    }

    @Override
    public boolean isAvailable(AbstractStatement statement)
    {
        if (valueSource == null)
        {
            return true;
        }

        if (valueSource.getValue(statement) == null)
        {
            return true;
        }

        return false;
    }

}
