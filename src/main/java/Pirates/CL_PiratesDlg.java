/*
 * Builds a fixed-size window with one label holding translated text 35 in the current language,
 * padded 40 pixels on every side and centred on the screen; showing it is up to the caller.
 */
package Pirates;

import Application.CL_Application;
import Application.Model.CL_Translations;

import Util.CL_AWT;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * The window shown to a copy that is not licensed
 */
public class CL_PiratesDlg extends JFrame {

	private static final long serialVersionUID = 1L;

	public CL_PiratesDlg(){
		setTitle("PSPro");
		JLabel lbl = CL_AWT.createLabelBRed(CL_Translations.translateByID(35, CL_Application.m_sLang));
		lbl.setBorder(BorderFactory.createEmptyBorder(40, 40, 40, 40));
		getContentPane().add(lbl);
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
	}

}
