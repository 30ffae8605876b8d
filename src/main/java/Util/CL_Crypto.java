package Util;

public class CL_Crypto {

	// Shifts each character by the key
	public static String cr(String _s, int _iKey){
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _s.length(); i++) sb.append((char) (_s.charAt(i) + _iKey));
		return sb.toString();
	}

	public static String decr(String _s, int _iKey){
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _s.length(); i++) sb.append((char) (_s.charAt(i) - _iKey));
		return sb.toString();
	}

	// Reads the values of the former versions, kept with a xor of the key
	public static String decr2(String _s, int _iKey){
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _s.length(); i++) sb.append((char) (_s.charAt(i) ^ _iKey));
		return sb.toString();
	}

}
