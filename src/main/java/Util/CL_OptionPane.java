/*
 * Passes calls straight through to JOptionPane's modal confirm and message dialogs, keeping the
 * same arguments and return value.
 */
package Util;

import java.awt.Component;

import javax.swing.JOptionPane;

public class CL_OptionPane {

	public static int showConfirmDialog(Component _parent, Object _message, String _sTitle, int _iOption){
		return JOptionPane.showConfirmDialog(_parent, _message, _sTitle, _iOption);
	}

	public static void showMessageDialog(Component _parent, Object _message, String _sTitle, int _iType){
		JOptionPane.showMessageDialog(_parent, _message, _sTitle, _iType);
	}

}
