/*
 * Keeps an ordered collection of NamedItem entries, keyed by each item's own name, together with a
 * cursor mode that is stored and returned unchanged. Items enter through addItem and are read back
 * by position, by exact name, or through findIndex and findItem, which differ in how a missing
 * name is handled. Subclasses supply the source metadata. Adding through rejectAdd is refused
 * outright.
 */
package com.ellefen.phoenix6_00_0307.api.io;

import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.metadata.NamedMetadata;
import com.ellefen.phoenix6_00_0307.api.metadata.NativeMetaData;
import com.ellefen.phoenix6_00_0307.api.parser.ParserMarker;
import com.ellefen.phoenix6_00_0307.sql.CursorOptions;
import com.ellefen.phoenix6_00_0307.sql.SqlException;
import com.ellefen.phoenix6_00_0307.sql.lib.ItemList;

public abstract class NamedFieldList extends NamedMetadata {
  static String revision = "$Revision: #1 $";

  public static final int KIND_ONE2 = 1;

  public static final int KIND_TWO = 2;

  public static final int KIND_THREE = 3;

  private CursorOptions.CursorMode mode;

  private final ItemList items = new ItemList();

  public void setMode(CursorOptions.CursorMode mode) {
    this.mode = mode;
  }

  public CursorOptions.CursorMode getMode() {
    return this.mode;
  }

  /**
   * The name the service knows the table by: the SQL name (getText) unless a subclass qualifies it.
   */
  public String getName() {
    return this.name;
  }

  /**
   * The native metadata of the service the table is defined in.
   */
  public abstract NativeMetaData getSource();

  public int size() {
    return this.items.size();
  }

  public NamedItem getItem(int index) {
    return (NamedItem)this.items.get(index);
  }

  public NamedItem getItemByName(String name) {
    return (NamedItem)this.items.get(name);
  }

  public void addItem(NamedItem item) {
    // The key comes from the item itself, so exact-name lookups must use that same spelling.
    this.items.put(item.getName(), item);
  }

  @Override
  public int findIndex(String name) throws SqlException {
    int index = this.items.indexOf(name);
    // A missing name raises an error here instead of returning -1, so findIndex never gives
    // callers a negative index.
    if (index == -1) {
      throw ErrorFactory.fromCodeWithArgs(421, name);
    } else {
      return index;
    }
  }

  public NamedItem findItem(String name, boolean ignoreCase) {
    int index = this.items.indexOf(name);
    // The case-insensitive fallback runs only after an exact match fails. It scans the items in
    // order and returns the first whose name matches when case is ignored, so 'ID' finds an item
    // named 'id'. If nothing matches, the result is null.
    if (index == -1 && ignoreCase) {
      for(int i = 0; i < this.items.size(); ++i) {
        NamedItem item = (NamedItem)this.items.get(i);
        if (name.equalsIgnoreCase(item.getName())) {
          return item;
        }
      }

      return null;
    } else {
      return (NamedItem)this.items.get(index);
    }
  }

  public void rejectAdd(RestConnection connection, ParserMarker tableName) throws SqlException {
    // Throws on every call without inspecting the connection or the table name; only an override
    // can make an addition succeed.
    throw ErrorFactory.fromCode(9073);
  }
}
