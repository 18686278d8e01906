/*
 * A single, lazily created helper that derives an Excel file name from an XML file name.
 */
package excel;

import java.io.File;

public class XmlExportHelper {

	private static XmlExportHelper instance;

	public static XmlExportHelper getInstance() {
		if (instance == null) {
			instance = new XmlExportHelper();
		}
		return instance;
	}

	/**
	 * Same folder and name, with the ending .xls.
	 */
	public String convertXmlFilenameToExcelFilename(String xmlFilename) {
		int punkt = xmlFilename.lastIndexOf('.');
		// Only a dot after the last separator counts as an ending, so with / as the separator
		// dir.v/report gives dir.v/report.xls.
		if (punkt > xmlFilename.lastIndexOf(File.separatorChar)) {
			xmlFilename = xmlFilename.substring(0, punkt);
		}
		return xmlFilename + ".xls";
	}
}
