/*
 * Runs the month-based Gleitzeit and Urlaub export end to end. exportiere writes a two-person XML
 * report into a temporary folder, the export writes bericht.xls next to it, and the sheet is read
 * back with POI. zeile and verbundeneBereiche flatten a row or the merged regions into one string,
 * so each assertion checks a whole layout at once.
 */
package excel.gleitzeitUndUrlaubMonatsbezogen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelGleitzeitUndUrlaubMonatsbezogenTest {

	@Rule
	public TemporaryFolder ordner = new TemporaryFolder();

	@BeforeClass
	public static void deutsch() {
		// The expected month names and date are German, so the default locale is set before any
		// test runs.
		Locale.setDefault(Locale.GERMANY);
	}

	/**
	 * A report from vonMonat 2022 to bisMonat 2023: Meier with a team and rest leave for 2023,
	 * Schulz with neither. Each value is its month plus .5 (Gleitzeit), .25 (Urlaub) or .75
	 * (Mehrarbeit). Runs the export and reads its sheet back.
	 */
	private HSSFSheet exportiere(int vonMonat, int bisMonat, boolean mehrarbeit) throws Exception {
		StringBuilder xml = new StringBuilder("<root_xml_vorlage><translations>"
				+ "<translated key=\"STATUS_OFFEN\" value=\"offen\"/></translations>"
				+ "<header from_year=\"2022\" from_month=\"" + vonMonat + "\" to_year=\"2023\" to_month=\"" + bisMonat
				+ "\"><creation_date>2023-02-15</creation_date><TAG_MEHRARBEIT_ANZEIGEN>" + mehrarbeit
				+ "</TAG_MEHRARBEIT_ANZEIGEN></header>");
		String[] personen = { "<surname>Meier</surname><first_name>Anna</first_name><team><token>ENT</token></team>"
				+ "<TAG_RESTURLAUB_UND_STATUS><year>2023</year><rest_holiday>4.5</rest_holiday>"
				+ "<status>STATUS_OFFEN</status></TAG_RESTURLAUB_UND_STATUS>",
				"<surname>Schulz</surname><first_name>Bernd</first_name>" };
		String[][] arten = { { "TAG_SALDO_IM_MONAT", ".5" }, { "holiday", ".25" }, { "TAG_MEHRARBEIT", ".75" } };
		for (String person : personen) {
			xml.append("<person>").append(person);
			for (String[] art : arten) {
				// Months run 0..11 and wrap: from 10 to 1 the loop gives 2022/10, 2022/11, 2023/0
				// and 2023/1. The year steps up only after month 11, and the loop ends once the
				// year is 2023 and the month passes bisMonat.
				for (int jahr = 2022, monat = vonMonat; jahr == 2022 || monat <= bisMonat; jahr += monat == 11 ? 1 : 0, monat = (monat + 1) % 12) {
					xml.append("<" + art[0] + " year=\"" + jahr + "\" month=\"" + monat + "\"><value>" + monat + art[1]
							+ "</value></" + art[0] + ">");
				}
			}
			xml.append("</person>");
		}
		File datei = ordner.newFile("bericht.xml");
		Files.write(datei.toPath(), xml.append("</root_xml_vorlage>").toString().getBytes(StandardCharsets.UTF_8));

		// The constructor alone runs the whole export; its file is expected under the XML name
		// with the ending .xls.
		new ExcelGleitzeitUndUrlaubMonatsbezogen(datei.getPath());

		FileInputStream in = new FileInputStream(new File(ordner.getRoot(), "bericht.xls"));
		try {
			return new HSSFWorkbook(in).getSheetAt(0);
		} finally {
			in.close();
		}
	}

	private static String zeile(HSSFSheet sheet, int nummer) {
		List<String> werte = new ArrayList<String>();
		for (Cell cell : sheet.getRow(nummer)) {
			// Each cell is rendered as column:value, with numbers as doubles, formulas as their
			// text and anything else as a string, for example 2:10.5 or 0:ENT.
			werte.add(cell.getColumnIndex() + ":" + (cell.getCellType() == Cell.CELL_TYPE_NUMERIC ? cell.getNumericCellValue()
					: cell.getCellType() == Cell.CELL_TYPE_FORMULA ? cell.getCellFormula() : cell.getStringCellValue()));
		}
		return String.join(" ", werte);
	}

	private static String verbundeneBereiche(HSSFSheet sheet) {
		List<String> bereiche = new ArrayList<String>();
		for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
			bereiche.add(sheet.getMergedRegion(i).formatAsString());
		}
		return String.join(" ", bereiche);
	}

	@Test
	public void exportUeberDenJahreswechselMitMehrarbeit() throws Exception {
		HSSFSheet sheet = exportiere(10, 1, true);

		assertEquals("2:Gleitzeitstand 2022 4:Gleitzeitstand 2023 6:Urlaubsstand 2022 8:Urlaubsstand 2023"
				+ " 12:Mehrarbeit 2022 14:Mehrarbeit 2023", zeile(sheet, 0));
		// Each year header spans its months: 2022 covers November and December in C1:D1, and the
		// Urlaub block I1:L1 spans four columns because Resturlaub and Status sit inside it.
		assertEquals("A1:B1 C1:D1 E1:F1 G1:H1 I1:L1 M1:N1 O1:P1 A5:B5", verbundeneBereiche(sheet));
		assertEquals("0:Team 1:Name 2:November 3:Dezember 4:Januar 5:Februar 6:November 7:Dezember 8:Resturlaub"
				+ " 9:Status 10:Januar 11:Februar 12:November 13:Dezember 14:Januar 15:Februar 16:Bemerkung",
				zeile(sheet, 1));
		assertEquals("0:ENT 1:Meier, Anna 2:10.5 3:11.5 4:0.5 5:1.5 6:10.25 7:11.25 8:4.5 9:offen 10:0.25 11:1.25"
				+ " 12:10.75 13:11.75 14:0.75 15:1.75", zeile(sheet, 2));
		// Schulz has no team and no rest-leave entry for 2023, so columns 0, 8 and 9 hold empty
		// strings rather than being absent.
		assertEquals("0: 1:Schulz, Bernd 2:10.5 3:11.5 4:0.5 5:1.5 6:10.25 7:11.25 8: 9: 10:0.25 11:1.25"
				+ " 12:10.75 13:11.75 14:0.75 15:1.75", zeile(sheet, 3));
		String teilergebnis = zeile(sheet, 4);
		// SUBTOTAL with 109 sums only visible cells; the cells between the first and last are not
		// checked.
		assertTrue(teilergebnis, teilergebnis.startsWith("0:Teilergebnis 1:SUBTOTAL(109,B2:B4) 2:SUBTOTAL(109,C2:C4) 3:"));
		assertTrue(teilergebnis, teilergebnis.endsWith(" 15:SUBTOTAL(109,P2:P4)"));

		// The codes ask for bold Arial at 12 points.
		assertEquals("&\"Arial,Bold\"&12Gleitzeitstand und Urlaubsstand", sheet.getHeader().getCenter());
		assertEquals("&\"Arial,Bold\"&12Stand: 15.02.23", sheet.getHeader().getRight());
		assertEquals("Seite &P von &N", sheet.getFooter().getCenter());
		assertEquals(2, sheet.getPaneInformation().getVerticalSplitPosition());
		assertEquals(2, sheet.getPaneInformation().getHorizontalSplitPosition());
	}

	@Test
	public void ohneMehrarbeit() throws Exception {
		HSSFSheet sheet = exportiere(10, 1, false);

		assertEquals("2:Gleitzeitstand 2022 4:Gleitzeitstand 2023 6:Urlaubsstand 2022 8:Urlaubsstand 2023",
				zeile(sheet, 0));
		assertEquals("11:Februar 12:Bemerkung", zeile(sheet, 1).substring(zeile(sheet, 1).indexOf("11:")));
		assertEquals("0:ENT 1:Meier, Anna 2:10.5 3:11.5 4:0.5 5:1.5 6:10.25 7:11.25 8:4.5 9:offen 10:0.25 11:1.25",
				zeile(sheet, 2));
	}

	@Test
	public void beginnImDezember() throws Exception {
		HSSFSheet sheet = exportiere(11, 1, false);

		// Starting in December leaves 2022 with one month, so its year headers become the one-cell
		// regions C1 and F1.
		assertEquals("2:Gleitzeitstand 2022 3:Gleitzeitstand 2023 5:Urlaubsstand 2022 6:Urlaubsstand 2023",
				zeile(sheet, 0));
		assertEquals("A1:B1 C1 D1:E1 F1 G1:J1 A5:B5", verbundeneBereiche(sheet));
	}

	@Test
	public void stylesFuerEinNeuesWorkbook() {
		// The first call binds the styles to one workbook, and the second must rebuild them on
		// zweites, since POI rejects a style from another workbook.
		StylesGleitzeitUndUrlaubMonatsbezogen.getInstance(new HSSFWorkbook());
		HSSFWorkbook zweites = new HSSFWorkbook();

		zweites.createSheet().createRow(0).createCell(0)
				.setCellStyle(StylesGleitzeitUndUrlaubMonatsbezogen.getInstance(zweites).getNormalLeftStyle());
	}
}
