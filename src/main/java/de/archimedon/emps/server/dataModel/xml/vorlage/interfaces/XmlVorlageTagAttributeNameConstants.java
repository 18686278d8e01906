/*
 * An empty interface: it declares no members to implement or use.
 */
package de.archimedon.emps.server.dataModel.xml.vorlage.interfaces;

public interface XmlVorlageTagAttributeNameConstants {
}
