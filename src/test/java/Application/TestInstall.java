/*
 * Lays out a fresh install folder once per JVM, the first time the class is loaded. Any previous
 * folder is deleted, src/XML and src/Images are copied in, the application is pointed at the new
 * folder, and the stored user preferences are cleared. The other methods give tests a local page
 * server, polling waits and a way to find and click Swing components.
 */
package Application;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.prefs.Preferences;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * An install folder laid out from src/XML and src/Images for the tests of one JVM, and what they share
 */
public class TestInstall
{
  /**
   * Absolute, so the path stays the same whatever the working directory, and shared by every test
   * of the JVM.
   */
  public static final File FOLDER = new File("target/test-install").getAbsoluteFile();

  static
  {
    try
    {
      if (FOLDER.exists())
      {
        try (Stream<Path> paths = Files.walk(FOLDER.toPath()))
        {
          // Reverse order visits children before their parents, so each folder is already empty
          // when its turn to be deleted comes.
          paths.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
        }
      }
      for (String sFolder : new String[] {"XML", "Images"})
      {
        new File(FOLDER, sFolder).mkdirs();
        // Requires src/XML and src/Images to exist under the working directory. Otherwise
        // listFiles returns null and the loop fails.
        for (File f : new File("src", sFolder).listFiles())
          Files.copy(f.toPath(), new File(FOLDER, sFolder + "/" + f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
      // Sets the application's install folder before any test starts it.
      CL_Application.DEFAULT_JAR = FOLDER.getPath();
      // Removes the PSPro preferences node, which clears the trial day, the licence and the
      // registered user.
      Preferences.userRoot().node("PSPro").removeNode();
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * Empty on purpose: calling it loads the class and so runs the static set-up once, before the
   * test touches the install.
   */
  public static void init() {}

  /** A server on this machine answering each path with its page */
  public static HttpServer serve(Map<String, String> pages) throws Exception
  {
    // Port 0 lets the system pick a free port, which the caller reads back from getAddress.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      String sPage = pages.get(exchange.getRequestURI().getPath());
      byte[] b = (sPage == null ? "" : sPage).getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
      // An unknown path gets a 404. Length -1 tells the server there is no body, which is used
      // whenever the page is empty.
      exchange.sendResponseHeaders(sPage == null ? 404 : 200, b.length == 0 ? -1 : b.length);
      exchange.getResponseBody().write(b);
      exchange.close();
    });
    server.start();
    return server;
  }

  public static void waitFor(BooleanSupplier condition, int iSeconds) throws InterruptedException
  {
    // Polls every 100 ms, so iSeconds 30 allows up to 300 checks.
    for (int i = 0; i < iSeconds * 10 && !condition.getAsBoolean(); i++)
      Thread.sleep(100);
    // Checked once more after the loop, so a condition that turns true on the last sleep still
    // passes.
    if (!condition.getAsBoolean())
      throw new AssertionError("timed out");
  }

  /** The first window of that class on screen, waited for */
  public static <T extends Window> T window(Class<T> c) throws InterruptedException
  {
    // A one-element array, because the lambda can only capture variables that are effectively
    // final.
    Object[] found = new Object[1];
    waitFor(() -> {
      for (Window w : Window.getWindows())
        if (c.isInstance(w) && w.isShowing())
          found[0] = w;
      return found[0] != null;
    }, 30);
    return c.cast(found[0]);
  }

  /** Answers the option pane on screen with the given button text, and gives its message */
  public static String answer(String sButton) throws Exception
  {
    JOptionPane pane = (JOptionPane) find(window(javax.swing.JDialog.class, JOptionPane.class), JOptionPane.class, null);
    // Requires the pane's message to be a JLabel. A plain string message would make this cast
    // fail.
    String sMessage = ((javax.swing.JLabel) pane.getMessage()).getText();
    click(pane, sButton);
    return sMessage;
  }

  /** The window on screen that holds that content, waited for */
  public static Window window(Class<? extends Window> c, Class<?> content) throws InterruptedException
  {
    // Same waiting as window above, but a window only matches if find locates a component of the
    // content class inside it.
    Object[] found = new Object[1];
    waitFor(() -> {
      for (Window w : Window.getWindows())
        if (c.isInstance(w) && w.isShowing() && find(w, content, null) != null)
          found[0] = w;
      return found[0] != null;
    }, 30);
    return (Window) found[0];
  }

  /** Clicks the button of that text in the container, on the event thread */
  public static void click(Container container, String sText) throws Exception
  {
    AbstractButton button = (AbstractButton) find(container, AbstractButton.class, sText);
    // invokeLater returns before the click runs, so callers wait for its effect, for example with
    // window or answer.
    SwingUtilities.invokeLater(button::doClick);
  }

  /**
   * Depth-first search that returns the first match and null when none exists. With a text given,
   * only buttons whose text equals it can match.
   */
  public static Component find(Container container, Class<?> c, String sText)
  {
    for (Component child : container.getComponents())
    {
      if (c.isInstance(child) && (sText == null || (child instanceof AbstractButton && sText.equals(((AbstractButton) child).getText()))))
        return child;
      if (child instanceof Container)
      {
        Component found = find((Container) child, c, sText);
        if (found != null)
          return found;
      }
    }
    return null;
  }
}
