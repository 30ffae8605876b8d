/*
 * File chooser filter that keeps folders visible, so the user can move between them, and files
 * ending in the stored extension.
 */
package Util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class CL_Filter extends FileFilter {

	private String m_sExtension = null;
	private String m_sDescription = null;

	public CL_Filter(String _sExtension, String _sDescription){
		m_sExtension = _sExtension;
		m_sDescription = _sDescription;
	}

	public boolean accept(File _file){
		// Only the file name is lowercased, so the extension must be given in lowercase: "csv"
		// accepts OUT.CSV, while "CSV" accepts no file.
		return _file.isDirectory() || _file.getName().toLowerCase().endsWith("." + m_sExtension);
	}

	public String getDescription(){
		return m_sDescription;
	}

}
