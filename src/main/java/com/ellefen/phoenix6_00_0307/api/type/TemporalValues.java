package com.ellefen.phoenix6_00_0307.api.type;

import java.util.GregorianCalendar;

/**
 * Date and time values read from the text the service sends. Text that does not have the form
 * raises NumberFormatException.
 */
public final class TemporalValues {

	private TemporalValues() {
	}

	/**
	 * "yyyy-MM-dd" as midnight of that day in the JVM's default time zone, the zone
	 * ValueFormatter.formatDate writes dates in.
	 */
	public static TimestampValue parseDate(String text) {
		String[] parts = text.trim().split("-");
		if (parts.length != 3) {
			throw new NumberFormatException("Not a date: " + text);
		}
		GregorianCalendar day = new GregorianCalendar(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1,
				Integer.parseInt(parts[2]));
		return TypeValues.timestampOf(Math.floorDiv(day.getTimeInMillis(), 1000L), 0);
	}

	/**
	 * "HH:mm:ss", with or without a trailing 'Z', as seconds of the day.
	 */
	public static TimeValue parseTime(String text) {
		String time = text.trim();
		if (time.endsWith("Z")) {
			time = time.substring(0, time.length() - 1);
		}
		String[] parts = time.split(":");
		if (parts.length != 3) {
			throw new NumberFormatException("Not a time: " + text);
		}
		return TypeValues.timeOf(Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
				+ Integer.parseInt(parts[2]), 0);
	}
}
