/*
 * Base for query visitors that turn one prepared request URL into the list of URLs a query runs.
 * Subclasses supply applyFormat, and formatRows, which ZephyrRequest.initialize calls for
 * multi-row queries, returns what becomes that request's pending URLs.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.UrlBuilder;
import com.ellefen.phoenix6_00_0307.api.query.QueryVisitor;

import java.util.LinkedList;
import java.util.List;

public abstract class ResultProcessor extends QueryVisitor
{
    private static String revision = "$Revision: #1 $";
    
    /**
     * The cast in the constructor throws ClassCastException for any connection that is not a
     * ZephyrConnection.
     */
    protected final ZephyrConnection options;

    public ResultProcessor(RestConnection connection) {
    	this.options = (ZephyrConnection) connection;
    }
    
    /**
     * Edits the given builder in place from the query's column descriptor; formatRows relies on
     * that, since it returns the same builder.
     */
    public abstract void applyFormat(UrlBuilder data, com.ellefen.phoenix6_00_0307.api.query.ColumnDescriptor cols) throws PhoenixException;
    
    /**
     * General formatter. The default implementation applies
     * {@link #applyFormat} to the base request and returns it as the only entry.
     */
    public List<UrlBuilder> formatRows(UrlBuilder base, ZephyrRequest task,
	    com.ellefen.phoenix6_00_0307.api.query.ColumnDescriptor columns) throws PhoenixException {
	List<UrlBuilder> result = new LinkedList<UrlBuilder>();		
        applyFormat(base, columns);
	result.add(base);
	return result;	
    }
}
