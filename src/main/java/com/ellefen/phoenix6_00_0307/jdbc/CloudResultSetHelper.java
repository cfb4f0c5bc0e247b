package com.ellefen.phoenix6_00_0307.jdbc;

import com.ellefen.jdbc.base6_00_000448.BaseResultSetHelper;
import com.ellefen.jdbc.base6_00_000448.BaseTypeMetaData;
import com.ellefen.phoenix6_00_0307.api.type.Collation;
import com.ellefen.phoenix6_00_0307.sql.types.BinaryBuffer;
import com.ellefen.phoenix6_00_0307.sql.types.ColumnTypeImpl;
import com.ellefen.phoenix6_00_0307.sql.types.TimeValueImpl;
import com.ellefen.phoenix6_00_0307.sql.types.TimestampValueImpl;
import com.ellefen.phoenix6_00_0307.sql.types.TypeInfo;

import java.sql.Date;
import java.sql.JDBCType;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Calendar;

/**
 * Reads the engine's values as Java values for the result sets of a cloud connection, and
 * describes the engine's column types. Date-time values are seen in the connection's time zone
 * (its clientTimezone, else the JVM's): a DATE is the day its instant falls on there, a TIMESTAMP
 * the wall-clock time it shows there, a TIME a wall-clock time; the Java value shows the same
 * date and time in the calendar's zone.
 */
public class CloudResultSetHelper extends BaseResultSetHelper {

	private final CloudConnectionBase connection;

	public CloudResultSetHelper(CloudConnectionBase connection) {
		this.connection = connection;
	}

	/**
	 * The JDBC descriptions of engine column types (sql.types: every concrete type is a
	 * ColumnTypeImpl). Character types are case sensitive unless their collation says otherwise.
	 */
	static BaseTypeMetaData[] describe(TypeInfo[] types) {
		BaseTypeMetaData[] result = new BaseTypeMetaData[types.length];
		for (int i = 0; i < types.length; i++) {
			ColumnTypeImpl type = (ColumnTypeImpl) types[i];
			Collation collation = type.getCollation();
			boolean caseSensitive = type.isCollated() && (collation == null || collation.isCaseSensitive());
			Integer display = type.getMaxDisplay();
			result[i] = new BaseTypeMetaData(type.sqlType, typeName(type.sqlType), type.precision, type.scale,
					display == null ? type.getPrecision() : display.intValue(), caseSensitive, type.isSearchable());
		}
		return result;
	}

	/**
	 * The SQL name of a java.sql.Types code: its JDBCType name, with spaces for the time zone
	 * kinds.
	 */
	private static String typeName(int sqlType) {
		switch (sqlType) {
		case Types.TIME_WITH_TIMEZONE:
			return "TIME WITH TIME ZONE";
		case Types.TIMESTAMP_WITH_TIMEZONE:
			return "TIMESTAMP WITH TIME ZONE";
		default:
			try {
				return JDBCType.valueOf(sqlType).getName();
			} catch (IllegalArgumentException e) {
				return "OTHER";
			}
		}
	}

	private ZoneId connectionZone() {
		return connection.getCalendar().getTimeZone().toZoneId();
	}

	private static ZoneId zoneOf(Calendar calendar) {
		return calendar == null ? ZoneId.systemDefault() : calendar.getTimeZone().toZoneId();
	}

	/**
	 * Binary values become byte arrays (a single bit of a BIT or BOOLEAN column a Boolean),
	 * date-time values java.sql.Date, Time and Timestamp; the other values are Java values
	 * already.
	 */
	@Override
	public Object getObject(Object value, BaseTypeMetaData type, Calendar calendar) {
		if (value instanceof BinaryBuffer) {
			BinaryBuffer binary = (BinaryBuffer) value;
			if (binary.isBit() && (type.getSqlType() == Types.BIT || type.getSqlType() == Types.BOOLEAN)) {
				return Boolean.valueOf(binary.getBytes()[0] != 0);
			}
			return binary.getBytes().clone();
		}
		if (value instanceof TimestampValueImpl) {
			TimestampValueImpl timestamp = (TimestampValueImpl) value;
			Instant instant = Instant.ofEpochSecond(timestamp.getEpochSeconds(), timestamp.getFraction());
			ZoneId zone = zoneOf(calendar);
			if (type.getSqlType() == Types.DATE) {
				LocalDate date = instant.atZone(connectionZone()).toLocalDate();
				return new Date(date.atStartOfDay(zone).toInstant().toEpochMilli());
			}
			LocalDateTime dateTime = LocalDateTime.ofInstant(instant, connectionZone());
			Timestamp result = new Timestamp(dateTime.atZone(zone).toInstant().toEpochMilli());
			result.setNanos(timestamp.getFraction());
			return result;
		}
		if (value instanceof TimeValueImpl) {
			TimeValueImpl time = (TimeValueImpl) value;
			LocalTime localTime = LocalTime.ofSecondOfDay(Math.floorMod(time.getSecondsOfDay(), 86400))
					.withNano(time.getFraction());
			return new Time(LocalDate.of(1970, 1, 1).atTime(localTime).atZone(zoneOf(calendar)).toInstant()
					.toEpochMilli());
		}
		return value;
	}
}
