/*
 * Handles one traffic-light circle for a single track. Change events whose source equals that
 * track number recolour and repaint the circle from its phase. Clicks made while the situation is
 * not running toggle the track's green light in the circle's phase. Turning a track green is
 * refused with an error dialog when a conflicting track is already green in that phase.
 */
package ch.wherever.infoTraffic.queue.gui.listener;

import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.util.Circle;
import ch.wherever.infoTraffic.queue.util.QueueUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.TreeSet;

import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * ControlListListener listens to the control list of a traffic light.
 * 
 *
 */
public class ControlListListener extends MouseAdapter implements ChangeListener {
	
	/**
	 * the Situation incl. tracks and lanes.
	 */
	private Situation sit;

	/**
	 * the circle that represents the traffic light on a lane.
	 */
	private Circle circ;


	public ControlListListener(Circle circ, Situation sit) {
		this.circ = circ;
		this.sit = sit;
	}

	public void stateChanged(ChangeEvent event) {
		// Only events whose source is an Integer equal to this circle's track are handled; every
		// other event is ignored.
		if(event.getSource().equals(new Integer(circ.getTrack()))) {
			if(circ.getPhase().isGreen(circ.getTrack())) {
				circ.setColor(true);
			} else {
				circ.setColor(false);
			}
			circ.repaint();
		}
	}
	
	
	/**
	 * Called when clicked on a traffic light.
	 * @param e  MouseEvent
	 */
	public void mouseClicked(MouseEvent e) {
		super.mouseClicked(e);
		if(!sit.isRunning()) {
			if(circ.isGreen()) {
				circ.getPhase().removeGreenLight(circ.getTrack());
			} else {
				// Conflicts are held as Integer track indexes, which the `contains` check below
				// relies on.
				TreeSet conflicts = sit.getTrack(circ.getTrack()).getConflicts();

				boolean conflict = false;
				// Collects the letters of conflicting green tracks. For example, if track 0 is
				// clicked while tracks 1 and 3 are green and conflicting, this gives " B,D".
				String tracks = " ";
				char ch1 = 'A';
				for(int i = 0; i < sit.getNumberOfTracks(); i++) {
					if(i != circ.getTrack() && circ.getPhase().isGreen(i) && conflicts.contains(new Integer(i))) {
						if(!conflict) {
							tracks += ch1;
						} else {
							tracks += "," + ch1;
						}
						conflict = true;						
					}
					// Advanced for every index, including skipped ones, so the letter always
					// matches `i`.
					ch1++;
				}
				if(conflict) {
					JOptionPane.showMessageDialog(e.getComponent(),
							QueueUtils.lang.getProperty("ConflictDialog") + tracks + ".",
							QueueUtils.lang.getProperty("ErrorTitle"),
							JOptionPane.ERROR_MESSAGE);
				} else {
					// Reached only when no conflicting track is green in this phase.
					circ.getPhase().addGreenLight(circ.getTrack());
				}
			}
		}
	}
}
