/*
 * Sets a filter, title, button text and proposed file on the caller's chooser, shows it, and
 * returns the chosen file.
 */
package Util;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

public class CL_OptionSavePane {

	// The chosen file, or null when cancelled
	public static File showSaveDialogFileWithFilter(Component _parent, JFileChooser _chooser, CL_Filter _filter, String _sTitle, String _sButton, File _file){
		_chooser.setFileFilter(_filter);
		_chooser.setDialogTitle(_sTitle);
		_chooser.setApproveButtonText(_sButton);
		_chooser.setSelectedFile(_file);
		// Cancel, closing or an error all return null.
		if (_chooser.showDialog(_parent, _sButton) == JFileChooser.APPROVE_OPTION) return _chooser.getSelectedFile();
		return null;
	}

}
