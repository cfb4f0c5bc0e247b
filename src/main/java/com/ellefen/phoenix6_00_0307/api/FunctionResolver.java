package com.ellefen.phoenix6_00_0307.api;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a QueryVisitor that can resolve a function for a given operation.
 */
public abstract class FunctionResolver extends com.ellefen.phoenix6_00_0307.api.query.QueryVisitor {
  /**
   * Empty defaults used for the first resolution attempt.
   */
  private static final Map<String, String> aliases = new HashMap<String, String>();

  /** @return the first matching API function or null; throws if none is found and one is required */
  public final com.ellefen.phoenix6_00_0307.api.zephyr.UriTemplate resolveFunction(RestConnection conn, com.ellefen.phoenix6_00_0307.api.query.NestedResultSet rs, Map<com.ellefen.phoenix6_00_0307.api.metadata.MetaField, Object> dates, com.ellefen.phoenix6_00_0307.api.zephyr.UriTemplate[] features, boolean required) throws PhoenixException {
    // Read once and shared by every resolution attempt below.
    final com.ellefen.phoenix6_00_0307.api.query.ColumnDescriptor methods = rs.getColumnDescriptor();

    // First attempt passes aliases, which nothing in this class ever fills, so the subclass
    // resolves with no defaults.
    com.ellefen.phoenix6_00_0307.api.zephyr.UriTemplate[] out = resolveCandidates(conn, methods, dates, features, aliases);
    // check for any connection preferences that might help us resolve this
    if ((out == null || out.length == 0) && conn instanceof com.ellefen.phoenix6_00_0307.api.zephyr.ZephyrConnection) {
      // Only a ZephyrConnection gets a second try, with its default query options; unlike
      // resolveFunctions, field defaults are never tried here.
      out = resolveCandidates(conn, methods, dates, features
        , ((com.ellefen.phoenix6_00_0307.api.zephyr.ZephyrConnection)conn).getDefaultQueryOptions());
    }
    // fail if this is required
    if ((out == null || out.length == 0) && required)
      throw conn.getErrors().noUriSatisfies(rs.getTable().getKind(), features);

    // A zero-length result is treated like null: it gets the fallback above, raises the required
    // error, and is otherwise returned as null.
    return out == null || out.length == 0 ? null : out[0];
  }

  /** @return all matching API functions or null; throws if none is found and one is required */
  public final com.ellefen.phoenix6_00_0307.api.zephyr.UriTemplate[] resolveFunctions(RestConnection conn,
    com.ellefen.phoenix6_00_0307.api.query.NestedResultSet rs, Map<com.ellefen.phoenix6_00_0307.api.metadata.MetaField, Object> dates, com.ellefen.phoenix6_00_0307.api.zephyr.UriTemplate[] features, boolean required) throws PhoenixException {
    final com.ellefen.phoenix6_00_0307.api.query.ColumnDescriptor methods = rs.getColumnDescriptor();

    com.ellefen.phoenix6_00_0307.api.zephyr.UriTemplate[] out = resolveCandidates(conn, methods, dates, features, aliases);
    // fall back to the connection defaults, or else to the defaults of the table's fields
    if (out == null || out.length == 0) {
      if (conn instanceof com.ellefen.phoenix6_00_0307.api.zephyr.ZephyrConnection) {
        out = resolveCandidates(conn, methods, dates, features
          , ((com.ellefen.phoenix6_00_0307.api.zephyr.ZephyrConnection)conn).getDefaultQueryOptions());
      } else {
        // Keyed by field identifier name; fields without a default are left out, and a later field
        // with the same name overwrites an earlier one.
        Map<String, String> snakes = new HashMap<String, String>();
        for (com.ellefen.phoenix6_00_0307.api.metadata.MetaField field : rs.getTable().getColumns())
          if (field.getDefinition().getDefaultValue() != null)
            snakes.put(field.getDefinition().getText(), field.getDefinition().getDefaultValue());
        out = resolveCandidates(conn, methods, dates, features, snakes);
      }
    }
    // fail if this is required
    if ((out == null || out.length == 0) && required)
      throw conn.getErrors().noUriSatisfies(rs.getTable().getKind(), features);

    // As in resolveFunction, an empty array is treated like null.
    return out == null || out.length == 0 ? null : out;
  }

  /** Called by subclasses to define the resolution logic */
  protected abstract com.ellefen.phoenix6_00_0307.api.zephyr.UriTemplate[] resolveCandidates(RestConnection conn, com.ellefen.phoenix6_00_0307.api.query.ColumnDescriptor columns, Map<com.ellefen.phoenix6_00_0307.api.metadata.MetaField, Object> dates, com.ellefen.phoenix6_00_0307.api.zephyr.UriTemplate[] in, Map<String, String> defaults) throws PhoenixException;

  // helper methods

  /** @return true if this string contains a wild-card or escape character */
  protected static boolean containsWildcard(String in) {
    // Any of '%', '_' or '\\' counts, so "a_b" gives true and "ab" false; a null string throws
    // NullPointerException.
    for (int i = 0; i < in.length(); ++i) {
      char ch = in.charAt(i);
      if (ch == '%' || ch == '_' || ch == '\\')
        return true;
    }

    return false;
  }

  // implement visitor methods: do nothing for each

  @Override
  public void visit(com.ellefen.phoenix6_00_0307.api.query.SumNode node) throws PhoenixException {
  }

  @Override
  public void visit(com.ellefen.phoenix6_00_0307.api.query.MinListNode node) throws PhoenixException {
  }

  @Override
  public void visit(com.ellefen.phoenix6_00_0307.api.query.ValueNode node) throws PhoenixException {
  }

  @Override
  public void visit(com.ellefen.phoenix6_00_0307.api.query.ArrayValueNode node) throws PhoenixException {
  }

  @Override
  public void visit(com.ellefen.phoenix6_00_0307.api.query.CorrelatedNode node) throws PhoenixException {
  }

  @Override
  public void visit(com.ellefen.phoenix6_00_0307.api.query.SubqueryNode node) throws PhoenixException {
  }

  @Override
  public void visit(com.ellefen.phoenix6_00_0307.api.query.WrapperNode node) throws PhoenixException {
  }

  @Override
  public void visit(com.ellefen.phoenix6_00_0307.api.query.RelationNode node) throws PhoenixException {
  }

  @Override
  public void visit(com.ellefen.phoenix6_00_0307.api.query.FieldNode node) throws PhoenixException {
  }

  @Override
  public void visit(com.ellefen.phoenix6_00_0307.api.query.TypedValueNode node) throws PhoenixException {
  }
}
