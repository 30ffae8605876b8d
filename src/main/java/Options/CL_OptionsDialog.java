/*
 * Modal dialog for four settings: a delay of 0 to 60 seconds, a special-prefix switch with its
 * text, and a proxy switch, all stored through the parameters model. The fields are filled from
 * the stored values once, at construction. They are written back only by Save, which also hides
 * the dialog. The public getters read the live widgets, so callers also see edits that were not
 * saved.
 */
package Options;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class CL_OptionsDialog extends JDialog implements CL_Constants, ActionListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 0 and accepts 0 to 60 in steps of 1.
	 */
	private JSpinner m_spnTempo = new JSpinner(new SpinnerNumberModel(0, 0, 60, 1));
	private JCheckBox m_chkSpecial = null;
	private JTextField m_txtSpecial = null;
	private JCheckBox m_chkProxy = null;
	private JButton m_btnSave = null;

	public CL_OptionsDialog(CL_Controller _controller)
	{
		super(_controller, true);
		setFont(FONT_ARIAL_PLAIN_13);
		setTitle(CL_Translations.translateByID(12,CL_Application.m_sLang));
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));

		JPanel pnlC = new JPanel();
		// Three rows of two cells: label and spinner, special check box and its text, then the
		// proxy check box.
		pnlC.setLayout(new GridLayout(3,2,3,3));
		pnlC.add(CL_AWT.createLabel300(CL_Translations.translateByID(29,CL_Application.m_sLang)));
		pnlC.add(m_spnTempo);
		pnlC.add(m_chkSpecial = new JCheckBox(CL_Translations.translateByID(32,CL_Application.m_sLang)));
		pnlC.add(m_txtSpecial = CL_AWT.createTextField300());
		pnlC.add(m_chkProxy = new JCheckBox(CL_Translations.translateByID(33,CL_Application.m_sLang)));
		getContentPane().add(pnlC, BorderLayout.CENTER);

		JPanel pnlS = new JPanel();
		pnlS.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(18,CL_Application.m_sLang)));
		getContentPane().add(pnlS, BorderLayout.SOUTH);

		// Must follow the creation of the widgets above, which it fills.
		restoreParameters();

		pack();
		setResizable(false);
		setLocationRelativeTo(null);
	}

	private void restoreParameters()
	{
		// The stored text goes through getTempo first, so the spinner only ever gets 0 to 60.
		m_spnTempo.setValue(getTempo(CL_Parameters.get("TEMPO")));
		// parseBoolean gives true only for "true" in any case; empty or missing gives false.
		m_chkSpecial.setSelected(Boolean.parseBoolean(CL_Parameters.get("SPECIAL")));
		m_txtSpecial.setText(CL_Parameters.get("SPECIALTEXT"));
		m_chkProxy.setSelected(Boolean.parseBoolean(CL_Parameters.get("PROXY")));
	}

	private void updateParameters()
	{
		CL_Parameters.set("TEMPO", "" + getTempo());
		CL_Parameters.set("SPECIAL", "" + getSpecial());
		CL_Parameters.set("SPECIALTEXT", getSpecialText());
		CL_Parameters.set("PROXY", "" + isProxy());
	}

	private static int getTempo(String _s)
	{
		// Text that is not all digits, such as empty or "-5", gives 0; digits are capped, so "90"
		// gives 60. A digit string beyond int range makes parseInt throw.
		return _s.matches("[0-9]+") ? Math.min(60, Integer.parseInt(_s)) : 0;
	}

	// Seconds added between two pages
	public int getTempo() { return (Integer) m_spnTempo.getValue(); }

	// Keep only the phones that start with one of the prefixes
	public boolean getSpecial() { return m_chkSpecial.isSelected(); }

	/**
	 * Trimmed, so surrounding spaces are neither saved nor returned.
	 */
	public String getSpecialText() { return m_txtSpecial.getText().trim(); }

	public boolean isProxy() { return m_chkProxy.isSelected(); }

	public void actionPerformed(ActionEvent e)
	{
		// The dialog registers itself only on the Save button.
		if (e.getSource() == m_btnSave)
		{
			updateParameters();
			setVisible(false);
		}
	}
}
