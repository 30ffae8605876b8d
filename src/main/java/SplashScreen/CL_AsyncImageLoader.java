/*
 * Reads an image from under the default path on its own thread, so the splash can appear before
 * the image is ready. It stores the image in the splash screen's static fields, centres the splash
 * for the image's size and repaints. Errors are printed.
 */
package SplashScreen;

import Util.CL_Path;

import java.awt.Image;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Loads the splash image, then sizes the splash screen to it
 */
public class CL_AsyncImageLoader extends Thread {

	private CL_SplashScreen m_splash = null;
	private String m_sPath = null;

	public CL_AsyncImageLoader(CL_SplashScreen _splash, String _sPath){
		m_splash = _splash;
		m_sPath = _sPath;
	}

	public void run(){
		try {
			Image image = ImageIO.read(new File(CL_Path.getDefault() + m_sPath));
			CL_SplashScreen.splashImage = image;
			CL_SplashScreen.imageLoaded = true;
			m_splash.positionAtCenter(image.getWidth(null), image.getHeight(null));
			m_splash.repaint();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
