package de.archimedon.emps.server.dataModel.xml.vorlage.objects;

/**
 * One monthly value: Gleitzeit, Urlaub or Mehrarbeit. Months are 0-based as in Calendar.
 */
public class XmlGleitzeitstand {

	private int jahr;
	private int monat;
	private double gleitzeitstand;

	public void setContentOfTag(String tag, String content) {
		if (tag.equals("value")) {
			gleitzeitstand = Double.parseDouble(content);
		}
	}

	public int getJahr() {
		return jahr;
	}

	public void setJahr(int jahr) {
		this.jahr = jahr;
	}

	public int getMonat() {
		return monat;
	}

	public void setMonat(int monat) {
		this.monat = monat;
	}

	public double getGleitzeitstand() {
		return gleitzeitstand;
	}
}
