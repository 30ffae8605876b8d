/*
 * Pulls a fax number out of page markup by finding the first case-insensitive href="fax:..."
 * attribute, narrowing it twice with the CL_All.sN pattern, and returning it without spaces, or an
 * empty string if nothing matches.
 */
package Elements;

public class CL_ElementsPageDetails {
	
	public static String extractFax(String _sContent){
		boolean debug = false;
		String sResult = "";
		java.util.regex.Pattern myPattern = java.util.regex.Pattern.compile("href=\"fax:" + CL_All.sN + "\"", java.util.regex.Pattern.CASE_INSENSITIVE);
		java.util.regex.Matcher myMatcher = myPattern.matcher(_sContent);
		if (myMatcher.find()){
			if(debug) System.out.println(">>" + myMatcher.group().trim());
			// Narrows the search to the colon and closing quote, dropping the href prefix.
			java.util.regex.Pattern myPattern2 = java.util.regex.Pattern.compile(":" + CL_All.sN + "\"");
			java.util.regex.Matcher myMatcher2 = myPattern2.matcher(myMatcher.group());
			if (myMatcher2.find()){
				java.util.regex.Pattern myPattern3 = java.util.regex.Pattern.compile(CL_All.sN);
				java.util.regex.Matcher myMatcher3 = myPattern3.matcher(myMatcher2.group());
				if (myMatcher3.find()){
					if(debug) System.out.println(">>>>>>" + myMatcher3.group().trim());
					// Only spaces are removed, so "555 12 34" becomes "5551234".
					sResult = myMatcher3.group().trim().replace(" ", "");
				}
			}
		}
		return sResult;
	}

}
