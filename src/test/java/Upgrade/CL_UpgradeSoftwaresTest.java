/*
 * Exercises the upgrade check against a local HttpServer from TestInstall, whose responses come
 * from the shared pages map. Each case puts a version text into the map, downloads it with
 * CL_HTTPGetFile.getFile into a file, and passes that file to CL_UpgradeSoftwares.versionIsHigher,
 * expecting the paired code.
 */
package Upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.TestInstall;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The upgrade check: pspro.txt downloaded, then its version against this one
 */
class CL_UpgradeSoftwaresTest
{
  @Test
  void theDownloadedVersionTellsAJarReplacementFromAnInstaller() throws Exception
  {
    TestInstall.init();
    Map<String, String> pages = new HashMap<>();
    HttpServer server = TestInstall.serve(pages);
    String sBase = "http://127.0.0.1:" + server.getAddress().getPort();
    File file = new File(TestInstall.FOLDER, "Upgrade/pspro.txt");
    try
    {
      // No page has been put in the map yet, so this first download must report failure with
      // false.
      assertFalse(CL_HTTPGetFile.getFile(sBase + "/UPGRADE/pspro.txt", file.getPath()));
      // Expected codes by case: 2024.4.8 and anything lower give 0, 2024.4.10 and 2024.5 give 1,
      // and 2025.1.1 gives 2. The trailing newline on 2024.4.10 must not change its result.
      String[][] cases = {{"2024.4.8", "0"}, {"2024.4.10\n", "1"}, {"2024.5", "1"}, {"2025.1.1", "2"}, {"2024.3.9", "0"}, {"2023.9.9", "0"}};
      for (String[] c : cases)
      {
        pages.put("/UPGRADE/pspro.txt", c[0]);
        assertTrue(CL_HTTPGetFile.getFile(sBase + "/UPGRADE/pspro.txt", file.getPath()));
        assertEquals(Integer.parseInt(c[1]), CL_UpgradeSoftwares.versionIsHigher(file.getPath()), c[0]);
      }
      // VERSIONUPGRADE keeps the version last read, 2023.9.9 from the final case, even though that
      // version gave 0.
      assertEquals("2023.9.9", CL_UpgradeSoftwares.VERSIONUPGRADE);
    }
    finally
    {
      // Stopping in finally frees the server's port even when an assertion fails.
      server.stop(0);
    }
  }

  @Test
  void theInstallersAreFetchedFromADownloadHost()
  {
    CL_AutomaticUpgradeThread thread = new CL_AutomaticUpgradeThread(true);
    // Either download1 or download2 is accepted as the host.
    assertTrue(thread.URL_AUTO_UPGRADE_OTHER.matches("https://download[12]\\.vendor\\.example/DOWNLOADS/java_pspro_install\\.jar"));
    assertTrue(thread.URL_AUTO_UPGRADE_WIN.startsWith("https://"));
  }
}
