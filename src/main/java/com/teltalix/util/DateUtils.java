package com.teltalix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	private static final String SERVER = "yyyy-MM-dd HH:mm:ss";

	/** A server time ("yyyy-MM-dd HH:mm:ss") as shown in the lists ("MM-dd HH:mm"). */
	public static String parseStringToString(String time) throws ParseException {
		// null is reported as a ParseException, so callers handle a single kind of failure.
		if (time == null) {
			throw new ParseException("no time", 0);
		}
		// A new SimpleDateFormat is made per call, since one instance must not be shared across
		// threads.
		Date date = new SimpleDateFormat(SERVER, Locale.CHINA).parse(time);
		// The year and the seconds are dropped.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
	}

	/** Now, in the server's form. */
	public static String currentTime() {
		return new SimpleDateFormat(SERVER, Locale.CHINA).format(new Date());
	}
}
