/*
 * Returns a text by numeric id and language code. The translations XML is parsed once, on the
 * first lookup, into a map from each element's ID attribute to the element, and the attribute
 * named by the language is read from it.
 */
package Application.Model;

import Util.CL_Path;

import java.io.File;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The texts of the program, kept in XML/TRANSLATIONS.XML: one TRANSLATION an id, one attribute a language
 */
public class CL_Translations {

	/**
	 * Null until the first lookup; the synchronized method builds it on one thread only.
	 */
	private static HashMap<Integer, Element> m_translations = null;

	public static synchronized String translateByID(int _iID, String _sLang){
		if (m_translations == null) {
			m_translations = new HashMap<Integer, Element>();
			try {
				NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(CL_Path.getDefault() + "XML/TRANSLATIONS.XML")).getElementsByTagName("TRANSLATION");
				for (int i = 0; i < nodes.getLength(); i++) {
					Element e = (Element) nodes.item(i);
					// A non-numeric ID throws and ends the loading with the entries read so far,
					// and the map is not built again.
					m_translations.put(Integer.parseInt(e.getAttribute("ID")), e);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Element e = m_translations.get(_iID);
		// An unknown id gives an empty string, and so does a language with no attribute, as
		// getAttribute returns empty for one that is absent.
		return e == null ? "" : e.getAttribute(_sLang);
	}

}
