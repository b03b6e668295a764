/*
 * Draws the traffic-light cycle as a clock face that also serves as the start/stop control. Each
 * phase is a pie sector whose angle is its share of the period, drawn clockwise from the top, with
 * black gaps between phases. While the simulation runs or is paused, a translucent red sector
 * marks the elapsed part of the period, and the round number and the mm:ss within the round appear
 * bottom right. Clicks go to ControlButtonListener, PopupListener and EnableTracksListener, and
 * setSituation replaces all three. The sector shapes live in the Phase objects, and tooltips
 * hit-test against them.
 */
package ch.wherever.infoTraffic.queue.gui;

import ch.wherever.infoTraffic.queue.gui.listener.ControlButtonListener;
import ch.wherever.infoTraffic.queue.gui.listener.EnableTracksListener;
import ch.wherever.infoTraffic.queue.gui.listener.PopupListener;
import ch.wherever.infoTraffic.queue.model.Phase;
import ch.wherever.infoTraffic.queue.model.Phases;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.util.QueueUtils;

import java.awt.AWTException;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.ImageCapabilities;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.Arc2D;
import java.awt.image.VolatileImage;
import java.util.Iterator;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;

/**
 * LightsControlButton, implements the start/stop button
 * displays the actual settings of traffic lights(phases, green, period...)
 * and the remaining time of the round.
 * 
 */
public class LightsControlButton extends JComponent {

	/** Pointer to situation */
	private Situation				sit;
	
	/** Phases of current situation */
	private Phases					phases;
	
	/** PopupMenu, enable/disable tracks */
	private JPopupMenu 				contextMenu;
	
	/** All checkboxes for enable/disable tracks */
	private JCheckBoxMenuItem[] 	checkBoxes;
	
	/** Dimension size for every new getSize() */
	private Dimension				dim;
	
	/** Arc for simulation time */
	private Arc2D					timeArc;

	/** ControlButton listener for start/stop functionality */
	private ControlButtonListener 	controlButtonListener; 
	
	/** Show popup menu listener */
	private PopupListener 			popupListener;
	
	/** Enable/disable track listener */
	private EnableTracksListener	tracksListener;

	/**
	 * A fixed 150 by 150 off-screen image created on the first paint. Each frame is drawn into it
	 * and then copied to the screen in one call.
	 */
	private VolatileImage			buffer;
	
	private Graphics2D				bufferG;
	
	/**
	 * The fonts are shared by all instances: roundFont prints the round number and italicFont the
	 * time within the round.
	 */
	private final static Font 				italicFont = new Font("Default", Font.ITALIC, 12);
	private final static Font 				roundFont = new Font("Default", Font.PLAIN, 20);	
	
	private FontMetrics				fontmetrics;
	/**
	 * Constructor
	 * @param sit
	 */
	public LightsControlButton(Situation sit) {
		this.sit = sit;
		phases = sit.getPhases();
		this.setDoubleBuffered(true);
		fontmetrics= this.getFontMetrics(roundFont);
		timeArc = new Arc2D.Double();
		// Registering with ToolTipManager makes Swing call getToolTipText(MouseEvent) for hover
		// positions.
		ToolTipManager.sharedInstance().registerComponent(this);
		// The context menu must exist before addMouseListener runs, because PopupListener is given
		// contextMenu.
		createContextMenu();
		addMouseListener();
	}

	/**
	 * Add listener to button
	 */
	private void addMouseListener() {
		controlButtonListener = new ControlButtonListener(sit,this);
		addMouseListener(controlButtonListener);
		popupListener = new PopupListener(sit, contextMenu);
		addMouseListener(popupListener);
	}

	/**
	 * Method creates contextMenu on button
	 */
	private void createContextMenu() 
	{
		contextMenu = new JPopupMenu();

		checkBoxes = new JCheckBoxMenuItem[sit.getNumberOfTracks()];		
		// EnableTracksListener serves both as a mouse listener on the button and as the action
		// listener of every track item created below.
		tracksListener = new EnableTracksListener(checkBoxes, phases, sit);
		addMouseListener(tracksListener);

		char ch1 = 'A';
		for(int i = 0; i<sit.getNumberOfTracks(); i++) {
			JCheckBoxMenuItem addTrack = new JCheckBoxMenuItem(String.valueOf(ch1));
			addTrack.setMnemonic(ch1);
			addTrack.addActionListener(tracksListener);
			ch1++;
			checkBoxes[i] = addTrack;
			contextMenu.add(addTrack);
		}
	}

	/**
	 * Method removes all listener from button
	 */
	private void removeListener() {
		// Removing these before createContextMenu and addMouseListener run again matters: those
		// calls overwrite the three fields, after which the old listeners could no longer be
		// removed.
		removeMouseListener(controlButtonListener);
		removeMouseListener(popupListener);
		removeMouseListener(tracksListener);
	
	}

	
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		// An accelerated image is tried first, with a plain one as the fallback on AWTException.
		// The image is created once, and later size changes do not resize it.
		if(buffer==null) {
			try {
				buffer = this.createVolatileImage(150, 150,new ImageCapabilities(true));
			} catch (AWTException e) {
				e.printStackTrace();
				buffer = this.createVolatileImage(150, 150);
			}
			bufferG = buffer.createGraphics();
			bufferG.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
			bufferG.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_DEFAULT);
		}
		
		dim = getSize();		
		// n is the circle diameter, the smaller side minus 10, and abstand is its offset from the
		// corner. For the preferred 150 by 130 size, n is 120.
		int n = (dim.width < dim.height) ? dim.width : dim.height;
		n = n-10;
		int abstand = 4;
		int sec = QueueUtils.pause;
		double alpha = 0;
		double last = 90;
		int period = phases.getPeriod();
		
		bufferG.clearRect(0, 0, dim.width, dim.height);	
		bufferG.setStroke(new BasicStroke(3));
		bufferG.setColor(Color.WHITE);

		// Circle
		bufferG.fillArc(abstand, abstand, n, n, 0, 360);			
		bufferG.setColor(Color.BLACK);					
		

		// draw traffic phases inside circle	
		Iterator <Phase>situationIterator = phases.getIterator();
		int i = 0;
		Phase current;
		Arc2D arc;
		
		while( situationIterator.hasNext()) {
			// draw traffic light
			current = situationIterator.next();
			// The sector angle is the phase's share of the period: a time of 20000 with a period
			// of 60000 gives 120 degrees. The negative extent draws clockwise from last, which
			// starts at 90, the top of the circle.
			alpha = 360.0*current.getTime()/(period);
			
			
			// The arc object belongs to the Phase and is updated in place, so the tooltip hit test
			// uses the geometry from the latest paint.
			arc = current.getArc();
			arc.setArc(abstand, abstand, n, n, last, -alpha, Arc2D.PIE);					
			bufferG.draw(arc);
			// While stopped, the active phase is filled yellow instead of with its own colour.
			if(current.isActive() && !sit.isRunning()) {
				bufferG.setColor(Color.YELLOW);
				bufferG.fill(arc);
				bufferG.setColor(Color.BLACK);
			}else {
				bufferG.setColor(current.getColor());
				bufferG.fill(arc);	
			}

			last -= alpha;

			// draw black gap in between phases
			if(phases.getNumberOfPhases()>1) {
				// pause times 1000 is set against the period: a pause of 2 with a period of 60000
				// gives 12 degrees of black gap after each phase.
				alpha = 360.0*sec*1000/(period);
				arc = current.getEndArc();
				arc.setArc(abstand, abstand, n, n, last, -alpha, Arc2D.PIE);	

				bufferG.setColor(Color.BLACK);
				bufferG.fill(arc);
			}
			last -= alpha;						
			i++;
		}
		// While stopped, a gray arc with an arrowhead is drawn at fixed pixel positions sized for
		// the 150 px buffer.
		if(!sit.isRunning()) {
			bufferG.setColor(Color.GRAY);
			bufferG.setStroke(new BasicStroke(5));
			bufferG.drawArc(abstand+10, abstand-10, n, n, 60, -30);
					
			Polygon directionArrow = new Polygon();
			directionArrow.addPoint(120, 28);
			directionArrow.addPoint(120+12, 20);
			directionArrow.addPoint(120+10, 35);
	
			bufferG.fillPolygon(directionArrow);
		}
		
		// Draw elapsed time arc on top
		if(sit.isRunning()||sit.isPaused()) {
			// 360L makes the product long. A simulation time of 90000 with a period of 60000 gives
			// 540 mod 360 = 180 degrees.
			alpha = (double) (360L* sit.getSimulation().getSimulationTime())/(period) %360;
			Color c = new Color(1.0f,0.0f,0.0f,0.5f);
			bufferG.setPaint(c);
			timeArc.setArc(abstand, abstand, n, n, 90, -alpha, Arc2D.PIE);

			bufferG.fill(timeArc);
			bufferG.draw(timeArc);
			
			bufferG.setColor(Color.BLACK);
			// draw actual round in bottom right corner 
			bufferG.setFont(roundFont);
			fontmetrics = this.getFontMetrics(roundFont);
			int fontwidth = fontmetrics.stringWidth(String.valueOf(sit.getSimulation().getRound()));
			bufferG.drawString(String.valueOf(sit.getSimulation().getRound()), dim.width-fontwidth,dim.height-15);
			
			// draw actual simulation time within the round in bottom right corner
			bufferG.setFont(italicFont);
			fontmetrics = this.getFontMetrics(italicFont);

			int round = sit.getSimulation().getRound();				
			// Seconds within the current round are total seconds minus (round-1) whole periods.
			// With round 2, a period of 60000 and a simulation time of 75000 this is 75 - 60 = 15,
			// printed as "00:15".
			int time = (int)(sit.getSimulation().getSimulationTime()/1000- ((round-1)*sit.getPhases().getPeriod()/1000 ));
			int minutes = time/60;
			int seconds = time%60;

			String timeCounter= "";
			// Minutes and seconds are zero-padded to two digits.
			if(minutes<10) timeCounter+="0";
			timeCounter+=minutes+":";
			if(seconds<10) timeCounter+="0";
			timeCounter+=seconds;

			fontwidth = fontmetrics.stringWidth(timeCounter);

			bufferG.drawString(timeCounter, dim.width-fontwidth-2,dim.height);
		}
		
		
		bufferG.setColor(Color.BLACK);
		bufferG.setStroke(new BasicStroke(5));		
		// The outline is drawn last so it covers the sector edges.
		bufferG.drawArc(abstand, abstand, n, n, 0, 360);
		g.drawImage(buffer, 0, 0, this);
	
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(150,130);
	}
	
	@Override
	public String getToolTipText(MouseEvent e) {
		Iterator <Phase>phaseIterator = phases.getIterator();
		Phase current;
		while(phaseIterator.hasNext()) {
			current = phaseIterator.next();
			if(current.getArc().contains(e.getPoint())) {
				String tooltip = "<html><b>"+QueueUtils.lang.getProperty("TooltipTime")+": ";
				// Shows the phase time divided by 1000 to two decimals: 20347 becomes rint(2034.7)
				// = 2035, then 20.35.
				double time = Math.rint(current.getTime()*0.1); 
				time /= 100;
				tooltip += (time)+"</b><br><b>"+QueueUtils.lang.getProperty("TooltipGreen")+": ";
				tooltip += current.getGreen()+"</b></html>";
				return tooltip;
			}
		}
		// A point outside every sector falls back to the component's own tooltip text.
		return super.getToolTipText(e);
	}

	public void setSituation(Situation sit) {
		// Phases, all three listeners and the context menu are replaced for the new Situation,
		// while the drawing buffer is kept.
		this.sit = sit;
		this.phases = sit.getPhases();
		removeListener();
		createContextMenu();
		addMouseListener();
		repaint();
	}
}
