/*
 * Underlined blue text with a hand cursor that sends its URL to the desktop browser when clicked,
 * but only where the platform supports browsing.
 */
package Util;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JLabel;

// A label that opens its page in the system browser
public class CL_LinkLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	public CL_LinkLabel(String _sText, final String _sURL){
		// The text is wrapped in HTML so Swing draws the underline, which means markup characters
		// in the text are read as HTML too.
		super("<html><u>" + _sText + "</u></html>");
		setForeground(Color.BLUE);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				try {
					// A malformed URL or a failed browse is caught below and only printed.
					if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) Desktop.getDesktop().browse(new URI(_sURL));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
	}

}
