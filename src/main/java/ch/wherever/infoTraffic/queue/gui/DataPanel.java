/*
 * Shows a table of live queue statistics for a Situation, with one column per track (labelled A,
 * B, C and so on) plus a global column on the right. The rows are arrival rate, throughput,
 * traffic intensity, current cars, waiting cars, average number of cars and average waiting time.
 * Each value label registers its own ChangeListener on the simulation's Statistics and rewrites
 * its text each time that listener fires. A popup menu of track check boxes chooses which track
 * columns are laid out. setSituation tears the table down and builds it again for another
 * Situation.
 */
package ch.wherever.infoTraffic.queue.gui;

import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.simulation.Statistics;
import ch.wherever.infoTraffic.queue.util.QueueUtils;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DataPanel extends JPanel {

	private Situation						sit;
	private JLabel							labels;
	/**
	 * Each label array has N+1 entries for N tracks: indices 0 to N-1 are the tracks and index N
	 * is the global column.
	 */
	private JLabel[]						headerTrack;
	private JLabel[] 						arrivalRate;
	private JLabel[] 						throughput;
	private JLabel[] 						trafficIntensity;
	private JLabel[]						currentCars;
	private JLabel[]						waitingCars;
	private JLabel[] 						avgNrOfCars;
	private JLabel[] 						avgWaitingTime;
	private JPopupMenu 						contextMenu;
	private JCheckBoxMenuItem[] 			checkBoxes;
	
	/**
	 * The order matters: the label arrays must exist before addGlobal and addTracks place them,
	 * and addContextMenu must run before addTracks, which reads checkBoxes.
	 */
	public DataPanel(Situation sit) {
		this.sit = sit;
		setOpaque(true);
		setBackground(Color.white);
		setLayout();
		initHeader();
		addLabels();
		initArrivalRate();
		initThroughput();
		initTrafficIntensity();
		initCurrentCars();
		initWaitingCars();
		initAverageNumberOfCars();
		initAverageWaitingTime();
		addContextMenu();
		addGlobal();
		addTracks();
	}

	private void setLayout() {
		// Row 0 is a 24 px header and rows 1 to 8 each take 0.12 of the space left over. Row 4
		// gets no components, so it acts as a spacer between the rate rows and the car rows. The
		// last row is a 10 px bottom margin.
		double[] rows = {24,0.12,0.12,0.12,0.12,0.12,0.12,0.12,0.12,10};
		// For N tracks the columns are a 10 px margin, 220 px of captions, N columns sharing the
		// width equally, the 40 px global column at index N+2 and a 44 px right margin. For N=3
		// this gives {10, 220, 1/3, 1/3, 1/3, 40, 44}.
		double[] columns = new double[4+sit.getNumberOfTracks()];
		columns[0] = 10;
		columns[1] = 220;
		columns[2+sit.getNumberOfTracks()] = 40;
		columns[3+sit.getNumberOfTracks()] = 44;
		for(int i = 0; i<sit.getNumberOfTracks();i++) {
			columns[i+2] = 1.0/sit.getNumberOfTracks();
		}
		double[][] size = {columns,rows};

		setLayout(new TableLayout(size));
	}

	private void addContextMenu() 
	{
		// The mouse listener is attached only on the first call. Later calls just replace
		// contextMenu, which the existing listener reads from the field when it fires, so
		// rebuilding never stacks listeners.
		boolean firstMenu = contextMenu == null;
		contextMenu = new JPopupMenu();
		if (firstMenu)
		this.addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent e)
			{
				// Both pressed and released are checked because platforms differ in which event is
				// the popup trigger.
				if (e.isPopupTrigger()) 
					contextMenu.show(e.getComponent(), e.getX(), e.getY());
			}
			public void mousePressed(MouseEvent e)
			{
				if (e.isPopupTrigger()) 
					contextMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		});
		checkBoxes = new JCheckBoxMenuItem[sit.getNumberOfTracks()];		
		char ch1 = 'A';
		for(int i = 0; i<sit.getNumberOfTracks(); i++) {
			JCheckBoxMenuItem addTrack = new JCheckBoxMenuItem(String.valueOf(ch1));
			addTrack.setMnemonic(ch1);
			addTrack.addActionListener(new ActionListener()  {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					removeTracks();
					int pos = 0;
					for(int i =checkBoxes.length-1; i>-1; i--){
						if(checkBoxes[i].isSelected()) {
							addTrack(i, pos);
							pos++;
						}
					}
					updateUI();
				}
				
			});
			ch1++;
			checkBoxes[i] = addTrack;
			contextMenu.add(addTrack);
		}
	}

	private void initHeader() {
		// The extra slot at index N holds the global header, whose text comes from the language
		// properties.
		headerTrack = new JLabel[sit.getNumberOfTracks()+1];
		char ch1 = 'A';
		for(int i = 0; i < sit.getNumberOfTracks(); i++) {
			headerTrack[i] = new JLabel(String.valueOf(ch1));
			ch1++;
		}
		headerTrack[sit.getNumberOfTracks()] = new JLabel(QueueUtils.lang.getProperty("DataGlobal"));

	}

	private void addLabels() {
		// Captions go into column 1 of rows 1 to 3 and 5 to 8. The labels field is overwritten
		// each time, so afterwards it only refers to the last caption.
		labels = new JLabel(QueueUtils.lang.getProperty("DataArrivalRate"));
		add(labels,"1,1,l,c");
		labels = new JLabel(QueueUtils.lang.getProperty("DataThroughput"));
		add(labels,"1,2,l,c");
		labels = new JLabel(QueueUtils.lang.getProperty("DataTrafficIntensity"));
		add(labels,"1,3,l,c");
		labels = new JLabel(QueueUtils.lang.getProperty("DataCurCars"));
		add(labels,"1,5,l,c");
		labels = new JLabel(QueueUtils.lang.getProperty("DataWaitingCars"));
		add(labels,"1,6,l,c");
		labels = new JLabel(QueueUtils.lang.getProperty("DataAvgCars"));
		add(labels,"1,7,l,c");
		labels = new JLabel(QueueUtils.lang.getProperty("DataAvgTime"));
		add(labels,"1,8,l,c");
		
	}

	private void initArrivalRate() {
		arrivalRate = new JLabel[sit.getNumberOfTracks()+1];
		final Statistics stats = sit.getSimulation().getStatistics();
		// The loop runs N+1 times, so the global value is requested from Statistics with index N,
		// in the same way as the tracks. Across the seven init methods this panel registers
		// 7*(N+1) listeners on Statistics.
		for(int i = 0; i<sit.getNumberOfTracks()+1; i++) {
			// j is a final copy of i so the anonymous listener can capture it.
			final int j = i;
			arrivalRate[i] = new JLabel("0");
			sit.getSimulation().getStatistics().addChangeListener(new ChangeListener() {				
				@Override
				public void stateChanged(ChangeEvent arg0) {
					arrivalRate[j].setText(String.valueOf(stats.getCurrentArrivalRate(j)));
				}
			});
		}
	}


	private void initThroughput() {
		throughput = new JLabel[sit.getNumberOfTracks()+1];
		final Statistics stats = sit.getSimulation().getStatistics();
		for(int i = 0; i<sit.getNumberOfTracks()+1; i++) {
			final int j = i;
			throughput[i] = new JLabel("0");
			sit.getSimulation().getStatistics().addChangeListener(new ChangeListener() {				
				@Override
				public void stateChanged(ChangeEvent arg0) {
					throughput[j].setText(String.valueOf(stats.getCurrentThroughput(j)));
				}
			});
		}
	}

	private void initTrafficIntensity() {
		trafficIntensity = new JLabel[sit.getNumberOfTracks()+1];
		final Statistics stats = sit.getSimulation().getStatistics();
		for(int i = 0; i<sit.getNumberOfTracks()+1; i++) {
			final int j = i;
			trafficIntensity[i] = new JLabel("0");
			sit.getSimulation().getStatistics().addChangeListener(new ChangeListener() {				
				@Override
				public void stateChanged(ChangeEvent arg0) {
					try {
						// BigDecimal.valueOf(double) throws NumberFormatException on NaN or infinity,
						// which is then shown as the infinity sign. 0.835 rounds half up to
						// "0.84".
						BigDecimal d = BigDecimal.valueOf(stats.getCurrentTrafficIntensity(j));
						d = d.setScale(2, BigDecimal.ROUND_HALF_UP);
						trafficIntensity[j].setText(d.toString());
					} catch (NumberFormatException e) {
						trafficIntensity[j].setText("<html>&#8734;</html>");
					}
				}
			});
		}
	}

	private void initCurrentCars() {
		currentCars = new JLabel[sit.getNumberOfTracks()+1];
		for(int i = 0; i<sit.getNumberOfTracks()+1; i++) {
			final int j = i;
			currentCars[j] = new JLabel("0");
			sit.getSimulation().getStatistics().addChangeListener(new ChangeListener() {				
				@Override
				public void stateChanged(ChangeEvent arg0) {
					// For a track index the count comes from the Track itself; for the global
					// index N it comes from the Situation totals rather than from Statistics. The
					// sit field is read when the event fires.
					if(j<sit.getNumberOfTracks()) {
						currentCars[j].setText(String.valueOf(sit.getTrack(j).getCars()));
						
					} else {
						currentCars[j].setText(String.valueOf(sit.getNumberOfCars()));
					}
				}
			});
		}
	}
	
	private void initWaitingCars() {
		waitingCars = new JLabel[sit.getNumberOfTracks()+1];
		for(int i = 0; i<sit.getNumberOfTracks()+1; i++) {
			final int j = i;
			waitingCars[j] = new JLabel("0");
			sit.getSimulation().getStatistics().addChangeListener(new ChangeListener() {				
				@Override
				public void stateChanged(ChangeEvent arg0) {
					if(j<sit.getNumberOfTracks()) {
						waitingCars[j].setText(String.valueOf(sit.getTrack(j).getWaitingCars()));
					} else {
						waitingCars[j].setText(String.valueOf(sit.getNumberOfWaitingCars()));
					}
				}
			});
		}
	}

	private void initAverageNumberOfCars() {
		avgNrOfCars = new JLabel[sit.getNumberOfTracks()+1];
		final Statistics stats = sit.getSimulation().getStatistics();
		for(int i = 0; i<sit.getNumberOfTracks()+1; i++) {
			final int j = i;
			avgNrOfCars[j] = new JLabel("0");
			sit.getSimulation().getStatistics().addChangeListener(new ChangeListener() {				
				@Override
				public void stateChanged(ChangeEvent arg0) {
						// Rounds half up to two places, so 2.345 shows as "2.35".
						BigDecimal d = BigDecimal.valueOf(stats.getCurrentAvgNumberOfCars(j));
						d = d.setScale(2, BigDecimal.ROUND_HALF_UP);
						avgNrOfCars[j].setText(d.toString());
				}
			});
		}
	}

	private void initAverageWaitingTime() {
		avgWaitingTime = new JLabel[sit.getNumberOfTracks()+1];
		final Statistics stats = sit.getSimulation().getStatistics();
		for(int i = 0; i<sit.getNumberOfTracks()+1; i++) {
			final int j = i;
			avgWaitingTime[j] = new JLabel("0.00");
			sit.getSimulation().getStatistics().addChangeListener(new ChangeListener() {				
				@Override
				public void stateChanged(ChangeEvent arg0) {
					try {						
						// The value is divided by 1000 before rounding to two places, so 12345
						// shows as "12.35". For NaN or infinity BigDecimal throws, and the label
						// falls back to "0.00".
						BigDecimal d = BigDecimal.valueOf(stats.getCurrentAvgWaitingTime(j)/1000.0);
						d=d.setScale(2, BigDecimal.ROUND_HALF_UP);						
						avgWaitingTime[j].setText(d.toString());
					} catch (NumberFormatException e) {
						avgWaitingTime[j].setText("0.00");
					}
				}
			});
		}
	}

	// place global columns on the right side of the dataPanel
	private void addGlobal() {
		int total = sit.getNumberOfTracks();			
		// Index N+2 is the 40 px global column from setLayout. Unlike the centred track cells,
		// these values are right-aligned.
		int pos = total + 2;

		add(headerTrack[total], pos+",0,r,c");
		add(arrivalRate[total], pos+",1,r,c");
		add(throughput[total], pos + ",2,r,c");				
		add(trafficIntensity[total], pos + ",3,r,c");
		add(currentCars[total],pos+",5,r,c");
		add(waitingCars[total],pos+",6,r,c");
		add(avgNrOfCars[total],pos+",7,r,c");
		add(avgWaitingTime[total],pos+",8,r,c");
	}
	
	private void removeTracks() {
		// Only the N track columns are removed; the caption column and the global column stay in
		// place.
		for(int i=0; i<sit.getNumberOfTracks(); i++) {
			remove(headerTrack[i]);
			remove(arrivalRate[i]);
			remove(throughput[i]);
			remove(trafficIntensity[i]);
			remove(currentCars[i]);
			remove(waitingCars[i]);
			remove(avgNrOfCars[i]);
			remove(avgWaitingTime[i]);
		}
	}
	
	private void addTrack(int i, int position) {
		// Positions count from the right: position 0 maps to column N+1, the rightmost track
		// column, and position N-1 maps to column 2.
		int pos = 1+ sit.getNumberOfTracks() - position;				
		add(headerTrack[i], pos+",0,c,c");
		add(arrivalRate[i], pos+",1,c,c");
		add(throughput[i], pos+",2,c,c");
		add(trafficIntensity[i], pos + ",3,c,c");
		add(currentCars[i],pos+",5,c,c");
		add(waitingCars[i],pos+",6,c,c");
		add(avgNrOfCars[i],pos+",7,c,c");
		add(avgWaitingTime[i],pos+",8,c,c");
	}

	public void addTracks() {
		removeTracks();
		// Shows every track. Track i gets position N-1-i, which addTrack turns into column i+2, so
		// A lands in column 2 and the tracks appear in order. setSelected does not fire the action
		// listener, so marking the boxes does not trigger a rebuild.
		for(int i = 0; i< checkBoxes.length;i++) {
			addTrack(i, checkBoxes.length-i-1);
			checkBoxes[i].setSelected(true);
		}
	}

	public void setSituation(Situation sit) {
		this.sit = sit;
		// removeAll clears every component, including captions and the global column, before the
		// constructor's build sequence runs against the new Situation. addContextMenu finds
		// contextMenu already set and keeps the existing mouse listener.
		this.removeAll();
		setLayout();
		initHeader();
		addLabels();
		initArrivalRate();
		initThroughput();
		initTrafficIntensity();
		initCurrentCars();
		initAverageNumberOfCars();
		initAverageWaitingTime();
		initWaitingCars();
		addContextMenu();
		addGlobal();
		addTracks();
		this.repaint();
	}

}
