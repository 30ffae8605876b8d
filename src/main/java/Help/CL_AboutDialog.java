/*
 * Shows a modal About dialog that is fully built in the constructor. It holds labels for the
 * version, the user and the time left, a read-only text area, two link labels, framed panels
 * showing the Java home, Java version and working directory, an uninstall button and a close
 * button. Every text except the fixed captions comes from CL_Translations in the application
 * language. initialize fills the user and time-left labels from the registry user and enables
 * uninstall only when a name is stored; until it runs, the labels keep their constructor text.
 * actionPerformed hides the dialog on close or runs the licence uninstall flow, and every branch
 * of that flow ends with System.exit.
 */
package Help;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import IP.CL_IP;

import Licence.CL_Licence;
import Licence.CL_RegistryUser;

import Util.CL_AWT;
import Util.CL_LinkLabel;
import Util.CL_OptionPane;
import Util.CL_Path;
import Util.CL_TimeStamp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Implementing CL_Constants lets the fonts, VERSION and URL constants be used without
 * qualification.
 */
public class CL_AboutDialog extends JDialog implements ActionListener, CL_Constants
{

  private static final long serialVersionUID = -7821497888177722419L;

  /**
   * Starts with only the translated caption; initialize appends the masked user name.
   */
  private JLabel            m_lblUser        = null;
  private JLabel            m_lblTimeLeft    = null;
  /**
   * initialize enables this button only when the registry holds a user name.
   */
  private JButton           m_btnUninstall   = null;
  private JButton           m_btnClose       = null;

  public CL_AboutDialog(CL_Controller _controller)
  {
    super();

    setFont(FONT_ARIAL_PLAIN_13);

    setTitle(CL_Translations.translateByID(9, CL_Application.m_sLang));

    setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));

    // Because the dialog is modal, setVisible(true) blocks the caller until the dialog is hidden.
    setModal(true);

    // panel center
    JPanel pnl = new JPanel();
    pnl.setLayout(new GridBagLayout());
    // GridBagLayout copies the constraints on each add, so one object is reused by changing gridx
    // and gridy between calls.
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;


    // ipadx and ipady add 10 pixels of internal padding around each component.
    constraints.ipadx = 10;
    constraints.ipady = 10;
    constraints.gridx = 0;
    constraints.gridy = 0;
    pnl.add(CL_AWT.createLabelB("Version " + VERSION), constraints);

    constraints.ipadx = 10;
    constraints.ipady = 10;
    constraints.gridx = 0;
    constraints.gridy = 1;
    pnl.add(m_lblUser = CL_AWT.createLabelB(CL_Translations.translateByID(21, CL_Application.m_sLang) + " "),
        constraints);

    constraints.ipadx = 10;
    constraints.ipady = 10;
    constraints.gridx = 0;
    constraints.gridy = 2;
    pnl.add(m_lblTimeLeft = CL_AWT.createLabelBRed(CL_Translations.translateByID(22, CL_Application.m_sLang)),
        constraints);

    constraints.ipadx = 10;
    constraints.ipady = 10;
    constraints.gridx = 0;
    constraints.gridy = 3;
    JTextArea txtArea = new JTextArea(CL_Translations.translateByID(23, CL_Application.m_sLang));
    JScrollPane scroll = new JScrollPane(txtArea);
    scroll.setPreferredSize(new Dimension(400, 100));
    txtArea.setFont(FONT_ARIAL_PLAIN_13);
    txtArea.setLineWrap(true);
    txtArea.setEditable(false);
    pnl.add(scroll, constraints);

    constraints.ipadx = 10;
    constraints.ipady = 10;
    constraints.gridx = 0;
    constraints.gridy = 3;
    pnl.add(new JLabel(" "), constraints);

    constraints.ipadx = 10;
    constraints.ipady = 10;
    constraints.gridx = 0;
    constraints.gridy = 4;
    // The link text is fixed, and the target is the URL constant followed by the language code.
    pnl.add(new CL_LinkLabel("https://www.vendor.example/", URL_EUROPESOFTWARES
        + CL_Application.m_sLang), constraints);

    constraints.ipadx = 10;
    constraints.ipady = 10;
    constraints.gridx = 0;
    constraints.gridy = 5;
    pnl.add(
        new CL_LinkLabel("e-Commerce / e-support",
            URL_SUPPORT
                + CL_Application.m_sLang),
        constraints);

    constraints.ipadx = 10;
    constraints.ipady = 10;
    constraints.gridx = 0;
    constraints.gridy = 6;
    pnl.add(new JLabel(" "), constraints);

    JPanel pnlJava = new JPanel();
    // The matte border is 1 pixel on the top, bottom and right and 5 pixels on the left, in red,
    // to set the Java information block apart.
    pnlJava.setBorder(BorderFactory.createMatteBorder(1, 5, 1, 1, Color.RED));
    pnlJava.setLayout(new GridBagLayout());
    GridBagConstraints constraintsJava = new GridBagConstraints();
    constraintsJava.fill = GridBagConstraints.NONE;

    constraintsJava.ipadx = 10;
    constraintsJava.ipady = 10;
    constraintsJava.gridx = 0;
    constraintsJava.gridy = 0;
    pnlJava.add(CL_AWT.createLabelB("JAVA HOME : "), constraintsJava);
    constraintsJava.gridx = 1;
    constraintsJava.gridy = 0;
    pnlJava.add(CL_AWT.createLabel(System.getProperty("java.home")), constraintsJava);

    constraintsJava.gridx = 0;
    constraintsJava.gridy = 1;
    pnlJava.add(CL_AWT.createLabelB("JAVA VERSION : "), constraintsJava);
    constraintsJava.gridx = 1;
    constraintsJava.gridy = 1;
    // Joins the Java version with the JVM bit width, so a 64-bit JVM shows "<version> - 64 Bits".
    pnlJava.add(CL_AWT.createLabel(System.getProperty("java.version") + " - "
        + System.getProperty("sun.arch.data.model") + " Bits"), constraintsJava);

    constraints.ipadx = 10;
    constraints.ipady = 10;
    constraints.gridx = 0;
    constraints.gridy = 7;
    pnl.add(pnlJava, constraints);

    constraints.gridx = 0;
    constraints.gridy = 8;
    pnl.add(new JLabel(" "), constraints);

    JPanel pnlPath = new JPanel();
    pnlPath.setBorder(BorderFactory.createMatteBorder(1, 5, 1, 1, Color.BLUE));
    pnlPath.setLayout(new GridBagLayout());
    GridBagConstraints constraintsPath = new GridBagConstraints();
    constraintsPath.fill = GridBagConstraints.NONE;

    constraintsPath.ipadx = 10;
    constraintsPath.ipady = 10;
    constraintsPath.gridx = 0;
    constraintsPath.gridy = 0;
    // user.dir is the JVM's working directory.
    pnlPath.add(CL_AWT.createLabel(System.getProperty("user.dir")), constraintsPath);

    constraints.gridx = 0;
    constraints.gridy = 9;
    pnl.add(pnlPath, constraints);

    constraints.gridx = 0;
    constraints.gridy = 10;
    pnl.add(new JLabel(" "), constraints);

    constraints.gridx = 0;
    constraints.gridy = 11;
    pnl.add(
        m_btnUninstall = CL_AWT.createButton300(this,
            CL_Translations.translateByID(24, CL_Application.m_sLang)),
        constraints);
    
    constraints.gridx = 0;
    constraints.gridy = 12;
    pnl.add(new JLabel(" "), constraints);
    
    getContentPane().add(pnl, BorderLayout.CENTER);

    // panel buttons
    JPanel buttonPane = new JPanel();
    buttonPane.add(m_btnClose = CL_AWT.createButton120(this,
        CL_Translations.translateByID(58, CL_Application.m_sLang)));
    getContentPane().add(buttonPane, BorderLayout.SOUTH);

    // pack must come before setLocationRelativeTo(null), because centring on the screen uses the
    // packed size.
    pack();

    setResizable(false);
    setLocationRelativeTo(null);
  }

  public void initialize()
  {
    String sUser = CL_RegistryUser.getName();
    // An empty name means no registered user: uninstall stays disabled and both labels keep their
    // default text.
    m_btnUninstall.setEnabled(!sUser.equals(""));
    if (!sUser.equals(""))
    {
      // Masks the name by keeping the text before the first '-' and after the last '-', joined by
      // '*'. For example, "AB-12-CD" is shown as "AB*CD".
      m_lblUser.setText(CL_Translations.translateByID(21, CL_Application.m_sLang) + " "
          + sUser.substring(0, sUser.indexOf("-")) + "*"
          + sUser.substring(sUser.lastIndexOf("-") + 1, sUser.length()));
      // Puts the value from CL_TimeStamp.getTimeLeft for the same registry name between two
      // translated texts, inside parentheses.
      m_lblTimeLeft.setText("(" + CL_Translations.translateByID(25, CL_Application.m_sLang) + " "
          + CL_TimeStamp.getTimeLeft(CL_RegistryUser.getName()) + " "
          + CL_Translations.translateByID(26, CL_Application.m_sLang) + ")");
    }
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    // CLOSE
    if (e.getSource() == this.m_btnClose)
    {
      // The dialog is hidden, not disposed, so the same instance can be initialized and shown
      // again.
      this.setVisible(false);
    }
    // UNINSTALL
    else if (e.getSource() == this.m_btnUninstall)
    {
      String sName = CL_RegistryUser.getName();
      String sLicence = CL_RegistryUser.getLicence();

      // With no stored name, the application exits at once without checking the licence or
      // contacting the server.
      if (sName.equals(""))
      {
        System.exit(0);
      }
      else if (CL_Licence.controlLicence(null, sName, sLicence))
      {
        // Runs only after controlLicence accepts the stored name and licence. CL_IP.uninstall
        // returns an int code, and the codes 999999 and 9999 each show their own message and then
        // exit.
        int iResult = CL_IP.uninstall(sName, sLicence);
        if (iResult == 999999)
        {
          CL_OptionPane
              .showMessageDialog(
                  CL_Application.m_controller,
                  CL_AWT.createLabel(CL_Translations.translateByID(1, CL_Application.m_sLang)
                      + " [https://activation.vendor.example/]"),
                  "PSPro",
                  JOptionPane.INFORMATION_MESSAGE);
          System.exit(0);
        }
        if (iResult == 9999)
        {
          CL_OptionPane.showMessageDialog(CL_Application.m_controller,
              CL_AWT.createLabel(CL_Translations.translateByID(60, CL_Application.m_sLang)),
              "PSPro",
              JOptionPane.ERROR_MESSAGE);
          System.exit(0);
        }
        // Any other result code clears the registry keys and shows two messages, the second with
        // the code appended, before exiting.
        CL_RegistryUser.resetKEYS();
        CL_OptionPane.showMessageDialog(CL_Application.m_controller,
            CL_AWT.createLabel(CL_Translations.translateByID(30, CL_Application.m_sLang)),
            "PSPro",
            JOptionPane.INFORMATION_MESSAGE);
        CL_OptionPane.showMessageDialog(CL_Application.m_controller,
            CL_AWT.createLabel(CL_Translations.translateByID(31, CL_Application.m_sLang) + " " + iResult),
            "PSPro",
            JOptionPane.INFORMATION_MESSAGE);
        System.exit(0);
      }
      else
      {
        // If the licence check fails, the application exits without showing a message.
        System.exit(0);
      }
    }

  }

}
