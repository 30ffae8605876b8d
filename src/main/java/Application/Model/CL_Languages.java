/*
 * Builds language beans by parsing the languages XML under the default path again on every call,
 * one bean per LANGUAGE element in document order. Both lookups go through selectAll, so an edit
 * to the file shows at the next call.
 */
package Application.Model;

import Bean.CL_BeanLanguage;

import Util.CL_Path;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The languages of the program, kept in XML/LANGUAGES.XML; the id is the place in the file
 */
public class CL_Languages {

	public static ArrayList<CL_BeanLanguage> selectAll(){
		ArrayList<CL_BeanLanguage> list = new ArrayList<CL_BeanLanguage>();
		try {
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(CL_Path.getDefault() + "XML/LANGUAGES.XML")).getElementsByTagName("LANGUAGE");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				list.add(new CL_BeanLanguage(i, e.getAttribute("CODE"), e.getAttribute("COUNTRY")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static CL_BeanLanguage selectByCode(String _sCode){
		for (CL_BeanLanguage language : selectAll()) if (language.getCode().equals(_sCode)) return language;
		// An unknown code falls back to the first language in the file.
		return selectAll().get(0);
	}

	public static CL_BeanLanguage selectByID(int _iID){
		return selectAll().get(_iID);
	}

}
