/*
 * Embeds a JavaFX WebView in a Swing panel and drives it from other threads. The view and engine
 * are built on the FX thread during construction, which waits until they exist. Load, back,
 * forward, reload and stop are posted to the FX thread without waiting, while reading the HTML
 * waits for the script's result. The location is mirrored into a volatile field for reads from any
 * thread, and each successful load notifies the controller.
 */
package Application.View;

import Application.Controller.CL_Controller;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JPanel;

/**
 * The browser panel: a JavaFX WebView in a JFXPanel
 */
public class CL_PanelWebBrowser extends JPanel
{
	private static final long serialVersionUID = 1L;

	private CL_Controller m_controller = null;
	private JFXPanel m_jfxPanel = new JFXPanel();
	private WebEngine m_engine = null;
	private volatile String m_sURL = "";

	public CL_PanelWebBrowser(CL_Controller _controller)
	{
		super(new BorderLayout());
		m_controller = _controller;
		add(m_jfxPanel, BorderLayout.CENTER);
		// Keeps the JavaFX runtime running when FX windows close, since the view lives inside
		// Swing.
		Platform.setImplicitExit(false);
		runAndWait(() -> {
			WebView view = new WebView();
			m_engine = view.getEngine();
			m_engine.locationProperty().addListener((obs, sOld, sNew) -> m_sURL = sNew);
			m_engine.getLoadWorker().stateProperty().addListener((obs, old, state) -> {
				// Each loaded page is read on a thread of its own
				if (state == Worker.State.SUCCEEDED)
				{
					new Thread(() -> m_controller.whenLoadingIsSuccess()).start();
				}
			});
			m_jfxPanel.setScene(new Scene(view));
			return null;
		});
	}

	/**
	 * Blocks until the task has run on the FX thread. When already on that thread it runs
	 * directly, because posting it and then waiting there would never finish. Errors are printed
	 * and give null.
	 */
	private static <T> T runAndWait(java.util.concurrent.Callable<T> _task)
	{
		FutureTask<T> task = new FutureTask<T>(_task);
		if (Platform.isFxApplicationThread())
		{
			task.run();
		}
		else
		{
			Platform.runLater(task);
		}
		try
		{
			return task.get();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void setURL(final String _sURL)
	{
		// Returns at once; getURL shows the new address only once the engine reports it.
		Platform.runLater(() -> m_engine.load(_sURL));
	}

	public String getURL()
	{
		return m_sURL;
	}

	// The page's HTML as the DOM holds it
	public String getHTMLContent()
	{
		String sContent = runAndWait(() -> (String) m_engine.executeScript("document.documentElement ? document.documentElement.outerHTML : ''"));
		return sContent == null ? "" : sContent;
	}

	public void stopLoading()
	{
		Platform.runLater(() -> m_engine.getLoadWorker().cancel());
	}

	public void navigateBack()
	{
		Platform.runLater(() -> {
			// Moves back only when there is an earlier entry, index 0 being the first.
			if (m_engine.getHistory().getCurrentIndex() > 0) m_engine.getHistory().go(-1);
		});
	}

	public void navigateForward()
	{
		Platform.runLater(() -> {
			// With 3 entries, the index must be below 2 to move forward.
			if (m_engine.getHistory().getCurrentIndex() < m_engine.getHistory().getEntries().size() - 1) m_engine.getHistory().go(1);
		});
	}

	public void reloadPage()
	{
		Platform.runLater(() -> m_engine.reload());
	}

	public void setPrefDimension()
	{
		// Skipped while the panel has not been laid out and its size is still zero.
		if (this.getWidth() > 0 && this.getHeight() > 0)
		{
			m_jfxPanel.setPreferredSize(new Dimension(this.getWidth(), this.getHeight()));
		}
	}
}
