/*
 * Wraps a Date given in milliseconds and builds midnight on the first day of a month.
 */
package de.archimedon.base.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtil extends Date {

	private static final long serialVersionUID = 1L;

	public DateUtil(long millis) {
		super(millis);
	}

	/**
	 * Months are 0-based as in Calendar.
	 */
	public static DateUtil getErsteTagImMonat(int jahr, int monat) {
		Calendar calendar = Calendar.getInstance();
		// Clearing zeroes the time fields, so the result is midnight.
		calendar.clear();
		calendar.set(jahr, monat, 1);
		return new DateUtil(calendar.getTimeInMillis());
	}
}
