package de.archimedon.base.util.excel.excelExporter;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFooter;
import org.apache.poi.hssf.usermodel.HSSFHeader;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;

/**
 * Writes one sheet cell by cell with POI and formats the saved file in Excel over COM.
 * 
 * Rows and cells are counted from 0. A selection of row and cell is kept: writeNewCell and
 * insertCell write the cell after the selected one in the selected row and select it.
 */
public class XmlExportToExcelMaker {

	private final String excelDateiname;
	private final HSSFWorkbook workbook;
	private final HSSFSheet sheet;
	private final int ersteZeile;
	private final int ersteSpalte;
	private int selectedRow = -1;
	private int selectedCell = -1;
	/**
	 * The COM objects this maker got from Excel, freed by releaseExcel.
	 */
	private final List<Dispatch> comObjekte = new ArrayList<Dispatch>();
	/**
	 * Excel's border weight medium; hairline, thin and thick are 1, 2 and 4.
	 */
	private static final int XL_MEDIUM = -4138;

	/**
	 * @param excelDateiname
	 *            the file that writeDocument writes
	 * @param title
	 *            the document's title
	 * @param ersteZeile
	 *            the row the first inserted row gets
	 * @param ersteSpalte
	 *            the column each inserted row starts at
	 * @param styles
	 *            they are created on this maker's workbook
	 * @param querformat
	 *            printed in landscape
	 */
	public XmlExportToExcelMaker(String excelDateiname, String title, int ersteZeile, int ersteSpalte,
			AbstractExcelStyles styles, boolean querformat) {
		this.excelDateiname = excelDateiname;
		this.ersteZeile = ersteZeile;
		this.ersteSpalte = ersteSpalte;
		workbook = new HSSFWorkbook();
		workbook.createInformationProperties();
		workbook.getSummaryInformation().setTitle(title);
		sheet = workbook.createSheet();
		sheet.getPrintSetup().setLandscape(querformat);
		styles.setWorkbook(workbook);
	}

	public HSSFHeader getHeader() {
		return sheet.getHeader();
	}

	public HSSFSheet getSelectedSheet() {
		return sheet;
	}

	/**
	 * The format gets the page number and the page count, e.g. "Seite %1s von %2s".
	 */
	public void setStandardFooter(HSSFSheet sheet, String format) {
		sheet.getFooter().setCenter(String.format(format, HSSFFooter.page(), HSSFFooter.numPages()));
	}

	/**
	 * Appends a row and selects it, before its first cell.
	 */
	public void insertRow() {
		selectedRow = sheet.getPhysicalNumberOfRows() == 0 ? ersteZeile : sheet.getLastRowNum() + 1;
		sheet.createRow(selectedRow);
		selectedCell = ersteSpalte - 1;
	}

	public HSSFCell insertCell() {
		HSSFRow row = sheet.getRow(selectedRow);
		if (row == null) {
			row = sheet.createRow(selectedRow);
		}
		return row.createCell(++selectedCell);
	}

	public void writeNewCell(String wert, HSSFCellStyle style) {
		HSSFCell cell = insertCell();
		cell.setCellValue(wert);
		cell.setCellStyle(style);
	}

	public void writeNewCell(double wert, HSSFCellStyle style) {
		HSSFCell cell = insertCell();
		cell.setCellValue(wert);
		cell.setCellStyle(style);
	}

	public void addMergedRegion(int rowFrom, int colFrom, int rowTo, int colTo) {
		sheet.addMergedRegion(new CellRangeAddress(rowFrom, rowTo, colFrom, colTo));
	}

	public int getSelectedRow() {
		return selectedRow;
	}

	public void setSelectedRow(int selectedRow) {
		this.selectedRow = selectedRow;
	}

	public int getSelectedCell() {
		return selectedCell;
	}

	public void setSelectedCell(int selectedCell) {
		this.selectedCell = selectedCell;
	}

	/**
	 * 0 is A, 26 is AA.
	 */
	public String getSpaltenName(int spalte) {
		return CellReference.convertNumToColString(spalte);
	}

	public void createFreezePane(int spalten, int zeilen) {
		sheet.createFreezePane(spalten, zeilen);
	}

	public void writeDocument() throws IOException {
		FileOutputStream out = new FileOutputStream(excelDateiname);
		try {
			workbook.write(out);
		} finally {
			out.close();
		}
	}

	public String getDateiname() {
		return excelDateiname;
	}

	// The methods below format the sheet in Excel. Rows given as von/bis are Excel's row numbers
	// (from 1) for setPrintTitleRows, setCellHoehe and setAutoFilter2, counted from 0 for
	// setBorderOnZellen; columns are counted from 0.

	private Dispatch merke(Variant variant) {
		Dispatch com = variant.toDispatch();
		comObjekte.add(com);
		return com;
	}

	private Dispatch getCom(Dispatch objekt, String name) {
		return merke(Dispatch.get(objekt, name));
	}

	private Dispatch getRange(Dispatch sheet, String bereich) {
		return merke(Dispatch.call(sheet, "Range", bereich));
	}

	public void setPrintTitleRows(Dispatch sheet, int von, int bis) {
		Dispatch.put(getCom(sheet, "PageSetup"), "PrintTitleRows", "$" + von + ":$" + bis);
	}

	public void setCellBreite(Dispatch sheet, int von, int bis, int breite) {
		Dispatch.put(getRange(sheet, getSpaltenName(von) + ":" + getSpaltenName(bis)), "ColumnWidth", breite);
	}

	public void setCellHoehe(Dispatch sheet, int von, int bis, int hoehe) {
		Dispatch.put(getRange(sheet, von + ":" + bis), "RowHeight", hoehe);
	}

	public void setAutoFilter2(Dispatch sheet, int ersteSpalte, int spaltenanzahl, int zeile) {
		Dispatch.call(getRange(sheet, getSpaltenName(ersteSpalte) + zeile + ":"
				+ getSpaltenName(ersteSpalte + spaltenanzahl - 1) + zeile), "AutoFilter");
	}

	public void setAutoSizeForColumn(Dispatch sheet) {
		Dispatch.call(getCom(getCom(sheet, "UsedRange"), "Columns"), "AutoFit");
	}

	public void setAutoSizeForRow(Dispatch sheet) {
		Dispatch.call(getCom(getCom(sheet, "UsedRange"), "Rows"), "AutoFit");
	}

	/**
	 * Draws every border of the cells in a continuous line of that weight (1 hairline, 2 thin,
	 * 3 medium, 4 thick).
	 */
	public void setBorderOnZellen(Dispatch sheet, int spalteVon, int zeileVon, int spalteBis, int zeileBis,
			int staerke) {
		Dispatch borders = getCom(getRange(sheet, getSpaltenName(spalteVon) + (zeileVon + 1) + ":"
				+ getSpaltenName(spalteBis) + (zeileBis + 1)), "Borders");
		Dispatch.put(borders, "LineStyle", 1);
		Dispatch.put(borders, "Weight", staerke == 3 ? XL_MEDIUM : staerke);
	}

	/**
	 * Prints the first spaltenanzahl columns one page wide.
	 */
	public void zoomWidhtToOnePage(Dispatch sheet, int spaltenanzahl) {
		Dispatch pageSetup = getCom(sheet, "PageSetup");
		Dispatch.put(pageSetup, "PrintArea", "$A:$" + getSpaltenName(spaltenanzahl - 1));
		Dispatch.put(pageSetup, "Zoom", false);
		Dispatch.put(pageSetup, "FitToPagesWide", 1);
		Dispatch.put(pageSetup, "FitToPagesTall", false);
	}

	public void releaseExcel() {
		for (Dispatch com : comObjekte) {
			com.safeRelease();
		}
		comObjekte.clear();
	}
}
