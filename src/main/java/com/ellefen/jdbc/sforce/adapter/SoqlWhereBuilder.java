/*
 * Walks a query filter expression tree as a visitor and writes the matching SOQL WHERE text into
 * one shared StringBuilder. buildSql starts the walk from the root node and returns everything
 * written so far, so reset must be called before the builder is reused for another expression.
 * Each node type appends its own fragment and recurses into its children, so the order of the
 * appends follows the order of the visit. Visiting an OR or a NOT switches off PK chunking on the
 * session. Relation paths use tableNameWritten so that only the outermost link in a path writes
 * the object name.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.metadata.ChildRelationship2;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn;
import com.ellefen.phoenix6_00_0307.api.query.ArrayValueNode;
import com.ellefen.phoenix6_00_0307.api.query.ColumnDescriptor;
import com.ellefen.phoenix6_00_0307.api.query.CorrelatedNode;
import com.ellefen.phoenix6_00_0307.api.query.FieldNode;
import com.ellefen.phoenix6_00_0307.api.query.MinListNode;
import com.ellefen.phoenix6_00_0307.api.query.QueryVisitor;
import com.ellefen.phoenix6_00_0307.api.query.RelationNode;
import com.ellefen.phoenix6_00_0307.api.query.SubqueryNode;
import com.ellefen.phoenix6_00_0307.api.query.SumNode;
import com.ellefen.phoenix6_00_0307.api.query.TypedValueNode;
import com.ellefen.phoenix6_00_0307.api.query.ValueNode;
import com.ellefen.phoenix6_00_0307.api.query.WrapperNode;
import com.ellefen.phoenix6_00_0307.sql.types.DataType;

public class SoqlWhereBuilder extends QueryVisitor 
{
	
	static String revision = "$Revision: #4 $";

	//---------------------------------------------------------------------
	// Fields
	//---------------------------------------------------------------------

	private final StringBuilder sql = new StringBuilder();
	private final RestConnection context;
	private boolean tableNameWritten;

	//---------------------------------------------------------------------
	// Construction and initialization
	//---------------------------------------------------------------------
	
	/**
	 * Creates the <code>WHERE</code> clause for the specified expression, which 
	 * may be empty.
	 * 
	 * @param where The expression for which to create a <code>WHERE</code> clause.
	 */

	final String buildSql(
		ColumnDescriptor where)
	throws PhoenixException
	{
		where.accept(this);
		// The buffer is never cleared here, so a second call without reset returns both clauses
		// joined together.
		return sql.toString();
	}
	
	public void reset()
	{
		this.sql.setLength(0);
	}

	SoqlWhereBuilder(
		RestConnection context)
	{
		this.context = context;
	}

	@Override
	public void visit(SumNode and)
	throws PhoenixException
	{
		boolean first = true;
		
		// Each child is wrapped in parentheses and joined with AND; for example children a = 1 and
		// b = 2 give "(a = 1) AND (b = 2)", and a node with no children writes nothing.
		int size = and.childCount();
		for (int child = 0; child < size; child++) {
			if (first == false) {
				this.sql.append(" AND ");
			}
			ColumnDescriptor column = and.getChild(child);
			this.sql.append("(");
			column.accept(this);
			this.sql.append(")");
			first = false;
		}
	}

	/**
	 * Before writing anything the session's PK chunking is switched off, then the children are
	 * joined with OR in parentheses, the same way as for AND.
	 */
	@Override
	public void visit(MinListNode or)
	throws PhoenixException
	{
       ((SforceSession)context).setPkChunking(false);
       
		boolean first = true;
		for (int orChild = 0; orChild < or.childCount(); orChild++) {
			if (first == false) {
				sql.append(" OR ");
			}
			ColumnDescriptor child = or.getChild(orChild);
			sql.append("(");
			child.accept(this);
			sql.append(")");
			first = false;
		}
	}

	@Override
	public void visit(ValueNode comparison)
	throws PhoenixException
	{
		// The column is written first, then the operator, then the literal; for example a
		// greater-than on Amount with 100 gives "Amount > " followed by the value as formatted by
		// the field.
		ColumnDescriptor column = comparison.getChild();
		column.accept(this);
		
		String operator = operatorSymbol(comparison.getType());
        sql.append(operator);
        
		// Convert the value to the field's desired type.

        SforceColumnMetaData fieldType = (SforceColumnMetaData)column.getMetaField().getDefinition();
        // The literal is converted to the field's SQL type and then written by the field's own
        // SforceColumnMetaData.
        Object value = comparison.evaluate(context, fieldType.getHsqlType());
        fieldType.appendValue(sql, value);
	}

	@Override
	public void visit(ArrayValueNode in)
	throws PhoenixException
	{
		ColumnDescriptor column = in.getChild();
		column.accept(this);

        SforceColumnMetaData fieldType = (SforceColumnMetaData)column.getMetaField().getDefinition();
        sql.append(" IN (");

        // The list values are converted to the field's type before the field formats each one.
        Object[] values = in.evaluate(context, (DataType)fieldType.getHsqlType());
        // An empty list writes "IN (null)" so the parentheses never stay empty; two values give
        // "Field IN (v1,v2)".
        if (values.length == 0) {
            sql.append("null");
        } else {
            boolean first = true;
            for (Object value : values) {
                if (first == false) {
                    sql.append(",");
                }
                fieldType.appendValue(sql, value);
                first = false;
            }
        }

        sql.append(")");
	}

	@Override
	public void visit(CorrelatedNode isNull)
	throws PhoenixException
	{
		isNull.getChild().accept(this);
		// This node is written as a null test; its child is the column being compared.
		sql.append(" = null");
	}

	/**
	 * NOT also switches off PK chunking before wrapping its child in "NOT (...)".
	 */
	@Override
	public void visit(WrapperNode not)
	throws PhoenixException
	{
       ((SforceSession)context).setPkChunking(false);
       
       sql.append("NOT (");
       not.getChild().accept(this);
       sql.append(")");
	}

    // Maps the comparison operator code to its SOQL symbol.
    private static String operatorSymbol(int operator) 
    {
        // Codes 21 through 27 map to the seven SOQL operators; any other code returns null.
        switch (operator) {
        case 21:
            return " = ";
        case 22:
            return " >= ";
        case 23:
            return " > ";
        case 24:
            return " < ";
        case 25:
            return " <= ";
        case 26:
            return " != ";
        case 27:
            return " LIKE ";
        }
        return null;
    }
    
    // visitor methods

    @Override
    public void visit(RelationNode fieldPath) throws PhoenixException {
        // The path follows the parent relationship of the child side of the link.
        ChildRelationship2 child = fieldPath.getRelation().getConstraint();
        SforceParent table = (SforceParent)child.getOwnerObject().findParentForChild(child);
        // Only the first link in a path writes the object name; for example a path through two
        // relations to a field gives "Object.Rel1.Rel2.Field".
        if (!tableNameWritten) {
            sql.append(table.getObject().getText());
            sql.append(".");
            tableNameWritten = true;
        }
        sql.append(table.getSforceName());
        sql.append(".");
        fieldPath.getChild().accept(this);
        // Cleared after the child returns so that the next path in the same clause writes its
        // object name again.
        tableNameWritten = false;
    }
    
    @Override
    public void visit(FieldNode field) throws PhoenixException {
        MetaColumn column = field.getMetaField().getDefinition();
        // The field's text is written with no prefix; any relationship prefix comes from the
        // enclosing RelationNode.
        sql.append(column.getText());
    }
    
    @Override
    public void visit(SubqueryNode isNull) throws PhoenixException {
        // This node is written as a not-null test on its child.
        isNull.getChild().accept(this);
        sql.append(" != null");
    }
   

    /**
     * This node writes nothing into the clause.
     */
    @Override
    public void visit(TypedValueNode empty) throws PhoenixException {
        // NO OP
    }
    
 

   
}
