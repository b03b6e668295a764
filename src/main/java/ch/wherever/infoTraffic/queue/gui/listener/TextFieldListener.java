package ch.wherever.infoTraffic.queue.gui.listener;

import ch.wherever.infoTraffic.queue.model.Phase;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * TextFieldListener listens to the update of phase time of a traffic light.
 * 
 *
 */
public class TextFieldListener implements ChangeListener  {
	
	/**
	 * the phase whose time is shown
	 */
	private Phase phase;
	
	/**
	 * spinner that displays or resets the phase time
	 */
	private JSpinner textField;
	
	/**
	 * Constructs TextFieldListener.
	 * 
	 * @param textField  spinner that shows the phase time
	 * @param phase  the phase where textField belongs
	 */
	public TextFieldListener(JSpinner textField, Phase phase) {
		this.textField = textField;
		this.phase = phase;
	}
	
	/**
	 * Called on a change event; if its source is -1, the spinner is set to the phase time in seconds.
	 * 
	 * @param event ChangeEvent
	 */
	public void stateChanged(ChangeEvent event) {
		// A source of -1 asks for a refresh from the phase time; any other source is ignored.
		if(event.getSource().equals(new Integer(-1))) {
			// setValue fires the spinner's own change listeners, so the phase's update flag is off
			// for just that call.
			phase.setUpdate(false);
			// Milliseconds are rounded to the nearest second, with halves going to the even
			// number: 2500 gives 2 and 3500 gives 4.
			textField.setValue(new Integer((int)Math.rint(((double)phase.getTime()) / 1000)));
			phase.setUpdate(true);
		}
	}
}
