package ch.wherever.infoTraffic.queue.util;

import java.awt.Shape;
import java.awt.geom.Arc2D;

/**
 * A small circle around a point of the statistics chart that carries the tooltip of the point.
 */
public class TooltipCircle {

	/** radius of the circle around the point */
	private static final int RADIUS = 4;
	private Arc2D arc = new Arc2D.Double();
	private String tooltip = "";

	public void setPosition(int x, int y) {
		arc.setArc(x - RADIUS, y - RADIUS, 2 * RADIUS, 2 * RADIUS, 0, 360, Arc2D.CHORD);
	}

	public Shape getArc() {
		return arc;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}
}
