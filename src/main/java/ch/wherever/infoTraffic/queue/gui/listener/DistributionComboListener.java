package ch.wherever.infoTraffic.queue.gui.listener;

import ch.wherever.infoTraffic.queue.model.Situation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * DistributionComboListener sets the queueing system according to user's choice.
 * 
 * 
 */
public class DistributionComboListener implements ActionListener {

	/**
	 * the Situation incl. tracks and lanes.
	 */
	private Situation sit;
	
	public DistributionComboListener(Situation sit) {
		this.sit = sit;
	}
	
	/**
	 * The combo index is used directly as the scheduler number, so the entry order must match the
	 * scheduler numbering.
	 */
	public void actionPerformed(ActionEvent e) {
		sit.getSimulation().setScheduler(((JComboBox)e.getSource()).getSelectedIndex());
	}

}
