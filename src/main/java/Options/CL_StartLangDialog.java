/*
 * Asks for the interface language on first start. The combo lists each country from CL_Languages
 * and preselects the language whose code matches the stored LANG parameter. Saving writes the
 * chosen language's code back to LANG, sets FIRSTSTART to "false", hides the dialog and calls the
 * application's start. Closing the window exits the program.
 */
package Options;

import Application.CL_Application;
import Application.Model.CL_Languages;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Bean.CL_BeanLanguage;

import Constants.CL_Constants;

import Util.CL_AWT;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class CL_StartLangDialog extends JDialog implements CL_Constants, ActionListener
{
	private static final long serialVersionUID = 4790804931016682934L;
	
	private CL_Application m_application = null;
	private JButton m_btnSave = null;
	private JComboBox<String> m_cboLang = null;
	
	class WindowHandler extends WindowAdapter
	{
		public void windowClosing(WindowEvent e)
		{
			System.exit(0);
		}
	}

	public CL_StartLangDialog(CL_Application _application)
	{
		setFont(FONT_ARIAL_PLAIN_13);
		setTitle("PSPro");
		// The icon is loaded from a path relative to the working directory.
		setIconImage(Toolkit.getDefaultToolkit().getImage("Images/splashimage.gif"));
        
        m_application = _application;
		
		JPanel pnlC = new JPanel();
		pnlC.setLayout(new GridLayout(1,2,3,3));
		pnlC.add(CL_AWT.createLabel120(CL_Translations.translateByID(41,CL_Application.m_sLang)));
		m_cboLang = CL_AWT.createCombo120();
	    ArrayList<CL_BeanLanguage> al = CL_Languages.selectAll();
	    // Combo position i holds list entry i. restoreParameters and updateParameters use a
	    // language's ID as the combo index, so this only lines up when IDs equal list positions
	    // counting from zero.
	    for (int i = 0; i < al.size(); i++)
	    {
	    	m_cboLang.addItem(al.get(i).getCountry());
	    }
		pnlC.add(m_cboLang);	
	    
		getContentPane().add(pnlC, BorderLayout.CENTER);
		
	    JPanel pnlS = new JPanel();
	    pnlS.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(18,CL_Application.m_sLang)));
	    getContentPane().add(pnlS, BorderLayout.SOUTH);
	    
	    // This runs after the combo is filled, so the index passed to setSelectedIndex has an item
	    // to select.
	    restoreParameters();
	    
		addWindowListener(new WindowHandler());
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
		setVisible(false);
	}
	
	private void restoreParameters()
	{
		m_cboLang.setSelectedIndex(CL_Languages.selectByCode(CL_Parameters.get("LANG")).getID());
	}

	private void updateParameters()
	{
		// The selected combo index is looked up as a language ID, and that language's code is
		// stored.
		CL_Parameters.set("LANG", CL_Languages.selectByID(m_cboLang.getSelectedIndex()).getCode());
	    CL_Parameters.set("FIRSTSTART", "false");
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == m_btnSave)
		{
			updateParameters();
			// The dialog is hidden before the application starts, so it does not stay on screen
			// behind it.
			setVisible(false);
			m_application.start();
		}
	}
}
