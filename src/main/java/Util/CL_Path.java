package Util;

import Application.CL_Application;

import java.io.File;

public class CL_Path {

	// The install folder, ending with a separator
	public static String getDefault(){
		// Either separator counts, so a path ending in '/' gets nothing added.
		if (CL_Application.DEFAULT_JAR.endsWith(File.separator) || CL_Application.DEFAULT_JAR.endsWith("/")) return CL_Application.DEFAULT_JAR;
		return CL_Application.DEFAULT_JAR + File.separator;
	}

}
