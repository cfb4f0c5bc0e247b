package com.ellefen.phoenix6_00_0307.api.zephyr;

import com.fasterxml.jackson.databind.node.ObjectNode;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.core.OperationType;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.type.ColumnDescriptor;

import java.math.BigDecimal;

/**
 * Builds the JSON body of an insert or update: one member per column, placed at the column's
 * path, so the path "address/city" gives {"address":{"city":...}}. Values are written as the
 * column type's request text, as JSON numbers and booleans for numeric and boolean columns.
 */
public final class RequestBuilder
{
    private RequestBuilder()
    {
    }

    /**
     * Fills tree with the row and returns it as a UTF-8 JSON entity.
     *
     * @param keyIndex position in cols of the key column. Its value goes into the URL of an update
     *        and is left out of the body, as is a null key of an insert, which the service makes.
     */
    public static HttpEntity buildBody(final ObjectNode tree, final ZephyrConnection conn, final MetaField[] cols,
        final int keyIndex, final Object[] rowValues, final OperationType op) throws PhoenixException
    {
        for (int i = 0; i < cols.length; i++)
        {
            if (i == keyIndex && (op == OperationType.UPDATE || rowValues[i] == null))
            {
                continue;
            }
            final ZephyrColumn column = (ZephyrColumn) cols[i].getDefinition();
            // Objects on the way to the member are made as needed.
            final String[] names = DataUtils.trimLeadingChar(column.getPath(), '/').split("/");
            ObjectNode parent = tree;
            for (int n = 0; n < names.length - 1; n++)
            {
                parent = parent.has(names[n]) ? (ObjectNode) parent.get(names[n]) : parent.putObject(names[n]);
            }
            final String name = names[names.length - 1];
            if (rowValues[i] == null)
            {
                parent.putNull(name);
                continue;
            }
            final String text = column.getType().toText(rowValues[i], column, conn).toString();
            final ColumnDescriptor type = column.getColumnType();
            if (type.isNumeric() && isNumber(text))
            {
                parent.put(name, new BigDecimal(text));
            }
            else if (type.isBoolean())
            {
                parent.put(name, Boolean.parseBoolean(text));
            }
            else
            {
                parent.put(name, text);
            }
        }
        return new StringEntity(tree.toString(), ContentType.APPLICATION_JSON);
    }

    /**
     * Whether text is a plain number; NaN and the infinities of a double column are not, and are
     * written as text.
     */
    private static boolean isNumber(final String text)
    {
        try
        {
            new BigDecimal(text);
            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    /**
     * Builds the body in a new tree.
     */
    public static HttpEntity buildBody(final ZephyrConnection conn, final MetaField[] cols, final int keyIndex,
        final Object[] rowValues, final OperationType op) throws PhoenixException
    {
        return buildBody(DataUtils.jsonMapper.createObjectNode(), conn, cols, keyIndex, rowValues, op);
    }
}
