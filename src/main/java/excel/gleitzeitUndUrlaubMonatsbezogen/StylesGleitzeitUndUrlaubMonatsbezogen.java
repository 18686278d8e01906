package excel.gleitzeitUndUrlaubMonatsbezogen;

import de.archimedon.base.util.excel.excelExporter.AbstractExcelStyles;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class StylesGleitzeitUndUrlaubMonatsbezogen extends AbstractExcelStyles {

	/**
	 * A single instance is shared and created on the first call; a workbook passed to a later call
	 * gets the styles created anew on it.
	 */
	private static StylesGleitzeitUndUrlaubMonatsbezogen styles;
	
	private StylesGleitzeitUndUrlaubMonatsbezogen(HSSFWorkbook workbook) {
		super(workbook);
	}
	
	public static StylesGleitzeitUndUrlaubMonatsbezogen getInstance() {
		// If this runs first, the instance is created with a null workbook.
		return getInstance(null);
	}

	public static StylesGleitzeitUndUrlaubMonatsbezogen getInstance(HSSFWorkbook workbook) {
		if (styles == null) {
			styles = new StylesGleitzeitUndUrlaubMonatsbezogen(workbook);
		} else if (workbook != null) {
			styles.setWorkbook(workbook);
		}

		return styles;
	}
	
}
