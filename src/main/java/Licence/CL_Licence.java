package Licence;

import Constants.CL_Constants;

import java.awt.Component;

/**
 * The form of a user name: prefix, licence type (SI, EN, GR) or count of installations before the first "-", "-MMyyyy" at the end
 */
public class CL_Licence implements CL_Constants {

	public static boolean controlLicence(Component _parent, String _sUser, String _sCode){
		if (_sCode.trim().equals("") || _sUser.indexOf("-") < 3 || _sUser.lastIndexOf("-") != _sUser.length() - 7) return false;
		if (!_sUser.startsWith(PREFIX1) && !_sUser.startsWith(PREFIX2)) return false;
		String sType = _sUser.substring(2, _sUser.indexOf("-"));
		if (!sType.equals("SI") && !sType.equals("EN") && !sType.equals("GR") && !sType.matches("[0-9]+")) return false;
		return _sUser.substring(_sUser.length() - 6).matches("(0[1-9]|1[0-2])[0-9]{4}");
	}

}
