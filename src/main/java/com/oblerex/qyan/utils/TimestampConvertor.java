package com.oblerex.qyan.utils;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/**
 * Turns epoch milliseconds into a readable local date and time, e.g. 2026-12-18 11:43:30.
 */
public class TimestampConvertor {
	private static final DateTimeFormatter FORMATTER =
			DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());

	public static String usingDateFormatter(long millis) {
		return FORMATTER.format(Instant.ofEpochMilli(millis));
	}
}
