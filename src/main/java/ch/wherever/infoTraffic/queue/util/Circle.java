package ch.wherever.infoTraffic.queue.util;

import ch.wherever.infoTraffic.queue.model.Phase;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * The traffic light of one track in one phase of the phase list: a small green or red lamp.
 */
public class Circle extends JComponent {

	/** diameter of the lamp */
	private static final int SIZE = 14;
	private Phase phase;
	private int track;
	private boolean green;

	public Circle(Phase phase, int track) {
		this.phase = phase;
		this.track = track;
		this.green = phase.isGreen(track);
		setPreferredSize(new Dimension(SIZE, SIZE));
	}

	public Phase getPhase() {
		return phase;
	}

	public int getTrack() {
		return track;
	}

	public boolean isGreen() {
		return green;
	}

	/**
	 * @param green true shows the lamp green, false red
	 */
	public void setColor(boolean green) {
		this.green = green;
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(green ? Color.GREEN : Color.RED);
		g2.fillOval(0, 0, SIZE - 1, SIZE - 1);
		g2.setColor(Color.BLACK);
		g2.drawOval(0, 0, SIZE - 1, SIZE - 1);
	}
}
