package Upgrade;

import Constants.CL_Constants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CL_UpgradeSoftwares implements CL_Constants {

	// The version read in the last pspro.txt
	public static String VERSIONUPGRADE = VERSION;

	// 1: a newer release of the same year, 2: a newer year, 0: no newer version
	public static int versionIsHigher(String _sPath){
		try {
			VERSIONUPGRADE = new String(Files.readAllBytes(new File(_sPath).toPath()), StandardCharsets.UTF_8).trim();
			String[] sNew = VERSIONUPGRADE.split("\\.");
			String[] sOld = VERSION.split("\\.");
			for (int i = 0; i < sOld.length; i++) {
				int iNew = i < sNew.length ? Integer.parseInt(sNew[i]) : 0;
				int iOld = Integer.parseInt(sOld[i]);
				if (iNew != iOld) return iNew < iOld ? 0 : (i == 0 ? 2 : 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

}
