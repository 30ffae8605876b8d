package PageParser;

import Application.Controller.CL_Controller;
import Application.View.CL_PanelDatas;

import Constants.CL_Constants;

import Elements.CL_ElementsPageDetails;

import java.util.concurrent.LinkedBlockingQueue;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * Loads the details page of each new row in the background, and puts its details in the row
 */
public class CL_PageParserQueue implements CL_Constants
{
	private CL_Controller m_controller = null;

	private LinkedBlockingQueue<Object[]> m_queue = new LinkedBlockingQueue<Object[]>();

	public CL_PageParserQueue(CL_Controller _controller)
	{
		m_controller = _controller;

		Thread thread = new Thread()
		{
			public void run()
			{
				while (true)
				{
					try
					{
						Object[] oLink = m_queue.take();
						parse((String) oLink[0], (Integer) oLink[1]);
					}
					catch (InterruptedException e)
					{
						return;
					}
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	public void addLink(String _sLink, int _iRow)
	{
		if (!_sLink.equals(""))
		{
			m_queue.add(new Object[] {_sLink, _iRow});
		}
	}

	private void parse(String _sLink, int _iRow)
	{
		try
		{
			Connection conn = Jsoup.connect(_sLink).userAgent(USER_AGENT);
			if (m_controller.getOptionsDlg().isProxy())
			{
				conn.proxy("p.webshare.io", 9999);
			}
			String sFax = CL_ElementsPageDetails.extractFax(conn.get().html());

			// The row may be gone: the table was cleared meanwhile
			CL_PanelDatas datas = m_controller.getPanelDatas();
			if (_iRow < datas.getRowCount() && datas.getData(_iRow, CL_Controller.ID_COLUMN_DETAILS).equals(_sLink))
			{
				datas.setData(sFax, _iRow, CL_Controller.ID_COLUMN_DETAILS);
				datas.setData(Boolean.FALSE, _iRow, 0);
			}
		}
		catch (Exception e)
		{
			// The row stays as it is
		}
	}
}
