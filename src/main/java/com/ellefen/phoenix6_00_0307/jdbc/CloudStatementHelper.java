package com.ellefen.phoenix6_00_0307.jdbc;

import com.ellefen.jdbc.base6_00_000448.BaseStatementHelper;
import com.ellefen.phoenix6_00_0307.sql.types.BinaryBuffer;
import com.ellefen.phoenix6_00_0307.sql.types.TimeValueImpl;
import com.ellefen.phoenix6_00_0307.sql.types.TimestampValueImpl;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Calendar;

/**
 * Turns the parameter values of a cloud connection's statements into engine values (see
 * ResultMessage): byte arrays become BinaryBuffer, java.sql.Date and Timestamp
 * TimestampValueImpl, Time TimeValueImpl; the others are engine values already. The date and
 * time a value shows in the calendar's zone are taken in the connection's time zone, as
 * CloudResultSetHelper reads them.
 */
public class CloudStatementHelper extends BaseStatementHelper {

	private final CloudConnectionBase cloudConnection;

	public CloudStatementHelper(CloudConnectionBase connection) {
		super(connection);
		this.cloudConnection = connection;
	}

	@Override
	public Object toNativeValue(Object value, Calendar calendar) {
		if (value instanceof byte[]) {
			byte[] bytes = ((byte[]) value).clone();
			return new BinaryBuffer(bytes, bytes.length * 8L);
		}
		ZoneId zone = calendar == null ? ZoneId.systemDefault() : calendar.getTimeZone().toZoneId();
		ZoneId connectionZone = cloudConnection.getCalendar().getTimeZone().toZoneId();
		if (value instanceof Timestamp) {
			Timestamp timestamp = (Timestamp) value;
			LocalDateTime dateTime = LocalDateTime.ofInstant(timestamp.toInstant(), zone);
			return new TimestampValueImpl(dateTime.atZone(connectionZone).toEpochSecond(), timestamp.getNanos());
		}
		if (value instanceof Date) {
			LocalDate date = Instant.ofEpochMilli(((Date) value).getTime()).atZone(zone).toLocalDate();
			return new TimestampValueImpl(date.atStartOfDay(connectionZone).toEpochSecond(), 0);
		}
		if (value instanceof Time) {
			LocalTime time = Instant.ofEpochMilli(((Time) value).getTime()).atZone(zone).toLocalTime();
			return new TimeValueImpl(time.toSecondOfDay(), time.getNano());
		}
		return value;
	}
}
