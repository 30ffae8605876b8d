/*
 * Background thread that downloads a version descriptor, asks CL_UpgradeSoftwares whether it is
 * newer and, if so, offers to download and open the installer for this platform and then ends the
 * JVM. The constructor starts the thread itself, so creating an instance runs the check. Windows
 * gets the setup executable; other systems get the jar installer.
 */
package Upgrade;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OS;
import Util.CL_OptionPane;
import Util.CL_Path;
import Util.CL_Servers;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/*
 * This class will launch httpget
 * 
 */
public class CL_AutomaticUpgradeThread extends Thread implements CL_Constants {

	/**
	 * When true, no dialog is shown if versionIsHigher returns anything other than 1 or 2.
	 */
	boolean isAutomatic = false;
	/**
	 * Each URL field calls getRandomServer on its own, so the two URLs may name different servers.
	 */
	String URL_AUTO_UPGRADE_WIN =
			"https://" + CL_Servers.getRandomServer() + "/DOWNLOADS/" +
			"PSPro".toLowerCase() + "_win32_setup.exe";
	String PATH_AUTO_UPGRADE_WIN = CL_Path.getDefault() +
			"Upgrade/" + "PSPro".toLowerCase() + "_win32_setup.exe";
	String URL_AUTO_UPGRADE_OTHER =
			"https://" + CL_Servers.getRandomServer() + "/DOWNLOADS/" +
			"java_" + "PSPro".toLowerCase() + "_install.jar";
	String PATH_AUTO_UPGRADE_OTHER = CL_Path.getDefault() +
			"Upgrade/java_" + "PSPro".toLowerCase() + "_install.jar";

	/**
	 * CONSTRUCTOR
	 */
	public CL_AutomaticUpgradeThread(boolean _isAutomatic) {
		isAutomatic = _isAutomatic;
		// Because start is called here, callers must not call start again, which would throw
		// IllegalThreadStateException.
		start();
	}

	/**
	 * Checks for a newer version and offers to download and launch its installer
	 */
	public void run() {
		// If the descriptor download fails, run ends silently, even when the check was requested
		// manually.
		if (CL_HTTPGetFile.getFile(URL_UPGRADE, PATH_UPGRADE)) {
			int iResult = CL_UpgradeSoftwares.versionIsHigher(PATH_UPGRADE);
			// Both 1 and 2 lead to the offer; any other result goes to the else branch below.
			if (iResult == 1 || iResult == 2) {
				int n = CL_OptionPane.showConfirmDialog(
						CL_Application.m_controller,
						CL_AWT.createLabel(
								CL_Translations.translateByID(52,
										CL_Application.m_sLang)),
						"PSPro " + CL_UpgradeSoftwares.VERSIONUPGRADE,
						JOptionPane.YES_NO_OPTION);
				if (n == JOptionPane.YES_OPTION) {
					if (CL_OS.isWindows()) {
						if (CL_HTTPGetFileWithProgress.getFile(URL_AUTO_UPGRADE_WIN, PATH_AUTO_UPGRADE_WIN)) {
							// The offered version is stored under AUTOMATICVERSION before the
							// installer is opened.
							CL_Parameters.set("AUTOMATICVERSION", CL_UpgradeSoftwares.VERSIONUPGRADE);
							try {
								if (Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
									try {
										Desktop.getDesktop().open(new File(PATH_AUTO_UPGRADE_WIN));
									}
									catch (IOException e1) {
										e1.printStackTrace();
									}
								}
								// Exit happens even if opening the file threw IOException or OPEN
								// is unsupported.
								System.exit(0);
							}
							catch (Exception e) {

							}
						}
					}
					else {
						// Same sequence as the Windows branch, using the jar installer's URL and
						// path.
						if (CL_HTTPGetFileWithProgress.getFile(URL_AUTO_UPGRADE_OTHER, PATH_AUTO_UPGRADE_OTHER)) {
							CL_Parameters.set("AUTOMATICVERSION", CL_UpgradeSoftwares.VERSIONUPGRADE);
							try {
								if (Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
									try {
										Desktop.getDesktop().open(new File(PATH_AUTO_UPGRADE_OTHER));
									}
									catch (IOException e1) {
										e1.printStackTrace();
									}
								}
								System.exit(0);
							}
							catch (Exception e) {

							}
						}
					}
				}
			}

			else {
				// Translated message 53 is shown only for non-automatic checks.
				if (!isAutomatic) {
					CL_OptionPane.showMessageDialog(
							CL_Application.m_controller,
							CL_AWT.createLabel(
									CL_Translations.translateByID(53,
											CL_Application.m_sLang)),
							"PSPro",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
}
