/*
 * Draws the vertices and edges of algorithm graphs, showing their algorithm runtime flags and
 * state, with one renderer per GraphViewUIManager. A vertex gets a halo for each set runtime flag,
 * a state-coloured disc, an outline and its centred name. An edge gets one line for each set
 * runtime flag, then a quadratic curve through a shifted control point, an arrow head when
 * directed, and a weight label at the curve's middle. Any other component goes to
 * DefaultComponentRenderer.
 */
package ch.wherever.infoTraffic.dyna.graphbench.graph.gui;

import ch.wherever.infoTraffic.dyna.graphbench.graph.AlgorithmConstants;
import ch.wherever.infoTraffic.dyna.graphbench.graph.AlgorithmEdge;
import ch.wherever.infoTraffic.dyna.graphbench.graph.AlgorithmVertex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.util.Hashtable;

public class AlgorithmComponentRenderer extends DefaultComponentRenderer {

	/**
	 * Caches one renderer per GraphViewUIManager, separate from the caches of the other renderer
	 * classes.
	 */
	private static Hashtable instances = new Hashtable();
	/**
	 * Constructs an AlgorithmComponentRenderer. 
	 */
	protected AlgorithmComponentRenderer(GraphViewUIManager uiManager) {
		super(uiManager);
	}

	/**
	 * Returns a singleton (one instance per <code>GraphViewUIManager</code>)
	 * of the AlgorithmComponentRenderer class.
	 */
	public static ComponentRendererInterface getInstance(GraphViewUIManager uiManager) {
		if (uiManager == null)
			uiManager = GraphViewUIManager.getInstance(GraphViewUIManager.DEFAULT_UIMANAGER);
		if (instances.containsKey(uiManager))
			return (ComponentRendererInterface)instances.get(uiManager);
		ComponentRendererInterface renderer = new AlgorithmComponentRenderer(uiManager);
		instances.put(uiManager, renderer);
		return renderer;
	}

	/**
	 * Renders the given renderable object.
	 */
	public void drawRenderable(Graphics2D g2, RenderableInterface renderable) {
		// get position and dimension
		
		Dimension d = renderable.getDimension();
		Point topLeft = renderable.getPosition();
		// check if Vertex		
		if (renderable.getComponent() instanceof AlgorithmVertex) {
		
			AlgorithmVertex vertex = (AlgorithmVertex) renderable.getComponent();
			

			// visualize the algorithm runtime states
			for (int i = 0; i < AlgorithmConstants.RUNTIME_FLAG_ARRAY.length; i++)
			{
			    
			    // Each set flag paints an oval 4 pixels larger on every side, in the manager's
			    // colour at the same index i, so that colour array needs at least as many entries
			    // as the flag array; later flags paint over earlier ones.
			    if(vertex.isInAlgorithmState(AlgorithmConstants.RUNTIME_FLAG_ARRAY[i])){
			        
			        g2.setColor(uiManager.algorithmRuntimeColors[i]);
			        g2.fillOval(topLeft.x - 4  ,topLeft.y - 4, 
			                d.width + 8, d.height + 8);
			    } 
			    
			}

			// draw state of the vertex
			g2.setColor(AlgorithmConstants.
			        RUNTIME_STATE_COLORS[((AlgorithmVertex)renderable.
			                getComponent()).getIndex() + 3]);		    
		    // The colour just set comes from the vertex index plus 3, so indexes from -3 up to the
		    // colour array length minus 4 stay in range; this disc extends 5 pixels past the
		    // vertex on each side.
		    g2.fillOval(topLeft.x - 5  ,topLeft.y - 5, d.width + 10, d.height + 10);
		    
		    Stroke s = g2.getStroke();
		    g2.setStroke(uiManager.getStroke(GraphViewUIManager.vertexStroke));
		    g2.setColor(uiManager.getColor(GraphViewUIManager.vertexOutlineColor));
		    
		    g2.drawOval(topLeft.x - 5, topLeft.y - 5, d.width + 10, d.height + 10);

		    // Restores the caller's stroke once the outline is drawn.
		    g2.setStroke(s);
			
			FontMetrics metrics = g2.getFontMetrics();
			
			g2.setColor(uiManager.getColor(GraphViewUIManager.fontColor));
            
			String text = vertex.getName();
			int textWidth = metrics.stringWidth(text);
			int textHeight = metrics.getHeight();
			
			// The name is centred horizontally, with its baseline a third of the font height below
			// the centre; for example, a 26x26 vertex at (10,10) with text 20 wide and 15 high is
			// drawn at (13,28).
			g2.drawString(text, topLeft.x + d.width / 2 - 
					textWidth / 2, 
					topLeft.y + d.height / 2 + 
					textHeight / 3);
		} // end check if vertex
		// check if edge
		else if (renderable.getComponent() instanceof AlgorithmEdge) {
			AlgorithmEdge edge = (AlgorithmEdge) renderable.getComponent();
			Stroke s = g2.getStroke();
			// Position is the start point, and position plus dimension gives the end point.
			Point startPoint = renderable.getPosition();
			Point endPoint = new Point(startPoint.x + renderable.getDimension().width, 
					startPoint.y +  renderable.getDimension().height);
			Point middlePoint = new Point(startPoint.x + (endPoint.x - startPoint.x) / 2,
					startPoint.y + (endPoint.y - startPoint.y) / 2);
			
			double angle = Math.atan2(endPoint.getX() - startPoint.getX(), endPoint.getY() - startPoint.getY());
			
			int lineSize = uiManager.getLineSize(GraphViewUIManager.edgeStroke);
			// For directed edges the flag lines stop this far before the end, short of the arrow;
			// undirected flag lines run all the way to the end point.
			double offset = 26.0 + GraphViewUIManager.HEADLENGTH - 
			5.0 / GraphViewUIManager.SCALE;
			Point2D t;
			if (edge.isDirected()) {
				t = new Point2D.Double(endPoint.x -  offset * Math.sin(angle),
						endPoint.y -  offset * Math.cos(angle));
			} else {
				t = new Point2D.Double(endPoint.x ,
						endPoint.y);
			}	
		    
		    
		    // visualize the algorithm runtime states
			for (int i = 0; i < AlgorithmConstants.RUNTIME_FLAG_ARRAY.length; i++)
			{
			    
			    if(edge.isInAlgorithmState(AlgorithmConstants.RUNTIME_FLAG_ARRAY[i])){
			        
			        g2.setColor(uiManager.algorithmRuntimeColors[i]);
			        g2.setStroke(uiManager.getStroke(GraphViewUIManager.flagedEdgeStroke));
			        
			        g2.draw(new Line2D.Double(startPoint.getX(),startPoint.getY(),
			                t.getX(),t.getY()));
			    } 
			    
			}
		    
			g2.setColor(uiManager.getColor(GraphViewUIManager.edgeColor));
			g2.setStroke(uiManager.getStroke(GraphViewUIManager.edgeStroke));
            // c1 is a copy of middlePoint that the transform below moves to the control point.
            // The weight label is drawn at the curve's midpoint.
            Point2D c1 = new Point2D.Double(middlePoint.getX(), middlePoint.getY());
            AffineTransform shiftDown = new AffineTransform();
            // The two rotations add up to a full turn, so c1 ends up as middlePoint plus (0,100)
            // turned by PI + angle.
            shiftDown.rotate(Math.PI + angle);
            shiftDown.translate(0, 100);
            shiftDown.rotate(-angle + Math.PI);
            shiftDown.transform(c1, c1);

            QuadCurve2D.Double quad = new QuadCurve2D.Double();
            quad.setCurve(startPoint, c1, endPoint);
            g2.draw(quad);
            // A quadratic curve's point at t = 0.5 is (start + 2·c1 + end) / 4, which is the
            // average of the chord midpoint and c1; setLocation rounds it to whole pixels.
            middlePoint.setLocation((middlePoint.getX() + c1.getX()) / 2, (middlePoint.getY() + c1.getY()) / 2);
			
			// if directed draw arrow
			if (edge.isDirected()) {
				//		draw the arrow
                offset = 26 + lineSize - 3;
				// The tip sits 26 + lineSize - 3 pixels back from the end along the edge, which is
				// 25 for line size 2, and the head is scaled by SCALE alone.
				t = new Point2D.Double(endPoint.x -  offset * Math.sin(angle),
						endPoint.y -  offset * Math.cos(angle));
				AffineTransform at = new AffineTransform();
				shiftDown.concatenate(at);
				at.translate(t.getX(),t.getY());
				at.rotate(Math.PI - angle);
				at.scale(GraphViewUIManager.SCALE,GraphViewUIManager.SCALE);
				float[] headtf = new float[GraphViewUIManager.head.length];
				// The head coordinates are x,y pairs, so half the array length is the point count.
				at.transform(GraphViewUIManager.head,0,headtf,0,GraphViewUIManager.head.length >> 1);
				GeneralPath path = makePath(headtf);
				g2.fill(path);
			}
			
			//		 draw the weight
			if(edge.getWeight() != 0){
				// The weight is labelled only when it is non-zero, with a yellow oval 4 pixels
				// wider than the text and 16 high, centred on the curve's middle.
				int tw = g2.getFontMetrics().stringWidth(edge.getWeight() + "");
				g2.setColor(Color.yellow);
				g2.fillOval(middlePoint.x - (tw / 2) - 2, 
						middlePoint.y - 8, 
						tw + 4, 16);
				g2.setColor(Color.black);
				g2.drawString(edge.getWeight() + "",
						middlePoint.x - (tw / 2), 
						middlePoint.y + 5);	
			}
			// Restores the caller's stroke, which the flag lines and the curve changed; the colour
			// is not restored.
			g2.setStroke(s);
			
		} // end check if edge
		else {
			// Components that are not algorithm vertices or edges get the parent's default
			// drawing.
			super.drawRenderable(g2, renderable);
		}		
	} // end draw
}
