/*
 * Tests the trial days kept in the preferences, the user-name form checked by CL_Licence, and how
 * registration behaves when the activation server gives no answer. Dialog tests open the licence
 * and About dialogs of an unregistered install and check what they show or refuse.
 */
package Licence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.CL_Application;
import Application.TestInstall;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Help.CL_AboutDialog;

import IP.CL_IP;
import IP.CL_IP2;

import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The trial, the form of a licence, the activation server out of reach
 */
class CL_LicenceTest implements CL_Constants
{
  /**
   * Back-dates the trial's first day by writing it straight into the preferences with the yyyyMMdd
   * format. A negative count puts it in the future.
   */
  static void firstDay(int iDaysAgo)
  {
    Calendar c = Calendar.getInstance();
    c.add(Calendar.DAY_OF_YEAR, -iDaysAgo);
    CL_Registry.getNode().put(KEY, DATEFORMATyyyyMMdd.format(c.getTime()));
  }

  @Test
  void theTrialCountsThirtyDaysDownToZeroFromItsFirstDay()
  {
    TestInstall.init();
    // Removing KEY first makes insertKEYS record today, so 0 days have passed and all 30 are left.
    CL_Registry.getNode().remove(KEY);
    CL_Registry.insertKEYS();
    assertEquals(30, CL_Registry.verifyKEYS());
    firstDay(12);
    // insertKEYS leaves an existing day alone, so the date 12 days back stays and 30 - 12 = 18
    // days are left.
    CL_Registry.insertKEYS();
    assertEquals(18, CL_Registry.verifyKEYS());
    firstDay(45);
    // 45 days back gives 30 - 45 = -15, which is raised to 0.
    assertEquals(0, CL_Registry.verifyKEYS());
    firstDay(-5);
    // A first day 5 days ahead gives 30 + 5 = 35, which is capped at 30.
    assertEquals(30, CL_Registry.verifyKEYS());
    CL_Registry.getNode().remove(KEY);
  }

  @Test
  void onlyUserNamesOfTheLicenceFormPass()
  {
    // PS5-MARTIN-122026 passes: its first "-" is at 3, its last at 10 = 17 - 7, its type "5" is
    // digits and 12 is a valid month. PYSI passes with type SI.
    assertTrue(CL_Licence.controlLicence(null, "PS5-MARTIN-122026", "X1"));
    assertTrue(CL_Licence.controlLicence(null, "PYSI-MARTIN-012025", "X1"));
    // A code of one space is empty once trimmed. XX fails the prefix check, AB is neither a known
    // type nor digits, and 13 is not a month.
    assertFalse(CL_Licence.controlLicence(null, "PS5-MARTIN-122026", " "));
    assertFalse(CL_Licence.controlLicence(null, "XX5-MARTIN-122026", "X1"));
    assertFalse(CL_Licence.controlLicence(null, "PSAB-MARTIN-122026", "X1"));
    assertFalse(CL_Licence.controlLicence(null, "PS5-MARTIN-132026", "X1"));
    // With no "-" before the date, the last "-" is at 3 instead of 16 - 7 = 9.
    assertFalse(CL_Licence.controlLicence(null, "PS5-MARTIN122026", "X1"));
  }

  @Test
  void unregisteredUsersAreLimitedAndAnActivationServerOutOfReachRegistersNobody()
  {
    TestInstall.init();
    // The preferences were cleared at set-up, so the name is empty and no licence is registered.
    assertFalse(CL_RegistryUser.verifyKEYS());
    assertFalse(CL_RegistryUser.isLicenceOK);
    // The test expects the server to give no answer, so the request returns null and both stored
    // values are NOT_CONNECTED, 999999.
    CL_IP.install("PS5-MARTIN-122026", "X1");
    assertEquals(999999, CL_IP.getCount());
    assertEquals(999999, CL_IP.uninstall("PS5-MARTIN-122026", "X1"));
    CL_IP2.verify("PS5-MARTIN-122026", "X1");
    assertTrue(CL_IP2.isNotConnected());
    // A null answer matches only isNotConnected, because isNotOK excludes the not-connected case.
    assertFalse(CL_IP2.isOK() || CL_IP2.isNotOK() || CL_IP2.isExpired());
    assertEquals("", CL_RegistryUser.getName());
  }

  @Test
  void aUserNameOfTheWrongFormIsRefusedByTheLicenceDialog() throws Exception
  {
    TestInstall.init();
    CL_LicenceDialog dialog = new CL_LicenceDialog(null);
    SwingUtilities.invokeAndWait(() -> dialog.setVisible(true));
    // Relies on the dialog's first panel holding the user field at index 1 and the code field at
    // index 3.
    java.awt.Container fields = (java.awt.Container) dialog.getContentPane().getComponent(0);
    JTextField user = (JTextField) fields.getComponent(1);
    SwingUtilities.invokeAndWait(() -> user.setText("MARTIN"));
    // Empty code: nothing happens
    TestInstall.click(dialog, CL_Translations.translateByID(18, CL_Application.m_sLang));
    SwingUtilities.invokeAndWait(() -> {});
    assertTrue(dialog.isShowing());
    for (java.awt.Window w : java.awt.Window.getWindows())
      assertFalse(w.isShowing() && TestInstall.find(w, javax.swing.JOptionPane.class, null) != null);
    SwingUtilities.invokeAndWait(() -> ((JTextField) fields.getComponent(3)).setText("X1"));
    TestInstall.click(dialog, CL_Translations.translateByID(18, CL_Application.m_sLang));
    // MARTIN has no "-", so the form check fails, message ID 40 is shown, and nothing is
    // registered.
    assertEquals(CL_Translations.translateByID(40, CL_Application.m_sLang), TestInstall.answer("OK"));
    assertEquals("", CL_RegistryUser.getName());
    dialog.dispose();
  }

  @Test
  void aboutShowsTheDemoAndGreysUninstallWhileUnregistered()
  {
    TestInstall.init();
    CL_AboutDialog about = new CL_AboutDialog(null);
    about.initialize();
    // While unregistered, the About dialog greys out the Uninstall button of text ID 24.
    assertFalse(((JButton) TestInstall.find(about, JButton.class, CL_Translations.translateByID(24, CL_Application.m_sLang))).isEnabled());
    about.dispose();
  }
}
