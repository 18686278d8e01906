package excel;

/**
 * Base class of the exports; each reads the XML file that it is given.
 */
public abstract class ExcelExport {

	protected final String dateiName;

	public ExcelExport(String dateiName) {
		this.dateiName = dateiName;
	}
}
