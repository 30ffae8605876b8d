/*
 * Licence timing checks based on a date fetched from an activation web service rather than the
 * local clock. getTimeOnLine sends the registered user name and licence and extracts the date
 * between DDD markers. isLicenceExpired and getTimeLeft parse that date and compare it with the
 * date encoded in the last six characters of the user name. Network or parse errors show a message
 * and end the JVM.
 */
package Util;

import Constants.CL_Constants;

import Licence.CL_RegistryUser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

public class CL_TimeStamp implements CL_Constants {

	private static String URL_TIMESTAMP = "https://activation.vendor.example/time.aspx";

	public static boolean isLicenceExpired() {
		String sUser = CL_RegistryUser.getName();
		// The code is the substring from index 2 to the first dash, e.g. "ABGR-x" gives "GR". GR,
		// EN and SI return false without contacting the server. A name without a dash throws.
		if (sUser.substring(2, sUser.indexOf("-")).equals("GR") ||
				sUser.substring(2, sUser.indexOf("-")).equals("EN") ||
				sUser.substring(2, sUser.indexOf("-")).equals("SI")) {
			return false;
		}
		Date d1 = null;
		Date d2 = null;
		try {
			try {
				// The server's text is tried with DATEFORMATddMMyyyy, then DATEFORMATMMyyyy; each
				// attempt makes a fresh server request.
				d1 = DATEFORMATddMMyyyy.parse(getTimeOnLine());
			}
			catch (ParseException e1) {
				d1 = DATEFORMATMMyyyy.parse(getTimeOnLine());
			}
			d2 = DATEFORMATMMyyyy.parse(sUser.substring(sUser.length() -6));
		}
		catch (ParseException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "PSPro", JOptionPane.INFORMATION_MESSAGE);
			System.exit(0);
		}
		// Returns whether the online date is before the date taken from the name.
		return d1.before(d2);
	}

	public static int getTimeLeft(String _user) {
		// An empty name gives 0 without a server call.
		if (_user.equals("")) {
			return 0;
		}
		Date d1 = null;
		Date d2 = null;
		try {
			try {
				d1 = DATEFORMATddMMyyyy.parse(getTimeOnLine());
			}
			catch (ParseException e1) {
				d1 = DATEFORMATMMyyyy.parse(getTimeOnLine());
			}
			d2 = DATEFORMATMMyyyy.parse(_user.substring(_user.length() -6));
		}
		catch (ParseException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "PSPro", JOptionPane.INFORMATION_MESSAGE);
			System.exit(0);
		}
		// Days from the online date to the name's date; this is negative once the online date is
		// later.
		int d = calculateDifference(d2, d1);
		if (_user.substring(2, _user.indexOf("-")).equals("GR") ||
				_user.substring(2, _user.indexOf("-")).equals("EN") ||
				_user.substring(2, _user.indexOf("-")).equals("SI")) {
			// For GR, EN and SI names, a non-positive count is moved forward in 365-day steps,
			// e.g. -400 becomes 330, so it is never 0 or below.
			while (d <= 0) {
				d += 365;
			}
		}
		return d;
	}

	public static String getTimeOnLine() {
		URL homepage;
		String sResult = null;
		BufferedReader in = null;
		try {
			homepage = new URL(URL_TIMESTAMP + "?us=" + CL_RegistryUser.getName() + "&li=" + CL_RegistryUser.getLicence());
			URLConnection myConnection = homepage.openConnection();
			in = new BufferedReader(new InputStreamReader(myConnection.getInputStream()));
			String inputLine = null;
			while ((inputLine = in.readLine()) != null) {
				// Only the digits-and-slashes part of the last DDD...DDD match in the whole
				// response is kept; sResult stays null if no line matches.
				Pattern myPattern = Pattern.compile("DDD[0-9/]+DDD");
				Matcher myMatcher = myPattern.matcher(inputLine);
				while (myMatcher.find()) {
					Pattern myPattern2 = Pattern.compile("[0-9/]+");
					Matcher myMatcher2 = myPattern2.matcher(myMatcher.group());
					while (myMatcher2.find()) {
						sResult = myMatcher2.group();
					}
				}
			}
		}
		catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "PSPro", JOptionPane.INFORMATION_MESSAGE);
			System.exit(0);
		}
		finally {
			try {
				if (in != null) {
					in.close();
				}
			}
			catch (IOException e) {
			}
		}
		return sResult;
	}

	/**
	 * first - second in days, counting 365 days a year
	 */
	private static int calculateDifference(Date first, Date second) {
		int difference = 0;
		Calendar cA = Calendar.getInstance();
		Calendar cB = Calendar.getInstance();
		cA.setTime(first);
		cB.setTime(second);
		// Leap days are ignored: 10 Jan 2025 (day 10) minus 20 Dec 2024 (day 354) gives 365*1 +
		// (10 - 354) = 21.
		difference = 365 * (cA.get(Calendar.YEAR) - cB.get(Calendar.YEAR)) + (cA.get(Calendar.DAY_OF_YEAR) - cB.get(Calendar.DAY_OF_YEAR));
		return difference;
	}
}
