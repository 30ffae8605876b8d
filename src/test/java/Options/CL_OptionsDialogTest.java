/*
 * Checks that options chosen in CL_OptionsDialog outlast the dialog. It seeds the stored
 * parameters through CL_Parameters, changes one checkbox in the shown dialog on the Swing event
 * thread and confirms, then builds a second dialog and reads the values back from it.
 */
package Options;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.CL_Application;
import Application.TestInstall;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class CL_OptionsDialogTest
{
  @Test
  void theOptionsAreSavedAndLastToTheNextStart() throws Exception
  {
    TestInstall.init();
    CL_Parameters.set("TEMPO", "4");
    CL_Parameters.set("SPECIAL", "false");
    CL_Parameters.set("SPECIALTEXT", "93");
    CL_Parameters.set("PROXY", "false");
    CL_OptionsDialog dialog = new CL_OptionsDialog(null);
    // A new dialog reads the parameters set just above, so its getters must report them before any
    // user action.
    assertEquals(4, dialog.getTempo());
    assertEquals("93", dialog.getSpecialText());

    // invokeLater does not wait for setVisible to return, so TestInstall.window has to wait until
    // the dialog's window appears.
    SwingUtilities.invokeLater(() -> dialog.setVisible(true));
    TestInstall.window(CL_OptionsDialog.class);
    // invokeAndWait selects the checkbox on the event thread and only returns after that, so the
    // click below sees the change.
    SwingUtilities.invokeAndWait(() -> ((JCheckBox) TestInstall.find(dialog, JCheckBox.class, CL_Translations.translateByID(33, CL_Application.m_sLang))).setSelected(true));
    TestInstall.click(dialog, CL_Translations.translateByID(18, CL_Application.m_sLang));
    TestInstall.waitFor(() -> !dialog.isShowing(), 10);

    CL_OptionsDialog next = new CL_OptionsDialog(null);
    assertTrue(next.isProxy());
    assertFalse(next.getSpecial());
    assertEquals(4, next.getTempo());
    // The saved PROXY value persists between dialogs, as this test shows, so it is reset for later
    // tests.
    CL_Parameters.set("PROXY", "false");
  }
}
