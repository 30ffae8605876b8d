/*
 * Walks the table rows on a background thread. Each row flagged as missing details has its details
 * link loaded in the browser; the run waits for the controller's phase to reach 4, then replaces
 * the link with the fax text extracted from the browser content and unticks the row. Menus are
 * disabled and the status bar red for the run, then restored. stopExtraction sets a flag read
 * between rows and while waiting.
 */
package Extract;

import Application.Controller.CL_Controller;

import Elements.CL_ElementsPageDetails;

/**
 * Loads in the browser the details page of each row still ticked, and puts its details in the row
 */
public class CL_ExtractionPageDetails
{
  private CL_Controller m_controller = null;

  private boolean       m_bStop      = false;

  private int           m_iPageIndex = 0;

  public CL_ExtractionPageDetails(CL_Controller _controller)
  {
    this.m_controller = _controller;
  }

  public void start()
  {
    (new DetailsThread()).start();
  }

  class DetailsThread extends Thread
  {
    public void run()
    {
      m_bStop = false;

      m_controller.setMenusEnabled(false, true);
      m_controller.getStatusBar().setRED();

      for (m_iPageIndex = 0; m_iPageIndex < m_controller.getPanelDatas().getRowCount() && !m_bStop; m_iPageIndex++)
      {
        if (!m_controller.getPanelDatas().isMissingPageDetails(m_iPageIndex))
        {
          continue;
        }

        // Phase 1 marks a new load; the wait below ends when the controller's phase reads 4.
        m_controller.setPhase(1);
        m_controller.getPanelWebBrowser().setURL(m_controller.getPanelDatas().getData(m_iPageIndex, CL_Controller.ID_COLUMN_DETAILS));
        try
        {
          // Gives the browser time to begin the new load before the phase is polled.
          Thread.sleep(3000);
        }
        catch (InterruptedException ex)
        {}

        // 400 polls of 100 ms make the 40-second limit. After a timeout, without a stop, the row
        // is still filled from whatever the browser holds.
        int iTrys = 400; // 40 secondes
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

        if (!m_bStop)
        {
          m_controller.getPanelDatas().setData(CL_ElementsPageDetails.extractFax(m_controller.getBrowserContent()), m_iPageIndex, CL_Controller.ID_COLUMN_DETAILS);
          // Setting column 0 to false unticks the row.
          m_controller.getPanelDatas().setData(Boolean.FALSE, m_iPageIndex, 0);
        }
      }

      m_controller.resetPageDetails();
      m_controller.setMenusEnabled(true, true);
      m_controller.getStatusBar().setGREEN();
    }
  }

  // The row in work
  public int getPageIndex()
  {
    return m_iPageIndex;
  }

  public void stopExtraction()
  {
    m_bStop = true;
  }
}
