/*
 * Builds Swing labels, combo boxes, text fields and buttons that share the interface font
 * constants. Each variant with a width in its name goes through one private helper that fixes the
 * preferred width to that number and the height to 25 pixels, so rows built from them line up.
 * Buttons also receive their listener, and the red label starts from the bold one.
 */
package Util;

import Constants.CL_Constants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class CL_AWT implements CL_Constants {

	public static JLabel createLabel(String _sText){
		JLabel lbl = new JLabel(_sText);
		lbl.setFont(FONT_ARIAL_PLAIN_13);
		return lbl;
	}

	public static JLabel createLabel120(String _sText){
		return size(createLabel(_sText), 120);
	}

	public static JLabel createLabel300(String _sText){
		return size(createLabel(_sText), 300);
	}

	public static JLabel createLabelB(String _sText){
		JLabel lbl = new JLabel(_sText);
		lbl.setFont(FONT_ARIAL_BOLD_13);
		return lbl;
	}

	public static JLabel createLabelBRed(String _sText){
		JLabel lbl = createLabelB(_sText);
		lbl.setForeground(Color.RED);
		return lbl;
	}

	public static JComboBox<String> createCombo120(){
		JComboBox<String> cbo = new JComboBox<String>();
		cbo.setFont(FONT_ARIAL_PLAIN_13);
		return size(cbo, 120);
	}

	public static JTextField createTextField300(){
		JTextField txt = new JTextField();
		txt.setFont(FONT_ARIAL_PLAIN_13);
		return size(txt, 300);
	}

	public static JButton createButton120(ActionListener _listener, String _sText){
		return createButton(_listener, _sText, 120);
	}

	public static JButton createButton200(ActionListener _listener, String _sText){
		return createButton(_listener, _sText, 200);
	}

	public static JButton createButton300(ActionListener _listener, String _sText){
		return createButton(_listener, _sText, 300);
	}

	/**
	 * Shared by the three public button factories, which differ only in the width they pass: 120,
	 * 200 or 300.
	 */
	private static JButton createButton(ActionListener _listener, String _sText, int _iWidth){
		JButton btn = new JButton(_sText);
		btn.setFont(FONT_ARIAL_PLAIN_13);
		btn.addActionListener(_listener);
		return size(btn, _iWidth);
	}

	/**
	 * Generic so each factory gets its own component type back without a cast. Only the preferred
	 * size is set, so a layout manager that ignores preferred sizes may still stretch the
	 * component.
	 */
	private static <T extends java.awt.Component> T size(T _c, int _iWidth){
		_c.setPreferredSize(new Dimension(_iWidth, 25));
		return _c;
	}

}
