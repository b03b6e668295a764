package ch.wherever.infoTraffic.queue.gui.listener;

import ch.wherever.infoTraffic.queue.model.Situation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * PopupListener shows the context menu of the traffic light lanes.
 * 
 */
public class PopupListener extends MouseAdapter {
	
	/**
	 * the Situation incl. tracks and lanes.
	 */
	private Situation sit;

	/**
	 * the context menu that the user sees if clicked on the lanes in the traffic light.
	 */
	private JPopupMenu contextMenu;
	
	/**
	 * Construct PopupListener.
	 * 
	 * @param sit   the Situation
	 * @param popupMenu   the context menu shown on top of the lanes
	 */
	public PopupListener(Situation sit, JPopupMenu popupMenu) {
		this.contextMenu = popupMenu;
		this.sit = sit;
	}
	
	/**
	 * Called when a Mouse button is released. Popup is shown on top of the lanes.
	 * @param e  MouseEvent
	 */
	public void mouseReleased(MouseEvent e) {
		 // Both press and release are checked because platforms differ in which one is the popup
		 // trigger. No menu is shown while the simulation runs.
		 if(e.isPopupTrigger() && !sit.isRunning())
			 contextMenu.show(e.getComponent(),e.getX(),e.getY());
	}
	
	/**
	 * Called when a Mouse button is pressed. Popup is shown on top of the lanes.
	 * @param e  MouseEvent
	 */
	public void mousePressed(MouseEvent e) {
		 if(e.isPopupTrigger() && !sit.isRunning())
			 contextMenu.show(e.getComponent(),e.getX(),e.getY());
	}
	
}
