/*
 * Starts the desktop application. It checks that the install folder is in place and folds any
 * pending XML files from an XMLNEW folder into the XML folder. It then applies the stored look and
 * feel and, for a registered user, rechecks the licence online once the stored check date is more
 * than a day old. If the TRYS parameter is true, it shows a dialog for thirty seconds and exits.
 * Otherwise it shows a splash screen and then either the first-start dialog, which receives this
 * instance, or start(), which builds the controller window and sizes it from the saved parameters.
 */
package Application;

import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Parameters3;

import Bean.CL_BeanParameter;

import Constants.CL_Constants;

import IP.CL_IP2;

import Licence.CL_LicenceDialog;
import Licence.CL_RegistryUser;

import Options.CL_StartLangDialog;

import Pirates.CL_PiratesDlg;

import SplashScreen.CL_AsyncImageLoader;
import SplashScreen.CL_SplashScreen;

import Util.CL_AWT;
import Util.CL_Crypto;
import Util.CL_Dateformat;
import Util.CL_File;
import Util.CL_Path;

import java.awt.Toolkit;
import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class CL_Application implements CL_Constants
{
  // instance of the Controller class
  public static CL_Controller    m_controller      = null;
  /**
   * Defaults to the working directory and is replaced by main when exactly one command-line
   * argument is given.
   */
  public static String           DEFAULT_JAR       = System.getProperty("user.dir");
  public static String           m_sStyle          = null;
  /**
   * Set to true only in initialize, just before the first-start dialog is shown, and never reset
   * in this class.
   */
  public static boolean          m_bFirstStart     = false;
  /**
   * Overwritten from the LANG parameter in initialize and again in start, so this default holds
   * only until then.
   */
  public static String           m_sLang           = "FRA";
  
  public CL_Application()
  {  
  }
  
  /**
   * The order of steps matters: pending files are merged before LANG and STYLE are read, so
   * updated parameters take effect on this launch, and the licence check runs before any window
   * appears.
   */
  public void initialize()
  {
    try
    {
      // The PSPRO.HERE marker is what marks the install path as valid; if it is absent, or the
      // check throws, the expected launch command is shown and the process exits.
      if (!new File(CL_Path.getDefault()+"XML/PSPRO.HERE").exists())
      {
        JOptionPane.showMessageDialog(null, "java -jar '$INSTALL_PATH"+File.separator+"src"+File.separator+"pspro.jar' '$INSTALL_PATH"+File.separator+"src","PSPro",JOptionPane.ERROR_MESSAGE);
        System.exit(0);
      }
    }
    catch (Exception e)
    {
      JOptionPane.showMessageDialog(null, "java -jar '$INSTALL_PATH"+File.separator+"src"+File.separator+"pspro.jar' '$INSTALL_PATH"+File.separator+"src","PSPro",JOptionPane.ERROR_MESSAGE);
      System.exit(0);
    }
    
    // The backup is taken before PARAMETERS.XML can be replaced below.
    CL_Parameters.makeBak();
    // When both files exist, the new file is copied to PARAMETERS3.XML and every name/value of the
    // current file is written into it, so user values win over shipped ones. Keys found only in
    // the new file keep their shipped values, and the merged file then replaces PARAMETERS.XML.
    if (new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML").exists())
    {
      if (new File(CL_Path.getDefault()+"XML/PARAMETERS.XML").exists())
      {
        CL_File.copy(new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML"), new File(CL_Path.getDefault()+"XML/PARAMETERS3.XML"));
        new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML").delete();
        ArrayList<CL_BeanParameter> list = CL_Parameters.selectAll();
        for (int i=0; i<list.size();i++)
        {
          CL_Parameters3.updateRecord(list.get(i).getName(),list.get(i).getValue());
        }
        
        CL_File.copy(new File(CL_Path.getDefault()+"XML/PARAMETERS3.XML"), new File(CL_Path.getDefault()+"XML/PARAMETERS.XML"));
      }
      else
        CL_File.copy(new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML"), new File(CL_Path.getDefault()+"XML/PARAMETERS.XML"));
    }
    
    // Copied only when no file is there yet, so an existing licence file is never overwritten.
    if (!new File(CL_Path.getDefault()+"XML/LICENCE.XML").exists() && new File(CL_Path.getDefault()+"XMLNEW/LICENCE.XML").exists())
      CL_File.copy(new File(CL_Path.getDefault()+"XMLNEW/LICENCE.XML"), new File(CL_Path.getDefault()+"XML/LICENCE.XML"));

    // Same rule as for the licence file: an existing languages file is kept.
    if (!new File(CL_Path.getDefault()+"XML/LANGUAGES.XML").exists() && new File(CL_Path.getDefault()+"XMLNEW/LANGUAGES.XML").exists())
      CL_File.copy(new File(CL_Path.getDefault()+"XMLNEW/LANGUAGES.XML"), new File(CL_Path.getDefault()+"XML/LANGUAGES.XML"));
    
    // The XMLNEW folder's presence is what triggers this block; it records VERSION and then
    // deletes the folder and its three files, so once the folder is gone later starts skip this
    // block.
    if (new File(CL_Path.getDefault()+"XMLNEW").exists())
    {
      CL_Parameters.set("AUTOMATICVERSION",VERSION);

      // BASE is the date of the last online check, kept in the form produced by cr; a value still
      // stored as a plain date (starting with "20") is rewritten in that form.
      String sBase = CL_Parameters.get("BASE");
      if (sBase.startsWith("20"))
        CL_Parameters.set("BASE",CL_Crypto.cr(sBase, 29));
      // A value that decr2 turns into a plain date is likewise rewritten with cr, the form decr
      // reads in the licence check below.
      if (CL_Crypto.decr2(sBase,29).startsWith("20"))
        CL_Parameters.set("BASE",CL_Crypto.cr(CL_Crypto.decr2(sBase,29), 29));
      
      new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML").delete();
      new File(CL_Path.getDefault()+"XMLNEW/LICENCE.XML").delete();
      new File(CL_Path.getDefault()+"XMLNEW/LANGUAGES.XML").delete();
      new File(CL_Path.getDefault()+"XMLNEW").delete();
      if (new File(CL_Path.getDefault()+"advertising.jar").exists())
        new File(CL_Path.getDefault()+"advertising.jar").delete();
    }

    m_sLang = CL_Parameters.get("LANG");
    m_sStyle = CL_Parameters.get("STYLE");
    // Only the listed names are matched; any other value keeps the default look and feel, and a
    // look and feel that fails to load just prints its stack trace and keeps the default too.
    if (m_sStyle.equals("Java"))
    {
      JFrame.setDefaultLookAndFeelDecorated(true);
      JDialog.setDefaultLookAndFeelDecorated(true);
    }
    else
    if (m_sStyle.equals("Windows"))
    {
      try
      {
        UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
      }
      catch (ClassNotFoundException e)
      {
        e.printStackTrace();
      }
      catch (InstantiationException e)
      {
        e.printStackTrace();
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
      }
      catch (UnsupportedLookAndFeelException e)
      {
        e.printStackTrace();
      }
    }
    else
    if (m_sStyle.equals("Motif"))
    {
      try
      {
        UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
      }
      catch (ClassNotFoundException e)
      {
        e.printStackTrace();
      }
      catch (InstantiationException e)
      {
        e.printStackTrace();
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
      }
      catch (UnsupportedLookAndFeelException e)
      {
        e.printStackTrace();
      }
    }
    else
    if (m_sStyle.equals("GTK"))
    {
      try
      {
        UIManager.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
      }
      catch (ClassNotFoundException e)
      {
        e.printStackTrace();
      }
      catch (InstantiationException e)
      {
        e.printStackTrace();
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
      }
      catch (UnsupportedLookAndFeelException e)
      {
        e.printStackTrace();
      }
    }
    else
    if (m_sStyle.equals("MacOS"))
    {
      try
      {
        UIManager.setLookAndFeel("com.sun.java.swing.plaf.macos.MacOsLookAndFeel");
      }
      catch (ClassNotFoundException e)
      {
        e.printStackTrace();
      }
      catch (InstantiationException e)
      {
        e.printStackTrace();
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
      }
      catch (UnsupportedLookAndFeelException e)
      {
        e.printStackTrace();
      }
    }
    else
    if (m_sStyle.equals("Kunststoff"))
    {
      try
      {
        UIManager.setLookAndFeel("com.sun.java.swing.plaf.kunststoff.KunststoffLookAndFeel");
      }
      catch (ClassNotFoundException e)
      {
        e.printStackTrace();
      }
      catch (InstantiationException e)
      {
        e.printStackTrace();
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
      }
      catch (UnsupportedLookAndFeelException e)
      {
        e.printStackTrace();
      }
    }
    else
    if (m_sStyle.equals("Metal"))
    {
      try
      {
        UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
      }
      catch (ClassNotFoundException e)
      {
        e.printStackTrace();
      }
      catch (InstantiationException e)
      {
        e.printStackTrace();
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
      }
      catch (UnsupportedLookAndFeelException e)
      {
        e.printStackTrace();
      }
    }

    // Verify the licence over the Internet for registered users
    if (!CL_RegistryUser.getName().equals(""))
    {
      // Both calendars hold the current moment; base is then moved to the stored check date.
      Calendar today = Calendar.getInstance();
      Calendar base = Calendar.getInstance();
      today.setTime(new Date());
      try
      {
        // The check runs only when base plus one day lies before now: a base of day D triggers a
        // check on any start from midnight of day D+1 onward.
        base.setTime(DATEFORMATyyyyMMdd.parse(CL_Crypto.decr(CL_Parameters.get("BASE"),29)));
        base.add(Calendar.DAY_OF_YEAR,1);
        if (base.getTime().before(today.getTime()))
        {
          // Verify
          CL_IP2.verify(CL_RegistryUser.getName(), CL_RegistryUser.getLicence());
          if (CL_IP2.isNotConnected())
          {
            // With no connection there is a grace period: the exit happens only once base plus 1
            // plus 29 days, that is 30 days after the last successful check, has passed.
            base.add(Calendar.DAY_OF_YEAR,29);
            if (base.getTime().before(today.getTime()))
            {
              JOptionPane.showMessageDialog(null,CL_AWT.createLabel("LICENCE VERIFICATION. CONNECTION INTERNET REQUIRED !"),"PSPro",JOptionPane.INFORMATION_MESSAGE);
              System.exit(0);
            }
          }
          else if (CL_IP2.isExpired())
          {
            // An expired licence clears the stored keys before exiting, so the next start finds no
            // registered name.
            CL_RegistryUser.resetKEYS();
            JOptionPane.showMessageDialog(null,CL_AWT.createLabel("LICENCE - EXPIRED !"),"PSPro",JOptionPane.ERROR_MESSAGE);
            System.exit(0);
          }
          else if (CL_IP2.isNotOK())
          {
            CL_RegistryUser.resetKEYS();
            JOptionPane.showMessageDialog(null,CL_AWT.createLabel("LICENCE UNINSTALLED BY INTERNET !"),"PSPro",JOptionPane.INFORMATION_MESSAGE);
            System.exit(0);
          }
          else
          if (CL_IP2.isOK())
          {
            // A successful check stores today's date in cr form, restarting both the daily check
            // and the grace period.
            CL_Parameters.set("BASE", CL_Crypto.cr(CL_Dateformat.getyyyyMMdd().format(today.getTime()), 29));
          }
        }
        else
        {
          // The stored date minus 30 days still lying after now means BASE is more than 30 days in
          // the future; it is then reset to an early date, so the next start performs a check.
          base.add(Calendar.DAY_OF_YEAR,-31);
          if (base.getTime().after(today.getTime()))
            CL_Parameters.set("BASE", CL_Crypto.cr("20000101", 29));
        }
      }
      catch (ParseException e)
      {
        // An unreadable BASE is reset to the same early date before exiting, so the next start
        // goes straight to an online check.
        CL_Parameters.set("BASE",CL_Crypto.cr("20000101", 29));
        JOptionPane.showMessageDialog(null,CL_AWT.createLabel("LICENCE VERIFICATION. CONNECTION INTERNET REQUIRED !"),"PSPro",JOptionPane.INFORMATION_MESSAGE);
        System.exit(0);
      }
    }

    // When TRYS is true, the dialog stays up for thirty seconds and the process then exits, so
    // nothing below runs.
    if (Boolean.parseBoolean(CL_Parameters.get("TRYS")))
    {
      CL_PiratesDlg pd = new CL_PiratesDlg();
      pd.setVisible(true);
      try
      {
        Thread.sleep(30000);
      }
      catch (InterruptedException e)
      {
      }
      pd.setVisible(false);
      System.exit(0);
    }

    // Show the splash screen and wait three seconds.
    CL_SplashScreen sw = new CL_SplashScreen();
    sw.setUndecorated(true);
    sw.positionAtCenter(1, 1);
    sw.setVisible(true);
    // The image loads on its own thread while this thread sleeps, so the splash is visible for
    // about three seconds whatever the load time.
    CL_AsyncImageLoader ail = new CL_AsyncImageLoader(sw,"Images/splashimage.gif");
    ail.start();
    try
    {
      Thread.sleep(3000);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    sw.setVisible(false);
    
    // On a first start, start() is not called here; the dialog gets this instance, and
    // m_bFirstStart is set before it is shown.
    if (Boolean.parseBoolean(CL_Parameters.get("FIRSTSTART")))
    {
      // Show the start dialog
      CL_StartLangDialog start = new CL_StartLangDialog(this);
      m_bFirstStart = true;
      start.setVisible(true);
    }
    else
      start();   
  }

  public void start()
  {
    // LANG is re-read so that a value stored after initialize read it is the one used.
    m_sLang = CL_Parameters.get("LANG");
    m_controller = new CL_Controller(this);
    if (Boolean.parseBoolean(CL_Parameters.get("FIRSTSTART")))
    {
      // First-start size is 1024 pixels wide and the screen height minus 30, so a screen 1080 high
      // gives 1050. FIRSTSTART is then cleared, so later launches take the saved geometry instead.
      m_controller.setSize(1024, (int)(Toolkit.getDefaultToolkit().getScreenSize().getHeight() - 30));
      m_controller.setLocationRelativeTo(null);
      CL_Parameters.set("FIRSTSTART", "false");
    }
    else
    {
      // Restore last window size
      m_controller.setSize(Integer.parseInt(CL_Parameters.get("APPWIDTH")), Integer.parseInt(CL_Parameters.get("APPHEIGHT")));
      // Both parseInt calls throw NumberFormatException if a saved value is not a whole number.
      m_controller.setLocation(Integer.parseInt(CL_Parameters.get("APPX")), Integer.parseInt(CL_Parameters.get("APPY")));
    }
    // The licence dialog starts last, after the controller has its size and position.
    new CL_LicenceDialog(m_controller).start();
  }

  /**
   * Returns the static field, which stays null until start() has run.
   */
  public CL_Controller getController()
  {
    return m_controller;
  }

  public static void main(String[] args)
  {
    // These properties are set first, before any other code in the program runs.
    System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
    System.setProperty("com.sun.webkit.useHTTP2Loader", "false");
    // Lowers the priority of the launching thread, which goes on to run initialize.
    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
    if (args.length == 1)
      DEFAULT_JAR = args[0];
    CL_Application theApp = new CL_Application();
    theApp.initialize();
  }
}
