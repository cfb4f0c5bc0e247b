/*
 * Builds PhoenixException objects for the REST driver's own failures, each with a message, an SQL
 * state and a numeric code. Most methods log the message at CONFIG level when the logger allows
 * it, then create the exception with a fixed code and the SQL state the base factory maps to that
 * code. The other methods hand their arguments straight to ErrorFactory's converters for HTTP
 * status, socket, text, general and REST errors.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr;

import org.apache.http.StatusLine;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.PhoenixExceptions;
import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaObject;

import java.io.IOException;
import java.util.logging.Level;

/**
 * A factory class supporting additional error types for a REST-based implementation.
 */
@SuppressWarnings("unused")
public class ZephyrErrorFactory extends ErrorFactory
{
  private static String revision = "$Revision: #1 $";

  public ZephyrErrorFactory(String driverId, LogBuilder logBuilder)
  {
    super(driverId, logBuilder);
  }

  public PhoenixException statusError(StatusLine status, String msg)
  {
    return super.fromHttpStatus(status, msg);
  }

  public PhoenixException ioError(IOException e, String operation, String arg1, boolean showEnd)
  {
     return super.fromSocketException(e, operation, arg1, showEnd);
  }

  public PhoenixException limitError(String msg, Object actual, Object limit)
  {
    int code = 9911;
    // The message holds {actual} and {limit} placeholders. "Got {actual}, max {limit}" with 120
    // and 100 becomes "Got 120, max 100". Both arguments must be non-null, because toString is
    // called on each.
    msg = msg.replace("{actual}", actual.toString()).replace("{limit}", limit.toString());
    if (logBuilder.isLoggable(Level.CONFIG))
      logBuilder.logMessage(Level.CONFIG, "ZephyrError.limit", msg);
    return PhoenixExceptions.createException(msg, sqlStateFor(code), code);
  }

  public PhoenixException httpError(int httpStatus, String msg)
  {
    String sqlState;
    // The SQL state is picked from the HTTP status, while the code is 9919 in every case. Statuses
    // not listed get HY000, and 504 gives HYT01.
    switch (httpStatus)
    {
      case 401:
      case 407:
        sqlState = "28000";
        break;
      case 403:
        sqlState = "28000";
        break;
      case 504:
      case 408:
        sqlState = "HYT01";
        break;
      case 406:
      case 400:
        sqlState = "28000";
        break;
      default:
        sqlState = "HY000";
        break;
    }
    if (logBuilder.isLoggable(Level.CONFIG))
      logBuilder.clear().addIndexedField(httpStatus, msg).log(Level.CONFIG, "ZephyrError.loginFailed");
    return PhoenixExceptions.createException(msg, sqlState, 9919);
  }

  /**
   * Builds the error that ProtocolHandler.fetchRows raises when a handler does not override it,
   * naming the statement's table.
   */
  public PhoenixException loadMessages(String tableName)
  {
    int code = 9910;
    if (logBuilder.isLoggable(Level.CONFIG))
      logBuilder.logMessage(Level.CONFIG, "ZephyrError.noTable", tableName);
    return PhoenixExceptions.createException("There is no table named \"" + tableName + '"', sqlStateFor(code), code);
  }

  public PhoenixException optionError(boolean forProperty, String propertyName, String msg)
  {
    int code = 9912;
    // forProperty picks which wording prefixes the option name and message.
    if (forProperty)
      msg = "Error in configuration option " + propertyName + ": " + msg;
    else
      msg = "Error in session option " + propertyName + ": " + msg;
    if (logBuilder.isLoggable(Level.CONFIG))
      logBuilder.logMessage(Level.CONFIG, "ZephyrError.optionError", msg);
    return PhoenixExceptions.createException(msg, sqlStateFor(code), code);
  }

  public PhoenixException noUriError(MetaObject table, MetaColumn... criteria)
  {
    final int code = 9902;
    StringBuilder sb = new StringBuilder("");
    // Each criterion's text is added with a leading space and joined with " or ". The preamble
    // naming package and table is inserted afterwards, so with no criteria the message ends at the
    // colon.
    for (MetaColumn crit : criteria)
    {
      if (sb.length() > 0)
        sb.append(" or ");
      sb.append(" ").append(crit.getText());
    }
    sb.insert(0, "No URI could satisfy the request on table " + table.getPackage().getText() + '.' + table.getText() + ". Supply one of the following sets of criteria:");
    String msg = sb.toString();
    if (logBuilder.isLoggable(Level.CONFIG))
      logBuilder.setText(msg).log(Level.CONFIG, "ZephyrError.path");
    return PhoenixExceptions.createException(msg, sqlStateFor(code), code);
  }

  public PhoenixException quotaError(String message, boolean fixed)
  {
    // fixed selects code 9914. Otherwise the code is 9913.
    int code = fixed ? 9914 : 9913;
    if (logBuilder.isLoggable(Level.CONFIG))
      logBuilder.logMessage(Level.CONFIG, "ZephyrError.quotaError", message);
    return PhoenixExceptions.createException(message, sqlStateFor(code), code);
  }

  public PhoenixException readOnlyError(String msg)
  {
    int code = 9909;
    if (logBuilder.isLoggable(Level.CONFIG))
      logBuilder.logMessage(Level.CONFIG, "ZephyrError.ro", msg);
    return PhoenixExceptions.createException(msg, sqlStateFor(code), code);
  }

  public PhoenixException reloginError(String msg)
  {
    int code = 9915;
    if (logBuilder.isLoggable(Level.CONFIG))
      logBuilder.logMessage(Level.CONFIG, "ZephyrError.reloginError", msg);
    return PhoenixExceptions.createException(msg, sqlStateFor(code), code);
  }

  public PhoenixException sslRequiredError(String host)
  {
    int code = 9908;
    String msg = "Connecting to " + host + " requires SSL in this configuration";
    if (logBuilder.isLoggable(Level.CONFIG))
      logBuilder.logMessage(Level.CONFIG, "ZephyrError.requiresSSL", msg);
    return PhoenixExceptions.createException(msg, sqlStateFor(code), code);
  }

  public PhoenixException messageError(String message)
  {
    // Only the text is passed on, with no exception, so the base factory builds the error from the
    // message alone.
    return super.fromExceptionText((Exception)null, message);
  }

  public PhoenixException exceptionError(final Exception e)
  {
    return super.fromGeneralException(e);
  }

  public PhoenixException wrapError(final String message, final String sqlState)
  {
    return super.fromRestError(message, sqlState);
  }

  public PhoenixException missingValueError(final String msg, final String colName)
  {
    final int code = 9920;
    String errText = msg;
    // A null msg is replaced by a default sentence naming colName.
    if (errText == null)
      errText = "Column \"" + colName + "\" requires a value to complete this operation, but no value was supplied.";
    if (logBuilder.isLoggable(Level.CONFIG))
      logBuilder.logMessage(Level.CONFIG, "ZephyrError.missingMandatoryValue", errText);
    return PhoenixExceptions.createException(errText, sqlStateFor(code), code);
  }

  public PhoenixException incompatibleColumnsError(final String msg)
  {
    final int code = 9921;
    if (logBuilder.isLoggable(Level.CONFIG))
      logBuilder.logMessage(Level.CONFIG, "ZephyrError.incompatibleColumns", msg);
    return PhoenixExceptions.createException(msg, sqlStateFor(code), code);
  }

}
