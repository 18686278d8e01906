package de.archimedon.base.util.xml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Liest eine XML-Datei mit SAX und reicht Start, Inhalt und Ende jedes Elements an die
 * Unterklasse weiter.
 */
public abstract class XmlReader extends DefaultHandler {

	private final String xmlFilename;
	private final String rootTag;
	private String aktuellerTag = "";
	private String aktuellerContainer = "";
	/**
	 * The container that was current when each open element started; it returns on the end tag.
	 */
	private final Deque<String> containerStapel = new ArrayDeque<String>();
	private final StringBuilder inhalt = new StringBuilder();

	public XmlReader(String xmlFilename, String rootTag) {
		this.xmlFilename = xmlFilename;
		this.rootTag = rootTag;
	}

	public void start() throws ParserConfigurationException, SAXException, IOException {
		SAXParserFactory.newInstance().newSAXParser().parse(new File(xmlFilename), this);
	}

	protected abstract void foundStartElement(String elementName, Attributes attributes) throws SAXException;

	/**
	 * Called once per element with its whole text, trimmed, while getAktuellerTag() names that
	 * element. Elements without text are not reported.
	 */
	protected abstract void foundContent(String content) throws SAXException;

	protected abstract void foundEndElement(String elementName) throws SAXException;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (containerStapel.isEmpty() && !qName.equals(rootTag)) {
			throw new SAXException("Wurzelelement " + rootTag + " erwartet, gefunden: " + qName);
		}
		containerStapel.push(aktuellerContainer);
		inhalt.setLength(0);
		foundStartElement(qName, attributes);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		inhalt.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String text = inhalt.toString().trim();
		inhalt.setLength(0);
		if (!text.isEmpty()) {
			aktuellerTag = qName;
			foundContent(text);
		}
		foundEndElement(qName);
		aktuellerContainer = containerStapel.pop();
	}

	public void setAktuellerTag(String tag, String container) {
		setAktuellerTag(tag, container, false);
	}

	/**
	 * With isContainer true the tag itself is the container until its end tag.
	 */
	public void setAktuellerTag(String tag, String container, boolean isContainer) {
		aktuellerTag = tag;
		aktuellerContainer = isContainer ? tag : container;
	}

	public String getAktuellerTag() {
		return aktuellerTag;
	}

	public String getAktuellerContainer() {
		return aktuellerContainer;
	}

	public Map<String, String> getAttributes(Attributes attributes) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < attributes.getLength(); i++) {
			map.put(attributes.getQName(i), attributes.getValue(i));
		}
		return map;
	}
}
