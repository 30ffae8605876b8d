package IP;

import Constants.CL_Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activation server: it counts the installations of a licence
 */
public class CL_IP implements CL_Constants {

	/**
	 * Sentinel counts: NOT_CONNECTED when the server cannot be reached, REFUSED when its answer
	 * holds no marker.
	 */
	public static final int NOT_CONNECTED = 999999;
	public static final int REFUSED = 9999;

	/**
	 * Both stay NOT_CONNECTED until install is called.
	 */
	private static int m_iCount = NOT_CONNECTED;
	private static int m_iMax = NOT_CONNECTED;

	public static void install(String _sUser, String _sCode){
		// A null answer sets both to NOT_CONNECTED; a refused or unmarked one sets both to
		// REFUSED.
		String sAnswer = ask("install", _sUser, _sCode);
		m_iCount = read("CCC", sAnswer);
		m_iMax = read("MMM", sAnswer);
	}

	// The count of installations left in use, or an error
	public static int uninstall(String _sUser, String _sCode){
		return read("CCC", ask("uninstall", _sUser, _sCode));
	}

	public static int getCount(){ return m_iCount; }

	public static int getMax(){ return m_iMax; }

	// The server's answer, null when it cannot be reached, "" when it refuses
	static String ask(String _sAction, String _sUser, String _sCode){
		try {
			// URL_INSTALL must already end where a parameter can follow, since "action=" is
			// appended directly; user and licence are URL-encoded.
			HttpURLConnection conn = (HttpURLConnection) new URL(URL_INSTALL + "action=" + _sAction + "&us=" + URLEncoder.encode(_sUser, StandardCharsets.UTF_8) + "&li=" + URLEncoder.encode(_sCode, StandardCharsets.UTF_8)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status but 200 counts as a refusal, not as unreachable.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return "";
			StringBuilder sb = new StringBuilder();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
				String sLine;
				while ((sLine = in.readLine()) != null) sb.append(sLine);
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	// The number written between two markers, as CCC12CCC
	private static int read(String _sMarker, String _sAnswer){
		if (_sAnswer == null) return NOT_CONNECTED;
		// The marker goes into the regex unescaped, so it must hold no pattern characters. The
		// first match wins, and a number too large for int makes parseInt throw.
		Matcher m = Pattern.compile(_sMarker + "([0-9]+)" + _sMarker).matcher(_sAnswer);
		return m.find() ? Integer.parseInt(m.group(1)) : REFUSED;
	}

}
