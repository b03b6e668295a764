package ch.wherever.infoTraffic.logic.gui;

import ch.wherever.infoTraffic.logic.util.Constants;

import javax.swing.JPanel;

/**
 * own JPanel object with the application's background color
 */
public class MyJPanel extends JPanel {

	/**
	 * Panels use the same background color that FormulaView paints.
	 */
	public MyJPanel(){
		super();		
		this.setBackground(Constants.colorBackground);
	}
}
