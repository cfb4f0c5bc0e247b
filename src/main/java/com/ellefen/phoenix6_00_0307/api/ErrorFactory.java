/*
 * Turns numeric error codes, caught exceptions, HTTP and REST failures and bad column values into
 * PhoenixException objects, mostly SqlException, and logs each at CONFIG level through a
 * LogBuilder. Each vendor code maps to a SQLSTATE and a message template held in one static map
 * shared by all instances. The map is filled lazily from resource bundles on first construction or
 * first lookup, under the class lock. Most factories call lookupEntry, then formatMessage to fill
 * "$$" placeholders or String.format specifiers, then log the text before building the exception.
 * Static factories log through the LogBuilder of the current ConnectionContext, and instance
 * methods through the inherited logBuilder.
 */
package com.ellefen.phoenix6_00_0307.api;

import org.apache.http.StatusLine;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import com.ellefen.phoenix6_00_0307.api.core.ApiResponse;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;
import com.ellefen.phoenix6_00_0307.api.io.LogHolder;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaObject;
import com.ellefen.phoenix6_00_0307.api.zephyr.UriTemplate;
import com.ellefen.phoenix6_00_0307.api.zephyr.ZephyrColumnType;
import com.ellefen.phoenix6_00_0307.sql.SqlException;
import com.ellefen.phoenix6_00_0307.sql.ConnectionContext;
import com.ellefen.phoenix6_00_0307.sql.EngineException;
import com.ellefen.phoenix6_00_0307.sql.result.ResultMessage;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.sql.Types;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;

/**
 * Helper methods for creating and propagating exceptions
 */
public class ErrorFactory extends LogHolder {
  /**
   * Product whose message bundle the constructor asked loadMessages to load.
   */
  protected final String productName;

  private static Set<String> loadedProducts = new HashSet<>();

  /**
   * These SQLSTATEs are passed straight to fromException by fromSocketException and fromRestError,
   * without a bundle lookup.
   */
  public final static String SQLSTATE_COMM_FAILURE = "08S01";
  public final static String SQLSTATE_GENERAL_ERROR = "HY000";
  public final static String SQLSTATE_TIMEOUT_EXPIRED = "HYT00";
  public final static String SQLSTATE_CONNECTION_TIMEOUT = "HYT01";

  //Common SQLSTATE used for different purposes.
  public final static String SQLSTATE_AUTH_FAILURE = "28000";
  /**
   * Vendor error codes; each is a key into errorMessages, so its SQLSTATE and message text come
   * from the loaded bundles and not from this class.
   */
  public final static int IO_ERROR = 9900;
  public final static int SYNTAX_ERROR = 9901;
  public final static int NO_MATCHING_URI = 9902;
  public final static int INVALID_VALUE = 9903;
  public final static int EXCEPTION_MESSAGE = 9904;
  public final static int GENERAL_ERROR = 9905;
  public final static int BAD_DATA_TYPE = 9906;
  public final static int ERROR_CODE_9907 = 9907;
  public final static int ERROR_CODE_9908 = 9908;
  public final static int ERROR_CODE_9909 = 9909;
  public final static int ERROR_CODE_9910 = 9910;
  public final static int ERROR_CODE_9911 = 9911;
  public final static int ERROR_CODE_9912 = 9912;
  public final static int ERROR_CODE_9913 = 9913;
  public final static int ERROR_CODE_9914 = 9914;
  public final static int ERROR_CODE_9915 = 9915;
  public final static int VALUE_OUT_OF_RANGE = 9916;
  public final static int ERROR_CODE_9917 = 9917;
  public final static int UNKNOWN_HOST = 9918;
  public final static int SESSION_EXPIRED = 9919;
  public final static int ERROR_CODE_9920 = 9920;
  public final static int ERROR_CODE_9921 = 9921;
  public final static int ERROR_CODE_9922 = 9922;
  public final static int ERROR_CODE_9923 = 9923;
  public final static int ERROR_CODE_9924 = 9924;
  public final static int ERROR_CODE_9925 = 9925;
  public final static int ERROR_CODE_9926 = 9926;
  public final static int ERROR_CODE_9927 = 9927;
  public final static int ERROR_CODE_9928 = 9928;
  public final static int ERROR_CODE_9929 = 9929;
  public final static int ERROR_CODE_9930 = 9930;
  public final static int ERROR_CODE_9931 = 9931;
  public final static int HTTP_CONNECT_FAILED = 9932;
  public final static int ERROR_CODE_9933 = 9933;
  public final static int ERROR_CODE_9934 = 9934;
  public final static int ERROR_CODE_9935 = 9935;
  public final static int ERROR_CODE_9936 = 9936;
  public final static int ERROR_CODE_9937 = 9937;
  public final static int ERROR_CODE_9938 = 9938;
  public final static int ERROR_CODE_9939 = 9939;
  public final static int ERROR_CODE_9940 = 9940;
  public final static int MALFORMED_URL = 9941;
  public final static int URI_SYNTAX_ERROR = 9942;
  public final static int ERROR_CODE_9943 = 9943;
  public final static int ERROR_CODE_9944 = 9944;
  public final static int ERROR_CODE_9945 = 9945;
  public final static int ERROR_CODE_9946 = 9946;
  public final static int ERROR_CODE_9947 = 9947;
  public final static int ERROR_CODE_9948 = 9948;
  public final static int ERROR_CODE_9949 = 9949;
  public final static int ERROR_CODE_9950 = 9950;
  public final static int ERROR_CODE_9951 = 9951;
  public final static int ERROR_CODE_9952 = 9952;
  public final static int ERROR_CODE_9953 = 9953;
  public final static int ERROR_CODE_9954 = 9954;
  public final static int ERROR_CODE_9955 = 9955;
  /**
   * Unsupported operation, the code RestConnection.executeBatch also reports.
   */
  private final static int NOT_SUPPORTED = 9073;

  /**
   * One bundle entry: the vendor code, a five-character SQLSTATE and a message template that may
   * hold "$$" placeholders or format specifiers.
   */
  private static class ErrorEntry {
    private final int code;
    private final String sqlState;
    private final String message;

    /**
     * combined has the form loadBundle checks: five characters of SQLSTATE, a space, then the
     * text, e.g. "08001 No host given" gives sqlState "08001" and message "No host given".
     */
    private ErrorEntry(int code, String combined) {
      this.code = code;
      this.sqlState = combined.substring(0, 5);
      this.message = combined.substring(6).trim();
    }

    private ErrorEntry(int code, String sqlState, String message) {
      this.code = code;
      this.sqlState = sqlState;
      this.message = message;
    }
  }

  /**
   * Written only in loadMessages and read in lookupEntry, both synchronized on the class, so the
   * shared HashMap is never read while a bundle is loading.
   */
  private static final Map<Integer, ErrorEntry> errorMessages = new HashMap<>();

  @SuppressWarnings("UnusedDeclaration")
  public ErrorFactory(String productName, LogBuilder b) {
    // A null builder falls back to the current ConnectionContext's LogBuilder, which may itself be
    // null, so every logging path checks for null.
    super(b == null ? currentConnection() : b);
    this.productName = productName;
    ErrorFactory.loadMessages(productName);
  }

  private synchronized static void loadMessages(String productName) {
    // The two base bundles load only while the map is empty; later constructions add just their
    // product bundle.
    if (errorMessages.isEmpty()) {
      loadBundle(ResourceBundle.getBundle("com.ellefen.phoenix6_00_0307.sql.resources.sql-state-messages"));
      loadBundle(ResourceBundle.getBundle("com.ellefen.phoenix6_00_0307.sql.resources.cloud-error-messages"));
    }
    // The product bundle loads after the base bundles, so its entries replace base entries that
    // have the same code.
    if (productName != null && !loadedProducts.contains(productName)) {
      // The bundle name is built from the product name, e.g. "Foo" gives
      // "com.ellefen.jdbc.foo.FooLocal".
      loadBundle(ResourceBundle.getBundle("com.ellefen.jdbc." + productName.toLowerCase() + "." + productName + "Local"));
    }
    // Add error 6097 to errorMessages, for use in missingProperty()
    errorMessages.put(6097, new ErrorEntry(6097, "08001", "A value was not specified for a required property: $$"));
  }

  private static void loadBundle(ResourceBundle bundle) {
    for(String key : bundle.keySet()) {
      // Keys whose parsed digits are zero or negative carry no usable code and are skipped.
      int code = DataUtils.parseDigits(key);
      if (code <= 0) {
        continue;
      }
      String combined = bundle.getString(key);
      // The pattern (five upper-case letters or digits, then a space) guarantees that substring(0,
      // 5) and substring(6) in ErrorEntry stay in bounds.
      if (!combined.matches("[A-Z0-9]{5} .*")) {
        // it's not a properly formatted error message
        continue;
      }
      ErrorEntry errorEntry = new ErrorEntry(code, combined);
      // A later bundle that defines the same code overwrites the earlier entry.
      errorMessages.put(code, errorEntry);
    }
  }

  /**
   * Create an exception from an error code
   *
   * @param code Error code
   * @param cause Causing exception
   * @return Exception with the right message
   */
  @Deprecated
  public static PhoenixException fromCodeAndCause(int code, Throwable cause) {
    // errorMessage returns "SQLSTATE text", so substring(0, 5) extracts the SQLSTATE; SqlException
    // receives that and the negated code.
    String message = errorMessage(code, 0, null);
    LogBuilder b = currentConnection();
    if (b != null && b.isLoggable(Level.CONFIG)) {
      b.setText(message);
      if (cause != null) {
        b.logThrown(Level.CONFIG, "Error.error", cause);
      } else {
        b.log(Level.CONFIG, "Error.error");
      }
    }
    return new SqlException(cause, message.substring(0, 5), -code);
  }


  @Deprecated
  public static PhoenixException fromException(
      Exception ex, String text, String sqlState, int errorCode) {
    // With no text, the exception's own message is used as is, with no template.
    String message = text;
    if (message == null) {
      message = ex.getMessage();
    }

    //Log the exception message
    LogBuilder logBuilderForHsql = currentConnection();
    if (logBuilderForHsql != null && logBuilderForHsql .isLoggable(Level.CONFIG)) {
      logBuilderForHsql .log(Level.CONFIG, "HsqlException: " + message);
    }

    // The sign is dropped, so -9905 and 9905 both give code 9905.
    return new SqlException(ex, message, sqlState, errorCode >= 0 ? errorCode : -errorCode);
  }

  /**
   * Logs through the current connection, like the other static factories.
   */
  public static PhoenixException errorWithArgs(Exception ex, int errorCode, Object... args) {
    // A null LogBuilder makes logDetails use the current connection's builder.
    return fromConnectionWithArgs(null, ex, errorCode, args);
  }

  public static PhoenixException fromCode(int code) {
    // The cast passes a null array and not an array holding one null; with no cause, formatMessage
    // then returns the bare template.
    return fromConnectionWithArgs(null, null, code, (Object[])null);
  }

  public static PhoenixException fromCodeWithArgs(int code, Object... args) {
    return fromConnectionWithArgs(null, null, code, args);
  }

  /**
   * The feature named, e.g. "CREATE TABLE", is not supported by this driver. An empty name leaves
   * the message of error 9073 as it is.
   */
  public static PhoenixException notSupported(String feature) {
    // The feature name is the single argument that fills the template of 9073.
    return fromConnectionWithArgs(null, null, NOT_SUPPORTED, feature);
  }

  /**
   * Builds the error for code, with the message of subCode appended when subCode is not 0 and the
   * arguments filled in as formatMessage does. With no arguments, the cause's message is the
   * argument. The cause may be null.
   */
  public static PhoenixException build(Throwable cause, int code, int subCode, Object[] args) {
    // subCode only lengthens the message; the SQLSTATE and code of the exception are those of
    // code.
    ErrorEntry e = entryWithSubCode(code, subCode);
    String message = formatMessage(cause, e, args);
    LogBuilder b = currentConnection();
    if (b != null && b.isLoggable(Level.CONFIG)) {
      b.setText(message);
      if (cause != null) {
        b.logThrown(Level.CONFIG, "Error.error", cause);
      } else {
        b.log(Level.CONFIG, "Error.error");
      }
    }
    return new SqlException(cause, message, e.sqlState, code);
  }

  /**
   * Wraps a failure as error code. A null text lets the cause's message fill the template.
   */
  public static PhoenixException wrap(Throwable cause, int code, String text) {
    // Wrapping the text as a one-element array makes it the template argument; a null array lets
    // formatMessage take cause.getMessage() instead.
    return build(cause, code, 0, text == null ? null : new Object[] { text });
  }

  /**
   * A value read from the peer of a protocol is not the one the protocol requires there.
   */
  public static PhoenixException unexpectedValue(int expected, int actual) {
    // expected fills the first placeholder and actual the second, in that order.
    return fromCodeWithArgs(1311, Integer.valueOf(expected), Integer.valueOf(actual));
  }

  /**
   * The error carried by an error response from the engine.
   */
  public static EngineException fromResult(ResultMessage result) {
    // The response must carry an error; its own conversion builds the exception, and nothing is
    // logged here.
    return result.getError().toException();
  }

  /**
   * Warning that the value asked for an option was not applied and the value in use is kept. It
   * has SQLSTATE 01S02, option value changed, and no vendor code.
   */
  public static PhoenixException createOptionIgnoredWarning(String option, Integer requested, Integer used) {
    // Built directly, with no bundle lookup and no logging.
    return PhoenixExceptions.createException("The value " + requested + " of option " + option
        + " was ignored; the value in use, " + used + ", is kept.", "01S02", 0);
  }

  public static PhoenixException fromConnectionAndCause(
      LogBuilder b, Exception ex, int errorCode) {
    // With no arguments, the cause's message fills the template.
    return fromConnectionWithArgs(b, ex, errorCode, (Object[])null);
  }

  public static PhoenixException fromConnectionWithArgs(
      LogBuilder b, Exception ex, int errorCode, Object... args) {
    // The code must be defined by a loaded bundle, because the entry is dereferenced without a
    // null check.
    ErrorEntry e = lookupEntry(errorCode);
    String message = formatMessage(ex, e, args);

    logDetails(b, ex, e, message);

    // The code is passed as given, with no sign normalisation as in fromException.
    return new SqlException(ex, message, e.sqlState, errorCode);
  }

  /**
   * MissingRequiredProperty(6097, "08001", "A value was not specified for a required property: $$");
   *
   * @param propertyName name of missing property
   */
  public static PhoenixException missingProperty(String propertyName) {
    // 6097 is always present, because loadMessages puts it after every load.
    ErrorEntry e = lookupEntry(6097);
    String message = formatMessage(null, e, propertyName);

    logDetails(null, null, e, message);

    return new SqlException(null, message, e.sqlState, e.code);
  }

  public static PhoenixException fromUriSyntax(URISyntaxException ex) {
    // URISyntaxException reports index -1 when no position is known, which selects MALFORMED_URL;
    // otherwise the input and the index fill the URI_SYNTAX_ERROR template.
    return fromConnectionWithArgs(
        null, ex, ex.getIndex() == -1 ? MALFORMED_URL : URI_SYNTAX_ERROR,
        ex.getInput(), ex.getIndex());
  }

  public static PhoenixException fromMalformedUrl(
      MalformedURLException ex, Object v) {
    // v must be non-null, since its toString() is called here.
    return fromConnectionWithArgs(null, ex, MALFORMED_URL, v.toString());
  }

  public static PhoenixException fromIoException(IOException ex) {
    return fromConnectionAndCause(null, ex, IO_ERROR);
  }

  public static PhoenixException fromIoExceptionWithText(
      IOException ex, String text) {
    return fromConnectionWithArgs(null, ex, IO_ERROR, text);
  }

  /**
   * Same lookup, formatting and logging as fromConnectionWithArgs, but no exception is built.
   */
  public static void logError(LogBuilder b, Exception ex, int errorCode, Object... args) {
    ErrorEntry e = lookupEntry(errorCode);
    String message = formatMessage(ex, e, args);
    logDetails(b, ex, e, message);
  }

  public PhoenixException fromExceptionText(final Exception ex, final String message) {
    // Although an instance method, it goes through the static path, so it logs via the current
    // connection and not this instance's logBuilder.
    return errorWithArgs(ex, EXCEPTION_MESSAGE, message);
  }

  public PhoenixException errorWithCallback(int errorCode, ApiResponse apiResponse) {
    // Extra details are logged only when a response is given; fromException below still logs its
    // own CONFIG line.
    if (apiResponse != null && logBuilder != null && logBuilder.isLoggable(Level.CONFIG)) {
      // Log error with ApiResponse as additional details
      logBuilder.clear();
      logBuilder.addLongField("error", errorCode);
      logBuilder.addField("state", lookupEntry(errorCode).sqlState);
      apiResponse.writeRaw(logBuilder, logBuilder.isConfig());
      logBuilder.log(Level.CONFIG, lookupEntry(errorCode).message);
    }
    // The template text is used verbatim, with no arguments, so any placeholders stay in the
    // message.
    return fromException(
        null,
        lookupEntry(errorCode).message,
        lookupEntry(errorCode).sqlState, errorCode);
  }

  public PhoenixException fromSocketException(
      IOException ex, String text, String method, boolean additionalSocketRetryPossible) {
    String message;
    // E.g. text "Read failed" and an exception message "Connection reset" give "Read failed
    // (Connection reset)".
    if (text == null) {
      message = ex.getMessage();
    } else {
      message = text + " (" + ex.getMessage() + ')';
    }

    //Log the exception
    if (logBuilder != null && logBuilder.isLoggable(Level.CONFIG)) {
      // method is prepended with no separator between it and the message.
      logBuilder.setText(method + message);
      logBuilder.logThrown(Level.CONFIG, "PhoenixError.socketIoException", ex);
    }
    PhoenixException phoenixException = null;
    // HttpHostConnectException is a subtype of SocketException by way of ConnectException, so it
    // must be tested before the timeout branch or it would be reported as a timeout.
    if (ex instanceof HttpHostConnectException) {
      // Error connecting to host
      phoenixException = fromException(ex, message, SQLSTATE_COMM_FAILURE, HTTP_CONNECT_FAILED);
    } else if (
        (ex instanceof SocketTimeoutException) ||
        (ex instanceof ConnectTimeoutException) ||
        (ex instanceof SocketException)) {
      // Both cases keep code IO_ERROR; only the SQLSTATE tells the caller whether another attempt
      // is allowed (HYT01) or not (HYT00).
      if (additionalSocketRetryPossible) {
        //Let the socket retry once more, if IOError is SocketTimeoutException.
        phoenixException = fromException(ex, message, SQLSTATE_CONNECTION_TIMEOUT, IO_ERROR);
      } else {
        //If retry is over, then return HYT00
        phoenixException = fromException(ex, message, SQLSTATE_TIMEOUT_EXPIRED, IO_ERROR);
      }
    } else if (ex instanceof UnknownHostException) {
      // Error connecting to host
      phoenixException = fromException(ex,"Unknown host: " + message, SQLSTATE_GENERAL_ERROR, UNKNOWN_HOST);
    } else {
      // Any other IOException becomes a general error with IO_ERROR.
      phoenixException = fromException(ex, message, SQLSTATE_GENERAL_ERROR, IO_ERROR);
    }
    return phoenixException;
  }

  public static PhoenixException fromGeneralException(final Exception ex) {
    return errorWithArgs(ex, GENERAL_ERROR);
  }

  public PhoenixException fromRestError(final String errorMessage, final String method) {
    String sqlState = SQLSTATE_GENERAL_ERROR;
    // These defaults hold unless the message reports an expired session.
    int errorCode = GENERAL_ERROR;

    //Log the error
    if (logBuilder != null && logBuilder.isLoggable(Level.CONFIG)) {
      logBuilder.logMessage(Level.CONFIG, "PhoenixError.restGeneralError", errorMessage);
    }

    //check error message for more details about the general error.
    if (errorMessage.startsWith("Session expired")) {
      if (method.equals("login")) {
        sqlState = SQLSTATE_AUTH_FAILURE;
      } else {
        sqlState = SQLSTATE_COMM_FAILURE;
      }
      errorCode = SESSION_EXPIRED;
    }

    return fromException(null, errorMessage, sqlState, errorCode);
  }

  public PhoenixException fromHttpStatus(final StatusLine statusLine, final String httpBody) {
    int errorCode = GENERAL_ERROR;

    StringBuilder errorMessage = new StringBuilder();
    // E.g. status 503, reason "Service Unavailable" and body "busy" give "HTTP Error
    // [status=503][reason=Service Unavailable][message=busy]".
    errorMessage.append("HTTP Error [status=").append(statusLine.getStatusCode()).append("]")
        .append("[reason=").append(statusLine.getReasonPhrase()).append("]");
    if (httpBody != null) {
      errorMessage.append("[message=").append(httpBody).append("]");
    }
    String message = errorMessage.toString();

    //Log the error
    if (logBuilder != null && logBuilder.isLoggable(Level.CONFIG)) {
      logBuilder.logMessage(Level.CONFIG, "PhoenixError.restHttpError", message);
    }

    // The body is not parsed for a code; every HTTP error gets GENERAL_ERROR and its SQLSTATE.
    return PhoenixExceptions.createException(
        message, lookupEntry(errorCode).sqlState, errorCode);
  }

  public static PhoenixException fromBadValue(
      ColumnMetaData columnMetaData,
      Exception ex, String text) {
    int errorCode;
    // Numeric types give BAD_DATA_TYPE, BOOLEAN gives INVALID_VALUE with the accepted spellings,
    // date and time types give SYNTAX_ERROR, and all other types give INVALID_VALUE.
    switch (columnMetaData.getSqlType()) {
      case Types.TINYINT:
      case Types.BIGINT:
      case Types.NUMERIC:
      case Types.DECIMAL:
      case Types.INTEGER:
      case Types.SMALLINT:
      case Types.FLOAT:
      case Types.REAL:
      case Types.DOUBLE:
        errorCode = BAD_DATA_TYPE;
        break;
      case Types.BOOLEAN:
        errorCode = ErrorFactory.INVALID_VALUE;
        // A ZephyrColumnType supplies its own two accepted boolean spellings in place of "true"
        // and "false".
        if (columnMetaData.getColumnType() instanceof ZephyrColumnType) {
          ZephyrColumnType columnType =
              (ZephyrColumnType) columnMetaData.getColumnType();
          // The boolean branch always sets text, even from null (which prints as "null"), so the
          // fallback to the cause's message below never applies to booleans.
          text = "Saw \"" + text
              + "\", expected \"" + columnType.getPrimaryFormat()
              + "\" or \"" + columnType.getSecondaryFormat() + "\"";
        } else {
          text = "Saw \"" + text
              + "\", expected \"true\" or \"false\"";
        }
        break;
      case Types.DATE:
      case Types.TIME:
      case Types.TIMESTAMP:
        errorCode = SYNTAX_ERROR;
        break;
      default:
        errorCode = INVALID_VALUE;
        break;
    }
    // The cause's message is used only when the caller gave no text.
    if (ex != null && text == null) {
      text = ex.getMessage();
    }
    // E.g. getText() "AMOUNT", getTypeName() "DECIMAL" and text "abc" give "AMOUNT [DECIMAL] abc".
    String s =
        columnMetaData.getText() + " ["
        + columnMetaData.getTypeName() + "] "
        + text;

    LogBuilder b = ErrorFactory.currentConnection();
    if (b != null && b.isLoggable(Level.CONFIG)) {
      b.logMessage(Level.CONFIG, "PhoenixError.bad_value", s);
    }

    // fromException logs a second CONFIG line through the current connection.
    return fromException(ex, s, lookupEntry(errorCode).sqlState, errorCode);
  }

  public PhoenixException valueOutOfRange(String s) {
    if (logBuilder != null && logBuilder.isLoggable(Level.CONFIG)) {
      logBuilder.logMessage(Level.CONFIG, "PhoenixError.valueOutOfRange", s);
    }

    // Only the SQLSTATE comes from the bundle; s is the whole message, with no template.
    return PhoenixExceptions.createException(
        s, lookupEntry(VALUE_OUT_OF_RANGE).sqlState, VALUE_OUT_OF_RANGE);
  }

  public PhoenixException valueBeyondRange(Object given, Object range) {
    // E.g. given 5000 and range "[0, 2000]" give "Value 5000 is beyond range [0, 2000]".
    return valueOutOfRange("Value " + given + " is beyond range " + range);
  }

  /**
   * E.g. "wsfetchsize must be between 0 and 2000".
   */
  public PhoenixException rangeError(String name, int min, int max) {
    return valueOutOfRange(name + " must be between " + min + " and " + max);
  }

  /**
   * An option string that cannot be parsed; position is the offset of the offending character.
   */
  public PhoenixException parseError(int position) {
    String s = "Syntax error in option string at position " + position;
    if (logBuilder != null && logBuilder.isLoggable(Level.CONFIG)) {
      logBuilder.logMessage(Level.CONFIG, "PhoenixError.parseError", s);
    }
    // The message is built here; the bundle provides only the SQLSTATE of SYNTAX_ERROR.
    return PhoenixExceptions.createException(s, sqlStateFor(SYNTAX_ERROR), SYNTAX_ERROR);
  }

  public PhoenixException unknownKey(String key) {
    return optionError("Unknown option " + key);
  }

  public PhoenixException invalidNumber(String property) {
    return optionError("The value of option " + property + " is not an integer");
  }

  /**
   * The property names the option whose value is not one of the accepted values.
   */
  public PhoenixException unknownOption(String property) {
    return optionError("Unknown value for option " + property);
  }

  /**
   * Error 9912, an error in a configuration or session option.
   */
  private PhoenixException optionError(String s) {
    if (logBuilder != null && logBuilder.isLoggable(Level.CONFIG)) {
      logBuilder.logMessage(Level.CONFIG, "PhoenixError.optionError", s);
    }
    return PhoenixExceptions.createException(s, sqlStateFor(ERROR_CODE_9912), ERROR_CODE_9912);
  }

  /**
   * Error 9911, a limit exceeded: a request URL longer than maxLength characters.
   */
  public PhoenixException urlTooLong(int maxLength) {
    String s = "The request URL is longer than the maximum of " + maxLength + " characters";
    if (logBuilder != null && logBuilder.isLoggable(Level.CONFIG)) {
      logBuilder.logMessage(Level.CONFIG, "PhoenixError.urlTooLong", s);
    }
    return PhoenixExceptions.createException(s, sqlStateFor(ERROR_CODE_9911), ERROR_CODE_9911);
  }

  public PhoenixException noUriSatisfies(MetaObject object,
      UriTemplate[] uriTemplates) {
    // Lists the placeholder names of each template path as a criteria set in parentheses, joined
    // by " or ".
    StringBuilder sb = new StringBuilder("");
    for (UriTemplate uriTemplate : uriTemplates) {
      if (sb.length() > 0) {
        sb.append(" or ");
      }
      sb.append(" (");
      // Each path must contain at least one {...} pair. E.g. "/t/{id}/{ver}": start 3 and end 6
      // append "id", then start 8 and end 12 append ", ver", then start -1 ends the loop, giving "
      // (id, ver)".
      int start = uriTemplate.getPath().indexOf('{');
      int end = uriTemplate.getPath().indexOf('}');
      for (;;) {
        sb.append(uriTemplate.getPath().substring(start + 1, end));
        start = uriTemplate.getPath().indexOf('{', end);
        end = uriTemplate.getPath().indexOf('}', start);
        if (start == -1) {
          // no more text to process
          break;
        }
        sb.append(", ");
      }
      sb.append(")");
    }
    // The prefix goes in only after the loop, because the loop uses a non-empty builder to decide
    // when to add " or ".
    sb.insert(
        0,
        "No URI could satisfy the request on table "
            + object.getPackage().getText() + '.' + object.getText()
            + ". Supply one of the following sets of criteria:");
    String s = sb.toString();

    if (logBuilder != null && logBuilder.isLoggable(Level.CONFIG)) {
      logBuilder.setText(s).log(Level.CONFIG, "ZephyrError.path");
    }

    // NO_MATCHING_URI serves both as the vendor code and as the key for the SQLSTATE.
    final int sqlState = NO_MATCHING_URI;
    return PhoenixExceptions.createException(s, sqlStateFor(sqlState), sqlState);
  }

  /**
   * The SQLSTATE, a space, then the message of code followed by the message of subCode when
   * subCode is not 0, with the arguments filled in: "08001 No host given".
   */
  private static String errorMessage(int code, int subCode, Object[] args) {
    // E.g. SQLSTATE "08001" with message "No host given" gives "08001 No host given";
    // fromCodeAndCause relies on the five-character prefix.
    ErrorEntry e = entryWithSubCode(code, subCode);
    return e.sqlState + ' ' + formatMessage(null, e, args);
  }

  /**
   * The entry of code, with the message of subCode appended after a space when subCode is not 0.
   */
  private static ErrorEntry entryWithSubCode(int code, int subCode) {
    ErrorEntry e = lookupEntry(code);
    if (subCode == 0) {
      return e;
    }
    // The combined entry is built for this call only and never stored, e.g. "Connect failed" plus
    // "No host given" gives "Connect failed No host given".
    return new ErrorEntry(code, e.sqlState, e.message + ' ' + lookupEntry(subCode).message);
  }

  /**
   * Loads the base bundles if nothing is loaded yet; the lock is reentrant, so the nested
   * synchronized loadMessages call cannot deadlock. Returns null for a code no bundle defines, and
   * callers dereference the result, so the code must be known.
   */
  private synchronized static ErrorEntry lookupEntry(int errorCode) {
    if (ErrorFactory.errorMessages.isEmpty()) {
      loadMessages(null);
    }
    return ErrorFactory.errorMessages.get(errorCode);
  }

  protected String sqlStateFor(int errorCode) {
    return lookupEntry(errorCode).sqlState;
  }

  public static LogBuilder currentConnection() {
    // Returns null when no ConnectionContext is current, and callers then skip logging.
    ConnectionContext connectionContext = ConnectionContext.current();
    return connectionContext == null ? null : connectionContext.getLogBuilder();
  }

  private static String formatMessage(
      Throwable ex, ErrorEntry errorEntry, Object... args) {

    String message = errorEntry.message;
    // When the caller gives no arguments, the cause's message becomes the single argument.
    if (ex != null && (args == null || args.length == 0)) {
      args = new String[] { ex.getMessage() };
    }
    if (args != null) {
      boolean formatted = false;
      // Placeholders are replaced left to right, one per argument; extra arguments are ignored and
      // extra "$$" markers stay.
      int pos = message.indexOf("$$");
      for (int i = 0; pos > -1 && i < args.length; ++i) {
        formatted = true;
        // Null arguments become empty text, and others are trimmed.
        String repl = args[i] == null ? "" : args[i].toString().trim();
        message = message.substring(0, pos) + repl + message.substring(pos + 2);
        // E.g. "Value $$ for $$" with "5" and "x": first pos 6 gives "Value 5 for $$", the search
        // resumes at 5 and finds 12, giving "Value 5 for x".
        pos = message.indexOf("$$", pos + repl.length() - 2);
      }
      if (!formatted) {
        // Used only when the template has no "$$", so specifiers such as %s take the arguments
        // instead.
        message = String.format(message, args);
      }
      // If neither substitution changed the template, each non-empty argument is appended after a
      // space, e.g. "General error" with "boom" gives "General error boom".
      if (message.equals(errorEntry.message)) {
        // Formatting didn't take. The caller is using the old-style real error message
        // as the message, with a single arg which is presumably the cause of the exception.
        for (int i = 0; i < args.length; ++i) {
          String arg = args[i] == null ? null : args[i].toString().trim();
          if (!DataUtils.isEmpty(arg)) {
            message = message.trim() + ' ' + arg;
          }
        }
      }
    }
    return message.trim();
  }

  /**
   * Writes the code, SQLSTATE and cause message as fields, then the message as a CONFIG record.
   */
  private static void logDetails(
      LogBuilder b, Exception ex, ErrorEntry errorEntry, String message) {
    // A null builder falls back to the current connection's builder.
    if (b == null) {
      b = currentConnection();
    }
    if (b != null && b.isLoggable(Level.CONFIG)) {
      // The builder is cleared, so no fields from a previous record are carried into this one.
      b.clear();
      b.addLongField("code", errorEntry.code);
      b.addField("sqlState", errorEntry.sqlState);

      if (ex != null) {
        b.addField("exception", ex.getMessage());
        // Stack frames are added as indexed fields only when FINE is also enabled, one field per
        // frame.
        if (b.isLoggable(Level.FINE)) {
          StackTraceElement[] stackElements = ex.getStackTrace();
          for (int i = 0; i < stackElements.length; i++) {
            b.addIndexedField(i, stackElements[i].toString());
          }
        }
      }

      b.log(Level.CONFIG, message);
    }
  }
}

// End ErrorFactory.java
