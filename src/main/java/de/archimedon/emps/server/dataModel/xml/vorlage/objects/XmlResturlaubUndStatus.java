/*
 * Holds one year's rest leave and status, filled from element text by tag name.
 */
package de.archimedon.emps.server.dataModel.xml.vorlage.objects;

import de.archimedon.base.util.xml.XmlStringParserHelper;

public class XmlResturlaubUndStatus {

	private int jahr;
	private double resturlaub;
	private String status;

	public void setContentOfTag(String tag, String content) {
		if (tag.equals("year")) {
			// The year is parsed through the shared helper, which trims; non-numeric text throws
			// NumberFormatException.
			jahr = XmlStringParserHelper.getInstance().createIntegerFromString(content);
		} else if (tag.equals("rest_holiday")) {
			resturlaub = Double.parseDouble(content);
		} else if (tag.equals("status")) {
			status = content;
		}
	}

	public int getJahr() {
		return jahr;
	}

	public double getResturlaub() {
		return resturlaub;
	}

	public String getStatus() {
		return status;
	}
}
