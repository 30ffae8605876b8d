/*
 * Shows a non-resizable, decorated frame that paints a splash image and writes the major part of
 * the version string over it. Other code sets the public static image and loaded flag and calls
 * positionAtCenter to size the window. Focus changes trigger a repaint so the drawing is restored.
 */
package SplashScreen;

import Constants.CL_Constants;

import Util.CL_Path;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JFrame;

public class CL_SplashScreen extends JFrame implements CL_Constants {

	private static final long serialVersionUID = -5734243938589578280L;

	/**
	 * Shared by all instances; paint reads it only after imageLoaded is true, so it must be
	 * assigned before the flag.
	 */
	public static Image splashImage = null;
	public static boolean imageLoaded = false;

	public CL_SplashScreen() {
		super();
		setTitle("PSPro");
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				CL_Path.getDefault() + "Images/splashimage.gif"));
		setUndecorated(false);
		setResizable(false);
		addWindowFocusListener(new WindowFocusListener() {
			public void windowGainedFocus(WindowEvent event) {
				repaint();
			}
                       
			public void windowLostFocus(WindowEvent event) {
				repaint();
			}
		});
	}

	public void positionAtCenter(int width, int height) {
		final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window on the primary screen, e.g. a 600x400 window on a 1920x1080 screen
		// gets its origin at (660, 340).
		setBounds((screenSize.width - width) / 2, (screenSize.height - height) / 2, width, height);
	}

	public void paint(Graphics g) {
		if (imageLoaded) {
			g.drawImage(splashImage, 0, 0, null);
			g.setColor(Color.BLACK);
			g.setFont(FONT_ARIAL_PLAIN_62);
			// VERSION is cut at its first dot ("5.2.1" gives "5"), so it must contain a dot or
			// substring throws. The text baseline sits 60 pixels below the image's vertical
			// middle.
			g.drawString(VERSION.substring(0, VERSION.indexOf(".")), 30, (splashImage.getHeight(null) / 2) + 20 + 40);
		}
	}

	public void update(Graphics g) {
		paint(g);
	}
        

}
