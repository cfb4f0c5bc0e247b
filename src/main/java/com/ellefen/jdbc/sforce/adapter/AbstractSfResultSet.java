package com.ellefen.jdbc.sforce.adapter;

import com.sforce.soap.partner.sobject.SObject;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.io.ColumnReference;
import com.ellefen.phoenix6_00_0307.api.io.ResultSetData;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaObject;
import com.ellefen.phoenix6_00_0307.api.query.BaseResultSet;
import com.ellefen.phoenix6_00_0307.api.query.ColumnGroup;

import java.util.List;

/**
 * A common base class for Salesforce result sets, mapping the values of an SObject record to the columns
 * of the result.
 */
public abstract class AbstractSfResultSet implements ResultSetData {

    /**
     * $Revision: #1 $
     */
    static String revision = "$Revision: #1 $";

    protected MetaObject resultMetadata;

    /**
     * Descriptors for the columns.
     */
    protected SforceColumnMetaData[] columns;

    /**
     * Result nodes for the nested references of the result set.
     */
    protected ReferenceResultNode[] subResults;

    /**
     * The row is retained as an untyped list of values.
     */
    protected List<Object> currentRow;

    protected final SforceSession connection;
    
    /**
     * Constructor for a table with the given columns and no nested references.
     *
     * @param conn the connection
     * @param descriptor the metadata descriptor
     * @param columns the columns of the table
     */
    protected AbstractSfResultSet(SforceSession conn, SforceObject descriptor, SforceColumnMetaData[] columns) {
        connection = conn;
        resultMetadata = descriptor;
        this.columns = columns;
        // Using an empty array lets the loops over subResults run without a null check.
        subResults = new ReferenceResultNode[0];
    }

    /**
     * Constructor building the columns and nested reference nodes from a query result.
     *
     * @param conn the connection
     * @param baseResult the query result
     */
    protected AbstractSfResultSet(SforceSession conn, BaseResultSet baseResult) {
        connection = conn;
        resultMetadata = baseResult.getTable().getKind();
        int columnCount = baseResult.getColumnCount();
        this.columns = new SforceColumnMetaData[columnCount];
        for (int i = 0; i < columnCount; i++) {
            MetaField metaField = baseResult.getColumn(i);
            // Every field definition must be an SforceColumnMetaData, otherwise the cast fails.
            SforceColumnMetaData colInfo = (SforceColumnMetaData)metaField.getDefinition();
            columns[i] = colInfo;
        }
        int childCount = baseResult.getGroupCount();
        subResults = new ReferenceResultNode[childCount];
        for (int i = 0; i < childCount; i++) {
            ColumnGroup group = baseResult.getGroup(i);
            // Nodes are kept in child-group order. loadRow relies on that order to find each
            // nested record.
            subResults[i] = new ReferenceResultNode(conn, group);
        }
    }

    /**
     * Load the values from an SObject node (a record).
     *
     * @param rowObject the incoming record
     */
    @SuppressWarnings("unchecked")
	protected void loadRow(SObject rowObject) {
        // A null record clears this row and, recursively, every nested node.
        if (rowObject == null) {
            currentRow = null; 
            for (ReferenceResultNode node : subResults) {
                node.loadRow(null);
            }
        } else {
            // The record holds the column values first, then one entry per sub-result in order.
            // With 3 columns, sub-result 1 reads position 4.
            currentRow = rowObject.getAny();
            for (int i = 0; i < subResults.length; i++) {
                ReferenceResultNode subResult = subResults[i];
                // Leaf nodes are skipped here, and only non-leaf nodes are given a nested SObject.
                if (!subResult.isLeaf) {
                    // Continue with the SObject
                    SObject nested = (SObject)currentRow.get(i + columns.length);
                    subResult.loadRow(nested);
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ellefen.phoenix6_00_0307.api.io.ResultSetData#getValue(int)
     */
    @Override
    public Object getValue(int idx) throws PhoenixException {
        // With no current row, every column reads as null.
        if (currentRow == null) {
            return null;
        }
        return currentRow.get(idx);
    }

    /* (non-Javadoc)
     * @see com.ellefen.phoenix6_00_0307.api.io.ResultSetData#getRowCount()
     */
    @Override
    public int getRowCount() {
        // Returns the number of columns in the result.
        return columns.length;
    }

    /* (non-Javadoc)
     * @see com.ellefen.phoenix6_00_0307.api.io.ResultSetData#getColumnInfo(int)
     */
    @Override
    public MetaColumn getColumnInfo(int idx) {
        return columns[idx];
    }

    /* (non-Javadoc)
     * @see com.ellefen.phoenix6_00_0307.api.io.ResultSetData#getProperties()
     */
    @Override
    public MetaObject getProperties() {
        return resultMetadata;
    }

    /**
     * Returns the reader for the nested reference at the given index.
     */
    @Override
    public ColumnReference getColumnReader(int idx) throws PhoenixException {
        // We return reference columns from the subReference array.
        return subResults[idx];
    }

    /* (non-Javadoc)
     * @see com.ellefen.phoenix6_00_0307.api.io.ResultSetData#getIndexCount()
     */
    @Override
    public int getIndexCount() {
        return subResults.length;
    }

    /**
     * Appends a pipe-separated list of columns and types to the logging string given.
     * @param buffer The buffer to append to
     */
    protected void appendRowText(StringBuilder buffer) {
        for (int i = 0; i < columns.length; i++) {
            // Produces text such as "|0=<name>(<native type>)|1=..." followed by each reference
            // node's own text.
            buffer.append("|");
            buffer.append(i);
            buffer.append("=");
            SforceColumnMetaData column = columns[i];
            buffer.append(column.getText());
            buffer.append("(");
            buffer.append(column.getNativeType());
            buffer.append(")");
        }
        ReferenceResultNode[] nodes = subResults;
        for (ReferenceResultNode node : nodes) {
            node.appendReference(buffer);
        }
    }

    /**
     * Appends the column positions of the current row to the buffer given for READ logging; a missing row
     * is shown as <NULL>.
     *
     * @param buffer The buffer to append to
     */
    protected void appendRowFormatted(StringBuilder buffer) {
        for (int i = 0; i < columns.length; i++) {
            buffer.append("|");
            buffer.append(i);
            buffer.append("=");
            // Without a current row, each column position is shown as <NULL>.
            if (currentRow == null) {
                buffer.append("<NULL>");
            } else {
                SforceColumnMetaData column = columns[i];
                Object value = currentRow.get(i);
                buffer.append(column.valueHandler.toStringOrNull(value, column, null));
            }
        }
        ReferenceResultNode[] nodes = subResults;
        for (ReferenceResultNode node : nodes) {
            node.appendReferenceDetail(buffer);
        }
    }

}
