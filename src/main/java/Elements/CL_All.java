/*
 * Static helpers for pulling values out of HTML text. It offers character-class patterns, a
 * cleanup of common tags and entities, and substring cuts around a marker. text and number each
 * narrow the input in three regex stages and return "" as soon as a stage finds nothing.
 */
package Elements;

public class CL_All {

	/**
	 * One or more letters of any script, digits, spaces and common punctuation. '<', '>' and '"'
	 * are excluded, so a match stops at tag brackets and attribute quotes.
	 */
	public static String sT = "[|0-9\\p{L}\\.\\&;\\-\\*\\(\\) \\'\\.,/=%_#${};:\\+?’`']+";
	/**
	 * Same set as sT with the double quote added.
	 */
	public static String sTwithQ = "[|0-9\\p{L}\\.\\&;\\-\\*\\(\\) \\'\"'`\\.,/=%_#${};:\\+?’`]+";
	/**
	 * Digits, spaces, dashes and parentheses, as found in phone-style numbers.
	 */
	public static String sN  = "[0-9 \\-\\(\\)]+";
	
	public static String removeUnwantedTags(String _sContent){
		String sContent = _sContent.replace("&nbsp;", " ");
		sContent = sContent.replace("\n", "");
		sContent = sContent.replace("\t", "");
		sContent = sContent.replace("<strong>", "");
		sContent = sContent.replace("</strong>", "");
		sContent = sContent.replace("&amp;", "&");
		sContent = sContent.replace("<div>", "");
		sContent = sContent.replace("<span>", "");
		sContent = sContent.replace("<br/>", "");
		sContent = sContent.replace("<br>", "");
		return sContent;
	}
	
	public static String next(String _sIndex, String _sContent){
		// Keeps everything from one character past the start of the marker. For example,
		// next("ab", "xabc") gives "bc". A marker at index 0, or no marker, yields "".
		if(_sContent.indexOf(_sIndex)>0) return _sContent.substring(_sContent.indexOf(_sIndex)+1, _sContent.length());
		return "";
	}
	
	public static String previous(String _sIndex, String _sContent){
		// Text before the first occurrence of the marker; "" when the marker is absent or at index
		// 0.
		if(_sContent.indexOf(_sIndex)>0) return _sContent.substring(0, _sContent.indexOf(_sIndex));
		return "";
	}
	
	public static String first(String _sContent, int _i){
		// Drops the first _i characters, so first("abcd", 1) gives "bcd". A string no longer than
		// _i gives "".
		if(_sContent.length()>_i) return _sContent.substring(_i, _sContent.length());
		return "";
	}
	
	public static String last(String _sContent, int _i){
		// Drops the first character and the last _i characters, so last("<abc>", 1) gives "abc".
		if(_sContent.length()>_i) return _sContent.substring(1, _sContent.length()-_i);
		return "";
	}
	
	public static String del(String _sIndex, String _sContent){
		return _sContent.replace(_sIndex, "");
	}
	
	public static String number(String _sRegex, String _c1, String _c2, String _sContent){
		java.util.regex.Pattern myPattern = java.util.regex.Pattern.compile(_sRegex, java.util.regex.Pattern.CASE_INSENSITIVE);
		java.util.regex.Matcher myMatcher = myPattern.matcher(_sContent);
		if (myMatcher.find()){
			// This stage is case-sensitive, unlike the first. It narrows the first match to the
			// part between the delimiters _c1 and _c2, delimiters included.
			java.util.regex.Pattern myPattern2 = java.util.regex.Pattern.compile(_c1 + sT + _c2);
			java.util.regex.Matcher myMatcher2 = myPattern2.matcher(myMatcher.group());
			if (myMatcher2.find()){
				java.util.regex.Pattern myPattern3 = java.util.regex.Pattern.compile(sN);
				java.util.regex.Matcher myMatcher3 = myPattern3.matcher(myMatcher2.group());
				// Returns the first run of sN characters, which can begin with a space, e.g. " 91"
				// from ">Tel 91<".
				if (myMatcher3.find()) return myMatcher3.group();
			}
		}
		return "";
	}
	
	public static String text(String _sRegex, String _c1, String _c2, String _sContent){
		java.util.regex.Pattern myPattern = java.util.regex.Pattern.compile(_sRegex, java.util.regex.Pattern.CASE_INSENSITIVE);
		java.util.regex.Matcher myMatcher = myPattern.matcher(_sContent);
		if (myMatcher.find()){
			java.util.regex.Pattern myPattern2 = java.util.regex.Pattern.compile(_c1 + sT + _c2);
			java.util.regex.Matcher myMatcher2 = myPattern2.matcher(myMatcher.group());
			if (myMatcher2.find()){
				java.util.regex.Pattern myPattern3 = java.util.regex.Pattern.compile(sT);
				java.util.regex.Matcher myMatcher3 = myPattern3.matcher(myMatcher2.group());
				// Because sT excludes brackets, this strips the delimiters: ">Acme Ltd<" gives
				// "Acme Ltd".
				if (myMatcher3.find()) return myMatcher3.group();
			}
		}
		return "";
	}
	
}
