/*
 * Tells Windows apart by a case-insensitive search for "win" in the os.name system property.
 */
package Util;

public class CL_OS {

	public static boolean isWindows(){
		return System.getProperty("os.name").toLowerCase().contains("win");
	}

}
