package excel.gleitzeitUndUrlaubMonatsbezogen;

import de.archimedon.base.util.excel.excelExporter.AbstractExcelStyles;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class StylesGleitzeitUndUrlaubMonatsbezogen extends AbstractExcelStyles {

	/**
	 * A single instance is shared and created on the first call; a workbook passed to later calls
	 * is ignored.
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
		}

		return styles;
	}
	
}
