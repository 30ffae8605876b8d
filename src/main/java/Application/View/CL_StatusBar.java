/*
 * A small bordered panel whose background colour shows state. setRED and setGREEN switch it, and
 * it starts green.
 */
package Application.View;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Red while an extraction runs, green otherwise
 */
public class CL_StatusBar extends JPanel {

	private static final long serialVersionUID = 1L;

	public CL_StatusBar(){
		setPreferredSize(new Dimension(10, 12));
		setBorder(BorderFactory.createLineBorder(Color.darkGray));
		setGREEN();
	}

	public void setRED(){
		setBackground(Color.RED);
	}

	public void setGREEN(){
		setBackground(Color.GREEN);
	}

}
