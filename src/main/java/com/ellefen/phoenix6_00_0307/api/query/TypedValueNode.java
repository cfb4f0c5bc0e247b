/*
 * A TYPE_35 node around one child that also carries an int, a flag, a text and a DataType, each
 * exposed through a getter. Its size estimate and MetaField pass through from the child via
 * UnaryNode.
 */
package com.ellefen.phoenix6_00_0307.api.query;

import com.ellefen.phoenix6_00_0307.sql.SqlException;
import com.ellefen.phoenix6_00_0307.sql.types.DataType;

public class TypedValueNode extends UnaryNode
{ 
    static String REVISION_TAG = "$Revision: #1 $";
    /**
     * These four fields are package-visible and not final, so code in this package can change them
     * after construction.
     */
    String text;
    DataType dataType;
    int number;
    boolean flag;
    
    public TypedValueNode(int number, boolean flag, ColumnDescriptor child, String text, DataType dataType)
    {
        super(TYPE_35, child);
        this.number = number;
        this.flag = flag;
        this.text = text;
        this.dataType = dataType;
    }
    
    @Override
    public boolean isLeaf()
    {
        return false;
    }

    public int getNumber()
    {
        return number;
    }
    
    public String getText()
    {
        return text;
    }
    
    public DataType getDataType()
    {
        return dataType;
    }
    
    public boolean isFlag()
    {
        return flag;
    }

    @Override
    public void accept(QueryVisitor visitor) throws SqlException
    {
        visitor.visit(this);
    }
    
    @Override
    public ColumnDescriptor clone()
    {
        // Deep-copies the child while sharing the text and DataType objects.
        return new TypedValueNode(number, flag, getChild().clone(), text, dataType);
    }
}
