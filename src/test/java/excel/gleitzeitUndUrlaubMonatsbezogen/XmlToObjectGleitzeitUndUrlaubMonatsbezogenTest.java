/*
 * Parses a small report with XmlToObjectGleitzeitUndUrlaubMonatsbezogen and checks its
 * translations and the person built from nested elements.
 */
package excel.gleitzeitUndUrlaubMonatsbezogen;

import static org.junit.Assert.assertEquals;

import de.archimedon.emps.server.dataModel.xml.vorlage.objects.XmlPerson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlToObjectGleitzeitUndUrlaubMonatsbezogenTest {

	@Rule
	public TemporaryFolder ordner = new TemporaryFolder();

	@Test
	public void uebersetzungenUndVerschachtelteElemente() throws Exception {
		File datei = ordner.newFile("bericht.xml");
		// The whitespace around elements and the token, and the team and holiday placed between
		// surname and first_name, check that text is trimmed and that element order does not
		// matter.
		Files.write(datei.toPath(), ("<root_xml_vorlage><translations>\n"
				+ "  <translated key=\"Status\" value=\"Zustand\"/>\n"
				+ "  <translated key=\"Bemerkung\" value=\"\"/>\n"
				+ "</translations><header from_year=\"2022\" from_month=\"11\" to_year=\"2022\" to_month=\"11\"/>\n"
				+ "<person>\n  <team><token> ENT </token></team>\n  <surname>Meier</surname>\n"
				+ "  <holiday year=\"2022\" month=\"11\"><value>2</value></holiday>\n"
				+ "  <first_name>Anna</first_name>\n</person></root_xml_vorlage>").getBytes(StandardCharsets.UTF_8));

		XmlToObjectGleitzeitUndUrlaubMonatsbezogen xmlObjects = new XmlToObjectGleitzeitUndUrlaubMonatsbezogen(
				datei.getPath());

		assertEquals("Zustand", xmlObjects.getTranslation("Status"));
		// An empty translation value and a key with no entry both fall back to the key itself.
		assertEquals("Bemerkung", xmlObjects.getTranslation("Bemerkung"));
		assertEquals("Resturlaub", xmlObjects.getTranslation("Resturlaub"));

		XmlPerson person = xmlObjects.iterator().next();
		assertEquals("ENT", person.getXmlTeam().getToken());
		assertEquals("Meier", person.getNachname());
		assertEquals("Anna", person.getVorname());
		// Urlaub values come back as XmlGleitzeitstand objects that hold the value text as a
		// double.
		assertEquals(2.0, xmlObjects.getUrlaubsstand(person).get(0).getGleitzeitstand(), 0);
	}
}
