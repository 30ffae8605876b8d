/*
 * Walks a paginated site one page at a time. A background thread asks getLink for the next page
 * link, loads it in the embedded browser, waits until the controller reports phase 4, and then
 * repeats. getLink fetches the controller's current browser URL with Jsoup and scans the page for
 * an element whose text equals the static counter m_iPage and that has an href. The loop ends when
 * stopExtraction sets the shared stop flag or when no such link is found. While it runs, the menus
 * are disabled and the status bar is red; both are restored when it ends.
 */
package Extract;

import Application.Controller.CL_Controller;

import Constants.CL_Constants;

import java.io.IOException;

import javax.swing.JPanel;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CL_ExtractionPage extends JPanel
{

  private static final long serialVersionUID = -7770164074177882203L;

  private CL_Controller     m_controller         = null;

  /**
   * Shared stop flag: reset at the start of each run, set by stopExtraction or when no next link
   * exists, and checked between the steps of the export loop.
   */
  private boolean           m_bStop              = false;
  
  /**
   * Next page number to look for, starting at 2. start does not reset it, so a later run continues
   * after the last page number followed.
   */
  public static int m_iPage = 2;

  public CL_ExtractionPage(CL_Controller _controller)
  {
    super();

    this.m_controller = _controller;
  }

  /**
   * Returns at once; the extraction itself runs on a new ExportThread.
   */
  public void start()
  {
    (new ExportThread()).start();
  }

  class ExportThread extends Thread
  {

    public void run()
    {
      m_bStop = false;

      m_controller.setPhase(1);

      m_controller.setMenusEnabled(false, true);
      m_controller.getStatusBar().setRED();

      int iTrys = 0;
      // sLink is null on the first pass, so that pass skips loading and goes straight to getLink
      // on the page already shown.
      String sLink = null;
      while (!m_bStop)
      {
        if (sLink != null)
        {
          if (!m_bStop)
          {
            m_controller.setPhase(1);
            m_controller.getPanelWebBrowser().setURL(sLink);
            try
            {
              Thread.sleep(3000);
            }
            catch (InterruptedException ex)
            {}
          }

          // 400 polls of 100 ms give the 40-second limit. On timeout the loop still goes on to
          // getLink with whatever page is current.
          iTrys = 400; // 40 secondes
          while (m_controller.getPhase() != 4 && !m_bStop && iTrys > 0)
          {
            try
            {
              Thread.sleep(100);
            }
            catch (InterruptedException ex)
            {}
            iTrys--;
          }
        }

        if (!m_bStop)
        {
          sLink = getLink();

          if (sLink==null)
          {
            m_bStop=true;
          }
            
        }

      } // WHILE

      m_controller.setMenusEnabled(true, true);
      m_controller.getStatusBar().setGREEN();

    }

  }

  private String getLink()
  {
    int iTrys = 0;
    boolean debug = false;

    boolean isError = false;
    Connection.Response response = null;
    Document doc = null;

    // The first pass always runs because iTrys is 0. Later passes run only while the last attempt
    // failed, so three failures give iTrys 1, 2, 3 and then stop.
    while ((isError && iTrys < 3) || (iTrys == 0))
    {
      iTrys++;

      isError = false;

      try
      {
        // Two requests: the first only collects cookies, and the second sends them back and parses
        // the returned HTML.
        if (this.m_controller.getOptionsDlg().isProxy()) {
        response = Jsoup.connect(m_controller.getBrowserURL())
          .userAgent(CL_Constants.USER_AGENT)
          .proxy("p.webshare.io",9999)
          .method(Connection.Method.GET).execute();
                
        doc = Jsoup.connect(m_controller.getBrowserURL())
      	.userAgent(CL_Constants.USER_AGENT) 
    		.proxy("p.webshare.io",9999)
    		.cookies(response.cookies()).get();
        } 
        else
        {
          response = Jsoup.connect(m_controller.getBrowserURL())
            .userAgent(CL_Constants.USER_AGENT)
            .method(Connection.Method.GET).execute();
                  
          doc = Jsoup.connect(m_controller.getBrowserURL())
        	.userAgent(CL_Constants.USER_AGENT) 
      		.cookies(response.cookies()).get();
        }
                
      }
      catch (IOException e)
      {
        // IO errors whose message is about invalid cookies are not counted as errors, so no retry
        // happens and doc may stay null.
        if (!e.getMessage().startsWith("GRAVE: Invalid cookie") && !e.getMessage().contains("java.net.CookieManager put"))
        {
          isError = true;
        }
      }

    }

    // no page could be loaded: nothing more to extract
    if (doc == null)
    {
      return null;
    }

    // Every element is checked, not only anchors, and each is matched by its visible text.
    Elements links = doc.getAllElements();

    for (int i = 0; (i < links.size()); i++)
    {
      // link to the next page number
      if (links.get(i).text().equals(m_iPage+""))
      {
        // A matching number with an empty href is skipped and the search continues.
        if (links.get(i).attr("href").equals(""))
        {
        }
        else
        {
          // The counter moves on before returning. With m_iPage 2, an element with text "2" and
          // href "?p=2" returns its absolute URL, and the next call looks for "3".
          m_iPage++;
          if (debug)
            System.out.println(links.get(i).text() + " => " + links.get(i).absUrl("href"));
          return (links.get(i).absUrl("href"));
        }

      }
    }

    return null;
  }

  /**
   * The running thread sees the flag at its next check, after any sleep currently in progress.
   */
  public void stopExtraction()
  {
    m_bStop = true;
  }


}
