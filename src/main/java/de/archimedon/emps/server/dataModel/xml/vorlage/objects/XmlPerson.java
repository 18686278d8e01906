/*
 * Collects one person's name, team and yearly rest-leave entries as their XML elements are read.
 * setContentOfTag stores element text by tag name and ignores all other tags.
 */
package de.archimedon.emps.server.dataModel.xml.vorlage.objects;

import java.util.ArrayList;
import java.util.List;

public class XmlPerson {

	private String nachname;
	private String vorname;
	private XmlTeam xmlTeam;
	/**
	 * Entries are kept in the order they were added, and several entries for the same year are
	 * allowed.
	 */
	private final List<XmlResturlaubUndStatus> resturlaubUndStatusList = new ArrayList<XmlResturlaubUndStatus>();

	public void setContentOfTag(String tag, String content) {
		if (tag.equals("surname")) {
			nachname = content;
		} else if (tag.equals("first_name")) {
			vorname = content;
		}
	}

	public void setTeam(XmlTeam xmlTeam) {
		this.xmlTeam = xmlTeam;
	}

	public XmlTeam getXmlTeam() {
		return xmlTeam;
	}

	public String getNachname() {
		return nachname;
	}

	public String getVorname() {
		return vorname;
	}

	public void addResturlaubUndStatus(XmlResturlaubUndStatus resturlaubUndStatus) {
		resturlaubUndStatusList.add(resturlaubUndStatus);
	}

	/**
	 * Returns null when the person has no entry for that year.
	 */
	public XmlResturlaubUndStatus getResturlaubUndStatusByYear(int jahr) {
		// When two entries share a year, the one added first is returned.
		for (XmlResturlaubUndStatus resturlaubUndStatus : resturlaubUndStatusList) {
			if (resturlaubUndStatus.getJahr() == jahr) {
				return resturlaubUndStatus;
			}
		}
		return null;
	}
}
