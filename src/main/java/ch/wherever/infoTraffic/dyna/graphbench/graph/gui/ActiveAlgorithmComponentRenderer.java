/*
 * Draws the vertices and edges of algorithm graphs in highlighted form, with one shared renderer
 * per GraphViewUIManager. getInstance keeps its own table, separate from the parent class's table,
 * so each class hands out its own object for a manager. drawRenderable picks colours from the
 * vertex's "activeVertex" property. A directed algorithm edge gets a widened arrow head and a
 * shaft drawn here, and an undirected one is passed to ActiveComponentRenderer. A component that
 * is neither an AlgorithmVertex nor an AlgorithmEdge is not drawn.
 */
package ch.wherever.infoTraffic.dyna.graphbench.graph.gui;

import ch.wherever.infoTraffic.dyna.graphbench.graph.AlgorithmEdge;
import ch.wherever.infoTraffic.dyna.graphbench.graph.AlgorithmVertex;
import ch.wherever.infoTraffic.dyna.graphbench.graph.EdgeInterface;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Hashtable;

public class ActiveAlgorithmComponentRenderer extends ActiveComponentRenderer {

	/**
	 * Maps each GraphViewUIManager to the renderer built for it, so repeated calls with the same
	 * manager return the same object.
	 */
	private static Hashtable instances = new Hashtable();

		
	/**
	 * Constructs an ActiveAlgorithmComponentRenderer. 
	 */
	protected ActiveAlgorithmComponentRenderer(GraphViewUIManager uiManager) {
		super(uiManager);
	}

	/**
	 * Returns a singleton (one instance per <code>GraphViewUIManager</code>)
	 * of the ActiveAlgorithmComponentRenderer class.
	 */
	public static ComponentRendererInterface getInstance(GraphViewUIManager uiManager) {
		// A null manager falls back to the default manager, so null and the default manager share
		// one renderer.
		if (uiManager == null)
			uiManager = GraphViewUIManager.getInstance(GraphViewUIManager.DEFAULT_UIMANAGER);
		if (instances.containsKey(uiManager))
			return (ComponentRendererInterface)instances.get(uiManager);
		ComponentRendererInterface renderer = new ActiveAlgorithmComponentRenderer(uiManager);
		instances.put(uiManager, renderer);
		return renderer;
	}
	
	
	
	/**
	 * Renders the given renderable object.
	 */
	public void drawRenderable(Graphics2D g2, RenderableInterface renderable) {
		// draw AlgorithmVertex
		if (renderable.getComponent() instanceof AlgorithmVertex) {
			// activeVertex property of the renderable
			int value = ((Integer) renderable.getProperty("activeVertex")).intValue();
			Point topLeft = renderable.getPosition();
			Dimension d = renderable.getDimension();
			
			// With value 1 the disc takes the vertex's own colour, or the background colour when
			// it has none, and gets a selected-colour dot of half size, offset by a quarter; for
			// example, a 26x26 vertex at (10,10) gets a 13x13 dot at (16,16). Any other value
			// swaps the roles.
			if (value == 1) {
				// set background color before filling the ellipse
				if (((AlgorithmVertex) renderable.getComponent()).getColor() != null)
					g2.setColor(((AlgorithmVertex) renderable.getComponent()).getColor());
				else
					g2.setColor(uiManager.getColor(GraphViewUIManager.vertexBackgroundColor));
				g2.fillOval(topLeft.x  ,topLeft.y,d.width, d.height);
				// draw ellipse outline
				g2.setColor(uiManager.getColor(GraphViewUIManager.vertexBackgroundColor));
				g2.drawOval(topLeft.x, topLeft.y ,d.width,d.height);
				// fill inner ellipse
				g2.setColor(uiManager.getColor(GraphViewUIManager.selectedColor));
				g2.fillOval(topLeft.x + d.width / 4, topLeft.y +  d.height / 4, d.width / 2, d.height / 2);
			} else {
				// fill outer ellipse in selectColor
				g2.setColor(uiManager.getColor(GraphViewUIManager.selectedColor));
				g2.fillOval(topLeft.x, topLeft.y, d.width, d.height);
				// fill the inner ellipse
				// set background color before filling the ellipse
				if (((AlgorithmVertex) renderable.getComponent()).getColor() != null)
					g2.setColor(((AlgorithmVertex) renderable.getComponent()).getColor());
				else
					g2.setColor(uiManager.getColor(GraphViewUIManager.vertexBackgroundColor));
				g2.fillOval(topLeft.x + d.width / 4 , topLeft.y + d.height / 4, d.width / 2, d.height / 2);
			}	
		} // end AlgorithmVertex
		else 
			// draw AlgorithmEdge
			if (renderable.getComponent() instanceof AlgorithmEdge) {
				// if directed draw head in color selection
				if (((EdgeInterface)(renderable.getComponent())).isDirected()) {
					// draw the head in selectcolor
					g2.setColor(uiManager.getColor(GraphViewUIManager.selectedColor));
					Point startPoint = ((EdgeInterface)(renderable.getComponent())).getStartVertex().getPosition();
					Point endPoint = ((EdgeInterface)(renderable.getComponent())).getEndVertex().getPosition();
					// The arguments are (dx, dy), so sin(angle) and cos(angle) are the x and y
					// parts of the unit direction from start to end; for example, start (0,0) and
					// end (0,100) give angle 0 and direction (0,1).
					double angle = Math.atan2(endPoint.getX() - startPoint.getX(), endPoint.getY() - startPoint.getY());
					int lineSize = uiManager.getLineSize(GraphViewUIManager.edgeStroke);
					// This is the distance of the arrow tip back from the end vertex's position,
					// and it grows with the edge stroke width; line size 2 gives 25, putting the
					// tip of the example edge at (0,75).
					double offset = 26 + lineSize - 3;
					Point2D t = new Point2D.Double(endPoint.x -  offset * Math.sin(angle),
							endPoint.y -  offset * Math.cos(angle));
					Stroke s = g2.getStroke();
					g2.setStroke(uiManager.getStroke(GraphViewUIManager.highlighedEdgeStroke));
					AffineTransform at = new AffineTransform();
					at.translate(t.getX(),t.getY());
					at.rotate(Math.PI - angle);
					at.scale(1.5 * GraphViewUIManager.SCALE,1.5 * GraphViewUIManager.SCALE);
					float[] headtf = new float[GraphViewUIManager.head.length];
					// The head array holds x,y pairs, so half its length is the number of points
					// transformed.
					at.transform(GraphViewUIManager.head,0,headtf,0,GraphViewUIManager.head.length >> 1);
					GeneralPath path = makePath(headtf);
					g2.fill(path);
					
					// The shaft ends 26 + HEADLENGTH - 6 pixels before the end vertex's position,
					// along the same direction as the tip.
					t = new Point2D.Double(endPoint.x -  (26.0 + GraphViewUIManager.HEADLENGTH - 6.0) * Math.sin(angle),
                            endPoint.y -  (26.0 + GraphViewUIManager.HEADLENGTH - 6.0) 
                                    * Math.cos(angle));
			        g2.draw(new Line2D.Double(startPoint.getX(),startPoint.getY(),
			                t.getX(),t.getY()));
					
					// Restores the caller's stroke so that later drawing is not widened; the
					// colour stays at the selected colour.
					g2.setStroke(s);
				} // end directed 
				else {
					// draw the edge as default
					super.drawRenderable(g2, renderable);
				}	
			} // end AlgorithmEdge
			
	} // end draw
}
