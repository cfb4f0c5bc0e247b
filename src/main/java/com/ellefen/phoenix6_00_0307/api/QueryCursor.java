package com.ellefen.phoenix6_00_0307.api;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class manages access to data from a single result set.
 */
public abstract class QueryCursor {
  // constructor parameters
  protected final AbstractApiDriver handler;

  /** Special value for index, position */
  public static final int NO_VALUE = -1;
  /** Set once the cursor is finished */
  protected boolean finished;

  /** The cursor text; null until set */
  protected String text;

  protected String name;

  protected com.ellefen.phoenix6_00_0307.api.core.SessionInfo session;

  protected int position;
  /** One entry per query column */
  protected final int[] columnIndices;
  /** One entry per query column */
  protected final com.ellefen.phoenix6_00_0307.api.metadata.MetaField[] columns;
  protected int count;
  /** The query this cursor reads */
  protected final com.ellefen.phoenix6_00_0307.api.query.NestedResultSet query;

  protected Map<com.ellefen.phoenix6_00_0307.api.metadata.MetaField, Object> parameters;

  protected List<UrlBuilder> pendingItems = new LinkedList<UrlBuilder>();

  protected FunctionResolver resolver = null;

  // skip support; each is NO_VALUE until set

  protected int fetchStart = NO_VALUE;
  protected int fetchEnd = NO_VALUE;
  protected int blockStart = NO_VALUE;
  protected int blockEnd = NO_VALUE;
  // end skip support
  // window support; each is -1 until set
  protected int windowStart = -1;
  protected int windowEnd = -1;
  // end window support


  // Protected methods
  protected QueryCursor(com.ellefen.phoenix6_00_0307.api.query.NestedResultSet q, RestConnection conn) {
    query = q;
    handler = conn.getOwner();

    text = null;

    // Both arrays get one slot per query column and cannot be resized later; count starts at zero.
    int n = q.getColumnCount();
    columnIndices = new int[n];
    columns = new com.ellefen.phoenix6_00_0307.api.metadata.MetaField[n];
    count = 0;

    // initialize runs inside this constructor, before any subclass field initializers, so it may
    // rely only on the fields set here.
    initialize(conn);
  }

  /** Called at the end of the constructor */
  protected abstract void initialize(RestConnection conn);

  public com.ellefen.phoenix6_00_0307.api.query.NestedResultSet getQuery() {
    return query;
  }

  /** @return the definition of the query's table, or null if there is none */
  public MetaDataFactory getOwnerStatement() {
    if (query == null)
      return null;

    if (query.getTable() == null)
      return null;

    // Throws ClassCastException if the table definition is not a MetaDataFactory.
    return (MetaDataFactory) query.getTable().getKind();
  }

  public boolean isFinished() {
    return finished;
  }

  public String getName() {
    return name;
  }

  public int[] getColumnIndices() {
    // Returns the internal array itself, so changes by the caller are seen by this cursor.
    return columnIndices;
  }

  public int getColumnIndex(int index) {
    // No range check: index must be from 0 to the column count minus one.
    return columnIndices[index];
  }

  public com.ellefen.phoenix6_00_0307.api.metadata.MetaField[] getColumns() {
    return columns;
  }

  public int getCount() {
    return count;
  }

  public int getFetchStart() {
    return fetchStart;
  }

  public int getFetchEnd() {
    return fetchEnd;
  }

  public int getBlockStart() {
    return blockStart;
  }

  public int getBlockEnd() {
    return blockEnd;
  }

  public int getWindowStart() {
    return windowStart;
  }

  public int getWindowEnd() {
    return windowEnd;
  }

  public Map<com.ellefen.phoenix6_00_0307.api.metadata.MetaField, Object> getParameters() {
    return parameters;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }
}
