/*
 * Builds the main window: a toolbar of actions above a split view, with an embedded browser on the
 * left, a table of extracted records on the right, and a status bar below. On construction it may
 * check, at most once every two days, whether a newer jar is available; if so it downloads it
 * while keeping a backup, launches it and exits. All toolbar clicks go through one FileAction
 * handler, which dispatches on the action name to navigation, export start and stop, CSV save, and
 * the options and about dialogs. When the browser reports a finished load, whenLoadingIsSuccess
 * reads the page HTML and splits it into listing blocks. Each block becomes a semicolon-separated
 * row in the data panel, and its detail link is queued. The phase and menu flags are shared
 * between these paths and are exposed through public accessors.
 */
package Application.Controller;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;
import Application.View.CL_PanelDatas;
import Application.View.CL_PanelWebBrowser;
import Application.View.CL_StatusBar;

import Constants.CL_Constants;

import Download.CL_Download;

import Elements.CL_All;
import Elements.CL_ElementsPage;

import Extract.CL_ExtractionPage;
import Extract.CL_ExtractionPageDetails;

import Help.CL_AboutDialog;

import Licence.CL_RegistryUser;

import Options.CL_OptionsDialog;

import PageParser.CL_PageParserQueue;

import Upgrade.CL_AutomaticUpgradeThread;
import Upgrade.CL_HTTPGetFile;
import Upgrade.CL_UpgradeSoftwares;

import Util.CL_AWT;
import Util.CL_Dateformat;
import Util.CL_File;
import Util.CL_Filter;
import Util.CL_OS;
import Util.CL_OptionPane;
import Util.CL_OptionSavePane;
import Util.CL_Path;
import Util.CL_Servers;
import Util.CL_Url;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

/**
 * Implements CL_Constants so that constants such as URL_UPGRADE, PATH_UPGRADE, FONT_ARIAL_PLAIN_13
 * and DEFAULT_FILENAME can be used without qualification.
 */
public class CL_Controller
	extends JFrame
	implements CL_Constants
{
	// ///////////////////////////////////////////////////////////////////////////
	// Classe d'interface de l'application
	// ///////////////////////////////////////////////////////////////////////////
	
	// Provide default serial ID
	//
	private static final long serialVersionUID = 1L;
	
	// Attributs privés de la classe
	//
	private CL_Application      m_theApp				= null;	
	/**
	 * Left pane of the split, which loads pages and hands their HTML back through
	 * whenLoadingIsSuccess.
	 */
	private CL_PanelWebBrowser	m_pnlWebBrowser	= null;	
	/**
	 * Right pane holding the extracted rows; save, home and the 15-row limit all read its row
	 * count.
	 */
	private CL_PanelDatas		m_pnlDatas			= null;	
	/**
	 * URL of the last page handled by whenLoadingIsSuccess, null until the first load completes.
	 */
	private String					m_sURL				= null;	
	
	// Attributs privés des actions
	//
	private FileAction      m_actExport	  	= null;			
	/**
	 * Each action's translated label is also its name, and actionPerformed compares names to find
	 * which button was pressed, so all labels must stay distinct.
	 */
	private FileAction      m_actStop	  	= null;			
	private FileAction      m_actRefresh		= null;			
	private FileAction      m_actForward   	= null;			
	private FileAction      m_actBackward  	= null;			
	private FileAction      m_actSave	  	   = null;			
	private FileAction      m_actHelp			= null;			
	private FileAction      m_actAbout			= null;			
	private FileAction      m_actHome			= null;			
	private FileAction		m_actLastVersion	= null; 
	private FileAction		m_actOptions		= null; 
	private FileAction		m_actBuy				= null; 
	
	// Attributs privés de la status bar
	//
	private CL_StatusBar		m_statusBar		= null;	
	
	/**
	 * Dialogs and extraction objects are created once in the constructor and reused for every
	 * click.
	 */
	private CL_AboutDialog	m_dlgAbout		= null;	
	
	// Attribut privé : d'extraction
	//
	private CL_ExtractionPage	m_page = null;	
	
	// Attribut privé : dlg des options
	//
	private CL_OptionsDialog	m_dlgOptions = null;
		
	// Attribut privé du content
	//
	private String					m_sContent = "";	
	
	// Attribut privé du toolbar
	//
	private JToolBar				m_toolbar	= new JToolBar();
	
	// Attribut privé du slpitpane
	//
	private	JSplitPane m_split					= null;	

	// Attributs privés d'état
	//
	public  int				m_iPhase				= 1;
	/**
	 * Holds the last state passed by setMenusEnabled with _bIsExtract true; stop and load
	 * completion re-enable the menus only while this is true.
	 */
	private boolean		m_bMenusEnabled	= true;	
	/**
	 * True while an export runs in detail mode; whenLoadingIsSuccess then skips list parsing. The
	 * stop action and resetPageDetails clear it.
	 */
	private boolean		m_isPageDetails	= false;	

	// Constantes propres à la classe
	//
	public	static int	ID_COLUMN_DETAILS		= 9;	
	/**
	 * Public static and not final, so any other code can read or change these column settings.
	 */
	public	static int	NUMBER_OF_COLUMNS	= 10;	
	
	// L'url de départ
	//
	private String					m_sOriginalURL = "https://www.paginasamarillas.es";
	
	// La queue.
	//
	private CL_PageParserQueue	m_PageParserQueue = null;
	
	// Le thread d'extraction des détails
	//
	private CL_ExtractionPageDetails	m_pageDetails = null;

	/**
	 * Constructor
	 * 
	 * @param	_theApp
	 */
	public CL_Controller (CL_Application _theApp)
	{		
		super();
		
		m_theApp = _theApp;
		
		// The title shows the start URL that initialize and the home action load.
		this.setTitle ("PSPro : " + m_sOriginalURL + " - Espa\u00f1a");
		this.setIconImage (Toolkit.getDefaultToolkit ().getImage (CL_Path.getDefault () + "Images/splashimage.gif"));
		
		// Saves the window geometry on close, then ends the process.
		addWindowListener (new WindowHandler ());
		      
		// Every action gets the same translated string as name and tooltip; that name is the
		// dispatch key in FileAction.actionPerformed.
		m_actSave	     	= new FileAction (CL_Translations.translateByID (2,CL_Application.m_sLang),CL_Translations.translateByID (2,CL_Application.m_sLang));
		m_actExport     	= new FileAction (CL_Translations.translateByID (3,CL_Application.m_sLang),CL_Translations.translateByID (3,CL_Application.m_sLang));
		m_actRefresh    	= new FileAction (CL_Translations.translateByID (4,CL_Application.m_sLang),CL_Translations.translateByID (4,CL_Application.m_sLang));
		m_actStop		  	= new FileAction (CL_Translations.translateByID (5,CL_Application.m_sLang),CL_Translations.translateByID (5,CL_Application.m_sLang));
		m_actForward	  	= new FileAction (CL_Translations.translateByID (6,CL_Application.m_sLang),CL_Translations.translateByID (6,CL_Application.m_sLang));
		m_actBackward 	   = new FileAction (CL_Translations.translateByID (7,CL_Application.m_sLang),CL_Translations.translateByID (7,CL_Application.m_sLang));
		m_actHelp	     	= new FileAction (CL_Translations.translateByID (8,CL_Application.m_sLang),CL_Translations.translateByID (8,CL_Application.m_sLang));
		m_actAbout	    	= new FileAction (CL_Translations.translateByID (9,CL_Application.m_sLang),CL_Translations.translateByID (9,CL_Application.m_sLang));
		m_actHome	     	= new FileAction (CL_Translations.translateByID (10,CL_Application.m_sLang),CL_Translations.translateByID (10,CL_Application.m_sLang));
		m_actLastVersion	= new FileAction (CL_Translations.translateByID (11,CL_Application.m_sLang),CL_Translations.translateByID (11,CL_Application.m_sLang));
		m_actOptions		= new FileAction (CL_Translations.translateByID (12,CL_Application.m_sLang),CL_Translations.translateByID (12,CL_Application.m_sLang));
		m_actBuy		     	= new FileAction (CL_Translations.translateByID (13,CL_Application.m_sLang),CL_Translations.translateByID (13,CL_Application.m_sLang));
		
		// "SmallIcon" is the key behind Action.SMALL_ICON. Because addToolBarButton clears the
		// button text, these icons are all the toolbar shows.
		m_actExport.putValue ("SmallIcon", new ImageIcon (CL_Path.getDefault () + "Images/select.png"));
		m_actSave.putValue ("SmallIcon", new ImageIcon (CL_Path.getDefault () + "Images/save.png"));
		m_actRefresh.putValue ("SmallIcon", new ImageIcon (CL_Path.getDefault () + "Images/refresh.png"));
		m_actStop.putValue ("SmallIcon", new ImageIcon (CL_Path.getDefault () + "Images/stop.png"));
		m_actForward.putValue ("SmallIcon", new ImageIcon (CL_Path.getDefault () + "Images/forward.png"));
		m_actBackward.putValue ("SmallIcon", new ImageIcon (CL_Path.getDefault () + "Images/backward.png"));
		m_actHelp.putValue ("SmallIcon", new ImageIcon (CL_Path.getDefault () + "Images/help.png"));
		m_actAbout.putValue ("SmallIcon", new ImageIcon (CL_Path.getDefault () + "Images/version.png"));
		m_actHome.putValue ("SmallIcon", new ImageIcon (CL_Path.getDefault () + "Images/home.png"));
		m_actLastVersion.putValue ("SmallIcon", new ImageIcon (CL_Path.getDefault () + "Images/telechargement.png"));
		m_actOptions.putValue ("SmallIcon", new ImageIcon (CL_Path.getDefault () + "Images/options.png"));
		m_actBuy.putValue ("SmallIcon", new ImageIcon (CL_Path.getDefault () + "Images/buy.png"));
		
		// Buttons appear in call order; separators group navigation, data handling, purchase and
		// upgrade, and help.
		addToolBarButton (m_actHome);
		m_toolbar.addSeparator ();
		addToolBarButton (m_actBackward);
		addToolBarButton (m_actRefresh);
		addToolBarButton (m_actStop);
		addToolBarButton (m_actForward);
		m_toolbar.addSeparator ();
		addToolBarButton (m_actExport);
		addToolBarButton (m_actSave);
		addToolBarButton (m_actOptions);
		m_toolbar.addSeparator ();
		addToolBarButton (m_actBuy);
		addToolBarButton (m_actLastVersion);
		m_toolbar.addSeparator ();
		addToolBarButton (m_actAbout);
		addToolBarButton (m_actHelp);
		
		m_toolbar.setBorder (BorderFactory.createCompoundBorder (BorderFactory.createLineBorder (Color.darkGray),BorderFactory.createEmptyBorder (2,2,4,2)));
		
		m_toolbar.setFloatable (false);
				
		this.getContentPane ().add (m_toolbar,BorderLayout.NORTH);
		        
		// The dialogs and both extraction objects receive this frame, so they can reach the panels
		// and status bar through the public getters below.
		m_dlgOptions = new CL_OptionsDialog (this);
		
		m_dlgAbout = new CL_AboutDialog (this);
		
		m_page = new CL_ExtractionPage (this);
		
		m_pageDetails = new CL_ExtractionPageDetails (this);
		
		m_pnlWebBrowser = new CL_PanelWebBrowser(this);
		
		// On each resize of the browser panel, both panels recompute their preferred size.
		m_pnlWebBrowser.addComponentListener (new ComponentListener ()
		{
			public void componentHidden (ComponentEvent e) {;}
			public void componentMoved (ComponentEvent e) {;}
			public void componentShown (ComponentEvent e) {;}
			public void componentResized (ComponentEvent e)
			{
				m_pnlWebBrowser.setPrefDimension ();
				m_pnlDatas.setPrefDimension ();
			}					
		});
		
		m_pnlDatas = new CL_PanelDatas (this);	
		
		// The browser is on the left and the data table on the right, with a 1-pixel divider.
		m_split = new JSplitPane (JSplitPane.HORIZONTAL_SPLIT,m_pnlWebBrowser,m_pnlDatas);
		
		m_split.setDividerSize (1);	
		
		// The divider sits 200 pixels short of the frame width, leaving that strip for the data
		// table; for example, a width of 1200 puts it at 1000.
		m_split.setDividerLocation(this.getWidth () - 200);
		
		this.getContentPane ().add (m_split,BorderLayout.CENTER);
		
		m_statusBar = new CL_StatusBar ();
		
		this.getContentPane ().add (m_statusBar,BorderLayout.SOUTH);
		
		// The content-pane listener reapplies the same width-minus-200 rule on every resize, so
		// the table keeps a fixed-width strip while the browser takes the rest.
		this.getContentPane ().addComponentListener (new ComponentListener()
		{
			public void componentHidden (ComponentEvent e) {;}
			public void componentMoved (ComponentEvent e) {;}
			public void componentShown (ComponentEvent e) {;}

			public void componentResized (ComponentEvent ce)
			{
				m_split.setDividerLocation(getWidth () - 200);
				
				m_pnlWebBrowser.setPrefDimension ();

				m_pnlDatas.setPrefDimension ();
			}					
		});
		
		// The frame stays hidden until initialize is called.
		this.setVisible (false);
		
		// Try to upgrade the jar
		//
		String sURL	  = "https://" + CL_Servers.getRandomServer () + "/JARS/pspro.jar";
		String sLocal  = CL_Path.getDefault () + "pspro.jar";
		String sTemp	= CL_Path.getDefault () + "pspro.tmp";
		
		try
		{
			// An empty LASTDOWNLOAD is seeded with a fixed past timestamp, so the parse below
			// succeeds and the check runs right away.
			if (CL_Parameters.get ("LASTDOWNLOAD").equals (""))
			{
				CL_Parameters.set ("LASTDOWNLOAD","01/01/2011 00:00:00");
			}
			
			Calendar	c = new GregorianCalendar ();
			
			// Adds two days to the stored timestamp: a check recorded at 10:00 lets the next check
			// run only after 10:00 two days later.
			c.setTime (CL_Dateformat.getddMMyyyyHHmmss ().parse (CL_Parameters.get ("LASTDOWNLOAD")));
			c.add (Calendar.DAY_OF_YEAR,2);
			
			if (c.getTime ().before (new Date ()))
			{
				// The timestamp is written before any network work, so failed checks are not
				// repeated on every launch; only a failed download resets it.
				CL_Parameters.set ("LASTDOWNLOAD",CL_Dateformat.getddMMyyyyHHmmss ().format (new Date ()));
				
				// Runs only if the jar URL answers and the version file downloads to PATH_UPGRADE.
				// versionIsHigher returning 1 means replace the jar now, 2 means hand off to the
				// automatic upgrade thread, and any other value does nothing.
				if (CL_Url.exists (sURL))
				{
					if (CL_HTTPGetFile.getFile (URL_UPGRADE,PATH_UPGRADE))
					{
						int	iResult = CL_UpgradeSoftwares.versionIsHigher (PATH_UPGRADE);
						
						if (iResult == 1)
						{
							// Backs up the current jar before the download overwrites sLocal, so
							// the failure path can put it back.
							if (new File (sLocal).exists ())
							{
								CL_File.copy (new File (sLocal),new File (sTemp));
							}
							
							CL_Download dl = new CL_Download (m_theApp.getController ());
							
							dl.setVisible (true);
							
							// getFile writes straight over the running jar's path while the
							// download dialog is shown.
							boolean  ok = dl.getFile (sURL,sLocal);
							
							// On success the backup is removed, the new jar is opened through the
							// desktop if OPEN is supported, and the URL_ADVERTISING page for the
							// current language is browsed. The process then exits, so only the new
							// jar keeps running.
							if (ok)
							{
								dl.setVisible (false);
								
								if (new File (sTemp).exists ())
								{
									new File (sTemp).delete ();
								}
								
								if (Desktop.getDesktop ().isSupported (Desktop.Action.OPEN))
								{
									// Launch the downloaded jar
									//
									Desktop.getDesktop ().open (new File (CL_Path.getDefault () + "pspro.jar"));
								}
								
								if (Desktop.getDesktop ().isSupported (Desktop.Action.BROWSE))
								{
									try 
									{
										Desktop.getDesktop ().browse (new URI (URL_ADVERTISING + CL_Application.m_sLang));
									}
									catch (Exception e) 
									{;}
								}
								
								System.exit (0);
							}
							else
							{
								dl.setVisible (false);
								
								// On failure LASTDOWNLOAD is reset to the seed value so the next
								// launch retries. Error message 55 is shown, then the backup is
								// copied back over the partial jar and deleted.
								CL_Parameters.set ("LASTDOWNLOAD","01/01/2011 00:00:00");
								
								JOptionPane.showMessageDialog (null,CL_AWT.createLabel (CL_Translations.translateByID (55,CL_Application.m_sLang)),"PSPro",JOptionPane.ERROR_MESSAGE);	
								
								if (new File (sTemp).exists ())
								{
									CL_File.copy (new File (sTemp),new File (sLocal));
									
									new File (sTemp).delete ();
								}
							}
						}
						
						// Upgrade type 2 is left entirely to CL_AutomaticUpgradeThread,
						// constructed the same way as the last-version button does it.
						if (iResult == 2) // Automatic upgrade
						{
							// Thread to do the upgrade
							//
							new CL_AutomaticUpgradeThread (false);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any exception in the check, such as a bad timestamp or an I/O error, restores the
			// backup if one exists, then shows the exception message.
			if (new File (sTemp).exists ())
			{
				CL_File.copy (new File (sTemp),new File (sLocal));
				
				new File (sTemp).delete ();
			}
			
			JOptionPane.showMessageDialog (null,CL_AWT.createLabel (e.getMessage ()),"PSPro",JOptionPane.ERROR_MESSAGE);
		}
	  }	

	// Internal thread to rerun the launcher
	//
	class ThreadRestart
		extends Thread 
	{	
		/**
		 * Relaunches the jar as a separate process, with javaw on Windows (no console window) and
		 * java elsewhere; a launch failure is shown in a dialog.
		 */
		@Override
		public void run()
		{
			try
			{
				if (CL_OS.isWindows ())
				{
					Runtime.getRuntime ().exec ("javaw -jar " + CL_Path.getDefault () + "pspro.jar");
				}
				else
				{
					Runtime.getRuntime ().exec ("java -jar " + CL_Path.getDefault () + "pspro.jar");
				}
			}
			catch (Exception e)
			{
				JOptionPane.showMessageDialog (null,CL_AWT.createLabel (e.getMessage ()),"PSPro",JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	  
	/**
	 * Add an action, and return a button
	 * 
	 * @param	_action
	 * 
	 * @return
	 */
	private JButton addToolBarButton (Action _action)
	{
		  // JToolBar.add(Action) builds a button bound to the action, so setEnabled on the action
		  // also greys out the button. The text is cleared, leaving the icon, and
		  // SHORT_DESCRIPTION still gives the tooltip.
		  JButton button = m_toolbar.add (_action);
		  
		  button.setBorder (BorderFactory.createRaisedBevelBorder ());
		  
		  button.setFont (FONT_ARIAL_PLAIN_13);
		  
		  button.setText (null);
		  
		  return button;
	  }
	
	/**
	 * Event: Windows closing
	 *
	 */
	class WindowHandler
		extends WindowAdapter 
	{	
	    public void windowClosing (WindowEvent e) 
	    {
	    	// Stores position and size as strings, with width and height truncated to int, before
	    	// exit so the next start can reuse them.
	    	CL_Parameters.set ("APPX",""					+ m_theApp.getController ().getX ());
	    	CL_Parameters.set ("APPY",""					+ m_theApp.getController ().getY ());
	    	CL_Parameters.set ("APPWIDTH",""				+ (int) m_theApp.getController ().getBounds ().getWidth ());
	    	CL_Parameters.set ("APPHEIGHT",""			+ (int) m_theApp.getController ().getBounds ().getHeight ());
	    	
	    	// Exits the whole process at once, ending any extraction or upgrade thread still
	    	// running.
	    	System.exit (0);
	    }
	  }
	
	/**
	 * Actions
	 * 
	 *
	 */
	public class FileAction
		extends AbstractAction 
	{
		// Default serial ID
		//
		private static final long 	serialVersionUID	= 1L;
		
		// Recupere un nom de l'action
		//
		private String	m_strName = null;
		
		/**
		 * The name is kept in a field because actionPerformed compares it against each action's
		 * NAME value.
		 */
		FileAction (String _strName, String _strTooltip)
		{
			super (_strName);
	        
			m_strName = _strName;

			// A null tooltip leaves SHORT_DESCRIPTION unset.
			if (_strTooltip != null)
			{
				putValue (Action.SHORT_DESCRIPTION,_strTooltip);
			}
		}

		/**
		 * Checks the actions in order and runs the first whose NAME equals this action's name; an
		 * unmatched name does nothing.
		 */
		public void actionPerformed (ActionEvent e) 
	    {	
			/**
			 * dialog about
			 * 
			 */
			if (m_strName.equals (m_actAbout.getValue (Action.NAME))) // dialog about
			{
				// initialize is called before every display, so the dialog is refreshed each time
				// it opens.
				m_dlgAbout.initialize ();
				
				m_dlgAbout.setVisible (true);		// show dialog
			}
			// Options
			else if (m_strName.equals (m_actOptions.getValue (Action.NAME)))
			{
				m_dlgOptions.setLocationRelativeTo (m_theApp.getController ());
				
				m_dlgOptions.setVisible (true);	
			}
			// Home
			else if (m_strName.equals (m_actHome.getValue (Action.NAME)))
			{
				// If rows exist, the user is asked with message 15. Yes clears the table and sets
				// CL_ExtractionPage.m_iPage to 2; No keeps the rows. Either way, and with an empty
				// table, the start URL is loaded.
				if (m_pnlDatas.getRowCount () > 0)
				{
					int n = CL_OptionPane.showConfirmDialog (CL_Application.m_controller,CL_AWT.createLabel (CL_Translations.translateByID (15,CL_Application.m_sLang)),"PSPro",JOptionPane.YES_NO_OPTION);
					
					if (n == JOptionPane.YES_OPTION)
					{
						CL_ExtractionPage.m_iPage = 2;
						
						m_pnlDatas.removeAllDatas();
					}
				}

				m_pnlWebBrowser.setURL (m_sOriginalURL);
			}
			// Last version
			else if (m_strName.equals (m_actLastVersion.getValue (Action.NAME)))
			{
				// Same upgrade thread the constructor starts when the version check returns 2.
				new CL_AutomaticUpgradeThread (false);
			}
			/**
			 *  HELP
			 * 
			 */
			else if (m_strName.equals (m_actHelp.getValue (Action.NAME))) 
	      {
	         // Opens the help page with the current language as a query parameter. A URI error
	         // prints a stack trace; an I/O error is ignored.
	         if (Desktop.getDesktop ().isSupported (Desktop.Action.OPEN)) 
	         {
	            try 
	            {                  
	               // Open the help page
	               //
	               Desktop.getDesktop ().browse (new URI ("https://help.vendor.example/default.aspx?SOFTWARE=PS&LANGUAGE=" + CL_Application.m_sLang));
	            }
	            catch (URISyntaxException e1) 
	            {
	               e1.printStackTrace ();
	            }
	            catch (IOException e1) 
	            {
	               
	            }
	         }
	      }
	      // Export
			//
			else if (m_strName.equals (m_actExport.getValue (Action.NAME))) 
			{
				// Resets the phase to 1. If the data panel reports missing detail pages, message
				// 54 offers detail extraction. No runs the classic paginated extraction with
				// detail mode off; Yes keeps m_isPageDetails true and starts the detail thread.
				m_iPhase = 1;
				
				m_isPageDetails = m_pnlDatas.isMissingPageDetails ();
				
				if (m_isPageDetails)
				{
					if (JOptionPane.NO_OPTION == CL_OptionPane.showConfirmDialog (m_theApp.getController (),CL_AWT.createLabel (CL_Translations.translateByID (54,CL_Application.m_sLang)),"PSPro",JOptionPane.YES_NO_OPTION))
					{
						m_isPageDetails = false;
						
						// Classic pagination
						//
						m_page.start ();
					}
					else
					{
						// Extraction des details
						//
						m_pageDetails.start ();
					}
				}
				else
				{
					// Classic pagination
					//
					m_page.start ();
				}
			}
			//Buy
			//
			else if (m_strName.equals(m_actBuy.getValue (Action.NAME))) 
			{
				// Opens three pages in turn with the language appended. If one browse call throws,
				// the pages after it are not opened, since control jumps to the catch.
				if (Desktop.getDesktop ().isSupported (Desktop.Action.BROWSE)) 
				{
					try 
					{
						Desktop.getDesktop().browse (new URI (URL_EUROPESOFTWARES + CL_Application.m_sLang));
						
						Desktop.getDesktop().browse (new URI (URL_SOFTWARE + CL_Application.m_sLang));
						
						Desktop.getDesktop().browse (new URI (URL_DOWNLOADS + CL_Application.m_sLang));
					}
					catch (IOException e1) 
					{
						e1.printStackTrace();
					}
					catch (URISyntaxException e1) 
					{
						e1.printStackTrace();
					}
				}
			}
			/**
			 * STOP BUTTON
			 *
			 */
			else if (m_strName.equals(m_actStop.getValue (Action.NAME))) 
	    {
	       // Arrete page
	       //
	       m_pnlWebBrowser.stopLoading ();		// stop
	       
	       // Stops the browser load and both extractions. Menus are re-enabled only if
	       // m_bMenusEnabled is true, and the call passes false for _bIsExtract so that flag stays
	       // as it is.
	       m_page.stopExtraction();
	       
	       m_pageDetails.stopExtraction();
	       
	       if (m_bMenusEnabled) 
	       {
	          setMenusEnabled (true,false);		// show all menu items
	       }
	       
	       // Returns to phase 1 with detail mode off, so the next loads are parsed as list pages.
	       m_iPhase	= 1;

	       m_isPageDetails = false;
	    }
			/**
			 * NAVIGATE BACK
			 * 
			 */
			else if (m_strName.equals (m_actBackward.getValue (Action.NAME))) // navigate back
			{
				m_pnlWebBrowser.navigateBack ();	// navigate back
			}
			/**
			 * NAVIGATION FORWARD
			 *
			 */
			else if (m_strName.equals (m_actForward.getValue (Action.NAME)))  // navigate forward
			{	
				m_pnlWebBrowser.navigateForward ();	// navigate forward
			}
			/**
			 * REFRESH
			 *
			 */			
			else if (m_strName.equals (m_actRefresh.getValue (Action.NAME))) 		// refresh
			{	
				m_pnlWebBrowser.reloadPage ();	// reload
			}
			/**
			 * SAVE BUTTON
			 *
			 */
			else if (m_strName.equals (m_actSave.getValue (Action.NAME)))   	 
			{
				// Saving needs at least one row; otherwise message 20 is shown.
				if (m_pnlDatas.getRowCount () > 0)
				{
					// The chooser filters on csv and proposes DEFAULT_FILENAME in the last used
					// directory; a null result means the user cancelled.
					File file = CL_OptionSavePane.showSaveDialogFileWithFilter (m_theApp.getController (),new JFileChooser (),new CL_Filter ("csv","csv - " + CL_Translations.translateByID (16,CL_Application.m_sLang)),CL_Translations.translateByID (17,CL_Application.m_sLang),CL_Translations.translateByID (18,CL_Application.m_sLang),new File (CL_Parameters.get ("DIRECTORY") + File.separator + DEFAULT_FILENAME));
					
					if (file == null) return;
					
					// For an existing file, answering No to message 19 returns before anything is
					// written.
					if (file.exists ())
					{
						if (JOptionPane.NO_OPTION == CL_OptionPane.showConfirmDialog (CL_Application.m_controller,CL_AWT.createLabel (CL_Translations.translateByID (19,CL_Application.m_sLang)),"PSPro",JOptionPane.YES_NO_OPTION))
						{
							return;
						}
					}
					
					// Records the chosen folder as the default for the next save.
					CL_Parameters.set ("DIRECTORY",file.getParent ());
					
					OutputStreamWriter osw = null;
					
					FileOutputStream fos	 = null;
					
					try
					{
						file.createNewFile ();
						
						fos = new FileOutputStream (file);
						
						osw = new OutputStreamWriter (fos,"UTF-8");
						
						// Column 0 is skipped, each cell is followed by ';' (the last one too),
						// and rows end with \n, written in UTF-8. For columns a, b, c a row is
						// written as "b;c;".
						for (int r = 0; r < m_pnlDatas.getRowCount (); r++)
						{
							for (int c = 1; c < m_pnlDatas.getColumnCount (); c++)
							{
								osw.write (m_pnlDatas.getData (r,c) + ";");
							}
							
							osw.write ("\n");
						}
						
						//Remove datas if licence
						//
						if (CL_RegistryUser.isLicenceOK)
						{
							m_pnlDatas.removeAllDatas ();
						}
					}
					catch (IOException e1)
					{
						JOptionPane.showMessageDialog (m_theApp.getController (),e1.getMessage (),"PSPro",JOptionPane.ERROR_MESSAGE);
					}
					finally
					{
						// The writer is closed first so its buffered output is flushed to the
						// stream; close errors are ignored.
						if (osw != null)
						{
							try { osw.close ();	} catch (Exception e1)	{;}
						}
						
						if (fos != null)
						{
							try { fos.close ();	}	catch	(Exception	e1) {;}
						}
					}
				}
				else
				{
					JOptionPane.showMessageDialog (m_theApp.getController (),CL_AWT.createLabel (CL_Translations.translateByID (20,CL_Application.m_sLang)),"PSPro",JOptionPane.INFORMATION_MESSAGE);
				}
	    }
	  }
	}
	
	/**
	 * Visiblize
	 *
	 */
	public void initialize ()
	{
		// Loads the start URL and shows the frame that the constructor left hidden.
		m_pnlWebBrowser.setURL (m_sOriginalURL);
		
		this.setVisible (true);
	}
	
	public void startPageDetails ()
	{
		// Lets other code start the detail thread, the same one the export action starts in detail
		// mode.
		m_pageDetails.start();
	}
	  
	public void resetPageDetails ()
	{
		// Clears detail mode so later loads are parsed as list pages again.
		m_isPageDetails = false;
	}
	  
	/**
	 * Get phase
	 * 
	 * @return
	 */
	public int getPhase()
	{
		// Values set in this class are 1 on export and stop, 3 while a loaded page is processed,
		// and 4 when processing ends.
		return m_iPhase;
	}
	
	/**
	 * Set phase
	 * 
	 * @param _i
	 */
	public void setPhase (int _i)
	{
		m_iPhase = _i;
	}
	
	/**
	 * Get html content
	 * 
	 * @return
	 */
	public String getBrowserContent () { return m_sContent; }
	
	/**
	 * Get url
	 * 
	 * @return
	 */
	public String getBrowserURL () { return m_sURL; }
	
	/**
	 * Get panel webbrowser
	 * 
	 * @return
	 */
  public CL_PanelWebBrowser getPanelWebBrowser()
  {
  	return m_pnlWebBrowser;
  }
  
  /**
   * Get panel datas
   * 
   * @return
   */
  public CL_PanelDatas getPanelDatas()
  {
  	return m_pnlDatas;
  }
  
  /**
   * Get the statusbar
   * 
   * @return
   */
  public CL_StatusBar getStatusBar() { return m_statusBar; }

  /**
   * Menu selectable
   * 
   * @param _b
   * @param _bIsExtract
   */
  public void setMenusEnabled (boolean _b,boolean _bIsExtract)
  {
  	// Only callers passing _bIsExtract true record the state. Stop, help, about, buy and last
  	// version are never toggled here, so they stay usable during an extraction.
  	if (_bIsExtract)
  	{
  		m_bMenusEnabled	= _b;
  	}

  	m_actExport.setEnabled (_b);
  	m_actRefresh.setEnabled	(_b);
  	m_actForward.setEnabled	(_b);
  	m_actBackward.setEnabled (_b);
  	m_actHome.setEnabled	(_b); 
  	m_actSave.setEnabled (_b);
  	m_actOptions.setEnabled (_b);
  }
  
  /**
   * Donne une instance du dialog options
   * 
   * @return
   */
  public CL_OptionsDialog	getOptionsDlg () {return m_dlgOptions; }
  
	/**
	 * When contents of the browser are loading is success
	 * 
	 */
	public void whenLoadingIsSuccess ()
	{
		// The parser queue is created on the first completed load and reused by every later
		// extractBloc call.
		if (m_PageParserQueue == null)
		{
			m_PageParserQueue = new CL_PageParserQueue (m_theApp.getController ());
		}
			
		m_sURL = m_pnlWebBrowser.getURL ();
		
		// Récupère le contenu
		//
		m_sContent			= m_pnlWebBrowser.getHTMLContent ();
		
		// Sleep
		//
		try
		{
			// Blocks the calling thread for two seconds after each load before parsing.
			Thread.sleep (2000);
		}
		catch (Exception e) {;}
		
		// Page dumps are written only when that debug directory exists; the file names carry a
		// millisecond timestamp so they don't collide.
		if (new File ("t:\\Debug").exists ())
		{
			// Debug only
			//
			CL_File.writeToFile (m_sContent,new File ("t:\\Debug/page_" + new SimpleDateFormat ("yyyyMMddHHmmss.SSS").format (new Date ()) + ".txt"));
			
			// Debug only
			//
			CL_File.writeUrlsToFile (m_theApp.getController (),"t:\\Debug/page_urls_" + new SimpleDateFormat ("yyyyMMddHHmmss.SSS").format (new Date ()) + ".txt",m_sURL);
		}
		
		// Detail mode skips all parsing below; only the menus and column widths are updated.
		if (!m_isPageDetails)
		{
			m_iPhase = 3;
			
			if (!CL_RegistryUser.isLicenceOK && (CL_RegistryUser.isLicenceOK || m_pnlDatas.getRowCount () > 15))
			{
				m_iPhase = 3;
				
				// This branch does no parsing. It notifies the table of a change, then waits
				// getTempo seconds plus up to 3 random seconds: a tempo of 2 gives a wait between
				// 2000 and 5000 ms.
				extractBlocDetails (m_sContent,m_pageDetails.getPageIndex ());
				
				try 
				{
					Thread.sleep ((long) (1000 * m_dlgOptions.getTempo () + Math.random () * 3000));
				}
				catch (Exception e) {;}
				
				m_iPhase = 4;
			}
			else
			{
				// Extrait les blocs issues de la page
				//
				try
				{
					// Splits the HTML on this marker. Each piece ending with the marker goes to
					// extractBloc, then the content is cut to what follows the marker. The tail
					// after the last marker is sent as the final block. A marker at index 0 is not
					// counted, since the tests use > 0.
					String sSeparator = "class=\"letra\"";
					
					if (m_sContent.indexOf (sSeparator) > 0)
					{
						while (m_sContent.indexOf (sSeparator) > 0)
						{
							extractBloc (m_sContent.substring (1,m_sContent.indexOf (sSeparator) + sSeparator.length ()));
							
							if (m_sContent.indexOf (sSeparator) > 0)
							{
								m_sContent =  m_sContent.substring (m_sContent.indexOf (sSeparator) + sSeparator.length (),m_sContent.length ());
							}
							
							try 
							{
								// Pauses 25 ms between blocks.
								Thread.sleep (25);
							}
							catch (Exception e) {;}
						}
						
						// Dernier bloc
						//
						extractBloc (m_sContent);
					}
				}
				catch (Exception e) {;};

				// Phase 4 is set even if a parsing exception was swallowed above.
				m_iPhase = 4;
			}
		}

		// Active les menus
		//
		if (m_bMenusEnabled)
		{
			// Re-enables the menus after each load unless an extraction left them disabled, then
			// fits the column widths to the new rows.
			setMenusEnabled (true,false);	
		}
		
		// Redimensionne les colonnes
		//
		m_pnlDatas.resizeColumnWidth ();
	}
	
	/**
	 * Extract datas from content
	 * 
	 * @param	_sBloc
	 * 
	 */
	private void extractBloc (final String _sBloc)
	{
		// Supprime les balises indésirables
		//
		String sBloc			= CL_All.removeUnwantedTags (_sBloc);
		
		// Raw block dump, written only when the debug directory exists.
		if (new File ("t:\\Debug").exists ())
		{
			// Debug only
			//
			CL_File.writeToFile (_sBloc,new File ("t:\\Debug/bloc_" + new SimpleDateFormat ("yyyyMMddHHmmss.SSS").format (new Date ()) + ".txt"));
		}
	
		// Builds seven fields in a fixed order, each followed by ';': name, address, phone, email,
		// website, activity and detail link.
		String sLine		= CL_ElementsPage.extractName (sBloc) + ";";
		
		sLine += CL_ElementsPage.extractAddress (sBloc) + ";";

		sLine		+= CL_ElementsPage.extractPhone (sBloc,m_theApp.getController ()) + ";";
		
		sLine += CL_ElementsPage.extractEmail (sBloc) + ";";
		
		sLine += CL_ElementsPage.extractWebsite (sBloc) + ";";
		
		// Activity sector
		//
		sLine += CL_ElementsPage.extractActivity (sBloc) + ";";
		
		// URL de PageDetails
		//
		String sLink = CL_ElementsPage.extractPageDetails (sBloc);
		
		sLine += sLink + ";";

		// Drops any row where two fields in a row are empty. With empty email and website,
		// "phone;" + ";" + ";" gives ";;;" and the row is skipped; a single empty field gives only
		// ";;" and is kept.
		if (!sLine.contains (";;;"))
		{
			// Without a licence, rows are added only while the table has fewer than 15.
			if (CL_RegistryUser.isLicenceOK || (!CL_RegistryUser.isLicenceOK && m_pnlDatas.getRowCount () < 15))
			{
        // Ajoute s'il n'existe pas
        //
		  	if (!m_pnlDatas.existsData (sLine))
		  	{
		  		int iIndex = m_pnlDatas.addData (sLine);
		  		
		  		// Ajoute le lien dans la queue.
					//
		 		m_PageParserQueue.addLink (sLink,iIndex);
		 		
		 		// Prévention
		 		//
		 		if (!CL_RegistryUser.isLicenceOK)
				{
					// Reaching exactly 15 rows without a licence shows message 14 once; later
					// blocks are then refused by the check above.
					if (m_pnlDatas.getRowCount () == 15)
					{
						CL_OptionPane.showMessageDialog (CL_Application.m_controller,CL_AWT.createLabel (CL_Translations.translateByID (14,CL_Application.m_sLang)),"PSPro",JOptionPane.INFORMATION_MESSAGE);
					}
				}
		  	}
			}
		}
	}
	
	/**
	 * Both arguments are ignored; the method only tells the table model its data changed, so the
	 * view repaints.
	 */
	public void extractBlocDetails (final String _sBloc,int _iIndex)
	{
		m_pnlDatas.getDatas ().fireTableDataChanged ();
	}
	
}
