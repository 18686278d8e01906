/*
 * Reads an XML report template whose root is root_xml_vorlage and turns it into person objects,
 * each with its own lists of monthly entries. Parsing is SAX-style: the constructor starts the
 * base reader, which calls foundStartElement, foundContent and foundEndElement for every element.
 * The start handler creates the object for a container element. The content handler routes child
 * text to that object according to the current container. The end handler attaches the finished
 * object to the enclosing person or files it in a map keyed by that person. After construction,
 * callers iterate the persons and look up each one's lists, the header period, the creation date
 * and the translations.
 */
package excel.gleitzeitUndUrlaubMonatsbezogen;

import de.archimedon.base.util.xml.XmlReader;
import de.archimedon.base.util.xml.XmlStringParserHelper;
import de.archimedon.emps.server.dataModel.xml.vorlage.interfaces.XmlVorlageAttributeValueConstants;
import de.archimedon.emps.server.dataModel.xml.vorlage.interfaces.XmlVorlageTagAttributeNameConstants;
import de.archimedon.emps.server.dataModel.xml.vorlage.objects.XmlGleitzeitstand;
import de.archimedon.emps.server.dataModel.xml.vorlage.objects.XmlPerson;
import de.archimedon.emps.server.dataModel.xml.vorlage.objects.XmlResturlaubUndStatus;
import de.archimedon.emps.server.dataModel.xml.vorlage.objects.XmlTeam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import xmlObjekte.XmlHelpers;

/**
 * Reads a monthly report file and exposes its persons in document order through Iterable,
 * alongside per-person entry lists and header values.
 */
public class XmlToObjectGleitzeitUndUrlaubMonatsbezogen extends XmlReader implements Iterable<XmlPerson>, XmlVorlageTagAttributeNameConstants, XmlVorlageAttributeValueConstants{
	private static final Logger log = LoggerFactory.getLogger(XmlToObjectGleitzeitUndUrlaubMonatsbezogen.class);

	/**
	 * Holds only translated entries whose value is non-empty, so getTranslation falls back to the
	 * key itself for anything skipped here.
	 */
	private final Map<String, String> translationMap = new HashMap<String, String>();
	private Date erstellungsdatum;
	private int startJahr;
	private int endeJahr;
	private int startMonat;
	private int endeMonat;
	private final List<XmlPerson> personList = new ArrayList<XmlPerson>();
	/**
	 * These fields hold the object of the element currently open. Because the end handler uses
	 * person for team, TAG_SALDO_IM_MONAT, holiday, TAG_MEHRARBEIT and TAG_RESTURLAUB_UND_STATUS,
	 * those elements must lie inside a person element.
	 */
	private XmlPerson person;
	private XmlTeam team;
	private XmlGleitzeitstand gleitzeitstand;
	private XmlGleitzeitstand urlaubsstand;
	private XmlGleitzeitstand mehrarbeitsstand;
	private XmlResturlaubUndStatus resturlaubUndStatus;
	/**
	 * These three maps are keyed by the person object built during parsing, so lookups should use
	 * the objects handed out by iterator().
	 */
	private final Map<XmlPerson, List<XmlGleitzeitstand>> personGleitzeitstandMap = new HashMap<XmlPerson, List<XmlGleitzeitstand>>();
	private final Map<XmlPerson, List<XmlGleitzeitstand>> personUrlaubsstandMap = new HashMap<XmlPerson, List<XmlGleitzeitstand>>();
	private final Map<XmlPerson, List<XmlGleitzeitstand>> personMehrarbeitsstandMap = new HashMap<XmlPerson, List<XmlGleitzeitstand>>();

	private boolean mehrarbeit = false;

	/**
	 * Parsing runs entirely inside the constructor. Parser, SAX and IO errors are logged and
	 * thrown on as an IllegalStateException, so no partly read report is handed on.
	 */
	public XmlToObjectGleitzeitUndUrlaubMonatsbezogen(String xmlFilename) {
		// The root element name given to the base reader must match the document's root, here
		// root_xml_vorlage.
		super(xmlFilename, "root_xml_vorlage");

		try {
			// Parsing is started here rather than in the base constructor because Java runs this
			// class's field initializers only after super(...) returns. Callbacks fired earlier
			// would find the lists and maps still null.
			super.start();
		} catch (ParserConfigurationException e) {
			log.error("Caught Exception", e);
			throw new IllegalStateException(e);
		} catch (SAXException e) {
			log.error("Caught Exception", e);
			throw new IllegalStateException(e);
		} catch (IOException e) {
			log.error("Caught Exception", e);
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected void foundStartElement(String elementName, Attributes attributes) throws SAXException {
		if(elementName.equals("root_xml_vorlage")) {
			// Elements registered with the flag true are exactly the names foundContent compares
			// against getAktuellerContainer to decide where text goes.
			super.setAktuellerTag(elementName, super.getAktuellerContainer(), true);
		}else if(elementName.equals("translations")){
			super.setAktuellerTag(elementName, super.getAktuellerContainer(), true);
		}else if(elementName.equals("translated")){
			super.setAktuellerTag(elementName, super.getAktuellerContainer(), true);
			String key = super.getAttributes(attributes).get("key");
			String value = super.getAttributes(attributes).get("value");
			// A missing key, or a missing or empty value, drops the entry, so a later lookup
			// returns the key unchanged.
			if (key != null && value != null && !value.isEmpty()) {
				translationMap.put(key, value);
			}
		}else if(elementName.equals("header")){
			super.setAktuellerTag(elementName, super.getAktuellerContainer(), true);

			String attr;
			attr = super.getAttributes(attributes).get("from_year");
			// The report period comes only from the header's from_year, to_year, from_month and
			// to_month attributes, not from child text.
			setStartJahr(XmlStringParserHelper.getInstance().createIntegerFromString(attr));

			attr = super.getAttributes(attributes).get("to_year");
			setEndeJahr(XmlStringParserHelper.getInstance().createIntegerFromString(attr));
			
			attr = super.getAttributes(attributes).get("from_month");
			setStartMonat(XmlStringParserHelper.getInstance().createIntegerFromString(attr));
			
			attr = super.getAttributes(attributes).get("to_month");
			setEndeMonat(XmlStringParserHelper.getInstance().createIntegerFromString(attr));
		}else if(elementName.equals("person")){
			super.setAktuellerTag(elementName, super.getAktuellerContainer(), true);
			// A fresh person is started for each person element. Its child tags are filled in by
			// foundContent and it is stored when the element closes.
			person = new XmlPerson();
		}else if(elementName.equals("team")){
			super.setAktuellerTag(elementName, super.getAktuellerContainer(), true);
			team = new XmlTeam();
		}else if(elementName.equals("TAG_SALDO_IM_MONAT")){
			super.setAktuellerTag(elementName, super.getAktuellerContainer(), true);
			// Year and month come from attributes. The remaining values arrive as child text and
			// are set through setContentOfTag.
			gleitzeitstand = new XmlGleitzeitstand();
			String attr;
			attr = super.getAttributes(attributes).get("year");
			gleitzeitstand.setJahr(XmlStringParserHelper.getInstance().createIntegerFromString(attr));
			attr = super.getAttributes(attributes).get("month");
			gleitzeitstand.setMonat(XmlStringParserHelper.getInstance().createIntegerFromString(attr));
		}else if(elementName.equals("holiday")){
			super.setAktuellerTag(elementName, super.getAktuellerContainer(), true);
			urlaubsstand = new XmlGleitzeitstand();
			String attr;
			attr = super.getAttributes(attributes).get("year");
			urlaubsstand.setJahr(XmlStringParserHelper.getInstance().createIntegerFromString(attr));
			attr = super.getAttributes(attributes).get("month");
			urlaubsstand.setMonat(XmlStringParserHelper.getInstance().createIntegerFromString(attr));
		}else if(elementName.equals("TAG_MEHRARBEIT")){
			super.setAktuellerTag(elementName, super.getAktuellerContainer(), true);
			mehrarbeitsstand = new XmlGleitzeitstand();
			String attr;
			attr = super.getAttributes(attributes).get("year");
			mehrarbeitsstand.setJahr(XmlStringParserHelper.getInstance().createIntegerFromString(attr));
			attr = super.getAttributes(attributes).get("month");
			mehrarbeitsstand.setMonat(XmlStringParserHelper.getInstance().createIntegerFromString(attr));
		}else if(elementName.equals("TAG_RESTURLAUB_UND_STATUS")){
			super.setAktuellerTag(elementName, super.getAktuellerContainer(), true);
			resturlaubUndStatus = new XmlResturlaubUndStatus();
		}else{
			// Any other element is treated as a plain child tag of the current container, so its
			// text is routed by that container's name.
			super.setAktuellerTag(elementName, getAktuellerContainer());
		}
	}

	@Override
	protected void foundContent(String content) throws SAXException {
		// Text is dispatched on the enclosing container. Text under a container not named here,
		// such as translations, is ignored.
		if(super.getAktuellerContainer().equals("header")){
			if(super.getAktuellerTag().equals("creation_date")){
				// creation_date and TAG_MEHRARBEIT_ANZEIGEN are read only when they sit directly
				// under header.
				setErstellungsdatum(content);
			}else if(getAktuellerTag().equals("TAG_MEHRARBEIT_ANZEIGEN")){
				setMehrarbeit(content);
			}
		}else if(super.getAktuellerContainer().equals("person")){
			person.setContentOfTag(getAktuellerTag(), content);
		}else if(super.getAktuellerContainer().equals("team")){
			team.setContentOfTag(getAktuellerTag(), content);
		}else if(super.getAktuellerContainer().equals("TAG_SALDO_IM_MONAT")){
			gleitzeitstand.setContentOfTag(getAktuellerTag(), content);
		}else if(super.getAktuellerContainer().equals("holiday")){
			urlaubsstand.setContentOfTag(getAktuellerTag(), content);
		}else if(super.getAktuellerContainer().equals("TAG_MEHRARBEIT")){
			mehrarbeitsstand.setContentOfTag(getAktuellerTag(), content);
		}else if(super.getAktuellerContainer().equals("TAG_RESTURLAUB_UND_STATUS")){
			resturlaubUndStatus.setContentOfTag(getAktuellerTag(), content);
		}


	}

	@Override
	protected void foundEndElement(String elementName) throws SAXException {
		// Closing header needs no action, since its values were already stored when read.
		if(!"header".equals(elementName)){
			if("person".equals(elementName)){
				// Persons are appended in the order their elements close, which is the order
				// iterator() returns.
				addPerson(person);
				person = null;
			}else if("team".equals(elementName)){
				// Assigning the team dereferences person, so a team element outside a person fails
				// here.
				person.setTeam(team);
				team = null;
			}else if("TAG_SALDO_IM_MONAT".equals(elementName)){
				// This is a get-or-create step. The first TAG_SALDO_IM_MONAT of a person creates a
				// list holding one entry, and a second one appends to the same list, giving two.
				// The put stores the list on the first pass and merely re-stores it afterwards.
				List<XmlGleitzeitstand> list = personGleitzeitstandMap.get(person);
				if(list==null){
					list = new ArrayList<XmlGleitzeitstand>();
				}
				list.add(gleitzeitstand);
				personGleitzeitstandMap.put(person, list);
			}else if("holiday".equals(elementName)){
				List<XmlGleitzeitstand> list = personUrlaubsstandMap.get(person);
				if(list==null){
					list = new ArrayList<XmlGleitzeitstand>();
				}
				list.add(urlaubsstand);
				personUrlaubsstandMap.put(person, list);
			}else if("TAG_MEHRARBEIT".equals(elementName)){
				List<XmlGleitzeitstand> list = personMehrarbeitsstandMap.get(person);
				if(list==null){
					list = new ArrayList<XmlGleitzeitstand>();
				}
				list.add(mehrarbeitsstand);
				personMehrarbeitsstandMap.put(person, list);
			}else if("TAG_RESTURLAUB_UND_STATUS".equals(elementName)){
				// Remaining-holiday entries are attached to the person object directly instead of
				// being collected in a map.
				person.addResturlaubUndStatus(resturlaubUndStatus);
				resturlaubUndStatus = null;
			}
		}
	}

	@Override
	public Iterator<XmlPerson> iterator() {
		return personList.iterator();
	}

	public String getTranslation(String key) {
		// For example, if "x" was never stored, or its value was empty and so skipped, the call
		// returns "x".
		return translationMap.get(key) == null ? key : translationMap.get(key);
	}

	public Date getErstellungsdatum() {
		return erstellungsdatum;
	}

	private void setErstellungsdatum(String erstellungsdatum) {
		// Converts the header's creation_date text into a Date using the shared string parser.
		this.erstellungsdatum = XmlStringParserHelper.getInstance().createDateFromString(erstellungsdatum);
	}

	public int getStartJahr() {
		return startJahr;
	}

	public void setStartJahr(int startJahr) {
		this.startJahr = startJahr;
	}

	public int getEndeJahr() {
		return endeJahr;
	}

	public void setEndeJahr(int endeJahr) {
		this.endeJahr = endeJahr;
	}

	public int getStartMonat() {
		return startMonat;
	}

	public void setStartMonat(int startMonat) {
		this.startMonat = startMonat;
	}

	public int getEndeMonat() {
		return endeMonat;
	}

	public void setEndeMonat(int endeMonat) {
		this.endeMonat = endeMonat;
	}

	private void addPerson(XmlPerson person){
		personList.add(person);
	}

	/**
	 * These lookups return null, not an empty list, for a person without entries of that kind.
	 */
	public List<XmlGleitzeitstand> getGleitzeitstand(XmlPerson person){
		return personGleitzeitstandMap.get(person);
	}

	public List<XmlGleitzeitstand> getUrlaubsstand(XmlPerson person){
		return personUrlaubsstandMap.get(person);
	}

	public List<XmlGleitzeitstand> getMehrarbeitsstand(XmlPerson person){
		return personMehrarbeitsstandMap.get(person);
	}

	public void setMehrarbeit(String mehrarbeit) {
		// Set from the header's TAG_MEHRARBEIT_ANZEIGEN text, and false when that tag is absent.
		this.mehrarbeit = XmlHelpers.getInstance().createBooleanFromString(mehrarbeit, true);
	}

	public boolean isMehrarbeit() {
		return mehrarbeit;
	}
}
