/*
 * Reads the fields of one business listing out of its HTML by locating itemprop attributes or
 * class markers and passing them to CL_All. Missing fields come back as "" or as placeholders such
 * as NO_PHONE, NO_EMAIL or NO_WEBSITE. Phone filtering depends on the options dialog reached
 * through the controller.
 */
package Elements;

import Application.Controller.CL_Controller;

import java.io.UnsupportedEncodingException;

public class CL_ElementsPage {
	
	public static String extractName(String _sContent){
		return CL_All.text("itemprop=\"name\">" + CL_All.sT + "<", ">", "<", _sContent);
	}

	/**
	 * Counts occurrences of only the first character of _c in _s.
	 */
	private static int countChar(String _c, String _s){
		int count = 0;	
		for (int i = 0; i < _s.length(); i++) {
			if (_s.charAt(i) == _c.charAt(0)) count++;
		}
		return count;	
	}
	
	// Normalises the result to exactly three ';'-separated fields
	public static String extractAddress(String _sContent){
		String sContent = extractStreet(_sContent) + ";" + extractPostcode(_sContent) + ";" + extractLocality(_sContent);
		boolean b = true;
		while(b){
			// Each pass turns the leftmost ';' into '-' while three or more remain. For example,
			// "Main St; 4;28001;Madrid" becomes "Main St- 4;28001;Madrid", so a ';' inside the
			// street no longer splits fields.
			if(countChar(";", sContent)>=3) sContent = sContent.replaceFirst(";", "-");
			else b = false;
		}
		while(true){
			if(countChar(";", sContent)<2) sContent += ";";
			else break;
		}
		return sContent;
	}

	public static String extractStreet(String _sContent){
		return CL_All.text("itemprop=\"streetAddress\">" + CL_All.sT + "<", ">", "<", _sContent);
	}
	
	public static String extractPostcode(String _sContent){
		// The first regex stage is case-insensitive, so this also matches attributes written as
		// postalCode.
		return CL_All.text("itemprop=\"postalcode\">" + CL_All.sT + "<", ">", "<", _sContent);
	}
	
	public static String extractLocality(String _sContent){
		return CL_All.text("itemprop=\"addresslocality\">" + CL_All.sT + "<", ">", "<", _sContent);
	}
		
	public static String extractPhone(String _sContent, CL_Controller _controller){
		String sNumber = CL_All.text("itemprop=\"telephone\">" + CL_All.sT + "<", ">", "<", _sContent);
		if (sNumber.equals("")) return "NO_PHONE";
		// With the special option on, a number is kept only when it starts with one of the
		// ';'-separated prefixes. With prefixes "6;7", "612 345 678" gives "612345678" and "912
		// 345 678" gives NO_PHONE.
		if (_controller.getOptionsDlg().getSpecial()){
			String[] sSpecials = _controller.getOptionsDlg().getSpecialText().split(";");
			for (int i=0; i<sSpecials.length; i++){
				if (sNumber.startsWith(sSpecials[i])) return sNumber.replace(" ", "");
			}
			return "NO_PHONE";
		}
		else return sNumber.replace(" ", "");
	}
	
	public static String extractEmail(String _sContent){
		// The href is taken from the first link after the envio-consulta marker, then URL-decoded
		// as UTF-8.
		String sContent = CL_All.next("class=\"envio-consulta\"", _sContent);
		String sResult = CL_All.text("href=\"" + CL_All.sT + "\"", "\"", "\"", sContent).trim();
		if(!sResult.equals("")){
			try {
				sResult = java.net.URLDecoder.decode(sResult, "UTF-8").trim();
				return sResult;
			} catch (UnsupportedEncodingException e) {
				return "NO_EMAIL";
			}
		}else return "NO_EMAIL";
	}
	
	public static String extractWebsite(String _sContent){
		String sContent = CL_All.next("class=\"web\"", _sContent);
		sContent = CL_All.text("href=\"" + CL_All.sT + "\"", "\"", "\"", sContent).trim();
		if (sContent.equals("")) return "NO_WEBSITE";
		return sContent.trim();
	}
	
	public static String extractActivity(String _sContent){
		String sContent = CL_All.next("class=\"categ\">", _sContent);
		// Picks the text of the first itemprop span and removes every occurrence of it. The next
		// bracketed text is then the category. An empty match leaves the content unchanged.
		String sExprToDel = CL_All.text("<span itemprop=\"" + CL_All.sT + "\">" + CL_All.sT + "<", ">", "<", sContent);
		sContent = CL_All.del(sExprToDel, sContent);
		sContent = CL_All.text(">" + CL_All.sT +"<", ">", "<", sContent).trim();
		if (sContent.equals("")) return "NO_CATEGORY";
		else return sContent;
	}
	
	public static String extractPageDetails(String _sContent){
		String sContent = CL_All.next("class=\"business-icon", _sContent);
		// Unlike the other extractors, a missing link returns "" here. NO_PAGE_DETAILS is returned
		// only when decoding fails.
		String sResult = CL_All.text("href=\"" + CL_All.sT + "\"", "\"", "\"", sContent);
		if(!sResult.equals("")){
			try {
				sResult = java.net.URLDecoder.decode(sResult, "UTF-8").trim();
				return sResult;
			} catch (UnsupportedEncodingException e) {
				return "NO_PAGE_DETAILS";
			}
		}else return "";
	}

}
