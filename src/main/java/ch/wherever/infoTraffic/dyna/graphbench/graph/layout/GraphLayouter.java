package ch.wherever.infoTraffic.dyna.graphbench.graph.layout;

import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModelInterface;

import java.awt.Rectangle;

/**
 * GraphLayouter is the superinterface for all graph layouters. A graph layouter
 * implements a layout algorithm which is performed on a graph model to layout
 * all vertices in a rectangle.
 * 
 */
public interface GraphLayouter {

	/**
	 * Performs the layout algorithm implemented by this instance on the
	 * graph model to layout all vertices in the given rectangle.
	 * 
	 * @param rectangle
	 *            graph layout area (maximal values)
	 * @param graphModel
	 *            graph model
	 */
	public void layout(Rectangle rectangle, GraphModelInterface graphModel);

	/**
	 * Returns the name of the layout.
	 * 
	 * @return layout name
	 */
	public String getName();
}
