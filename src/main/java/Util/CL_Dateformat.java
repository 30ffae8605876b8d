package Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class CL_Dateformat {

	// A new format at each call: SimpleDateFormat is not thread-safe
	public static DateFormat getyyyyMMdd(){
		return new SimpleDateFormat("yyyyMMdd");
	}

	public static DateFormat getddMMyyyyHHmmss(){
		return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	}

}
