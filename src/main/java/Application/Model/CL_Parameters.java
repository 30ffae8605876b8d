/*
 * Keeps name/value settings in a Properties XML file under the default path and loads the file
 * afresh for every read and write. A set loads the whole file, changes one entry and stores it all
 * back. write and load are synchronized on the class, so a load-change-store by one thread is not
 * interleaved with another's. selectAll returns the entries sorted by name.
 */
package Application.Model;

import Bean.CL_BeanParameter;

import Util.CL_File;
import Util.CL_Path;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.TreeSet;

/**
 * The parameters of the program, kept in XML/PARAMETERS.XML
 */
public class CL_Parameters {

	private static final String FILE = "XML/PARAMETERS.XML";

	public static String get(String _sName){
		// A missing name reads as the empty string, as does every name when the file could not be
		// read.
		return load(FILE).getProperty(_sName, "");
	}

	public static void set(String _sName, String _sValue){
		write(FILE, _sName, _sValue);
	}

	public static void makeBak(){
		CL_File.copy(new File(CL_Path.getDefault() + FILE), new File(CL_Path.getDefault() + FILE + ".BAK"));
	}

	public static ArrayList<CL_BeanParameter> selectAll(){
		Properties p = load(FILE);
		ArrayList<CL_BeanParameter> list = new ArrayList<CL_BeanParameter>();
		// TreeSet orders the names, so the list comes alphabetically, uppercase before lowercase.
		for (String sName : new TreeSet<String>(p.stringPropertyNames())) list.add(new CL_BeanParameter(sName, p.getProperty(sName)));
		return list;
	}

	// Sets a value in the file and saves it at once
	static synchronized void write(String _sFile, String _sName, String _sValue){
		Properties p = load(_sFile);
		p.setProperty(_sName, _sValue);
		try (OutputStream os = new FileOutputStream(CL_Path.getDefault() + _sFile)) {
			p.storeToXML(os, "PSPro");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static synchronized Properties load(String _sFile){
		Properties p = new Properties();
		try (InputStream is = new FileInputStream(CL_Path.getDefault() + _sFile)) {
			p.loadFromXML(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return p;
	}

}
