package com.ellefen.phoenix6_00_0307.api.io;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.api.parser.SqlParser;

/**
 * An entry of a NamedFieldList, reachable by its name, such as a column definition built for DDL.
 * The adapter's column definitions read themselves from the statement's tokens and hold what the
 * service needs to create the column.
 */
public abstract class NamedItem {
  private String name;

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Reads the definition of column columnName of the table definition from the parser: its type,
   * optional size and scale, and its modifiers.
   */
  public abstract void parseColumn(RestConnection connection, NamedFieldList table, String columnName, SqlParser parser)
      throws PhoenixException;

  /**
   * Whether the column can reference another table.
   */
  public abstract boolean isLookupable();

  /**
   * Raises an error when the column cannot reference another table.
   */
  public abstract void requireLookupable() throws PhoenixException;

  /**
   * Makes the column reference the given table.
   */
  public abstract void bindReference(MetaTable referenceMetadata) throws PhoenixException;

  /**
   * Marks the column unique where its type allows it.
   */
  public abstract void markUniqueIfNeeded() throws PhoenixException;

  /**
   * The table the column references, or null.
   */
  public abstract MetaTable getReferenceMetadata();

  /**
   * Turns a reference column that no table was bound to back into a plain column.
   */
  public abstract void convertLegacyLookup(RestConnection connection) throws PhoenixException;
}
