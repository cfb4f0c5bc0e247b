/*
 * Parses a route template text of the form "[IDENTITY|method] path [result-path]" and expands the
 * {name} placeholders in its path into concrete templates. parse splits the text, picks the method
 * by matching the first token against a name list built once in the static block, and can also
 * collect the placeholder names. The constructors derive two flags: identity, which is set by an
 * IDENTITY token or the rownum argument, and fixed, which marks a plain template with no
 * placeholders. expand swaps values in for one placeholder at a time through a recursion,
 * returning one template per combination of values.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr;

import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.core.SessionInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UriTemplate {
  private final SessionInfo method;
  private final String path;
  private final String query;
  private final boolean identity;
  private final boolean fixed;

  private static final Set<String> emptySet = Collections.emptySet();
  private static final String methodNames;
  private static final int getOrdinal;

  /**
   * The parts of a template text: the method (GET for IDENTITY or when none is given), the path,
   * the result path and the names of the path's {variables}. variables is null when parse was not
   * asked for them and the path holds a '{'.
   */
  public static class ParsedTemplate {
    public final SessionInfo method;
    public final String path;
    public final String query;
    public final Set<String> variables;
    public final boolean identity;

    ParsedTemplate(final SessionInfo method, final String path, final String query, final Set<String> variables,
        final boolean identity) {
      this.method = method;
      this.path = path;
      this.query = query;
      this.variables = variables;
      this.identity = identity;
    }
  }

  static {
    // The list reads "IDENTITY" followed by every SessionInfo name in ordinal order, so a token's
    // index in it is its SessionInfo ordinal plus one, and IDENTITY sits at index 0.
    StringBuilder sb = new StringBuilder("IDENTITY");
    int ordinal = -1;
    for (SessionInfo info : SessionInfo.values()) {
      sb.append(',').append(info.name());
      if (info == SessionInfo.GET)
        ordinal = info.ordinal();
    }
    methodNames = sb.toString();
    getOrdinal = ordinal;
  }

  public UriTemplate(final AbstractApiDriver driver, final String uri, final boolean rownum) {
    final ParsedTemplate p = parse(driver, uri, false);
    method = p.method;
    path = p.path;
    query = p.query;
    identity = rownum || p.identity;
    // fixed needs variables to be the empty set, which parse without parseVars gives only when the
    // path has no '{'. "/users" is fixed, while "/users/{id}", an IDENTITY template or a rownum
    // template is not.
    fixed = !rownum && !p.identity && p.variables != null && p.variables.isEmpty();
  }

  public UriTemplate(final ParsedTemplate p) {
    method = p.method;
    path = p.path;
    query = p.query;
    identity = p.identity;
    fixed = !p.identity && p.variables != null && p.variables.isEmpty();
  }

  public static ParsedTemplate parse(final AbstractApiDriver driver, final String uri, final boolean parseVars) {
    // The trimmed text is split on spaces with a limit of three, giving up to method, path and
    // result path.
    final String[] pieces = DataUtils.splitLimited(uri.trim(), 0, ' ', 3, true);
    int at = 0;
    int methodIdx = -1;
    boolean identity = false;
    // A single piece is always taken as the path, so a template reading just "GET" is a path named
    // GET.
    if (pieces.length > 1) {
      methodIdx = DataUtils.indexOfToken(methodNames, pieces[at].toUpperCase(), ',');
      if (methodIdx > -1) {
        ++at;
      }
    }
    // With "IDENTITY /x", index 0 becomes the GET ordinal and identity is set. With "POST /x", the
    // index is POST's ordinal plus one, and the decrement turns it back into the ordinal.
    if (methodIdx == 0) {
      methodIdx = getOrdinal;
      identity = true;
    }
    else if (methodIdx > 0) {
      --methodIdx; // skip past IDENTITY
    }

    final String path = pieces[at++];
    String query = null;

    // An explicit third piece wins. Otherwise a ZephyrDriver supplies its default result path, and
    // any other driver leaves query null.
    if (at < pieces.length) {
      query = pieces[at];
    }
    else if (driver instanceof ZephyrDriver) {
      query = ((ZephyrDriver)driver).getResultsSpec();
    }

    Set<String> vars = null;
    int quote = path.indexOf('{');
    if (parseVars) {
      vars = new HashSet<String>();
      // Each name is the text between a '{' and the next '}'. "/a/{id}/b/{name}" gives {id, name},
      // and an unclosed '{' ends the scan.
      int pos = quote == -1 ? -1 : path.indexOf('}', quote + 1);
      while (pos > -1) {
        vars.add(path.substring(quote + 1, pos));
        quote = quote == -1 ? -1 : path.indexOf('{', pos + 1);
        pos = quote == -1 ? -1 : path.indexOf('}', quote + 1);
      }
    }
    else if (quote == -1) {
      // When names are not collected, a path holding '{' leaves variables null, and that is what
      // makes the constructors treat the template as not fixed.
      vars = emptySet;
    }

    // When no method token is found, methodIdx stays -1 and GET is used.
    return new ParsedTemplate(methodIdx == -1 ? SessionInfo.GET : SessionInfo.values()[methodIdx], path, query, vars, identity);
  }

  // Copy of a template with an expanded path
  private UriTemplate(final String path, final UriTemplate template) {
    method = template.method;
    this.path = path;
    query = template.query;
    identity = template.identity;
    fixed = template.fixed;
  }

  @Override
  public String toString() {
    final StringBuilder str = new StringBuilder();
    if (identity) {
      str.append("IDENTITY ");
    }
    else if (method.ordinal() != getOrdinal) {
      str.append(method).append(' ');
    }
    str.append(path.replace("/*}", "}"));
    if (query != null) {
      str.append(' ').append(query);
    }
    return str.toString();
  }

  public SessionInfo getMethod() {
    return method;
  }

  public String getPath() {
    return path;
  }

  public String getQuery() {
    return query;
  }

  public boolean isIdentity() {
    return identity;
  }

  public boolean isFixed() {
    return fixed;
  }

  public UriTemplate[] expand(Map<String, String[]> columnMap, Map<String, String> uriVars) {
    List<String> pathList = new LinkedList<String>();
    pathList.add(path);
    // Empty maps are turned into null so that expandAll can use one null test to see that no
    // values are left.
    if (columnMap == null || columnMap.size() == 0)
      columnMap = null;
    if (uriVars == null || uriVars.size() == 0)
      uriVars = null;
    return expandAll(pathList, columnMap, uriVars);
  }

  /**
   * Each call takes one entry, replaces its {key} with each of its values in every path, and
   * recurses on the rest of the entries. Column values are used before URI variables. The call
   * returns the finished templates once the first path has no '{' left, and null when placeholders
   * remain but no values do.
   */
  private final UriTemplate[] expandAll(final List<String> pathList, Map<String, String[]> columnMap, Map<String, String> uriVars) {
    if (pathList == null)
      return null;
    else {
      final String aPath = pathList.get(0);
      if (aPath.indexOf('{') == -1) {
        UriTemplate[] result = new UriTemplate[pathList.size()];
        int c = 0;
        for (String p : pathList) {
          result[c++] = new UriTemplate(p, this);
        }
        return result;
      }
      if (columnMap == null && uriVars == null) {
        return null;
      }

      // expand a single attribute
      Map<String, String[]> moreColumns = null;
      Map<String, String> moreVars = null;
      String attribute = null;
      String[] values = null;
      if (columnMap != null) {
        Iterator<Map.Entry<String, String[]>> iter = columnMap.entrySet().iterator();
        Map.Entry<String, String[]> entry = iter.next();
        attribute = entry.getKey();
        values = entry.getValue();
        // The remaining entries are copied into a new map, so the caller's map is never changed.
        // With a single entry, moreColumns stays null, and the next round moves on to uriVars.
        if (columnMap.size() != 1) {
          moreColumns = new HashMap<String, String[]>();
          while (iter.hasNext()) {
            entry = iter.next();
            moreColumns.put(entry.getKey(), entry.getValue());
          }
        }
        moreVars = uriVars;
      }
      else {
        Iterator<Map.Entry<String, String>> iter = uriVars.entrySet().iterator();
        Map.Entry<String, String> entry = iter.next();
        attribute = entry.getKey();
        // A URI variable has one value, so it expands each path into exactly one path.
        values = new String[] { entry.getValue() };
        if (uriVars.size() != 1) {
          moreVars = new HashMap<String, String>();
          while (iter.hasNext()) {
            entry = iter.next();
            moreVars.put(entry.getKey(), entry.getValue());
          }
        }
      }

      attribute = '{' + attribute + '}';

      // When the first path lacks this placeholder, the entry is dropped without changing any
      // path.
      if (aPath.contains(attribute)) {
        List<String> newPathList = new LinkedList<String>();
        for (String path : pathList)
          for (String val : values)
            newPathList.add(path.replace(attribute, val));
        return expandAll(newPathList, moreColumns, moreVars);
      }
      else {
        return expandAll(pathList, moreColumns, moreVars);
      }
    }
  }
}
