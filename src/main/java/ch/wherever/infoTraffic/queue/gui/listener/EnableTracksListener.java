package ch.wherever.infoTraffic.queue.gui.listener;

import ch.wherever.infoTraffic.queue.model.Phase;
import ch.wherever.infoTraffic.queue.model.Phases;
import ch.wherever.infoTraffic.queue.model.Situation;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Arc2D;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

/**
 * EnableTracksListener enables or disables lanes according to conflict of each other.
 * 
 *
 */
public class EnableTracksListener extends AbstractAction implements MouseListener {

	/**
	 * checkBoxes of each track
	 */
	private JCheckBoxMenuItem[] checkBoxes;
	
	/**
	 * the Situation incl. tracks and lanes.
	 */
	private Situation sit;
	private Phases phases;
	
	/**
	 * Set only by a popup trigger over a phase's arc; actionPerformed writes to whichever phase
	 * was hit last.
	 */
	private Phase phase;
	
	
	/**
	 * Constructs EnableTracksListener.
	 * 
	 * @param checkBoxes   the JCheckBoxMenuItems
	 * @param phases  all available Phase objects
	 * @param sit   the Situation
	 */
	public EnableTracksListener(JCheckBoxMenuItem[] checkBoxes, Phases phases, Situation sit) {
		this.checkBoxes = checkBoxes;
		this.phases = phases;
		this.sit = sit;
	}
	
	/**
	 * Called when a Mouse button is released. The checkboxes are updated on a popup trigger.
	 * @param e  MouseEvent
	 */
	public void mouseReleased(MouseEvent e) {
		// Both press and release are checked because platforms differ in which of the two events
		// is the popup trigger.
		enableDisableCheckboxes(e);
	}
	
	/**
	 * Called when a Mouse button is pressed. The checkboxes are updated on a popup trigger.
	 * @param e  MouseEvent
	 */
	public void mousePressed(MouseEvent e) {
		enableDisableCheckboxes(e);
	}

	public void actionPerformed(ActionEvent event) {
		// Checkbox i stands for track i. Every box is written back, so an unchecked box removes
		// that track's green light.
		for(int i = 0; i < checkBoxes.length; i++) {
			if(checkBoxes[i].isSelected()) {
				phase.addGreenLight(i);
			} else {
				phase.removeGreenLight(i);
			}
		}
	}

	public void mouseClicked(MouseEvent e) {}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	/**
	 * Enables or disables lanes according to conflict of each other.
	 * 
	 * @param e MouseEvent
	 */
	private void enableDisableCheckboxes(MouseEvent e) {
		if(e.isPopupTrigger()) {
			Iterator iter = phases.getIterator();
			// Union of the conflict sets of all tracks that are green in the hit phase; those
			// tracks' boxes are disabled so they cannot be added.
			TreeSet conflicts = new TreeSet();
			while(iter.hasNext()) {
				Phase phase = (Phase)iter.next();
				
				Arc2D shape = phase.getArc();
				if(shape.contains(e.getPoint())) {
					this.phase = phase;
					boolean[] green = phase.getGreenLights();
					for(int i = 0; i < sit.getNumberOfTracks(); i++) {
						if(green[i]) {
							conflicts.addAll(sit.getTrack(i).getConflicts());
							checkBoxes[i].setSelected(true);
						} else {
							checkBoxes[i].setSelected(false);
						}
					}
					for(int i = 0; i < sit.getNumberOfTracks(); i++) {
						if(conflicts.contains(new Integer(i))) {
							checkBoxes[i].setEnabled(false);
						} else {
							checkBoxes[i].setEnabled(true);
						}
					}
					// Only the first arc that contains the point is used. If no arc is hit, the
					// checkboxes keep their previous state.
					return;
				}
			}
		}
	}
}
