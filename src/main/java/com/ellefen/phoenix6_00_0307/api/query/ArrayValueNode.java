/*
 * A TYPE_30 node whose ValueSource yields an array of values rather than a single one. Its child
 * is kept through UnaryNode for cloning, visiting and relation wrapping. evaluate asks the source
 * for values suited to a given column type, evaluateAll takes them as the source holds them, and
 * isAvailable builds on evaluateAll.
 */
package com.ellefen.phoenix6_00_0307.api.query;

import com.ellefen.phoenix6_00_0307.api.io.AbstractStatement;
import com.ellefen.phoenix6_00_0307.sql.SqlException;
import com.ellefen.phoenix6_00_0307.sql.types.DataType;

public class ArrayValueNode extends UnaryNode
{ 
    static String REVISION_TAG = "$Revision: #1 $";
    private ValueSource valueSource;


    public ArrayValueNode(ColumnDescriptor child, ValueSource valueSource)
    { 
        super(TYPE_30, child);
        this.valueSource = valueSource;
    }


    @Override
    public int getEstimatedSize()
    { 
        // A fixed estimate that ignores the child, unlike the UnaryNode default.
        return 20;
    }

    public Object[] evaluate(AbstractStatement statement, DataType columnData) throws SqlException
    { 
        return valueSource.getValues(statement, columnData);
    }


    public Object[] evaluateAll(AbstractStatement statement) throws SqlException
    { 
        return valueSource.getValues(statement);
    }


    @Override
    public void accept(QueryVisitor visitor) throws SqlException
    {
        visitor.visit(this);
    }


    @Override
    public ColumnDescriptor clone()
    { 
        // Deep-copies the child but shares the same ValueSource with the original.
        return new ArrayValueNode(getChild().clone(), valueSource);
    }


    @Override
    public boolean isAvailable(AbstractStatement statement)
    {
        // Reports true when the source yields no array or its first element is null, and false
        // when that first element is set.
        Object[] values = evaluateAll(statement);
        
        if (values == null)
        {
            return true;
        }

        if (values[0] == null)
        {
            return true;
        }

        return false;
        
    }
}
