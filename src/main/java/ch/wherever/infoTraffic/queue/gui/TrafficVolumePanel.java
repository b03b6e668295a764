/*
 * Builds a bordered panel for editing each track's traffic volume, laid out by hand with fixed
 * pixel offsets. For each track there is a column with an up-arrow button, a digits-only text
 * field, a down-arrow button and a coloured letter label. A single distribution combo box sits
 * below the columns. The constructor and setSituation build the footer, spinners and combo in a
 * fixed order because later steps read `tracks` and `insets` written by earlier ones. The
 * listeners attach these widgets to the Situation, which pushes changes back through change
 * listeners. On a new situation, everything tied to the old track count is removed and rebuilt.
 */
package ch.wherever.infoTraffic.queue.gui;

import ch.wherever.infoTraffic.queue.gui.listener.DistributionComboListener;
import ch.wherever.infoTraffic.queue.gui.listener.TrafficChangeListener;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.util.QueueUtils;

import java.awt.AWTException;
import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.ImageCapabilities;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.VolatileImage;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The TrafficVolumePanel provides panel to adjust traffic volume.
 * 
 */
public class TrafficVolumePanel extends JPanel {

	/**
	 * the Situation incl. tracks and lanes.
	 */
	private Situation sit;

	/**
	 * number of tracks
	 */
	private int tracks;
	
	/**
	 * text fields of each track
	 */
	private JTextField[] textFields;

	
	/**
	 * buttons of each text field
	 */
	private JButton[][] buttons;
	
	/**
	 * labels of each track
	 */
	private JLabel[] track;
	
	/**
	 * dropdown box to change distribution
	 */
	private JComboBox distribution;

	/**
	 * TrafficChangeListener of each track
	 */
	private TrafficChangeListener[][] tcl;

	/**
	 * Sends combo selections to the simulation's scheduler; kept in a field so removeListener can
	 * detach the same instance.
	 */
	private DistributionComboListener dcl;

	/**
	 * Keeps the combo in step with the situation; kept in a field so it can be unregistered from
	 * the old Situation.
	 */
	private ChangeListener cl;
	
	private JLabel p60Label = new JLabel(QueueUtils.lang.getProperty("ArrivalRateRate"));
	
	/**
	 * Double Buffer
	 */
	Graphics2D g2;
	/**
	 * Off-screen image created lazily on the first paint at a fixed 500x100 size, then reused for
	 * every later paint.
	 */
	VolatileImage buffer;
	
	/**
	 * Constructs a new TrafficVolumePanel.
	 */
	public TrafficVolumePanel(Situation sit) {
		
		// The titled border must be set before any `getInsets()` call, since the insets used to
		// place every child include the border.
		setBorder();
		this.sit = sit;

		// Read before any widgets are built: every array and loop below is sized by this count.
		tracks = sit.getNumberOfTracks();
		
		setLayout();

		addFooter();
		
		// Runs after addFooter, and before the combo box is placed, because
		// addDistributionComboBox reads the `insets` field that these methods assign.
		addSelfMadeSpinner();
		
		addDistributionComboBox();

		// Listeners are attached last because they need the finished text fields, buttons and
		// combo.
		addListener();
	}

	/**
	 * A field rather than a loop variable so that after the loop it equals `tracks` and places the
	 * label just right of the last column.
	 */
	private int spinnerForLoopIndex = 0;
	private Insets insets;
	
	protected void paintComponent(Graphics g){
		super.paintComponent(g);

		insets = getInsets();		

		// The buffer and its graphics are made only once, so later resizes of the panel do not
		// change the 500x100 image size.
		if (g2 == null) {
			try {
				// Asks for an accelerated image first; if the capabilities are refused, the plain
				// overload is used instead.
				buffer = createVolatileImage(500, 100,new ImageCapabilities(true));
			} catch (AWTException e) {
				e.printStackTrace();
				buffer = createVolatileImage(500, 100);
			}
			g2 = buffer.createGraphics();
		}
		// The clear covers the panel's current size, while the image itself stays 500x100.
		g2.clearRect(0, 0, (int) getSize().getWidth(), (int) getSize().getHeight());
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING,	RenderingHints.VALUE_RENDER_DEFAULT);						
		g2.setStroke(new BasicStroke(1));

		g.drawImage(buffer,0,0,this);
	}
	
	
	/**
	 * Draws a border.
	 */
	private void setBorder() {
		Border border = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		TitledBorder title = BorderFactory.createTitledBorder(border,
				QueueUtils.lang.getProperty("TrafficVolumePanelName"));
		this.setBorder(title);
	}

	/**
	 * The layout is set to null. Every component is positioned by its bounds.
	 */
	private void setLayout() {
		this.setLayout(null);
	}
	
	/**
	 * Labels at the bottom for each track.
	 */
	private void addFooter() {
		
		insets = this.getInsets();
		
		track = new JLabel[tracks];
		char ch1 = 'A';
		for(int i = 0; i < tracks; i++){
			// Letters advance from 'A' by char increment, so track 0 is "A" and track 2 is "C".
			// Colours start at index 1 of trackColors.
			track[i] = new JLabel(String.valueOf(ch1++));
			track[i].setForeground(QueueUtils.trackColors[i+1]);
			this.add(track[i]);
			Dimension dimension = track[i].getPreferredSize();			
			// Each column is 22 pixels wide. For example, track 2's label sits at `insets.left +
			// 52` and `insets.top + 42`, below its down button.
			track[i].setBounds(insets.left + i * 22 + 8, insets.top + 42, dimension.width, dimension.height);
		}
	}
	
	/**
	 * Removes all labels at the bottom for each track.
	 */
	private void removeFooter() {
		// Uses the current `tracks` value, so it must run before `tracks` is updated for a new
		// situation.
		for(int i = 0; i < tracks; i++){
			this.remove(track[i]);
		}
	}
	
	/**
	 * Create self made spinner
	 */
	private void addSelfMadeSpinner(){
		
		textFields = new JTextField[tracks];
		buttons = new JButton[tracks][2];
		
		insets = this.getInsets();

		spinnerForLoopIndex = 0;		
		for(; spinnerForLoopIndex < tracks; spinnerForLoopIndex++){
			textFields[spinnerForLoopIndex] = new JTextField();
			textFields[spinnerForLoopIndex].setHorizontalAlignment(JTextField.RIGHT);
			textFields[spinnerForLoopIndex].setDocument(new IntegerDocument());
			textFields[spinnerForLoopIndex].setColumns(3);
			// The field starts with the track's current volume. IntegerDocument accepts this text
			// because it is a whole number.
			textFields[spinnerForLoopIndex].setText(sit.getTrack(spinnerForLoopIndex).getVolume() + "");
			textFields[spinnerForLoopIndex].setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
			this.add(textFields[spinnerForLoopIndex]);
			Dimension dimension = textFields[spinnerForLoopIndex].getPreferredSize();			
			// Column x is `insets.left + i*22`. The field is placed 10 pixels down, between the up
			// button at the top and the down button at +30.
			textFields[spinnerForLoopIndex].setBounds(insets.left + spinnerForLoopIndex * 22, insets.top + 10, 
					dimension.width - 12, dimension.height);
			
			buttons[spinnerForLoopIndex][0] = new BasicArrowButton(BasicArrowButton.NORTH);
			buttons[spinnerForLoopIndex][1] = new BasicArrowButton(BasicArrowButton.SOUTH);

			dimension = buttons[spinnerForLoopIndex][0].getPreferredSize();
			this.add(buttons[spinnerForLoopIndex][0]);
			buttons[spinnerForLoopIndex][0].setBounds(insets.left + spinnerForLoopIndex * 22, 
					insets.top, dimension.width + 5, dimension.height - 5);

			dimension = buttons[spinnerForLoopIndex][1].getPreferredSize();
			this.add(buttons[spinnerForLoopIndex][1]);
			buttons[spinnerForLoopIndex][1].setBounds(insets.left + spinnerForLoopIndex * 22, 
					insets.top + 30, dimension.width + 5, dimension.height - 5);
		}		
		
		this.add(p60Label);
		Dimension dimension = p60Label.getPreferredSize();	
		// After the loop the index equals `tracks`. With 3 tracks, for example, the label sits at
		// `insets.left + 68`.
		p60Label.setBounds(insets.left + spinnerForLoopIndex * 22 + 2, 
				insets.top + 20, dimension.width, dimension.height);
	}
	
	/**
	 * Remove self made spinner
	 */
	private void removeSelfMadeSpinner(){
		for (int i = 0; i < tracks; i++) {
			this.remove(textFields[i]);
			this.remove(buttons[i][0]);
			this.remove(buttons[i][1]);
		}
	}
	
	/**
	 * Restricts the input of the text fields to integers
	 */
	public class IntegerDocument extends PlainDocument {
		/**
		 * Each inserted piece must parse as an int on its own, or it is dropped whole. "-5" is
		 * accepted, while "", "-", "1a" and values beyond the int range are rejected.
		 */
		public void insertString(int offset, String s, AttributeSet attributeSet)
				throws BadLocationException {
			try {
				Integer.parseInt(s);
			} catch (Exception ex) {
				return;
			}
			super.insertString(offset, s, attributeSet);
		}
	}

	/**
	 * The dropdown box for distribution.
	 */
	private void addDistributionComboBox() {
		// Two entries, taken from the language properties `Distribution1` and `Distribution2`; the
		// list index is what reaches the scheduler.
		String[] distributions = new String[2];
		for (int i = 0; i < distributions.length; i++) {
			distributions[i] = QueueUtils.lang.getProperty("Distribution" + (i+1));
		}		
		distribution = new JComboBox(distributions);
		// Selected before the action listener is added, so this initial choice does not reach the
		// simulation through `dcl`.
		distribution.setSelectedIndex(1);
		this.add(distribution);
		Dimension dimension = distribution.getPreferredSize();			
		distribution.setBounds(insets.left, insets.top + 70,
				dimension.width, dimension.height);
	}

	/**
	 * Adds the different listeners to this panel.
	 */
	private void addListener() {
		tcl = new TrafficChangeListener[tracks][3];
		for (int i = 0; i < tracks; i++) {
			// The two arrow listeners share the field and button pair and differ only in the
			// number argument (1 for up, 5 for down). The third listener has no such argument.
			tcl[i][0] = new TrafficChangeListener(textFields[i], buttons[i], 1, sit.getTrack(i));
			buttons[i][0].addMouseListener(tcl[i][0]);
			tcl[i][1] = new TrafficChangeListener(textFields[i], buttons[i], 5, sit.getTrack(i));
			buttons[i][1].addMouseListener(tcl[i][1]);
			tcl[i][2] = new TrafficChangeListener(textFields[i], buttons[i], sit.getTrack(i));
			textFields[i].addKeyListener(tcl[i][2]);
			textFields[i].addFocusListener(tcl[i][2]);
			// The field's listener also listens to the situation, so outside volume changes can
			// reach the text field.
			sit.addChangeListener(tcl[i][2]);
		}

		dcl = new DistributionComboListener(sit);
		distribution.addActionListener(dcl);

		cl = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The combo follows the simulation's scheduler index and is locked while a run is
				// active or paused.
				distribution.setSelectedIndex(sit.getSimulation().getScheduler());
				if(sit.isRunning() || sit.isPaused()) {
					distribution.setEnabled(false);
				} else {
					distribution.setEnabled(true);
				}
			}
		};
		sit.addChangeListener(cl);
	}

	/**
	 * Removes the different listeners to this panel.
	 */
	private void removeListener() {
		// Mirrors addListener exactly and unregisters from the current `sit`, so it must run
		// before `sit` is replaced.
		for (int i = 0; i < tracks; i++) {
			buttons[i][0].removeMouseListener(tcl[i][0]);
			buttons[i][1].removeMouseListener(tcl[i][1]);
			textFields[i].removeKeyListener(tcl[i][2]);
			textFields[i].removeFocusListener(tcl[i][2]);
			sit.removeChangeListener(tcl[i][2]);
		}

		distribution.removeActionListener(dcl);
		sit.removeChangeListener(cl);
	}

	/**
	 * Sets the situation. This is called when a different situation is loaded.
	 */
	public void setSituation(Situation sit) {
		// Runs while `sit` and `tracks` still refer to the old situation, so the listeners come
		// off the Situation they were added to.
		removeListener();

		this.sit = sit;
		
		removeSelfMadeSpinner();
		removeFooter();
		
		tracks = sit.getNumberOfTracks();
		
		// The footer is built before the spinner, as in the constructor. The combo box is kept;
		// only its listeners are registered again, and the new simulation gets its choice.
		sit.getSimulation().setScheduler(distribution.getSelectedIndex());
		addFooter();
		addSelfMadeSpinner();

		addListener();
		
		// Because the layout is null, no layout pass places the rebuilt widgets; their bounds come
		// from the add methods, and repaint redraws the panel.
		this.repaint();
	}
}
