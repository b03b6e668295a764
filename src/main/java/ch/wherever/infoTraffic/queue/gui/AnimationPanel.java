package ch.wherever.infoTraffic.queue.gui;

import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.util.QueueUtils;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The Panel to run and stop the simulation and change its speed.
 */
public class AnimationPanel extends JPanel {

    /** The graphical situation to be simulated */
	private Situation sit;
	/** The Button to start and pause the simulation */
	private JButton start;
	/** The Button to Stop the simulation */
	private JButton stop;
	/** The JSlider to set the speed with */
	private JSlider slider;

	/**
	 * The listeners are kept in fields so removeListener can detach the same instances that
	 * addListener attached.
	 */
	private ActionListener startListener;
	private ActionListener stopListener;
	private ChangeListener situationListener;
	private ChangeListener sliderListener;

	/**
	 * The Constructor, calles the addComponenet Methods
	 * @param sit The graphical Situation that will be simulated
	 */
	public AnimationPanel(Situation sit) {
		this.sit = sit;
		setBorder();
		setLayout();
		addStartButton();
		addStopButton();
		addSlider();
		addSliderLabel();

		addListener();

	}

	/**
	 * sets the Lauout
	 */
	private void setLayout() {
		double border = 5;
		// Columns are a 5 px border, four quarters of the remaining width, then a 5 px border.
		// Rows are 40% for the buttons, 20 px for the slow and fast icons, and 60% for the slider.
		double[][] size = { { border, 0.25, 0.25, 0.25, 0.25, border },
				{ border, 0.4, 20, 0.6, border } };
		setLayout(new TableLayout(size));

	}

	/**
	 * creates the start Button
	 */
	private void addStartButton() {
		start = new JButton();

		start.setIcon(new ImageIcon(ClassLoader.getSystemResource(QueueUtils.imagePath + QueueUtils.config.getProperty("ImgPlay"))));
		start.setSelectedIcon(new ImageIcon(ClassLoader.getSystemResource(QueueUtils.imagePath + QueueUtils.config.getProperty("ImgPause"))));

		add(start, "1,1,c,t");

	}

	/**
	 * Creates and adds the stop Button
	 */
	private void addStopButton() {

		stop = new JButton();

		stop.setIcon(new ImageIcon(ClassLoader.getSystemResource(QueueUtils.imagePath + QueueUtils.config.getProperty("ImgStop"))));

		stop.setSelected(false);
		stop.setEnabled(false);

		add(stop, "2,1,c,t");
	}

	/**
	 * Creates and adds the slider to set the speed
	 *
	 */
	private void addSlider() {

		// The range is 1 to 20 and the start value is 1. The value is passed straight to the
		// simulation as its time factor, so 1 is the slowest setting.
		slider = new JSlider(SwingConstants.HORIZONTAL, 1, 20, 1);

		slider.setMinorTickSpacing(1);
		slider.setPaintTicks(true);

		slider.setPaintLabels(true);
		Hashtable labelTable = new Hashtable();
		labelTable.put(new Integer(1), new JLabel("1"));
		labelTable.put(new Integer(5), new JLabel("5"));
		labelTable.put(new Integer(10), new JLabel("10"));
		labelTable.put(new Integer(15), new JLabel("15"));
		labelTable.put(new Integer(20), new JLabel("20"));
		slider.setLabelTable(labelTable);

		// With a minor tick spacing of 1, snapping keeps the value on whole numbers.
		slider.setSnapToTicks(true);

		add(slider, "1,3,4,3,c,b");

	}

	/**
	 * Adds the labels ("slow" and "fast") to the slider.
	 * 
	 */
	private void addSliderLabel() {
		ImageIcon icon = new ImageIcon(ClassLoader.getSystemResource(QueueUtils.imagePath + QueueUtils.config.getProperty("ImgSlow")));
		JLabel slow = new JLabel(icon, SwingConstants.CENTER);
		add(slow, "1,2,l,b");

		icon = new ImageIcon(ClassLoader.getSystemResource(QueueUtils.imagePath + QueueUtils.config.getProperty("ImgFast")));
		JLabel fast = new JLabel(icon, SwingConstants.CENTER);
		add(fast, "4,2,r,b");
	}

	/**
	 * creates and adds the Listeners
	 *
	 */
	private void addListener() {

		startListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// pause() is used for both pausing and resuming. The state is read again after the
				// call to pick the button icon.
				if (sit.isRunning() || sit.isPaused()) {

					sit.pause();

					if (sit.isPaused()) {
						start.setSelected(false);
					} else {
						start.setSelected(true);
					}

				} else {

					sit.start();

					start.setSelected(true);

				}

			}
		};
		start.addActionListener(startListener);

		stopListener = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				start.setSelected(false);

				sit.stop();

				// This fires sliderListener only if the value changes, and that puts the time
				// factor back to 1.
				slider.setValue(1);
			}

		};
		stop.addActionListener(stopListener);

		situationListener = new ChangeListener() {

			public void stateChanged(ChangeEvent e) {

				// Stop is enabled only while the situation is running or paused.
				if (!sit.isRunning() && !sit.isPaused()) {
					stop.setEnabled(false);
				} else {
					stop.setEnabled(true);
				}
			}
		};
		sit.addChangeListener(situationListener);

		sliderListener = new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				sit.getSimulation().setTimeFactor(slider.getValue());
			}
		};
		slider.addChangeListener(sliderListener);
	}

	/**
	 * Removes the Listeners
	 */
	private void removeListener() {
		start.removeActionListener(startListener);
		stop.removeActionListener(stopListener);
		sit.removeChangeListener(situationListener);
		slider.removeChangeListener(sliderListener);

	}

	/**
	 * Sets the Border
	 *
	 */
	private void setBorder() {
		Border border = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		TitledBorder title = BorderFactory.createTitledBorder(border, QueueUtils.lang.getProperty("AnimationPanelName"));
		setBorder(title);

	}

	/**
	 * Sets the new situation 
	 * 
	 * @param sit The new graphic situation
	 */
	public void setSituation(Situation sit) {

		this.sit = sit;
		// sit already holds the new situation here, so a change of slider value resets the new
		// situation's time factor.
		slider.setValue(1);
		removeListener();
		addListener();
		// This event is fired by hand so the stop button matches the new situation's state at
		// once, without waiting for the situation to change.
		situationListener.stateChanged(new ChangeEvent(this));
	}

}
