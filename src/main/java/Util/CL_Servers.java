package Util;

public class CL_Servers {

	private static final String[] SERVERS = {"download1.vendor.example", "download2.vendor.example"};

	// One of the download hosts
	public static String getRandomServer(){
		return SERVERS[(int) (Math.random() * SERVERS.length)];
	}

}
