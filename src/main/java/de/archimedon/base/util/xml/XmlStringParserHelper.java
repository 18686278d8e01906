/*
 * A single, lazily created instance that turns XML text into an int or a date.
 */
package de.archimedon.base.util.xml;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class XmlStringParserHelper {

	private static XmlStringParserHelper instance;

	public static XmlStringParserHelper getInstance() {
		if (instance == null) {
			instance = new XmlStringParserHelper();
		}
		return instance;
	}

	public int createIntegerFromString(String string) {
		// Surrounding whitespace is trimmed, and non-numeric text throws NumberFormatException.
		return Integer.parseInt(string.trim());
	}

	/**
	 * Reads a date as yyyy-MM-dd.
	 */
	public Date createDateFromString(String string) {
		try {
			// A parse failure becomes an unchecked IllegalArgumentException.
			return new SimpleDateFormat("yyyy-MM-dd").parse(string);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
