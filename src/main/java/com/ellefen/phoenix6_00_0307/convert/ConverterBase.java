package com.ellefen.phoenix6_00_0307.convert;

import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.data.DataNode;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.type.DataType;

import java.math.BigDecimal;
import java.util.logging.Level;

/**
 * Base class for all data type converters. Provides standard methods for logging conversion related errors
 *
 */
public abstract class ConverterBase {
	
	/**
	 * Override for the correct data converter.
	 * 
	 * @param connection The current RestConnection, used to look up the time zone
	 * 
	 * @param field The MetaField associated with the current value
	 * 
	 * @param node The data node which contains the value to be converted
	 * 
	 * @param limit is a limit to apply to the converted value (length or precision)
	 * 
	 * @return the converted object or null
	 */
	public Object convert(RestConnection connection, MetaField field, DataNode node, long limit, int type) {
		// The base returns null, which callers cannot tell apart from a failed conversion. Each
		// subclass overrides this with its own switch on the source type.
		return null;
	}
	
	/**
	 * logOutOfRange() logs a message to FINE indicating a data out of range error.
	 * 
	 * @param field is the MetaField associated with the current value
	 * @param type is the source DataType
	 * @param targetType is the target DataType
	 * @param value is the current typed value Object
	 */
	static void logOutOfRange(MetaField field, DataType type, DataType targetType, Object value) {
		// The message is built only when FINE is enabled on the current connection, so the normal
		// path does no string work. The other log methods use the same guard.
		if (ErrorFactory.currentConnection().isLoggable(Level.FINE)) {
			StringBuilder sb = new StringBuilder();
			sb.append("Value out of range when converting from data type \"");
			sb.append(type);
			// A field with no name gets no "owner.name" location in the message. getOwner() is
			// reached only when the name is set.
			if (field.getText() != null) {
				sb.append("\" found in \"");
				sb.append(field.getOwner().getText()).append('.').append(field.getText());
			}
			sb.append("\" to specified type \"");
			sb.append(targetType);
			sb.append("\". Original value \"");
			sb.append(value);
			sb.append("\" is returned as NULL");
			logConversionMessage(sb.toString());
		}
	}
	
	/**
	 * logTruncation() logs a message to FINE indicating a data truncation error.
	 * 
	 * @param field is the MetaField associated with the current value
	 * @param type is the source DataType
	 * @param targetType is the target DataType
	 * @param value is the current typed value Object
	 * @param truncatedToNull when true the value is returned as NULL instead of being truncated
	 */
	static void logTruncation(MetaField field, DataType type, DataType targetType, Object value, boolean truncatedToNull) {
		if (ErrorFactory.currentConnection().isLoggable(Level.FINE)) {
			StringBuilder sb = new StringBuilder();
			sb.append("Data truncation converting from data type \"");
			sb.append(type);
			if (field.getText() != null) {
				sb.append("\" found in \"");
				sb.append(field.getOwner().getText()).append('.').append(field.getText());
			}
			sb.append("\" to specified type \"");
			sb.append(targetType);
			sb.append("\". Original value \"");
			sb.append(value);
			if (truncatedToNull) {
				sb.append("\" is returned as NULL");
			} else {
				sb.append("\" is truncated to precision ");
				sb.append(field.getSize());
			}
			logConversionMessage(sb.toString());
		}
	}
	
	/**
	 * logIllegalConversion() logs a message to FINE indicating a illegal conversion error.
	 * 
	 * @param field is the MetaField associated with the current value
	 * @param type is the source DataType
	 * @param targetType is the target DataType
	 * @param value is the current typed value Object
	 */
	static void logIllegalConversion(MetaField field, DataType type, DataType targetType, Object value) {
		if (ErrorFactory.currentConnection().isLoggable(Level.FINE)) {
			StringBuilder sb = new StringBuilder();
			sb.append("Illegal conversion from data type \"");
			sb.append(type);
			if (field.getText() != null) {
				sb.append("\" found in \"");
				sb.append(field.getOwner().getText()).append('.').append(field.getText());
			}
			sb.append("\" to specified type \"");
			sb.append(targetType);
			sb.append("\". Original value \"");
			sb.append(value);
			sb.append("\" is returned as NULL");
			logConversionMessage(sb.toString());
		}
	}
	
	/**
	 * logConversionError() logs a message to FINE indicating a conversion error.
	 * 
	 * @param field is the MetaField associated with the current value
	 * @param type is the source DataType
	 * @param targetType is the target DataType
	 * @param value is the current typed value Object
	 * @param cause of the conversion error
	 */
	static void logConversionError(MetaField field, DataType type, DataType targetType, Object value, String cause) {
		if (ErrorFactory.currentConnection().isLoggable(Level.FINE)) {
			StringBuilder sb = new StringBuilder();
			// A null cause falls back to the word "Error", giving "Error converting from data type
			// ...".
			sb.append((cause != null) ? cause : "Error");
			sb.append(" converting from data type \"");
			sb.append(type);
			if (field.getText() != null) {
				sb.append("\" found in \"");
				sb.append(field.getOwner().getText()).append('.').append(field.getText());
			}
			sb.append("\" to specified type \"");
			sb.append(targetType);
			sb.append("\". Original value \"");
			sb.append(value);
			sb.append("\" is returned as NULL");
			logConversionMessage(sb.toString());
		}
	}
	
	/**
	 * Every conversion message goes to the current connection's log at FINE under one message key.
	 */
	static void logConversionMessage(String msg) {
		ErrorFactory.currentConnection().logMessage(Level.FINE, "PhoenixError.dataConversionError", msg);
	}
	
	/**
	 * Checks to determine if a BigDecimal is a whole number
	 * 
	 * @param bd the value to check
	 * @return true if the value is a whole number
	 */
	static boolean isWholeNumber(BigDecimal bd) {
		// compareTo is used instead of equals so that scale is ignored. 3.00 has remainder 0.00,
		// which compareTo treats as zero but equals would not. 2.50 has remainder 0.50 and is not
		// whole.
		return (bd.remainder(BigDecimal.ONE).compareTo(BigDecimal.ZERO) == 0);
	}
	
	/**
	 * Get the timezone offset in seconds.
	 * 
	 * @param connection connection to access the timezone
	 * @return timezone offset in seconds
	 */
	static int getTimeZoneOffsetSeconds(RestConnection connection) {
		// The raw offset leaves out daylight saving time. The milliseconds are divided down, so
		// UTC+05:30 gives 19800000 ms and returns 19800.
		return connection.getSessionInfo().getCalendar().getTimeZone().getRawOffset() / 1000;
	}
}
