package Licence;

import Constants.CL_Constants;

import Util.CL_Dateformat;

import java.util.Date;
import java.util.prefs.Preferences;

/**
 * The trial: its first day is kept in the user's preferences
 */
public class CL_Registry implements CL_Constants {

	public static final int TRIAL_DAYS = 30;

	static Preferences getNode(){
		return Preferences.userRoot().node(SOFTWARE);
	}

	// Records the first day, once
	public static void insertKEYS(){
		if (getNode().get(KEY, "").equals("")) {
			getNode().put(KEY, CL_Dateformat.getyyyyMMdd().format(new Date()));
		}
	}

	// The days of trial left, 30 down to 0
	public static int verifyKEYS(){
		try {
			long lDays = (new Date().getTime() - CL_Dateformat.getyyyyMMdd().parse(getNode().get(KEY, "")).getTime()) / (24L * 3600 * 1000);
			return (int) Math.max(0, Math.min(TRIAL_DAYS, TRIAL_DAYS - lDays));
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isPirate(){
		return getNode().getBoolean(PIRATEKEY, false);
	}

	public static void unblockPirate(){
		getNode().remove(PIRATEKEY);
	}

}
