package ch.wherever.infoTraffic.dyna.graphbench.graph.gui;

import java.awt.Graphics2D;

/** Interface for graph component renderers. */
public interface ComponentRendererInterface {

	/**
	 * Draws the graph component represented by the given renderable into
	 * the given graphics context.
	 */
	public void drawRenderable(Graphics2D g, RenderableInterface renderable);

}
