/*
 * Runs the main window against a local HTTP server that serves two result pages and one details
 * page per result, so extraction, Export, the details queue and Save work without any outside
 * site. One controller, window and server are shared by all tests of the class. The special-phone
 * parameters set at start decide which phone numbers survive extraction. Tests that need an empty
 * table either build their own panel or swap it into the controller by reflection and put the
 * original back afterwards.
 */
package Application.Controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.CL_Application;
import Application.TestInstall;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;
import Application.View.CL_PanelDatas;

import Elements.CL_ElementsPage;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The jobs of the main window: extraction, Export, details, Save, the special phones
 */
class CL_ControllerTest
{
  /**
   * Started once in start and stopped in stop. sBase holds its address, which result uses in its
   * details links.
   */
  static HttpServer    server;
  static String        sBase;
  static CL_Controller controller;

  /** A result in the markup of the site */
  static String result(int i, String sPhone)
  {
    return "<div><span class=\"letra\">X</span><h2><span itemprop=\"name\">Bar " + i + "</span></h2>"
        + "<div><span itemprop=\"streetAddress\">Calle Mayor, " + i + "</span>, <span itemprop=\"postalcode\">28013</span> <span itemprop=\"addresslocality\">Madrid</span></div>"
        + "<span itemprop=\"telephone\">" + sPhone + "</span>"
        + "<a class=\"envio-consulta\" href=\"bar" + i + "%40bares.es\">Email</a><a class=\"web\" href=\"http://www.bar" + i + ".es\">Web</a>"
        + "<span class=\"categ\">Bares</span><a class=\"business-icon\" href=\"" + sBase + "/ficha/" + i + "\">Ficha</a></div>";
  }

  /**
   * Phones are numbered 10 + i, so result 1 carries 91 123 45 11, which the table stores without
   * spaces as 911234511.
   */
  static String page(int iFrom, int iTo, String sLinks)
  {
    StringBuilder sb = new StringBuilder("<html><body><h1>Bares</h1>");
    for (int i = iFrom; i <= iTo; i++)
      sb.append(result(i, "91 123 45 " + (10 + i)));
    // The first result is repeated after the last, so page 1 lists Bar 1 twice. The expected count
    // of 8 rows shows that the repeat is not added again.
    return sb.append(result(iFrom, "91 123 45 " + (10 + iFrom))).append("<div>" + sLinks + "</div></body></html>").toString();
  }

  @BeforeAll
  static void start() throws Exception
  {
    TestInstall.init();
    Map<String, String> pages = new HashMap<>();
    // The map is filled after the server starts. This still works because each request reads the
    // map when it arrives.
    server = TestInstall.serve(pages);
    sBase = "http://127.0.0.1:" + server.getAddress().getPort();
    // Each page links to the other, and the current page number is a plain span, which gives
    // Export a next page to follow from p1.
    pages.put("/p1", page(1, 8, "<span>1</span> <a href=\"/p2\">2</a>"));
    pages.put("/p2", page(9, 20, "<a href=\"/p1\">1</a> <span>2</span>"));
    // Each details page holds only a fax link numbered 10 + i, e.g. 91 765 43 25 for result 15.
    for (int i = 1; i <= 20; i++)
      pages.put("/ficha/" + i, "<html><body><a href=\"fax:91 765 43 " + (10 + i) + "\">Fax</a></body></html>");
    // With these two prefixes, phones starting 91 are kept and any other phone becomes NO_PHONE,
    // as the special-phone test checks.
    CL_Parameters.set("SPECIAL", "true");
    CL_Parameters.set("SPECIALTEXT", "91;96");
    // The static controller is set before the window is shown, so code reached from the window
    // finds it through CL_Application.
    CL_Application.m_controller = controller = new CL_Controller(new CL_Application());
    controller.setSize(1000, 700);
    controller.setVisible(true);
  }

  @AfterAll
  static void stop()
  {
    server.stop(0);
    controller.dispose();
  }

  /**
   * Finds a toolbar action by its translated name in the current language and fails the test when
   * no button carries it.
   */
  static Action action(int iText)
  {
    for (java.awt.Component c : ((JToolBar) controller.getContentPane().getComponent(0)).getComponents())
      if (c instanceof JButton && ((JButton) c).getAction().getValue(Action.NAME).equals(CL_Translations.translateByID(iText, CL_Application.m_sLang)))
        return ((JButton) c).getAction();
    throw new AssertionError("no action " + iText);
  }

  @Test
  void searchPageThenExportFillsTheTableUpToTheTrialLimitWithTheirDetails() throws Exception
  {
    CL_PanelDatas datas = controller.getPanelDatas();
    controller.getPanelWebBrowser().setURL(sBase + "/p1");
    // Waits for the 8 distinct results of page 1 and for getPhase to return 4 before the first row
    // is read field by field.
    TestInstall.waitFor(() -> datas.getRowCount() == 8 && controller.getPhase() == 4, 30);
    assertEquals(List.of("Bar 1", "Calle Mayor, 1", "28013", "Madrid", "911234511", "bar1@bares.es", "http://www.bar1.es", "Bares"),
        List.of(datas.getData(0, 1), datas.getData(0, 2), datas.getData(0, 3), datas.getData(0, 4), datas.getData(0, 5), datas.getData(0, 6), datas.getData(0, 7), datas.getData(0, 8)));

    // Export follows page 2 once the queue has all the details; the trial stops at 15 rows with its message
    TestInstall.waitFor(() -> !datas.isMissingPageDetails(), 30);
    SwingUtilities.invokeLater(() -> action(3).actionPerformed(null));
    TestInstall.waitFor(() -> controller.getStatusBar().getBackground().equals(Color.RED), 10);
    assertFalse(action(2).isEnabled());
    assertEquals(CL_Translations.translateByID(14, CL_Application.m_sLang), TestInstall.answer("OK"));
    // Green status with Save enabled again marks the end of Export. Rows 0 to 7 hold Bar 1 to 8
    // and rows 8 to 14 hold Bar 9 to 15.
    TestInstall.waitFor(() -> controller.getStatusBar().getBackground().equals(Color.GREEN), 60);
    assertTrue(action(2).isEnabled());
    assertEquals(15, datas.getRowCount());

    // The queue puts each fax in the details column and unticks the row
    TestInstall.waitFor(() -> !datas.isMissingPageDetails(14), 30);
    // Row 14 is Bar 15, whose details page gives fax 91 765 43 25, stored as 917654325.
    assertEquals("917654325", datas.getData(14, CL_Controller.ID_COLUMN_DETAILS));
  }

  @Test
  void onlyPhonesOfTheSpecialPrefixesAreKept()
  {
    // The 91 number is kept without spaces. A 93 number or a block with no telephone span both
    // give NO_PHONE.
    assertEquals("911234567", CL_ElementsPage.extractPhone("<span itemprop=\"telephone\">91 123 45 67<", controller));
    assertEquals("NO_PHONE", CL_ElementsPage.extractPhone("<span itemprop=\"telephone\">93 123 45 67<", controller));
    assertEquals("NO_PHONE", CL_ElementsPage.extractPhone("<span itemprop=\"name\">Bar<", controller));
  }

  @Test
  void aRowMissingItsDetailsOrDifferingInItsLastFieldIsTold()
  {
    // A standalone panel, so the table of the shared window is left untouched.
    CL_PanelDatas datas = new CL_PanelDatas(controller);
    // A row added with an empty details field counts as missing its details until column 0 is set
    // to FALSE.
    datas.addData("Bar A;Calle 1;28001;Madrid;911111111;NO_EMAIL;NO_WEBSITE;Bares;;");
    assertTrue(datas.isMissingPageDetails());
    assertTrue(datas.existsData("Bar A;Calle 1;28001;Madrid;911111111;NO_EMAIL;NO_WEBSITE;Bares;;"));
    // The second line differs from the first only in the activity field, Cafés instead of Bares,
    // so it does not count as existing.
    assertFalse(datas.existsData("Bar A;Calle 1;28001;Madrid;911111111;NO_EMAIL;NO_WEBSITE;Cafés;;"));
    datas.setData(Boolean.FALSE, 0, 0);
    assertFalse(datas.isMissingPageDetails());
  }

  @Test
  void theActivityLeavesOutTheItempropSpanOfItsBlock()
  {
    // The category block holds a nested itemprop span. Only the text outside it, Bares, is the
    // activity.
    assertEquals("Bares", CL_ElementsPage.extractActivity("<div><span class=\"categ\"><span itemprop=\"areaServed\">Madrid</span>Bares</span></div>"));
  }

  @Test
  void saveWritesOneLineARowAndAsksBeforeOverwriting() throws Exception
  {
    CL_PanelDatas datas = new CL_PanelDatas(controller);
    // Swaps an empty panel into the controller's private field so that Save sees only the rows
    // added here. The finally block puts the original back.
    java.lang.reflect.Field f = CL_Controller.class.getDeclaredField("m_pnlDatas");
    f.setAccessible(true);
    CL_PanelDatas saved = (CL_PanelDatas) f.get(controller);
    f.set(controller, datas);
    try
    {
      // Empty table: the "no data" message
      SwingUtilities.invokeLater(() -> action(2).actionPerformed(null));
      // Save on an empty table only shows message ID 20 and opens no file chooser.
      assertEquals(CL_Translations.translateByID(20, CL_Application.m_sLang), TestInstall.answer("OK"));

      datas.addData("Bar A;Calle 1;28001;Madrid;911111111;a@a.es;http://a.es;Bares;917777777;");
      datas.addData("Bar B;Calle 2;08001;Barcelona;NO_PHONE;NO_EMAIL;NO_WEBSITE;Bares;;");
      File file = new File(TestInstall.FOLDER, "out.csv");
      // An existing file makes Save ask message ID 19 before writing. The loop answers No first
      // and Yes second, and the expected content shows that the Yes answer replaced "old".
      Files.writeString(file.toPath(), "old");
      for (String sAnswer : new String[] {"No", "Yes"})
      {
        SwingUtilities.invokeLater(() -> action(2).actionPerformed(null));
        // The chooser is looked up by its content because it sits in a plain JDialog, and its
        // title must be text ID 17.
        JFileChooser chooser = (JFileChooser) TestInstall.find(TestInstall.window(javax.swing.JDialog.class, JFileChooser.class), JFileChooser.class, null);
        assertEquals(CL_Translations.translateByID(17, CL_Application.m_sLang), chooser.getDialogTitle());
        SwingUtilities.invokeAndWait(() -> { chooser.setSelectedFile(file); chooser.approveSelection(); });
        assertEquals(CL_Translations.translateByID(19, CL_Application.m_sLang), TestInstall.answer(sAnswer));
        // An empty task on the event thread lets the save finish before the next round or the file
        // read below.
        SwingUtilities.invokeAndWait(() -> {});
      }
      // Each row is written as one line of its fields joined by semicolons and ended by a newline,
      // including the empty trailing fields.
      assertEquals("Bar A;Calle 1;28001;Madrid;911111111;a@a.es;http://a.es;Bares;917777777;\nBar B;Calle 2;08001;Barcelona;NO_PHONE;NO_EMAIL;NO_WEBSITE;Bares;;\n",
          Files.readString(file.toPath(), StandardCharsets.UTF_8));
      // Saving records the chosen file's folder as DIRECTORY.
      assertEquals(TestInstall.FOLDER.getPath(), CL_Parameters.get("DIRECTORY"));
    }
    finally
    {
      f.set(controller, saved);
    }
  }
}
