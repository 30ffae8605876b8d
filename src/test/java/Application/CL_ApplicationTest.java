/*
 * Drives the real start sequence against the shared test install. Each test sets parameters, calls
 * initialize, waits for the windows it expects, and then checks the parameters left behind.
 * Parameters persist in the shared install across tests, so a test that changes the language sets
 * ENG again at its end.
 */
package Application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Licence.CL_LicenceDialog;

import Options.CL_StartLangDialog;

import Util.CL_Crypto;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The start: language at the first start, licence dialog, main window, the next start, the migration of a new version
 */
class CL_ApplicationTest
{
  /**
   * Disposing every window after each test keeps a dialog left open by one test from being found
   * by the window lookups of the next.
   */
  @AfterEach
  void closeWindows()
  {
    for (Window w : Window.getWindows())
      w.dispose();
  }

  @Test
  void firstStartAsksTheLanguageThenTheTrialOpensTheMainWindowInIt() throws Exception
  {
    TestInstall.init();
    CL_Parameters.set("FIRSTSTART", "true");
    // initialize returns while its dialogs are still open, so the test waits for each window
    // instead of expecting it to be showing already.
    new CL_Application().initialize();

    CL_StartLangDialog lang = TestInstall.window(CL_StartLangDialog.class);
    SwingUtilities.invokeAndWait(() -> ((JComboBox<?>) TestInstall.find(lang, JComboBox.class, null)).setSelectedItem("Español"));
    // The start dialog's button is looked up by the English text of ID 18, even after Español has
    // been picked in its combo.
    TestInstall.click(lang, CL_Translations.translateByID(18, "ENG"));

    CL_LicenceDialog licence = TestInstall.window(CL_LicenceDialog.class);
    assertEquals("ESP", CL_Parameters.get("LANG"));
    assertEquals("false", CL_Parameters.get("FIRSTSTART"));
    // The trial button's label begins with the days left, 30 on a fresh install, followed by text
    // ID 26 in Spanish. This shows the licence dialog already uses the language just chosen.
    TestInstall.click(licence, "30 " + CL_Translations.translateByID(26, "ESP"));
    TestInstall.waitFor(() -> CL_Application.m_controller.isShowing(), 30);
    // The main window is recognised by its toolbar: one of its buttons must carry an action named
    // with text ID 2 in Spanish.
    assertTrue(java.util.Arrays.stream(((javax.swing.JToolBar) CL_Application.m_controller.getContentPane().getComponent(0)).getComponents())
        .anyMatch(c -> c instanceof javax.swing.JButton && CL_Translations.translateByID(2, "ESP").equals(((javax.swing.JButton) c).getAction().getValue(javax.swing.Action.NAME))));
    // Sets English again so later tests, which share the parameter file, find their texts in the
    // language they expect.
    CL_Parameters.set("LANG", "ENG");
  }

  @Test
  void nextStartSkipsTheLanguageAndRestoresTheWindow() throws Exception
  {
    TestInstall.init();
    CL_Parameters.set("FIRSTSTART", "false");
    CL_Parameters.set("APPWIDTH", "900");
    CL_Parameters.set("APPHEIGHT", "600");
    CL_Parameters.set("APPX", "20");
    CL_Parameters.set("APPY", "30");
    new CL_Application().initialize();

    TestInstall.window(CL_LicenceDialog.class);
    for (Window w : Window.getWindows())
      assertFalse(w instanceof CL_StartLangDialog && w.isShowing());
    // The saved APPX, APPY, APPWIDTH and APPHEIGHT come back as the window bounds: x 20, y 30,
    // width 900, height 600.
    assertEquals(new java.awt.Rectangle(20, 30, 900, 600), CL_Application.m_controller.getBounds());
  }

  @Test
  void aNewVersionsParametersAreMergedWithTheUsersAndBaseIsEncrypted() throws Exception
  {
    TestInstall.init();
    File xmlNew = new File(TestInstall.FOLDER, "XMLNEW");
    xmlNew.mkdirs();
    // A copy of the shipped parameters in XMLNEW plays the new version's file that initialize
    // merges with the user's. LANGUAGES.XML only has to exist there.
    Files.copy(new File(TestInstall.FOLDER, "XML/PARAMETERS.XML").toPath(), new File(xmlNew, "PARAMETERS.XML").toPath());
    Files.writeString(new File(xmlNew, "LANGUAGES.XML").toPath(), "new");
    CL_Parameters.set("FIRSTSTART", "false");
    CL_Parameters.set("LANG", "FRA");
    CL_Parameters.set("BASE", "20240101");
    CL_Parameters.set("AUTOMATICVERSION", "2023.1.1");
    CL_Parameters.set("OLDONLY", "kept");
    new CL_Application().initialize();

    // The user's LANG and OLDONLY survive the merge, while AUTOMATICVERSION takes the value of the
    // copied shipped file.
    assertEquals("FRA", CL_Parameters.get("LANG"));
    assertEquals("kept", CL_Parameters.get("OLDONLY"));
    assertEquals("2024.4.8", CL_Parameters.get("AUTOMATICVERSION"));
    // After the merge BASE is kept shifted by key 29, so decr with that key gives back the
    // 20240101 set before.
    assertEquals("20240101", CL_Crypto.decr(CL_Parameters.get("BASE"), 29));
    // The merge removes the XMLNEW folder and keeps the previous parameter file with a .BAK
    // suffix.
    assertFalse(xmlNew.exists());
    assertTrue(new File(TestInstall.FOLDER, "XML/PARAMETERS.XML.BAK").exists());
    CL_Parameters.set("LANG", "ENG");
  }
}
