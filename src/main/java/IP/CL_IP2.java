package IP;

/**
 * The daily check of a registered licence with the activation server
 */
public class CL_IP2 {

	private static String m_sAnswer = null;

	public static void verify(String _sUser, String _sLicence){
		m_sAnswer = CL_IP.ask("verify", _sUser, _sLicence);
	}

	public static boolean isNotConnected(){ return m_sAnswer == null; }

	public static boolean isExpired(){ return "EXPIRED".equals(m_sAnswer); }

	public static boolean isOK(){ return "OK".equals(m_sAnswer); }

	public static boolean isNotOK(){ return !isNotConnected() && !isExpired() && !isOK(); }

}
