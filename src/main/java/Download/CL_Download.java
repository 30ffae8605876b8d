/*
 * Shows a small fixed-size window holding a 0–100 progress bar and downloads one URL to a local
 * file. The constructor builds the window centred on screen but leaves it hidden, so the caller
 * decides when to show it. getFile copies the response in 1 KB chunks and moves the bar to the
 * percentage written after each chunk. It reports failure by returning false instead of throwing.
 */
package Download;

import Application.Controller.CL_Controller;

import Constants.CL_Constants;

import Util.CL_Path;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JFrame;
import javax.swing.JProgressBar;

public class CL_Download extends JFrame implements CL_Constants{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Set up once in the constructor; getFile resets it to 0 and then raises it toward 100.
	 */
	private JProgressBar m_pb = null;
	
	public CL_Download(CL_Controller _controller){
		setFont(FONT_ARIAL_PLAIN_13);
		setTitle("PSPro".toLowerCase() + ".jar");
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
		add(m_pb=new JProgressBar(0, 100));
		m_pb.setPreferredSize(new Dimension(200, 30));
		pack();
		setResizable(false);
        setLocationRelativeTo(null); 
		setVisible(false);
	}
	
	/**
	 * Returns true only if the whole body was copied and the input stream closed without error.
	 */
	public boolean getFile( String address, String localFileName ) {

        boolean bOK = true;
        OutputStream out = null;
        URLConnection conn = null;
        InputStream  in = null;
        long lSize = 0;

        try {
        	
        	m_pb.setValue(0);
        	
            URL url = new URL( address );
            out = new FileOutputStream( localFileName );
            conn = url.openConnection();
            
            conn.setDoOutput(true);

            in = conn.getInputStream();

            lSize = conn.getContentLength();

            byte[] buffer = new byte[1024];
            int numRead = 0;
            long numWritten = 0;

            while( (numRead = in.read(buffer)) != -1 ) {
                out.write(buffer, 0, numRead);
                
                numWritten += numRead;
                
                // The product is taken in long before dividing so it cannot overflow int. For
                // example, 51200 bytes written of 102400 gives 5120000 / 102400 = 50.
                m_pb.setValue((int) ((numWritten * 100) / lSize) );
                
                // Adds 10 ms per 1 KB chunk. An interruption here lands in the catch below and
                // makes the result false.
                Thread.sleep(10);

            }
        }
        catch( Exception exception ) {
            // Any failure, such as a malformed URL, an unwritable path or a read error, gives
            // false. Bytes already written stay in the local file.
            bOK = false;
        }
        finally {
            try {
                if( in != null ) in.close();
                if( out != null ) {
                    try {
                		if( out != null ) out.close();
                    } catch( Exception e ) { }
                }
            } catch( IOException ioe ) {
                bOK = false;
            }
        }

        return bOK;
    }

}
