package Application.Model;

/**
 * The parameters of a new version, kept in XML/PARAMETERS3.XML while they are merged
 */
public class CL_Parameters3 {

	public static void updateRecord(String _sName, String _sValue){
		CL_Parameters.write("XML/PARAMETERS3.XML", _sName, _sValue);
	}

}
