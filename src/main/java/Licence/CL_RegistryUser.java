package Licence;

import Constants.CL_Constants;

/**
 * The registered user, kept in the user's preferences
 */
public class CL_RegistryUser implements CL_Constants {

	public static boolean isLicenceOK = false;

	public static String getName(){
		return CL_Registry.getNode().get(NAMEKEY, "");
	}

	public static String getLicence(){
		return CL_Registry.getNode().get(LICENCEKEY, "");
	}

	public static void insertKEYS(String _sName, String _sLicence){
		CL_Registry.getNode().put(NAMEKEY, _sName);
		CL_Registry.getNode().put(LICENCEKEY, _sLicence);
		isLicenceOK = true;
	}

	public static void resetKEYS(){
		CL_Registry.getNode().remove(NAMEKEY);
		CL_Registry.getNode().remove(LICENCEKEY);
		isLicenceOK = false;
	}

	// True when a licence of the right form is registered
	public static boolean verifyKEYS(){
		isLicenceOK = !getName().equals("") && CL_Licence.controlLicence(null, getName(), getLicence());
		return isLicenceOK;
	}

}
