/*
 * A single, lazily created helper that reads booleans from XML text.
 */
package xmlObjekte;

public class XmlHelpers {

	private static XmlHelpers instance;

	public static XmlHelpers getInstance() {
		if (instance == null) {
			instance = new XmlHelpers();
		}
		return instance;
	}

	/**
	 * An empty or missing string gives the default.
	 */
	public boolean createBooleanFromString(String string, boolean standardwert) {
		if (string == null || string.trim().isEmpty()) {
			return standardwert;
		}
		// Case is ignored, and any text other than true gives false, not the default.
		return Boolean.parseBoolean(string.trim());
	}
}
