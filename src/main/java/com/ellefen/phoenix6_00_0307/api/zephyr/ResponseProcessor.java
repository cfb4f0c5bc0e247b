package com.ellefen.phoenix6_00_0307.api.zephyr;

import com.fasterxml.jackson.databind.JsonNode;
import org.apache.http.Header;
import org.apache.http.client.methods.CloseableHttpResponse;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.core.ApiResponse;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.core.PagingInfo;
import com.ellefen.phoenix6_00_0307.api.core.ResultFormat;
import com.ellefen.phoenix6_00_0307.api.metadata.DatabaseElement;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

/**
 * Reads the body of a page's response into the rows of its QueryRequest, one String[] per row with
 * one slot per column of the query (null for a missing value), and notes from the paging elements
 * where the result goes on. RestConnection.executeRequest calls it for a successful response.
 */
public final class ResponseProcessor
{
    private ResponseProcessor()
    {
    }

    /**
     * Reads a JSON, XML or plain text body. The rows are the array at the query's result path ("."
     * is the whole body), or the one object found there; each column is read at its path relative
     * to its row. A plain text body gives one row per non-blank line, in the first column.
     *
     * @return the number of rows read
     */
    public static int processBodyWithResponse(final ZephyrConnection conn, final QueryRequest request,
        final ApiResponse response, final CloseableHttpResponse httpResponse) throws PhoenixException
    {
        final ZephyrRequest query = request.getSpec();
        final JsonNode body = response.getJsonMaterialized();
        final boolean ignoreCase = !conn.getOwner().isCaseSensitive();
        final int count;
        if (response.getFormat() == ResultFormat.TEXT)
        {
            count = readLines(query, request, body);
        }
        else
        {
            count = readTree(query, request, body, ignoreCase);
        }
        readPaging(query, request, body, httpResponse, count);
        return count;
    }

    /**
     * Reads a CSV body. The columns are matched by path with the header row, or, when the entity
     * has no headers, with the field list of the request, else with the entity's fields in order.
     *
     * @return the number of rows read
     */
    public static int processBody(final ZephyrConnection conn, final QueryRequest request,
        final ApiResponse response) throws PhoenixException
    {
        final ZephyrRequest query = request.getSpec();
        final EntityMetadata entity = query.getOwnerStatement();
        final JsonNode body = response.getJsonMaterialized();
        final boolean ignoreCase = !conn.getOwner().isCaseSensitive();

        List<String> names;
        int first = 0;
        if (entity.isCsvHeaders())
        {
            names = new ArrayList<String>();
            if (body.size() > 0)
            {
                for (final JsonNode name : body.get(0))
                {
                    names.add(name.asText().trim());
                }
            }
            first = 1;
        }
        else if (query.getResultKey() != null)
        {
            names = Arrays.asList(query.getResultKey().split(","));
        }
        else
        {
            names = new ArrayList<String>();
            for (final DatabaseElement field : entity.getFields())
            {
                names.add(((ZephyrColumn) field).getPath());
            }
        }

        // Position in the CSV row of each column slot, -1 when the CSV has no such column.
        final MetaField[] columns = query.getColumns();
        final int[] positions = new int[query.getCount()];
        for (int i = 0; i < positions.length; i++)
        {
            positions[i] = indexOf(names, ((ZephyrColumn) columns[i].getDefinition()).getPath(), ignoreCase);
        }

        int count = 0;
        for (int r = first; r < body.size(); r++)
        {
            final JsonNode row = body.get(r);
            final String[] values = new String[positions.length];
            for (int i = 0; i < positions.length; i++)
            {
                if (positions[i] >= 0 && positions[i] < row.size())
                {
                    values[i] = row.get(positions[i]).asText();
                }
            }
            request.getRows().add(values);
            count++;
        }
        readPaging(query, request, null, null, count);
        return count;
    }

    private static int readTree(final ZephyrRequest query, final QueryRequest request, final JsonNode body,
        final boolean ignoreCase)
    {
        final String resultPath = query.getName();
        final Stack<JsonNode> parents = new Stack<JsonNode>();
        parents.push(body);
        JsonNode rows = body;
        if (resultPath != null && !resultPath.equals("."))
        {
            rows = DataUtils.resolvePath(null, body, resultPath, ignoreCase);
            if (rows == null)
            {
                rows = collectRows(body, resultPath, ignoreCase);
            }
            if (rows == null || rows.isNull())
            {
                return 0;
            }
            parents.push(rows);
        }
        if (!rows.isArray())
        {
            // One object, as an IDENTITY request for one entity gives.
            request.getRows().add(readRow(query, parents, rows, ignoreCase));
            return 1;
        }
        for (final JsonNode row : rows)
        {
            parents.push(row);
            request.getRows().add(readRow(query, parents, row, ignoreCase));
            parents.pop();
        }
        return rows.size();
    }

    /**
     * An XML element repeated under its parent becomes an array of one-key objects, e.g.
     * {"items":[{"item":{...}},{"item":{...}}]}. A result path "items/item" then names the values
     * of the key in each object of the array.
     */
    private static JsonNode collectRows(final JsonNode body, final String resultPath, final boolean ignoreCase)
    {
        final int slash = resultPath.lastIndexOf('/');
        final JsonNode parent = (slash <= 0) ? body
            : DataUtils.resolvePath(null, body, resultPath.substring(0, slash), ignoreCase);
        if (parent == null || !parent.isArray())
        {
            return null;
        }
        final String name = resultPath.substring(slash + 1);
        final List<JsonNode> found = new ArrayList<JsonNode>();
        for (final JsonNode element : parent)
        {
            if (element.has(name))
            {
                found.add(element.get(name));
            }
        }
        return DataUtils.jsonMapper.createArrayNode().addAll(found);
    }

    private static String[] readRow(final ZephyrRequest query, final Stack<JsonNode> parents, final JsonNode row,
        final boolean ignoreCase)
    {
        final MetaField[] columns = query.getColumns();
        final String[] values = new String[query.getCount()];
        for (int i = 0; i < values.length; i++)
        {
            final ZephyrColumn column = (ZephyrColumn) columns[i].getDefinition();
            values[i] = textOf(DataUtils.resolvePath(parents, row, column.getPath(), ignoreCase));
        }
        return values;
    }

    private static int readLines(final ZephyrRequest query, final QueryRequest request, final JsonNode body)
    {
        int count = 0;
        final String text = (body.size() == 0) ? "" : body.get(0).asText();
        for (final String line : text.split("\r?\n"))
        {
            if (line.trim().length() == 0)
            {
                continue;
            }
            final String[] values = new String[query.getCount()];
            if (values.length > 0)
            {
                values[0] = line;
            }
            request.getRows().add(values);
            count++;
        }
        return count;
    }

    /**
     * Keeps the next-page token of the response for the next page's request, and notes the end of
     * the result: on the page of an IDENTITY request, when the entity pages by token and none came,
     * or when the has-more element is false. An element missing from the body is looked for among
     * the response headers.
     */
    private static void readPaging(final ZephyrRequest query, final QueryRequest request, final JsonNode body,
        final CloseableHttpResponse httpResponse, final int count)
    {
        final PagingInfo paging = query.getOwnerStatement().getCatalog();
        boolean last = !query.isMultiRow();
        if (paging.getNextPageElement() != null)
        {
            final String token = findText(body, httpResponse, paging.getNextPageElement());
            query.setText(DataUtils.isEmpty(token) ? null : token);
            if (DataUtils.isEmpty(token))
            {
                last = true;
            }
        }
        if (paging.getHasMoreElement() != null)
        {
            final String more = findText(body, httpResponse, paging.getHasMoreElement());
            if (more != null && DataUtils.isFalsy(more))
            {
                last = true;
            }
        }
        if (last)
        {
            request.setParsed(Integer.valueOf(request.getRange().getStart() + count));
        }
    }

    private static String findText(final JsonNode body, final CloseableHttpResponse httpResponse, final String path)
    {
        String text = (body == null) ? null : textOf(DataUtils.getNode(body, path));
        if (text == null && httpResponse != null)
        {
            final Header header = httpResponse.getFirstHeader(path);
            if (header != null)
            {
                text = header.getValue();
            }
        }
        return text;
    }

    /**
     * A value as text: null for a missing value or JSON null, the text of an XML element, the
     * JSON text of an object or array.
     */
    private static String textOf(final JsonNode node)
    {
        if (node == null || node.isNull())
        {
            return null;
        }
        if (node.isObject() && node.size() == 1 && node.has("#text"))
        {
            return node.get("#text").asText();
        }
        return node.isValueNode() ? node.asText() : node.toString();
    }

    private static int indexOf(final List<String> names, final String name, final boolean ignoreCase)
    {
        for (int i = 0; i < names.size(); i++)
        {
            if (ignoreCase ? names.get(i).equalsIgnoreCase(name) : names.get(i).equals(name))
            {
                return i;
            }
        }
        return -1;
    }
}
