/*
 * Draws graph vertices and edges in highlighted form, with one renderer per GraphViewUIManager,
 * using that manager's colours and strokes. A vertex becomes a disc with a half-size centred inner
 * disc, coloured according to its "activeVertex" property. A directed edge becomes a scaled arrow
 * head plus a shaft between its vertices' positions. An undirected edge becomes a thick line
 * across the renderable's box. Any edge with a non-zero weight gets a yellow label at the middle
 * of that box. ActiveAlgorithmComponentRenderer falls back on this class for undirected algorithm
 * edges.
 */
package ch.wherever.infoTraffic.dyna.graphbench.graph.gui;

import ch.wherever.infoTraffic.dyna.graphbench.graph.EdgeInterface;
import ch.wherever.infoTraffic.dyna.graphbench.graph.VertexInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Hashtable;

/**
 * @see ComponentRendererInterface
 */
public class ActiveComponentRenderer extends DefaultComponentRenderer {

    /**
     * This per-manager cache is separate from the subclass's cache, so each class returns its own
     * instances.
     */
    private static Hashtable instances = new Hashtable();

    /**
     * Constructs an ActiveComponentRenderer.
     */
    protected ActiveComponentRenderer(GraphViewUIManager uiManager) {
        super(uiManager);
    }

    /**
     * Returns a singleton (one instance per <code>GraphViewUIManager</code>)
     * of the ActiveComponentRenderer class.
     */
    public static ComponentRendererInterface getInstance(GraphViewUIManager uiManager) {
        // A null manager is replaced by the default manager before the lookup, so both share one
        // entry.
        if (uiManager == null)
            uiManager = GraphViewUIManager.getInstance(GraphViewUIManager.DEFAULT_UIMANAGER);
        if (instances.containsKey(uiManager))
            return (ComponentRendererInterface) instances.get(uiManager);

        ComponentRendererInterface renderer = new ActiveComponentRenderer(uiManager);
        instances.put(uiManager, renderer);
        return renderer;
    }

	/**
	 * Renders the given renderable object.
	 */
	public void drawRenderable(Graphics2D g2, RenderableInterface renderable) {
		// draw VertexInterface
		if (renderable.getComponent() instanceof VertexInterface) {
			// activeVertex property of the renderable
			int value = ((Integer) renderable.getProperty("activeVertex")).intValue();
			Point topLeft = renderable.getPosition();
			Dimension d = renderable.getDimension();
			
			// Value 1 gives a background disc with an outline and a selected-colour dot; any other
			// value gives a selected-colour disc with a background-coloured middle. The inner disc
			// is half size and offset by a quarter, so a 26x26 vertex at (10,10) gets 13x13 at
			// (16,16).
			if (value == 1) {
				g2.setColor(uiManager.getColor(GraphViewUIManager.vertexBackgroundColor));
				g2.fillOval(topLeft.x  ,topLeft.y,d.width, d.height);
				// draw ellipse outline
				g2.setColor(uiManager.getColor(GraphViewUIManager.vertexOutlineColor));
				g2.drawOval(topLeft.x, topLeft.y ,d.width,d.height);
				// fill inner ellipse
				g2.setColor(uiManager.getColor(GraphViewUIManager.selectedColor));
				g2.fillOval(topLeft.x + d.width / 4, topLeft.y +  d.height / 4, d.width / 2, d.height / 2);
			} else {
				// fill outer ellipse in selectColor
				g2.setColor(uiManager.getColor(GraphViewUIManager.selectedColor));
				g2.fillOval(topLeft.x, topLeft.y, d.width, d.height);
				// fill the inner ellipse
				g2.setColor(uiManager.getColor(GraphViewUIManager.vertexBackgroundColor));
				g2.fillOval(topLeft.x + d.width / 4 , topLeft.y + d.height / 4, d.width / 2, d.height / 2);
			}	
		} // end VertexInterface
		else 
			// draw EdgeInterface
			if (renderable.getComponent() instanceof EdgeInterface) {
				EdgeInterface edge = (EdgeInterface) renderable.getComponent();
						
				// if directed draw head in color selection
				if (edge.isDirected()) {
					// draw the head in selectcolor
					g2.setColor(uiManager.getColor(GraphViewUIManager.selectedColor));
					Point startPoint = edge.getStartVertex().getPosition();
					Point endPoint = edge.getEndVertex().getPosition();
					// atan2 of (dx, dy) makes sin(angle) and cos(angle) the x and y parts of the
					// unit direction from start to end.
					double angle = Math.atan2(endPoint.getX() - startPoint.getX(), endPoint.getY() - startPoint.getY());
					
					// This is a fixed distance of the arrow tip before the end vertex; for an edge
					// from (0,0) to (0,100), angle is 0 and the tip lands at (0,76).
					double offset = 24.0;
					Point2D t = new Point2D.Double(endPoint.x -  offset * Math.sin(angle),
									endPoint.y -  offset * Math.cos(angle));
					Stroke s = g2.getStroke();
					g2.setStroke(uiManager.getStroke(GraphViewUIManager.highlighedEdgeStroke));
					AffineTransform at = new AffineTransform();
					at.translate(t.getX(),t.getY());
					at.rotate(Math.PI - angle);
					at.scale(1.5 * GraphViewUIManager.SCALE,1.5 * GraphViewUIManager.SCALE);
					float[] headtf = new float[GraphViewUIManager.head.length];
					// The coordinates come in x,y pairs, hence half the array length as the point
					// count.
					at.transform(GraphViewUIManager.head,0,headtf,0,GraphViewUIManager.head.length >> 1);
					GeneralPath path = makePath(headtf);
					g2.fill(path);

					// draw the line, ending before the arrow tip
					t = new Point2D.Double(endPoint.x -  (26.0 + GraphViewUIManager.HEADLENGTH - 6.0) * Math.sin(angle),
							endPoint.y -  (26.0 + GraphViewUIManager.HEADLENGTH - 6.0) 
									* Math.cos(angle));
					g2.draw(new Line2D.Double(startPoint.getX(),startPoint.getY(),
							t.getX(),t.getY()));
					
					// Puts back the caller's stroke after the widened arrow and shaft.
					g2.setStroke(s);
				} // end directed 
				else {
					// get position and dimension
					Point topLeft = renderable.getPosition();
					Dimension d = renderable.getDimension();
					g2.setColor(uiManager.getColor(GraphViewUIManager.selectedColor));
					Stroke s = g2.getStroke();
					g2.setStroke(uiManager.getStroke(GraphViewUIManager.highlighedEdgeStroke));
					// Position and dimension are read as the start point and the signed offset to
					// the end point, so the line runs from corner to corner of the renderable's
					// box.
					g2.drawLine(topLeft.x, topLeft.y, topLeft.x + d.width, topLeft.y + d.height);
					g2.setStroke(s);	
				}	
				
				// draw the weight
				if(edge.getWeight() != 0){
					Point startPoint = renderable.getPosition();
					Point endPoint = new Point(startPoint.x + renderable.getDimension().width, 
							startPoint.y +  renderable.getDimension().height);
					// This is the middle of the box diagonal, halved with integer division.
					Point middlePoint = new Point(startPoint.x + (endPoint.x - startPoint.x) / 2,
							startPoint.y + (endPoint.y - startPoint.y) / 2);
					int tw = g2.getFontMetrics().stringWidth(edge.getWeight() + "");
					g2.setColor(Color.yellow);
					// The yellow oval is 4 pixels wider than the text and 16 pixels high, centred
					// on the midpoint, and the text baseline sits 5 below it; for example, text 14
					// wide at (50,50) gives an 18x16 oval at (41,42) and text starting at x 43.
					g2.fillOval(middlePoint.x - (tw / 2) - 2, 
							middlePoint.y - 8, 
							tw + 4, 16);
					g2.setColor(Color.black);
					g2.drawString(edge.getWeight() + "",
							middlePoint.x - (tw / 2), 
							middlePoint.y + 5);	
				}
			} // end EdgeInterface 
	} // end draw
}
