/*
 * Converts failures seen while talking to the service into PhoenixException objects that carry a
 * SQLSTATE and an internal error code. Sources include SOAP faults, web service and IO exceptions,
 * HTTP status codes, bulk, report and metadata responses, CSV parse positions and config
 * conflicts; per-row errors become RowError instead. Static tables, filled once when the class
 * loads, map partner status codes and internal codes to SQLSTATEs and log texts. Most methods log
 * at CONFIG through the logBuilder inherited from ErrorFactory, then build the exception with the
 * base class's fromException or fromConnectionWithArgs; the caller decides whether to throw it.
 */
package com.ellefen.jdbc.sforce.adapter;

import javax.xml.ws.WebServiceException;
import org.apache.http.conn.ConnectTimeoutException;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;
import com.ellefen.phoenix6_00_0307.api.io.RowError;
import com.sforce.soap.partner.StatusCode;
import com.sforce.soap.partner.UnexpectedErrorFault;
import com.sforce.soap.partner.fault.ExceptionCode;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.logging.Level;

class SforceErrorMapper extends ErrorFactory {
	static String revision = "$Revision: #4 $";

	/**
	 * SQLSTATEs.
	 */

	static final String SQLSTATE_INVALID_SESSION = "08S01";
	static final String SQLSTATE_GENERAL_ERROR2 = "HY000";
	static final String SQLSTATE_TIMEOUT = "HYT00";
	static final String SQLSTATE_CONNECTION_TIMEOUT2 = "HYT01";
	static final String SQLSTATE_INVALID_LOGIN = "28000";
	static final String SQLSTATE_INTEGRITY_VIOLATION = "23000";
	static final String SQLSTATE_SERVER_REJECTED = "08004";
	static final String SQLSTATE_NUMERIC_OUT_OF_RANGE = "22003";
	static final String SQLSTATE_STRING_TOO_LONG = "22001";

	/**
	 * Internal error codes.
	 */

	final static int ERROR_MALFORMED_URL = 10004;
	final static int ERROR_EMPTY = 10005;
	final static int ERROR_HTTP_REQUEST = 10006;
	final static int ERROR_HTTP = 10007;
	final static int ERROR_BULK = 10008;
	final static int ERROR_SAX = 10009;
	final static int ERROR_PARSER_CONFIGURATION = 10010;
	final static int ERROR_BULK_REQUEST = 10011;
	final static int ERROR_REPORT_LIST = 10012;
	final static int ERROR_METADATA = 10013;
	final static int ERROR_UNEXPECTED = 10014;
	final static int ERROR_LOGIN_FAULT = 10015;
	final static int ERROR_INVALID_ID = 10016;
	final static int ERROR_INVALID_FIELD = 10017;
	final static int ERROR_MALFORMED_QUERY = 10018;
	final static int ERROR_INVALID_SOAP_OBJECT = 10019;
	final static int ERROR_PRIVILEGED_ACTION = 10020;
	final static int ERROR_INVALID_QUERY_LOCATOR = 10021;
	final static int ERROR_GENERAL = 10022;
	final static int ERROR_WEB_SERVICE = 10023;
	final static int ERROR_INCOMPATIBLE_CONFIG = 10024;

	/**
	 * Codes of the shared bundles and of SForceLocal raised by the methods below.
	 */
	final static int FEATURE_NOT_SUPPORTED = 5581;
	final static int CSV_EXPECTED = 9055;
	final static int DATA_TYPE_NOT_SUPPORTED = 9515;
	final static int RETRIED = 9540;
	final static int TYPE_MISMATCH = 9541;

	// Maps SF exceptionCodes to SqlStates
	private static HashMap<ExceptionCode, String> exceptionSqlStates =
		new HashMap<ExceptionCode, String>();
	static {
		// Keys are partner fault exception codes; lookups with any code not put here return null.
		exceptionSqlStates.put(ExceptionCode.INVALID_LOGIN, SQLSTATE_INVALID_LOGIN);
		exceptionSqlStates.put(ExceptionCode.INVALID_SESSION_ID,
			SQLSTATE_INVALID_SESSION);
		exceptionSqlStates.put(ExceptionCode.QUERY_TIMEOUT, SQLSTATE_TIMEOUT);
	}

	// Maps SF statusCodes to SqlStates
	private static HashMap<StatusCode, String> statusCodeSqlStates =
		new HashMap<StatusCode, String>();
	static {
		// Two different status codes share 23000, so callers cannot tell a duplicate from a field
		// integrity failure by SQLSTATE alone.
		statusCodeSqlStates.put(StatusCode.DUPLICATE_VALUE,
					SQLSTATE_INTEGRITY_VIOLATION);
		statusCodeSqlStates.put(StatusCode.FIELD_INTEGRITY_EXCEPTION,
					SQLSTATE_INTEGRITY_VIOLATION);
		statusCodeSqlStates.put(StatusCode.NUMBER_OUTSIDE_VALID_RANGE,
					SQLSTATE_NUMERIC_OUT_OF_RANGE);
		statusCodeSqlStates.put(StatusCode.STRING_TOO_LONG,
					SQLSTATE_STRING_TOO_LONG);
	}

	// Maps Sforce internal error codes to text messages.
	private static HashMap<Integer, String> errorMessages2 =
		new HashMap<Integer, String>();
		static {
		errorMessages2.put(ERROR_MALFORMED_URL, "Malformed URL Code");
		// The empty text belongs to the code that rowFault stamps on every RowError, where the
		// message comes from the server instead.
		errorMessages2.put(ERROR_EMPTY, "");
		errorMessages2.put(ERROR_HTTP_REQUEST, "HTTP request error");
		errorMessages2.put(ERROR_HTTP, "HTTP error");
		errorMessages2.put(ERROR_BULK, "Bulk error");
		errorMessages2.put(ERROR_SAX, "SAX Exception");
		errorMessages2.put(ERROR_PARSER_CONFIGURATION, "Parser Configuration error");
		errorMessages2.put(ERROR_BULK_REQUEST, "Bulk request error");
		errorMessages2.put(ERROR_REPORT_LIST, "Report List error");
		errorMessages2.put(ERROR_METADATA, "Metadata error");
		errorMessages2.put(ERROR_UNEXPECTED, "Unexpected error");
		errorMessages2.put(ERROR_LOGIN_FAULT, "Login fault");
		errorMessages2.put(ERROR_INVALID_ID, "Invalid Id");
		errorMessages2.put(ERROR_INVALID_FIELD, "Invalid field");
		errorMessages2.put(ERROR_MALFORMED_QUERY, "Malformed Query");
		errorMessages2.put(ERROR_INVALID_SOAP_OBJECT, "Invalid Soap Object");
		errorMessages2.put(ERROR_PRIVILEGED_ACTION, "Previleged action error");
		errorMessages2.put(ERROR_INVALID_QUERY_LOCATOR, "Invalid query locator");
		errorMessages2.put(ERROR_GENERAL, "General error");
		errorMessages2.put(ERROR_WEB_SERVICE, "Web service error");
		errorMessages2.put(ERROR_INCOMPATIBLE_CONFIG, "Incompatible config option values");
	}

	// Maps Sforce internal error codes to SQL states.
	private static HashMap<Integer, String> errorSqlStates =
		new HashMap<Integer, String>();
	static {
		// Every internal code maps to HY000 except ERROR_LOGIN_FAULT, which maps to 28000;
		// exceptionFault reads this table, so a new code needs an entry here.
		errorSqlStates.put(ERROR_MALFORMED_URL, SQLSTATE_GENERAL_ERROR2);
		errorSqlStates.put(ERROR_EMPTY, SQLSTATE_GENERAL_ERROR2);
		errorSqlStates.put(ERROR_HTTP_REQUEST, SQLSTATE_GENERAL_ERROR2);
		errorSqlStates.put(ERROR_HTTP, SQLSTATE_GENERAL_ERROR2);
		errorSqlStates.put(ERROR_BULK, SQLSTATE_GENERAL_ERROR2);
		errorSqlStates.put(ERROR_SAX, SQLSTATE_GENERAL_ERROR2);
		errorSqlStates.put(ERROR_PARSER_CONFIGURATION, SQLSTATE_GENERAL_ERROR2);
		errorSqlStates.put(ERROR_BULK_REQUEST, SQLSTATE_GENERAL_ERROR2);
		errorSqlStates.put(ERROR_REPORT_LIST, SQLSTATE_GENERAL_ERROR2);
		errorSqlStates.put(ERROR_METADATA, SQLSTATE_GENERAL_ERROR2);
		errorSqlStates.put(ERROR_UNEXPECTED, SQLSTATE_GENERAL_ERROR2);
		errorSqlStates.put(ERROR_LOGIN_FAULT, SQLSTATE_INVALID_LOGIN);
		errorSqlStates.put(ERROR_INVALID_ID, SQLSTATE_GENERAL_ERROR2);
		errorSqlStates.put(ERROR_INVALID_FIELD, SQLSTATE_GENERAL_ERROR2);
		errorSqlStates.put(ERROR_MALFORMED_QUERY, SQLSTATE_GENERAL_ERROR2);
		errorSqlStates.put(ERROR_INVALID_SOAP_OBJECT, SQLSTATE_GENERAL_ERROR2);
		errorSqlStates.put(ERROR_PRIVILEGED_ACTION, SQLSTATE_GENERAL_ERROR2);
		errorSqlStates.put(ERROR_INVALID_QUERY_LOCATOR, SQLSTATE_GENERAL_ERROR2);
		errorSqlStates.put(ERROR_GENERAL, SQLSTATE_GENERAL_ERROR2);
		errorSqlStates.put(ERROR_WEB_SERVICE, SQLSTATE_GENERAL_ERROR2);
		errorSqlStates.put(ERROR_INCOMPATIBLE_CONFIG, SQLSTATE_GENERAL_ERROR2);
	}

	//---------------------------------------------------------------------
	// Constructor
	//---------------------------------------------------------------------

	SforceErrorMapper(LogBuilder logBuilder) {
		super("SForce", logBuilder);
	}

	//---------------------------------------------------------------------
	// Error methods
	//---------------------------------------------------------------------

	final PhoenixException unexpectedFault(
		UnexpectedErrorFault fault)
	{
		String message = fault.getMessage();
		// Stays HY000 unless the message has the session prefix; for example "INVALID_SESSION_ID:
		// Session expired" yields 08S01.
		String sqlState = SQLSTATE_GENERAL_ERROR2;

		// A fault with no message keeps HY000 and skips the prefix test.
		if (message != null)
			if (message.startsWith("INVALID_SESSION_ID:"))
				sqlState = SQLSTATE_INVALID_SESSION;

		if (logBuilder.isLoggable(Level.CONFIG)) {
			logBuilder.logThrown(Level.CONFIG, message, fault);
		}

		return fromException(fault, message, sqlState, ERROR_UNEXPECTED);
	}

	final PhoenixException webServiceFault(
		WebServiceException e, boolean probablyInvalidTableError)
	{
		String message = e.getMessage();
		// Order matters: the table hint sets 08004 first, then the cause checks below may
		// overwrite it.
		String sqlState = SQLSTATE_GENERAL_ERROR2;

		if(probablyInvalidTableError)
			sqlState = SQLSTATE_SERVER_REJECTED;

		Throwable cause = e.getCause();
		if (cause != null )	{
			// The cause's toString, which includes its class name, replaces the outer message so
			// the root failure is what gets reported.
			message = cause.toString();
			if(cause instanceof SocketTimeoutException ||
				cause instanceof ConnectTimeoutException) {
				// With the table hint a timeout reads as HYT01, otherwise HYT00; for example a
				// SocketTimeoutException cause with the hint set moves 08004 to HYT01.
				if(probablyInvalidTableError)
					sqlState =  SQLSTATE_CONNECTION_TIMEOUT2;
				else
					sqlState =  SQLSTATE_TIMEOUT;
			}

			// Runs after the timeout check, so a SocketException cause always ends at 08S01;
			// SocketTimeoutException is not a SocketException, so a timeout keeps its timeout
			// state.
			if(cause instanceof SocketException)
				sqlState =  SQLSTATE_INVALID_SESSION;


		}

		if (logBuilder.isLoggable(Level.CONFIG)) {
			logBuilder.logThrown(Level.CONFIG, message, e);
		}

		return fromException(e, message, sqlState, ERROR_WEB_SERVICE);
	}

	final PhoenixException lookupEntry(
		int responseCode)
	{
		// For example responseCode 503 gives the text "HTTP Request Error: 503", reported with
		// HY000 and ERROR_HTTP_REQUEST and no cause.
		String errorStr = "HTTP Request Error: "+responseCode;
		if (logBuilder.isLoggable(Level.CONFIG)) {
			logBuilder.logMessage(Level.CONFIG, "SfError.httpRequestError", errorStr);
		}
		return fromException(null,errorStr, SQLSTATE_GENERAL_ERROR2, ERROR_HTTP_REQUEST);

	}

	final PhoenixException ioFault(
			IOException e)
		{
			// The default state is read from the base class for the same code passed to
			// fromException at the end, so the two stay paired.
			String sqlState = sqlStateFor(467);
			String logmessage = "IO exception";

			// Timeouts and socket errors override that default; the text chosen here is used only
			// for the log, while the exception keeps e.getMessage().
			if(e instanceof SocketTimeoutException ||
					e instanceof ConnectTimeoutException) {
				sqlState = SQLSTATE_TIMEOUT;
				logmessage = "Timeout exception";
			}

			// Checked after the timeout case; the two cannot both match for a
			// SocketTimeoutException, which is not a SocketException.
			if(e instanceof SocketException) {
				sqlState = SQLSTATE_INVALID_SESSION;
				logmessage = "Socket exception";
			}

			if (logBuilder.isLoggable(Level.CONFIG)) {
				logBuilder.setText("SfError.socketOrIOException");
				logBuilder.logThrown(Level.CONFIG, logmessage, e);
			}

			return fromException(e, e.getMessage(), sqlState, 467);
		}

	final RowError rowFault(
		int batchIndex,
		int rowIndex,
		com.sforce.soap.partner.Error erro)
	{
		String message = erro.getMessage();
		// Only the four status codes in statusCodeSqlStates get a specific state; for example
		// DUPLICATE_VALUE gives 23000, and any other code falls back to HY000.
		String sqlState = statusCodeSqlStates.get((erro.getStatusCode()));

		if(sqlState == null)
			sqlState = SQLSTATE_GENERAL_ERROR2;

		if (logBuilder.isLoggable(Level.CONFIG)) {
			logBuilder.logMessage(Level.CONFIG, "SfError.getRowError", message);
		}

		// The batch and row indexes let the caller tie the error back to the row that failed; this
		// method returns the error rather than building an exception.
		RowError error = new RowError(batchIndex, rowIndex);
		error.setMessage(message);
		error.setSqlState(sqlState);
		error.setErrorCode(ERROR_EMPTY);

		return error; 
	}

	final PhoenixException loadMessages(
		String responseString)
	{
		if (logBuilder.isLoggable(Level.CONFIG)) {
			logBuilder.logMessage(Level.CONFIG, "SfError.bulkError", responseString);
		}
		// The raw response text becomes the exception message unchanged.
		return fromException(null, responseString, SQLSTATE_GENERAL_ERROR2, ERROR_BULK);
	}

	final PhoenixException bulkRequestFault(
		String exceptionCode,
		String exceptionMessage)
	{
		if (logBuilder.isLoggable(Level.CONFIG)) {
			logBuilder.logMessage(
				Level.CONFIG,
				"SfError.bulkRequestError",
				"Bulk Request Code: " +
					exceptionCode + " Message: " +
					exceptionMessage);
		}

		// The code is compared ignoring case, so "invalidsessionid" also maps to 08S01, with a
		// fixed message rather than the server's text.
		if(exceptionCode != null && exceptionCode.equalsIgnoreCase("InvalidSessionId"))
			return fromException(null, "InvalidSessionId", SQLSTATE_INVALID_SESSION, ERROR_BULK_REQUEST);

		// Both parts are concatenated as given; for example code "InvalidJob" and message "Job
		// closed" give "InvalidJob: Job closed".
		return fromException(null,
			exceptionCode + ": " + exceptionMessage,
			SQLSTATE_GENERAL_ERROR2, ERROR_BULK_REQUEST);
	}

	/**
	 * Takes the status code text. A code the partner StatusCode does not list reads as HY000, like
	 * every code without an entry.
	 */
	static String sqlStateForStatus(String code)
	{
		String sqlState = null;
		// A linear scan over the few mapped status codes, matched by exact enum name; for example
		// "STRING_TOO_LONG" gives 22001, while a null or lower-case code matches nothing and gives
		// HY000.
		for (StatusCode status : statusCodeSqlStates.keySet())
			if (status.name().equals(code))
				sqlState = statusCodeSqlStates.get(status);
		if(sqlState == null)
			sqlState = SQLSTATE_GENERAL_ERROR2;

		return sqlState;
	}

	/**
	 * The log of the connection the thread works for; one on the default logger when the thread
	 * works for none, so that a converter can always log.
	 */
	static LogBuilder getLogger()
	{
		LogBuilder log = currentConnection();
		return log != null ? log : new LogBuilder(LogBuilder.defaultLogger);
	}

	final PhoenixException reportListFault(
		String exceptionMessage)
	{
		String sqlState = SQLSTATE_GENERAL_ERROR2;

		// The message must not be null, since it is tested with startsWith; a message beginning
		// "Session timed out" becomes 08S01 so callers can treat it like an expired session.
		if (exceptionMessage.startsWith("Session timed out"))
			sqlState = SQLSTATE_INVALID_SESSION;

		if (logBuilder.isLoggable(Level.CONFIG)) {
			logBuilder.logMessage(
				Level.CONFIG,
				"SfError.reportListError",
				exceptionMessage);
		}
		return fromException(null,
			exceptionMessage,
			sqlState, ERROR_REPORT_LIST);
	}

	final PhoenixException metadataFault(
		com.sforce.soap._2006._04.metadata.StatusCode exceptionCode,
		String exceptionMessage)
	{
		if (logBuilder.isLoggable(Level.CONFIG)) {
			logBuilder.logMessage(
				Level.CONFIG,
				"SfError.metaDataError",
				"MetaData Request Code: " +
					exceptionCode + " Message: " +
					exceptionMessage);
		}
		// The metadata status code is written through its string form ahead of the message, as in
		// bulkRequestFault.
		return fromException(null,
			exceptionCode + ": " + exceptionMessage,
			SQLSTATE_GENERAL_ERROR2, ERROR_METADATA);
	}

	final PhoenixException exceptionFault(
		Exception e,
		int errorCode)
	{
		String message = e.getMessage();

		if (logBuilder.isLoggable(Level.CONFIG)) {
			logBuilder.setText(message);
			// The log text comes from errorMessages2 for the same code; a code missing there logs
			// a null text.
			logBuilder.logThrown(Level.CONFIG, errorMessages2.get(errorCode), e);
		}

		if (logBuilder.isLoggable(Level.FINE)) {
		    // At FINE the whole stack trace is written as one log entry; 2000 is only the
		    // StringWriter's starting capacity and it grows as needed.
		    final StringWriter strTrace = new StringWriter(2000);
		    e.printStackTrace(new PrintWriter(strTrace));
			logBuilder.logFine(strTrace.getBuffer().toString());
		}

		// The state comes from errorSqlStates, so only codes listed there get a SQLSTATE; any
		// other code passes null to fromException.
		String sqlState = errorSqlStates.get(errorCode);

		return fromException(e, message, sqlState, errorCode);
	}

	/**
	 * A CSV report body that cannot be read at the given line and column.
	 */
	final PhoenixException parseError(int line, int column)
	{
		return fromConnectionWithArgs(logBuilder, null, CSV_EXPECTED,
			"(line " + line + ", column " + column + ")");
	}

	/**
	 * Warning for a call that succeeded only after count retries.
	 */
	final PhoenixException retryExceeded(int count)
	{
		// The retry count is passed as the message argument for code RETRIED.
		return fromConnectionWithArgs(logBuilder, null, RETRIED, count);
	}

	/**
	 * A SOQL statement longer than maxLength characters.
	 */
	final PhoenixException lengthExceeded(int maxLength)
	{
		// For example maxLength 20000 gives "The SOQL statement is longer than the maximum of
		// 20000 characters".
		return fromConnectionWithArgs(logBuilder, null, ERROR_CODE_9911,
			"The SOQL statement is longer than the maximum of " + maxLength + " characters");
	}

	/**
	 * A new object with more custom fields than maxFields.
	 */
	final PhoenixException fieldLimitExceeded(int maxFields)
	{
		return fromConnectionWithArgs(logBuilder, null, ERROR_CODE_9911,
			"An object allows at most " + maxFields + " custom fields");
	}

	/**
	 * A column modifier, such as NOT NULL or EXT_ID, that the column's type does not take.
	 */
	final PhoenixException modifierError(String modifier, String typeName)
	{
		return fromConnectionWithArgs(logBuilder, null, FEATURE_NOT_SUPPORTED,
			modifier + " on a column of type " + typeName);
	}

	/**
	 * The ID type given to a column other than idColumn, the one column that can hold it.
	 */
	final PhoenixException notLookupable(String idColumn)
	{
		return fromConnectionWithArgs(logBuilder, null, DATA_TYPE_NOT_SUPPORTED,
			"ID for a column other than " + idColumn);
	}

	/**
	 * A system column declared with another type than the one it has.
	 */
	final PhoenixException typeMismatch(String columnName, String typeName)
	{
		return fromConnectionWithArgs(logBuilder, null, TYPE_MISMATCH, columnName, typeName);
	}

	/**
	 * A bulk job still open when its poll timeout ran out.
	 */
	final PhoenixException timeoutFault(String jobId)
	{
		String message = "Bulk job " + jobId + " did not finish before the timeout";
		if (logBuilder.isLoggable(Level.CONFIG)) {
			logBuilder.logMessage(Level.CONFIG, "SfError.bulkTimeout", message);
		}
		// A poll timeout is reported as HYT00 under the bulk error code, unlike other bulk errors,
		// which use HY000.
		return fromException(null, message, SQLSTATE_TIMEOUT, ERROR_BULK);
	}

	/**
	 * A report parameter value that is none of the parameter's choices.
	 */
	final PhoenixException invalidValueFor(String label, String value)
	{
		return fromConnectionWithArgs(logBuilder, null, INVALID_VALUE,
			value + " for report parameter " + label);
	}

	final PhoenixException incompatibleConfigFault(
		String prop1Name, 
		String prop1Value, 
		String prop2Name, 
		String prop2Value)
	{
		// For example prop1 a=1 and prop2 b=2 give "Incompatible config option values: a=1 is
		// incompatible with b=2".
		String message = 
			String.format(
				"Incompatible config option values: %s=%s is incompatible with %s=%s", 
				prop1Name, prop1Value, 
				prop2Name, prop2Value);
		
		if (logBuilder.isLoggable(Level.CONFIG)) {
			logBuilder.logMessage(
				Level.CONFIG,
				"SfError.incompatibleConfigOptionValues",
				message);
		}
		
		return fromException(
			null,
			message,
			SQLSTATE_GENERAL_ERROR2,
			ERROR_INCOMPATIBLE_CONFIG);
	}
}
