/*
 * Sends a HEAD request with 5-second timeouts; only a final 200 gives true, and any other status
 * or failure gives false.
 */
package Util;

import java.net.HttpURLConnection;
import java.net.URL;

public class CL_Url {

	public static boolean exists(String _sURL){
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(_sURL).openConnection();
			conn.setRequestMethod("HEAD");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			return false;
		}
	}

}
