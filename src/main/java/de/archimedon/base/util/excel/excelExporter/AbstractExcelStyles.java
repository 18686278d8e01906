/*
 * Holds the cell styles of one POI workbook. setWorkbook builds four fixed styles on it, and
 * getNewCellStyle derives coloured copies on demand. A colour that is not yet in the workbook's
 * palette is written into a palette slot, taken downward from GREY_80_PERCENT's index, so both the
 * styles and the palette state belong to the current workbook. Calling setWorkbook again rebuilds
 * every fixed style and resets the slot counter. Calling it with null keeps the old styles and
 * only drops the workbook.
 */
package de.archimedon.base.util.excel.excelExporter;

import java.awt.Color;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;

/**
 * The cell styles of one workbook. XmlExportToExcelMaker sets the workbook it writes, and the
 * styles are then created anew on it.
 */
public abstract class AbstractExcelStyles {

	private HSSFWorkbook workbook;
	private HSSFCellStyle headerBoldNormalCenterCenterStyle;
	private HSSFCellStyle headerBoldNormalRightTopStyle;
	private HSSFCellStyle normalLeftStyle;
	private HSSFCellStyle doubleNormalRightStyle;
	/**
	 * Palette slot for the next colour the palette lacks, counted down from the last one.
	 */
	private short freierFarbindex;

	public AbstractExcelStyles(HSSFWorkbook workbook) {
		setWorkbook(workbook);
	}

	public void setWorkbook(HSSFWorkbook workbook) {
		this.workbook = workbook;
		if (workbook == null) {
			return;
		}
		freierFarbindex = HSSFColor.GREY_80_PERCENT.index;

		// Both header styles share this one bold font object.
		HSSFFont fett = workbook.createFont();
		fett.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);

		headerBoldNormalCenterCenterStyle = createStyle(HSSFCellStyle.ALIGN_CENTER, HSSFCellStyle.VERTICAL_CENTER);
		headerBoldNormalCenterCenterStyle.setFont(fett);
		headerBoldNormalCenterCenterStyle.setWrapText(true);
		headerBoldNormalRightTopStyle = createStyle(HSSFCellStyle.ALIGN_RIGHT, HSSFCellStyle.VERTICAL_TOP);
		headerBoldNormalRightTopStyle.setFont(fett);
		normalLeftStyle = createStyle(HSSFCellStyle.ALIGN_LEFT, HSSFCellStyle.VERTICAL_TOP);
		doubleNormalRightStyle = createStyle(HSSFCellStyle.ALIGN_RIGHT, HSSFCellStyle.VERTICAL_TOP);
		// The format is registered in this workbook, so 2.5 shows as 2.50.
		doubleNormalRightStyle.setDataFormat(workbook.createDataFormat().getFormat("0.00"));
	}

	private HSSFCellStyle createStyle(short horizontal, short vertikal) {
		HSSFCellStyle style = workbook.createCellStyle();
		style.setAlignment(horizontal);
		style.setVerticalAlignment(vertikal);
		return style;
	}

	public HSSFCellStyle getHeaderBoldNormalCenterCenterStyle() {
		return headerBoldNormalCenterCenterStyle;
	}

	public HSSFCellStyle getHeaderBoldNormalRightTopStyle() {
		return headerBoldNormalRightTopStyle;
	}

	public HSSFCellStyle getNormalLeftStyle() {
		return normalLeftStyle;
	}

	/**
	 * A number with two decimals.
	 */
	public HSSFCellStyle getDoubleNormalRightStyle() {
		return doubleNormalRightStyle;
	}

	/**
	 * A copy of base with that font colour and boldweight on a solid background.
	 */
	public HSSFCellStyle getNewCellStyle(Color font, Color background, short boldweight, HSSFCellStyle base) {
		HSSFFont neueFont = workbook.createFont();
		neueFont.setColor(getFarbindex(font));
		neueFont.setBoldweight(boldweight);

		HSSFCellStyle style = workbook.createCellStyle();
		// Copies base's alignment, format and other settings; the font and fill set next replace
		// those parts of the copy.
		style.cloneStyleFrom(base);
		style.setFont(neueFont);
		style.setFillForegroundColor(getFarbindex(background));
		style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		return style;
	}

	private short getFarbindex(Color farbe) {
		HSSFPalette palette = workbook.getCustomPalette();
		// Color channels run 0..255 and are cast to signed bytes for the palette; for example, 200
		// becomes -56.
		byte rot = (byte) farbe.getRed();
		byte gruen = (byte) farbe.getGreen();
		byte blau = (byte) farbe.getBlue();
		HSSFColor hssfColor = palette.findColor(rot, gruen, blau);
		if (hssfColor != null) {
			return hssfColor.getIndex();
		}
		// A missing colour overwrites whatever colour the slot held, and then the counter moves
		// down one, so the first two new colours take GREY_80_PERCENT's index and the slot below
		// it.
		palette.setColorAtIndex(freierFarbindex, rot, gruen, blau);
		return freierFarbindex--;
	}
}
