package ch.wherever.infoTraffic.queue.gui;

import ch.wherever.infoTraffic.queue.gui.listener.TotalChangeListener;
import ch.wherever.infoTraffic.queue.model.Phases;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.util.QueueUtils;

import info.clearthought.layout.TableLayout;

import java.awt.GridBagConstraints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This Panel controls the phases of the lights and their total period.
 */
public class ControlPanel extends JPanel {

	/** The Button to control a set of lights selected in the List */
	public LightsControlButton lightsControlButton;
	/** The List with the phases of the lights */
	public LightsControlList lightsControlList;
	/** The Spinner to set the total period in seconds */
	public JSpinner spinner;
	/** The Spinner Model */
	private SpinnerNumberModel model;
	/** The graphical situationt o be simulated */
	private Situation sit;
	private Phases phases;

	private ChangeListener buttonListener;
	private ChangeListener listListener;
	private ChangeListener spinnerListener;
	private TotalChangeListener totalListener;
	private FocusListener focusListener;

	/**
	 * This counter throttles repaints of the button while the simulation runs; see buttonListener.
	 */
	private int updateCounter = 0;

	/**
	 * The constructor, calles all addComponent methods
	 * @param sit The graphical Situation
	 */
	public ControlPanel(Situation sit) {
		this.sit = sit;
		phases = sit.getPhases();
		setBorder();
		setLayout();
		addLightsControlButton();
		addLightsControlList();
		addTotal();
		addListener();
	}

	/**
	 * Sets the Layout.
	 *
	 */
	private void setLayout() {
		// In TableLayout, -1 means fill. Columns are 24 px, fill, 24 px. Rows are 24 px, 120 px,
		// fill, 30 px.
		double[][] size = { { 24, -1, 24 }, { 24, 120, -1, 30 } };
		setLayout(new TableLayout(size));
	}

	/** the constraints set up in the following */
	GridBagConstraints c = new GridBagConstraints();

	/**
	 * Adds the LightsControlButton
	 */
	private void addLightsControlButton() {
		c.fill = GridBagConstraints.BOTH; // fill the space
		c.gridx = 0; // in column 0
		c.gridy = 0; // in row 0
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridheight = 0;
		c.gridwidth = 0;
		c.anchor = GridBagConstraints.LINE_START;

		lightsControlButton = new LightsControlButton(sit);
		// The button spans columns 0 to 2 and rows 0 to 1.
		add(lightsControlButton, "0,0,2,1,c,t");
	}

	/**
	 * Adds the LightsControlList
	 *
	 */
	private void addLightsControlList() {
		lightsControlList = new LightsControlList(sit);
		add(lightsControlList, "0,2,2,2,c,t");

	}

	/**
	 * Adds the Labels for the total label and the Spinner
	 *
	 */
	private void addTotal() {

		JLabel total = new JLabel(QueueUtils.lang.getProperty("LightsControlTotal"));

		add(total, "1,3,l,c");

		//for SpinnerNumberModel: initial value, min, max, step value
		model = new SpinnerNumberModel((sit.getPhases().getPeriod() / 1000),
				QueueUtils.min, 3600, 10);
		// The period is held in milliseconds, and the spinner shows seconds from QueueUtils.min to
		// 3600 in steps of 10.
		spinner = new JSpinner(model);

		add(spinner, "1,3,r,c");

	}

	/**
	 * Sets the Border
	 *
	 */
	private void setBorder() {
		Border border = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);

		TitledBorder title = BorderFactory.createTitledBorder(border,
				QueueUtils.lang.getProperty("ControlPanelName"));

		setBorder(title);
	}

	/**
	 * Adds the Listeners
	 *
	 */
	private void addListener() {
		buttonListener = new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				if (!sit.isRunning()) {
					lightsControlButton.repaint();
				} else {
					// This uses integer division, with the time factor between 1 and 20 from the
					// slider. A repaint happens once the counter reaches 40. Factor 1 adds 20, so
					// every 2nd event repaints. Factor 7 adds 2, so every 20th event repaints.
					// Factors 11 to 20 add 1, so every 40th event repaints.
					updateCounter = updateCounter + 20
							/ sit.getSimulation().getTimeFactor();

					if (updateCounter >= 40) {
						updateCounter = 0;
						lightsControlButton.repaint();
					}
				}
			}
		};
		sit.getPhases().addChangeListener(buttonListener);

		listListener = new ChangeListener() {

			public void stateChanged(ChangeEvent e) {

				// The event source carries an Integer code. 0 rebuilds the list, 2 only repaints
				// it, and other codes are ignored here.
				if (e.getSource().equals(new Integer(0))) {

					lightsControlList.reset();

				} else if (e.getSource().equals(new Integer(2))) {
				
					lightsControlList.repaint();
					
				}
			}
		};
		sit.getPhases().addChangeListener(listListener);

		spinnerListener = new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				// The period can be edited only while the simulation is stopped.
				if (!sit.isRunning() && !sit.isPaused()) {
					spinner.setEnabled(true);
				} else {
					spinner.setEnabled(false);
				}

				// The milliseconds are rounded to the nearest second. If the value differs from
				// the shown one, the spinner fires totalListener.
				spinner.setValue(new Integer((int) Math.rint(sit.getPhases().getPeriod() / 1000.0)));

			}
		};
		sit.getPhases().addChangeListener(spinnerListener);

		totalListener = new TotalChangeListener(sit, model);
		spinner.addChangeListener(totalListener);

      JComponent editor = spinner.getEditor();
      JTextField spinnerTextfield = null;
      //Tweak the spinner's formatted text field.
      if(editor instanceof JSpinner.DefaultEditor) {
          spinnerTextfield = ((JSpinner.DefaultEditor)editor).getTextField();
      }
      if(spinnerTextfield != null) {
      	spinnerTextfield.grabFocus();
      	spinnerTextfield.removeFocusListener(focusListener);
      	focusListener =
          	new FocusListener() {
              	public void focusGained(final FocusEvent e) {
              		final JTextField textfield = (JTextField)e.getComponent();
                   	// The selection is deferred so it runs after the formatted field has finished
                   	// its own focus handling, which would otherwise clear it.
                   	SwingUtilities.invokeLater(
						  new Runnable() {
                   	    	public void run() {
                                textfield.selectAll();
                            }
                        });
                  }
              	public void focusLost(final FocusEvent e) {
              	}
         	};
      	spinnerTextfield.addFocusListener(focusListener);
      }

	}

	/**
	 * Removes the Listeners
	 *
	 */
	private void removeListener() {
		phases.removeChangeListener(buttonListener);

		phases.removeChangeListener(listListener);

		phases.removeChangeListener(spinnerListener);

		spinner.removeChangeListener(totalListener);
	}

	/**
	 * sets the new situation
	 * @param sit The new graphic situation
	 */
	public void setSituation(Situation sit) {
		removeListener();
		this.sit = sit;
		phases = sit.getPhases();
		// The child components get the new situation before the listeners are registered again.
		lightsControlButton.setSituation(sit);
		lightsControlList.setSituation(sit);

		addListener();

	}

}
