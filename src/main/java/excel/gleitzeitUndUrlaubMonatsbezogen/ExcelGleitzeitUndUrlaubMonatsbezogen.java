/*
 * Builds a monthly flexitime and vacation report as an .xls workbook from a report XML file, then
 * formats, saves and shows it in Excel. The constructor runs the whole export in a fixed order:
 * page header, the two heading rows, one row per person, footer, a subtotal row, and finally the
 * Excel pass over the written file. The fields spaltenanzahl and zeilenanzahl are raised by each
 * step that writes a column or row. Later they give the formula ranges and the areas Excel
 * formats, so any new column or row must raise them, and the Excel pass must come last.
 */
package excel.gleitzeitUndUrlaubMonatsbezogen;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import de.archimedon.base.util.DateUtil;
import de.archimedon.base.util.excel.excelExporter.XmlExportToExcelMaker;
import de.archimedon.emps.server.dataModel.xml.vorlage.objects.XmlGleitzeitstand;
import de.archimedon.emps.server.dataModel.xml.vorlage.objects.XmlPerson;
import de.archimedon.emps.server.dataModel.xml.vorlage.objects.XmlResturlaubUndStatus;

import excel.ExcelExport;
import excel.XmlExportHelper;

import java.awt.Color;
import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFHeader;

public class ExcelGleitzeitUndUrlaubMonatsbezogen extends ExcelExport {

	/**
	 * Titles of the two leading columns; every data row also starts with these two cells, the team
	 * token and the name.
	 */
	private final String[] headerNames = { "Team", "Name" };

	/**
	 * Columns written so far across all sections, counting Team, Name, each month,
	 * Resturlaub/Status and Bemerkung; setzeTeilergebnis and openDocument read it as the table
	 * width.
	 */
	private int spaltenanzahl = 0;
	/**
	 * Rows inserted so far: two heading rows, one per person, and the subtotal row.
	 */
	private int zeilenanzahl = 0;

	/**
	 * Konstruktor
	 * 
	 * @param dateiName
	 * @throws Exception
	 */
	public ExcelGleitzeitUndUrlaubMonatsbezogen(String dateiName)
			throws Exception {
		super(dateiName);

		XmlToObjectGleitzeitUndUrlaubMonatsbezogen xmlObjects = new XmlToObjectGleitzeitUndUrlaubMonatsbezogen(
				dateiName);

		XmlExportToExcelMaker exportToExcelMaker = new XmlExportToExcelMaker(
				XmlExportHelper
						.getInstance()
						.convertXmlFilenameToExcelFilename(dateiName),
				String.format(xmlObjects
						.getTranslation("Gleitzeitstand und Urlaubsstand (Zeitraum: %3s - %4s)"),
						xmlObjects.getStartJahr(), xmlObjects.getEndeJahr()), 0,
				0, StylesGleitzeitUndUrlaubMonatsbezogen.getInstance(), true);

		setHeaderOfSheet(exportToExcelMaker, xmlObjects);

		setHeaderRowOfSheet(exportToExcelMaker, xmlObjects);

		fillDocument(exportToExcelMaker, xmlObjects);

		exportToExcelMaker.setStandardFooter(
				exportToExcelMaker.getSelectedSheet(),
				xmlObjects.getTranslation("Seite %1s von %2s"));

		// Must follow fillDocument: the subtotal formulas end at zeilenanzahl - 1, which at that
		// point is the last person row.
		setzeTeilergebnis(exportToExcelMaker, xmlObjects);

		// Runs last because it needs the final column and row counts and writes the file that
		// Excel then opens.
		openDocument(exportToExcelMaker, xmlObjects);
	}

	/**
	 * Start: the report XML is the only argument; the .xls is written beside it.
	 */
	public static void main(String[] args) throws Exception {
		// A missing argument ends with an ArrayIndexOutOfBoundsException before anything is
		// written.
		new ExcelGleitzeitUndUrlaubMonatsbezogen(args[0]);
	}

	/**
	 * Kopf erstellen
	 * 
	 * @param exportToExcelMaker
	 * @param xmlObjects
	 */
	private void setHeaderOfSheet(
			XmlExportToExcelMaker exportToExcelMaker,
			XmlToObjectGleitzeitUndUrlaubMonatsbezogen xmlObjects) {
		// The creation date is printed in the default locale's short date style on the right of
		// the page header; the title goes in the centre.
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);

		HSSFHeader header = exportToExcelMaker.getHeader();
		header.setRight(HSSFHeader.font("Arial", "Bold")
				+ HSSFHeader.fontSize((short) 12)
				+ String.format(
						xmlObjects.getTranslation("Stand: %1s"),
						df.format(xmlObjects.getErstellungsdatum())));
		header.setCenter(HSSFHeader.font("Arial", "Bold")
				+ HSSFHeader.fontSize((short) 12)
				+ xmlObjects.getTranslation("Gleitzeitstand und Urlaubsstand"));
	}

	/**
	 * Setzen der Kopfzeilen
	 * 
	 * @param exportToExcelMaker
	 * @param xmlObjects
	 */
	private void setHeaderRowOfSheet(
			XmlExportToExcelMaker exportToExcelMaker,
			XmlToObjectGleitzeitUndUrlaubMonatsbezogen xmlObjects) {

		// Two rows are inserted first: row 0 holds the per-year section titles and row 1 the month
		// names, so person rows start at row 2.
		zeilenanzahl++;
		exportToExcelMaker.insertRow();
		zeilenanzahl++;
		exportToExcelMaker.insertRow();

		// Kopf setzen
		for (String headerName : headerNames) {
			spaltenanzahl++;
			exportToExcelMaker.writeNewCell(headerName,
					StylesGleitzeitUndUrlaubMonatsbezogen.getInstance()
							.getHeaderBoldNormalCenterCenterStyle());
		}
		// Merges row 0 over columns 0 and 1, the cells above Team and Name.
		exportToExcelMaker.addMergedRegion(0, 0, 0, 1);

		// Gleitzeit months start in column 2, right after Team and Name; each later section starts
		// one column past the last cell written.
		insertXXXstandHeader(exportToExcelMaker, xmlObjects, 2,
				xmlObjects.getTranslation("Gleitzeitstand"),
				StylesGleitzeitUndUrlaubMonatsbezogen.getInstance()
						.getNewCellStyle(
								Color.BLACK,
								new Color(255, 255, 153),
								HSSFFont.BOLDWEIGHT_BOLD,
								StylesGleitzeitUndUrlaubMonatsbezogen
										.getInstance()
										.getHeaderBoldNormalCenterCenterStyle()),
				false);
		// Only the Urlaub section gets Resturlaub and Status columns at each January; fillDocument
		// writes its data cells in the same pattern, so both must change together.
		insertXXXstandHeader(exportToExcelMaker, xmlObjects,
				exportToExcelMaker.getSelectedCell() + 1,
				xmlObjects.getTranslation("Urlaubsstand"),
				StylesGleitzeitUndUrlaubMonatsbezogen.getInstance()
						.getNewCellStyle(
								Color.BLACK,
								new Color(220, 230, 241),
								HSSFFont.BOLDWEIGHT_BOLD,
								StylesGleitzeitUndUrlaubMonatsbezogen
										.getInstance()
										.getHeaderBoldNormalCenterCenterStyle()),
				true);
		// Mehrarbeit columns appear only when the XML enables them; fillDocument checks the same
		// flag.
		if (xmlObjects.isMehrarbeit()) {
			insertXXXstandHeader(exportToExcelMaker, xmlObjects,
					exportToExcelMaker.getSelectedCell() + 1,
					xmlObjects.getTranslation("Mehrarbeit"),
					StylesGleitzeitUndUrlaubMonatsbezogen.getInstance()
							.getNewCellStyle(
									Color.BLACK,
									new Color(210, 230, 190),
									HSSFFont.BOLDWEIGHT_BOLD,
									StylesGleitzeitUndUrlaubMonatsbezogen
											.getInstance()
											.getHeaderBoldNormalCenterCenterStyle()),
					false);
		}
		// Bemerkung
		spaltenanzahl++;
		// Bemerkung is the last heading; fillDocument writes no cell under it.
		exportToExcelMaker
				.writeNewCell(
						xmlObjects.getTranslation("Bemerkung"),
						StylesGleitzeitUndUrlaubMonatsbezogen.getInstance()
								.getHeaderBoldNormalCenterCenterStyle());
	}

	/**
	 * XXX-Stand
	 * 
	 * @param exportToExcelMaker
	 * @param xmlObjects
	 * @param mergeStart
	 * @param text
	 * @param style
	 * @param withResturlaubUndStatusColumn
	 */
	private void insertXXXstandHeader(
			XmlExportToExcelMaker exportToExcelMaker,
			XmlToObjectGleitzeitUndUrlaubMonatsbezogen xmlObjects,
			int mergeStart, String text, HSSFCellStyle style,
			boolean withResturlaubUndStatusColumn) {
		// Writes one section's headings: a year title in row 0 for each calendar year in the
		// range, and a month name in row 1 for every month from start to end, with each year title
		// merged over its months. Months are Calendar constants, 0 for January, as the comparisons
		// with Calendar.JANUARY and DECEMBER show.
		DateUtil date = null;
		Calendar instance = null;
		int monat = xmlObjects.getStartMonat();
		int jahr = xmlObjects.getStartJahr();
		boolean ende = false;

		exportToExcelMaker.setSelectedRow(0);
		exportToExcelMaker.writeNewCell(text + " " + jahr, style);

		// In die Monatszeile unter die Jahresüberschrift wechseln
		exportToExcelMaker.setSelectedRow(1);
		// Stepping back one column makes the next write in row 1 land under the title just
		// written.
		exportToExcelMaker.setSelectedCell(exportToExcelMaker.getSelectedCell() - 1);

		// A range starting in January gives its first year Resturlaub and Status before the
		// months; a range starting in any other month has none for its first year.
		if (monat == Calendar.JANUARY && withResturlaubUndStatusColumn) {
			exportToExcelMaker.writeNewCell(
					xmlObjects.getTranslation("Resturlaub"),
					StylesGleitzeitUndUrlaubMonatsbezogen.getInstance()
							.getHeaderBoldNormalCenterCenterStyle());
			spaltenanzahl++;
			exportToExcelMaker.writeNewCell(
					xmlObjects.getTranslation("Status"),
					StylesGleitzeitUndUrlaubMonatsbezogen.getInstance()
							.getHeaderBoldNormalCenterCenterStyle());
			spaltenanzahl++;
		}

		// The body runs at least once, so at least one month is written even if the end lies
		// before the start.
		while (!ende) {
			spaltenanzahl++;

			// Neuen Monat addieren
			date = DateUtil.getErsteTagImMonat(jahr, monat);
			instance = Calendar.getInstance();
			instance.setTime(date);
			exportToExcelMaker.writeNewCell(
					instance.getDisplayName(Calendar.MONTH, Calendar.LONG,
							Locale.getDefault()), style);

			// Monat und Jahr hochsetzen
			monat++;
			if (monat > Calendar.DECEMBER) {
				monat = Calendar.JANUARY;
				jahr++;
			}

			// Ist der letzte Monat erreicht?
			if (monat > xmlObjects.getEndeMonat()
					&& jahr >= xmlObjects.getEndeJahr()) {
				// Example: start November 2022, end February 2023 (months 10 and 1). After
				// November, monat is 11 in 2022 and the loop goes on. After December it wraps to 0
				// in 2023 and the year title switches. After February, monat is 2 > 1 with jahr
				// 2023, so the loop stops after four months.
				ende = true;
			} else if (jahr > xmlObjects.getEndeJahr()) {
				// Covers an end month of December: monat wraps to 0 in the following year, the
				// first test fails, and this one ends the loop.
				ende = true;
			}

			// Sollen Zellen gemergt werden?
			if (monat == Calendar.JANUARY && !ende) {
				// At each year change the finished year's title is merged and the next year's
				// title is written. For the Urlaub section, Resturlaub and Status are also added.
				exportToExcelMaker.addMergedRegion(0, mergeStart, 0,
						exportToExcelMaker.getSelectedCell());

				exportToExcelMaker.setSelectedRow(0);
				exportToExcelMaker
						.writeNewCell(text + " " + jahr, style);

				// In die Monatszeile unter die Jahresüberschrift wechseln
				exportToExcelMaker.setSelectedRow(1);
				exportToExcelMaker.setSelectedCell(exportToExcelMaker.getSelectedCell() - 1);

				if (withResturlaubUndStatusColumn) {
					exportToExcelMaker
							.writeNewCell(
									xmlObjects.getTranslation("Resturlaub"),
									StylesGleitzeitUndUrlaubMonatsbezogen
											.getInstance()
											.getHeaderBoldNormalCenterCenterStyle());
					spaltenanzahl++;
					exportToExcelMaker
							.writeNewCell(
									xmlObjects.getTranslation("Status"),
									StylesGleitzeitUndUrlaubMonatsbezogen
											.getInstance()
											.getHeaderBoldNormalCenterCenterStyle());
					spaltenanzahl++;
					// Both branches set mergeStart to the column of the new year title. With
					// Resturlaub the selection has moved two columns past the stepped-back one;
					// without it, the selection still sits one before the title.
					mergeStart = exportToExcelMaker.getSelectedCell() - 1;
				} else {
					mergeStart = exportToExcelMaker.getSelectedCell() + 1;
				}
			}
		}
		// Merges the last, or only, year title over the columns written since it was placed.
		exportToExcelMaker.addMergedRegion(0, mergeStart, 0,
				exportToExcelMaker.getSelectedCell());
	}

	/**
	 * Dokument füllen
	 * 
	 * @param exportToExcelMaker
	 * @param xmlObjects
	 */
	private void fillDocument(XmlExportToExcelMaker exportToExcelMaker,
			XmlToObjectGleitzeitUndUrlaubMonatsbezogen xmlObjects) {
		
		// Cells are placed purely by list order, with no month lookup, so each list must hold one
		// entry per heading month, in order, for the values to line up under the headings. The
		// fill colours match those of the heading sections.
		HSSFCellStyle normalLeftStyle = StylesGleitzeitUndUrlaubMonatsbezogen.getInstance().getNormalLeftStyle();
		HSSFCellStyle gleitzeitStyle = StylesGleitzeitUndUrlaubMonatsbezogen
				.getInstance()
				.getNewCellStyle(
						Color.BLACK,
						new Color(255, 255, 153),
						HSSFFont.BOLDWEIGHT_BOLD,
						StylesGleitzeitUndUrlaubMonatsbezogen.getInstance()
								.getDoubleNormalRightStyle());
		HSSFCellStyle urlaubsStyle = StylesGleitzeitUndUrlaubMonatsbezogen
				.getInstance()
				.getNewCellStyle(
						Color.BLACK,
						new Color(220, 230, 241),
						HSSFFont.BOLDWEIGHT_BOLD,
						StylesGleitzeitUndUrlaubMonatsbezogen.getInstance()
								.getDoubleNormalRightStyle());
		HSSFCellStyle mehrarbeitsStyle = StylesGleitzeitUndUrlaubMonatsbezogen
				.getInstance()
				.getNewCellStyle(
						Color.BLACK,
						new Color(210, 230, 190),
						HSSFFont.BOLDWEIGHT_BOLD,
						StylesGleitzeitUndUrlaubMonatsbezogen.getInstance()
								.getDoubleNormalRightStyle());
		HSSFCellStyle resturlaubsStyle = StylesGleitzeitUndUrlaubMonatsbezogen
				.getInstance().getDoubleNormalRightStyle();

		// Year of the previous Urlaub entry; -1 means none yet for the current person.
		int jahr = -1;
		List<XmlGleitzeitstand> gleitzeitstand = null;
		List<XmlGleitzeitstand> alleUrlaubsstaende;
		List<XmlGleitzeitstand> alleMehrarbeiten;
		XmlResturlaubUndStatus resturlaubUndStatusByYear = null;
		
		
		// Each person adds one row, counted in zeilenanzahl for the subtotal range and the Excel
		// formatting.
		for (XmlPerson person : xmlObjects) {
			zeilenanzahl++;
			exportToExcelMaker.insertRow();

			// Team
			if (person.getXmlTeam() != null) {
				exportToExcelMaker.writeNewCell(person.getXmlTeam().getToken(), normalLeftStyle);
			} else {
				// An empty cell keeps the name in column 1 when a person has no team.
				exportToExcelMaker.writeNewCell("", normalLeftStyle);
			}

			// Name
			exportToExcelMaker.writeNewCell(person.getNachname() + ", "
					+ person.getVorname(), normalLeftStyle);

			// Gleitzeitstand
			gleitzeitstand = xmlObjects.getGleitzeitstand(person);

			for (XmlGleitzeitstand xmlGleitzeitstand : gleitzeitstand) {
				exportToExcelMaker.writeNewCell(
						xmlGleitzeitstand.getGleitzeitstand(), gleitzeitStyle);
			}

			// Urlaubsstand
			jahr = -1;
			// jahr was reset just above, so a January as a person's first entry still gets its
			// Resturlaub and Status cells.
			alleUrlaubsstaende = xmlObjects.getUrlaubsstand(person);

			for (XmlGleitzeitstand urlaubstand : alleUrlaubsstaende) {
				// The two extra cells are written before the first January of each year, matching
				// the headings. Example: entries for Dec 2022, Jan 2023 and Feb 2023 give Dec,
				// Resturlaub 2023, Status 2023, Jan, Feb.
				if (urlaubstand.getMonat() == Calendar.JANUARY && jahr != urlaubstand.getJahr()) {
					resturlaubUndStatusByYear = person
							.getResturlaubUndStatusByYear(urlaubstand.getJahr());
					if (resturlaubUndStatusByYear != null) {
						exportToExcelMaker.writeNewCell(resturlaubUndStatusByYear.getResturlaub(), resturlaubsStyle);
						// The status text is passed through getTranslation like the headings.
						exportToExcelMaker.writeNewCell(xmlObjects.getTranslation(resturlaubUndStatusByYear.getStatus()), normalLeftStyle);
					} else {
						// Empty cells stand in when the person has no entry for that year, so
						// later columns keep their place.
						exportToExcelMaker.writeNewCell("", resturlaubsStyle);
						exportToExcelMaker.writeNewCell("", normalLeftStyle);
					}
				}
				exportToExcelMaker.writeNewCell(urlaubstand.getGleitzeitstand(), urlaubsStyle);
				jahr = urlaubstand.getJahr();
			}

			// Mehrarbeiten
			if (xmlObjects.isMehrarbeit()) {
				alleMehrarbeiten = xmlObjects.getMehrarbeitsstand(person);
				for (XmlGleitzeitstand mehrarbeit : alleMehrarbeiten) {
					exportToExcelMaker.writeNewCell(mehrarbeit.getGleitzeitstand(), mehrarbeitsStyle);
				}
			}
		}
	}

	/**
	 * Dokument öffnen
	 * 
	 * @param exportToExcelMaker
	 * @param xmlObjects
	 * @throws Exception
	 */
	private void openDocument(XmlExportToExcelMaker exportToExcelMaker,
			XmlToObjectGleitzeitUndUrlaubMonatsbezogen xmlObjects)
			throws Exception {
		// Both split values are 2, matching the two heading rows and the Team and Name columns.
		exportToExcelMaker.createFreezePane(2, 2);
		// The workbook must be on disk before Excel opens it below.
		exportToExcelMaker.writeDocument();

		// Starts Excel through COM via JACOB, so this step needs Windows with Excel installed.
		ActiveXComponent excel = new ActiveXComponent("Excel.Application");

		Dispatch workbooks = excel.getProperty("Workbooks").toDispatch();
		// Excel gets the absolute path of the file that was written.
		String fname = new File(exportToExcelMaker.getDateiname()).getAbsolutePath();
		Dispatch work = Dispatch.call(workbooks, "Open", fname).toDispatch();

		Dispatch sheet = Dispatch.get(work, "ActiveSheet").toDispatch();

		exportToExcelMaker.setPrintTitleRows(sheet, 1, 1);

		// Höhe/Breite setzen
		exportToExcelMaker.setCellBreite(sheet, 0, spaltenanzahl - 1, 100);
		exportToExcelMaker.setCellHoehe(sheet, 1, zeilenanzahl, 100);

		// AutoFilter einfügen
		exportToExcelMaker.setAutoFilter2(sheet, 0, spaltenanzahl, 2);

		// Spaltenbreite und Zeilenhöhe neu setzen
		exportToExcelMaker.setAutoSizeForColumn(sheet);
		exportToExcelMaker.setAutoSizeForRow(sheet);

		// Alle Zellen mit Rahmen versehen
		exportToExcelMaker.setBorderOnZellen(sheet, 0, 0, spaltenanzahl - 1,
				zeilenanzahl - 2, 2);
		// Together with the call above, the borders cover the table body, the two heading rows,
		// and the last row (the Teilergebnis row), each with its own last argument.
		exportToExcelMaker.setBorderOnZellen(sheet, 0, 0, spaltenanzahl - 1, 1,
				3);
		exportToExcelMaker.setBorderOnZellen(sheet, 0, zeilenanzahl - 1,
				spaltenanzahl - 1, zeilenanzahl - 1, 3);

		exportToExcelMaker.zoomWidhtToOnePage(sheet, spaltenanzahl);

		// Saving before showing keeps the formatting done in Excel in the file; releaseExcel comes
		// only after the window is visible.
		Dispatch.call(work, "Save");
		excel.setProperty("Visible", new Variant(true));

		exportToExcelMaker.releaseExcel();
	}

	/**
	 * Summenzeile erstellen
	 * 
	 * @param exportToExcelMaker
	 * @param xmlObjects
	 */
	private void setzeTeilergebnis(XmlExportToExcelMaker exportToExcelMaker,
			XmlToObjectGleitzeitUndUrlaubMonatsbezogen xmlObjects) {
		// Adds a final row labelled Teilergebnis, merged over columns 0 and 1, followed by
		// spaltenanzahl - 2 formula cells.
		HSSFCell zelle = null;

		zeilenanzahl++;
		exportToExcelMaker.insertRow();
		exportToExcelMaker
				.writeNewCell(
						xmlObjects.getTranslation("Teilergebnis"),
						StylesGleitzeitUndUrlaubMonatsbezogen.getInstance()
								.getHeaderBoldNormalRightTopStyle());
		exportToExcelMaker.addMergedRegion(exportToExcelMaker.getSelectedRow(), 0,
				exportToExcelMaker.getSelectedRow(), 1);

		// i only counts cells; insertCell moves the selection, and each formula uses
		// getSelectedCell(), so it sums the column it sits in.
		for (short i = 1; i < spaltenanzahl - 1; i++) {
			zelle = exportToExcelMaker.insertCell();
			zelle.setCellStyle(StylesGleitzeitUndUrlaubMonatsbezogen.getInstance()
					.getDoubleNormalRightStyle());

			// SUBTOTAL with 109 sums only visible rows, so the totals follow the AutoFilter set in
			// openDocument. Example: two heading rows plus three persons give zeilenanzahl 6 once
			// this row is added, so the range runs from row 2 to row 5, just above this row.
			zelle.setCellFormula("SUBTOTAL(109,"
					+ exportToExcelMaker.getSpaltenName(exportToExcelMaker.getSelectedCell())
					+ "2:"
					+ exportToExcelMaker.getSpaltenName(exportToExcelMaker.getSelectedCell())
					+ (zeilenanzahl - 1) + ")");
		}
	}

}
