package ch.wherever.infoTraffic.queue.gui.listener;

import ch.wherever.infoTraffic.queue.gui.LightsControlButton;
import ch.wherever.infoTraffic.queue.model.Phase;
import ch.wherever.infoTraffic.queue.model.Phases;
import ch.wherever.infoTraffic.queue.model.Situation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Arc2D;
import java.util.Iterator;

import javax.swing.SwingUtilities;

/**
 * ControlButtonListener controls the button that toggles between traffic lights (red, green).
 * 
 *
 */
public class ControlButtonListener extends MouseAdapter {

	/**
	 * the Situation incl. tracks and lanes.
	 */
	private Situation sit;
	
	/**
	 * Taken from the situation once at construction and then used for every press.
	 */
	private Phases phases;
	
	/**
	 * LightsControlButton is the button that toggles the traffic lights.
	 */
	private LightsControlButton button;
	
	/**
	 * constructs ControlButtonListener.
	 * 
	 * @param sit   the Situation
	 * @param button  the button to toggle traffic lights
	 */
	public ControlButtonListener(Situation sit, LightsControlButton button) {
		this.sit = sit;
		phases = sit.getPhases();
		this.button = button;
	}
	
	/**
	 * Called when Mouse button is pressed.
	 * @param e  MouseEvent
	 */
	public void mousePressed(MouseEvent e) {
		// Focus is requested on every press, even while the simulation is running.
		button.requestFocus();
		// A phase is selected only when the simulation is stopped and the press is a plain left
		// click. Every arc that contains the point is made active in turn, so with overlapping
		// arcs the last one iterated wins.
		if(!sit.isRunning()) {
			if(SwingUtilities.isLeftMouseButton(e)) {
				if(!e.isPopupTrigger()) {
					Iterator iter = phases.getIterator();
					while(iter.hasNext()) {
						Phase phase = (Phase)iter.next();
						Arc2D shape = phase.getArc();
						if(shape.contains(e.getPoint())) {
							phases.setActive(phase);
						}
					}
				}
			}
		}
	}
	

}
