/*
 * Downloads a URL to a local file with 10-second connect and read timeouts, creating missing
 * parent folders and overwriting any existing file.
 */
package Upgrade;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CL_HTTPGetFile {

	// Downloads the file, true when done
	public static boolean getFile(String _sAddress, String _sLocalFileName){
		try {
			URLConnection conn = new URL(_sAddress).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// A bare file name has no parent, so getParentFile is null and the method returns
			// false.
			new File(_sLocalFileName).getParentFile().mkdirs();
			try (InputStream in = conn.getInputStream()) {
				Files.copy(in, new File(_sLocalFileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

}
