/*
 * Arrow button that registers the given listener and action command when it is created, and
 * reports a fixed 20 by 20 size as both its maximum and minimum size.
 */
package ch.wherever.infoTraffic.logic.gui;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.plaf.basic.BasicArrowButton;

/**
 * ArrowButton for key Panel
 */
public class MyArrowButton extends BasicArrowButton {

	private static Dimension dim = new Dimension(20,20);
	
	public MyArrowButton(int p_direction, ActionListener p_l, String p_comand) {
		super(p_direction);
		addActionListener(p_l);
		setActionCommand(p_comand);
	}
	
	public Dimension getMaximumSize() {
		return dim;
	}
	
	public Dimension getMinimumSize() {
		return dim;
	}
}
