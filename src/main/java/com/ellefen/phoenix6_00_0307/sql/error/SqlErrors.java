package com.ellefen.phoenix6_00_0307.sql.error;

import com.ellefen.phoenix6_00_0307.sql.SqlException;

import java.util.ResourceBundle;

/**
 * Factory for the SQL engine's errors. The SQLSTATE and message of each code come from the bundle
 * sql-state-messages, whose entries read code=SSSSS text. The argument, if any, replaces the $$ in
 * the text, or is appended after a space when there is none. The exceptions made here carry the
 * code negated: createError(3401).getErrorCode() is -3401.
 */
public class SqlErrors {

  private static final ResourceBundle messages =
      ResourceBundle.getBundle("com.ellefen.phoenix6_00_0307.sql.resources.sql-state-messages");

  public static SqlException createError(int code) {
    return error(code, null);
  }

  /**
   * The argument fills the message's $$, e.g. 4605 with "f" gives "Routine f returned neither a
   * value nor a result set."
   */
  public static SqlException createErrorWithArg(int code, Object arg) {
    return error(code, arg);
  }

  /**
   * The bundle entry of code as it stands: the SQLSTATE, a space, then the message, e.g.
   * "08001 Unable to connect to the SQL engine." for 1301.
   */
  public static String getMessage(int code) {
    return messages.getString(Integer.toString(code));
  }

  private static SqlException error(int code, Object arg) {
    String entry = getMessage(code);
    String message = entry.substring(6);
    // A missing argument leaves the place of $$ empty.
    String text = arg == null ? "" : arg.toString().trim();
    int pos = message.indexOf("$$");
    if (pos > -1) {
      message = message.substring(0, pos) + text + message.substring(pos + 2);
    } else if (text.length() > 0) {
      message = message + ' ' + text;
    }
    return new SqlException(null, message.trim(), entry.substring(0, 5), -code);
  }
}

// End SqlErrors.java
