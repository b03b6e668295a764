/*
 * Paints the Markov graph. Vertices are filled circles coloured by node ID, with an outline and a
 * centred name. An edge is a straight line, or a quadratic loop on one of four sides when its
 * start and end vertex are the same object, and each edge gets an arrow head and a probability
 * label. Edge colour and stroke depend on the weight rounded to two decimals: exactly 0, exactly
 * 1, or anything else. While drawing, it stores the line or loop, the arrow head and the label
 * oval on the RenderableEdge, and ActiveDynaMarkovComponentRenderer reads those shapes later to
 * highlight the active edge.
 */
package ch.wherever.infoTraffic.dyna.gui.graphs.markovgraph;

import ch.wherever.infoTraffic.dyna.graphbench.graph.Edge;
import ch.wherever.infoTraffic.dyna.graphbench.graph.Vertex;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.AlgorithmComponentRenderer;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.GraphViewUIManager;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.RenderableEdge;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.RenderableInterface;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficConstants;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * <p>Title: DynaMarkovGraphComponentRenderer</p>
 *
 * <p>
 * Description: Base class for rendering GraphModelComponents.
 * </p>
 *
 */
public class DynaMarkovGraphComponentRenderer extends AlgorithmComponentRenderer {
    
	/**
	 * Gives edge labels exactly two decimals, the same format the highlight renderer uses.
	 */
	private NumberFormat formatter = NumberFormat
            .getNumberInstance(new Locale("de", "CH"));

    public DynaMarkovGraphComponentRenderer(GraphViewUIManager uiManager) {
		super(uiManager);
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(2);
    }
	
	@Override
	public void drawRenderable(Graphics2D g2, RenderableInterface renderable) {
    	
    	Dimension d = renderable.getDimension();
        Point topLeft = renderable.getPosition();
    	Point2D newEndPoint = null;
		Point2D newStartPoint = null;
    	
        if (renderable.getComponent() instanceof Vertex) {
        	
        	Vertex vertex = (Vertex) renderable.getComponent();
        	g2.setColor(DynaTrafficUtils.colors.get(vertex.getNodeID()));
        	// The circle extends 5 px beyond the renderable's bounds on every side; the outline at
        	// the drawOval below uses the same rectangle so the two line up.
        	g2.fillOval(topLeft.x - 5, topLeft.y - 5, d.width + 10, d.height + 10);
        	// The stroke is saved here and restored after the outline so the outline stroke does
        	// not carry over into later drawing.
        	Stroke s = g2.getStroke();
            g2.setStroke(uiManager.getStroke(GraphViewUIManager.vertexStroke));
            g2.setColor(uiManager.getColor(GraphViewUIManager.vertexOutlineColor));
            g2.drawOval(topLeft.x - 5, topLeft.y - 5, d.width + 10, d.height + 10);
            g2.setStroke(s);
            Font origFont = g2.getFont();
            g2.setFont(DynaTrafficConstants.vertexFont);
            FontMetrics metrics = g2.getFontMetrics();
            g2.setColor(uiManager.getColor(GraphViewUIManager.fontColor));
            
            String text = vertex.getName();
            int textWidth = metrics.stringWidth(text);
			int textHeight = metrics.getHeight();
            // Centres the name in the circle. With topLeft (100,100), a 40x40 size, text width 20
            // and height 16, x = 100+20-10-1 = 109 and the baseline y = 100+20+4+1 = 125.
            g2.drawString(text, topLeft.x + d.width / 2 - textWidth / 2 - 1, topLeft.y + d.height / 2 + textHeight / 4 + 1);

            g2.setFont(origFont);
        	
		} else if (renderable.getComponent() instanceof Edge) {
             
			RenderableEdge edgeToDraw = (RenderableEdge) renderable;
			Edge edge = (Edge) renderable.getComponent();
            // The checks below use this rounded value, so a weight of 0.004 is styled as zero and
            // 0.996 as one.
            Double weight = Math.round(edge.getWeight() * 100.0) / 100.0;
            Boolean isPaired = edge.isPaired();
            
            // The stroke is saved here and restored after the label in both the line branch and
            // the loop branch.
            Stroke s = g2.getStroke();
            if (weight == 0.0) {
            	g2.setStroke(uiManager.getStroke(GraphViewUIManager.zeroProbEdgeStroke));
            	g2.setColor(DynaTrafficConstants.COLOR_ZERO_PROB_EDGE);
            } else if (weight == 1.0) {
            	g2.setStroke(uiManager.getStroke(GraphViewUIManager.oneProbEdgeStroke));
            	g2.setColor(DynaTrafficConstants.COLOR_ONE_PROB_EDGE);
            } else {
            	g2.setColor(uiManager.getColor(GraphViewUIManager.edgeColor));
            	g2.setStroke(uiManager.getStroke(GraphViewUIManager.edgeStroke));
            }
            
            boolean cycle = false;
			
			// A self-loop is detected by reference equality of the two vertices.
			if (edge.getStartVertex() == edge.getEndVertex()) {
				cycle = true;
			}
        
			Point startPoint = renderable.getPosition();
            // The edge's far end is its position plus its dimension.
            Point endPoint = new Point(startPoint.x + renderable.getDimension().width, startPoint.y + renderable.getDimension().height);
            
            Point middlePoint = new Point(startPoint.x + (endPoint.x - startPoint.x) / 2, startPoint.y + (endPoint.y - startPoint.y) / 2);
         
            // atan2 takes (dx, dy), so the angle is measured from the +y axis: sin gives the x
            // part and cos gives the y part. A line pointing straight down has angle 0.
            double angle = Math.atan2(endPoint.getX() - startPoint.getX(), endPoint.getY() - startPoint.getY());
            // The stroke width feeds the distance the arrow head is pulled back from the line end.
            int lineSize = uiManager.getLineSize(GraphViewUIManager.edgeStroke);
    		/* transition arrow head calculation manipulation parameters */
    		double offset = 26 + GraphViewUIManager.HEADLENGTH - 5.0 / GraphViewUIManager.SCALE;
            Point2D t = new Point2D.Double(endPoint.x
                    - offset * Math.sin(angle),
            		endPoint.y - offset * Math.cos(angle));
            /* font calculation manipulation parameters */
    		int edgeOffsetX = 0;
    		int edgeOffsetY = 0;
    		int fontOffsetX = 0;
    		int fontOffsetY = 0;
           
    		if (! cycle) {
            	
        		Vertex startNode = (Vertex) edge.getStartVertex();
        		Vertex endNode = (Vertex) edge.getEndVertex();
        		Point startNodeMiddlePoint = startNode.getPosition();
        		Point endNodeMiddlePoint = endNode.getPosition();
        		
        		/* if we have a vertical edge */
        		if (startNodeMiddlePoint.x == endNodeMiddlePoint.x) {
        			// Screen y grows downward, so a start below the end is an upward edge; it
        			// moves 5 px right, while a downward edge moves 5 px left and 2 px down.
        			if (startNodeMiddlePoint.y > endNodeMiddlePoint.y) {
        				edgeOffsetX = 5;
        				fontOffsetX = edgeOffsetX + 2;
        			} else {
        				edgeOffsetX = -5;
        				fontOffsetX = edgeOffsetX - 2;
        				edgeOffsetY = 2;
        			}
        		/* if we have a horizontal edge */
        		} else if (startNodeMiddlePoint.y == endNodeMiddlePoint.y) {
        			// A leftward edge moves 5 px up and a rightward one 5 px down, with the label
        			// moved the same way.
        			if (startNodeMiddlePoint.x > endNodeMiddlePoint.x) {
        				edgeOffsetY = -5;
        				fontOffsetY = edgeOffsetY;
        			} else {
        				edgeOffsetY = 5;
        				fontOffsetY = edgeOffsetY;
        			}
        		/* if we have a diagonal edge running from right to left */
        		} else if (startNodeMiddlePoint.x > endNodeMiddlePoint.x) {
        			// Both right-to-left diagonals move up 5 px and their label 6 px; the upward
        			// one also nudges the label 1 px right.
        			if (startNodeMiddlePoint.y > endNodeMiddlePoint.y) {
        				edgeOffsetY = -5;	
        				fontOffsetY = edgeOffsetY - 1;
        				fontOffsetX = 1;
        			} else {
        				edgeOffsetY = -5;
        				fontOffsetY = edgeOffsetY - 1;
        			}
        		/* if we have a diagonal edge running from left to right */
        		} else if (startNodeMiddlePoint.x < endNodeMiddlePoint.x) {
        			// Left-to-right diagonals move 7 px down and 2 px sideways, right when going
        			// up and left when going down.
        			if (startNodeMiddlePoint.y > endNodeMiddlePoint.y) {
        				edgeOffsetX = 2;
        				edgeOffsetY = 7;
        				fontOffsetY = edgeOffsetY;
        			} else {
        				edgeOffsetX = -2;
        				fontOffsetX = edgeOffsetX + 1;
        				edgeOffsetY = 7;
        				fontOffsetY = edgeOffsetY;
        			}
        			
        		}

        		Line2D.Double tempLine = null;
        		// Unpaired edges keep their exact coordinates; paired ones are translated by the
        		// offsets chosen above.
        		if (isPaired) {
        			tempLine = new Line2D.Double(startPoint.getX() + edgeOffsetX,
        					startPoint.getY() + edgeOffsetY,
        					endPoint.getX() + edgeOffsetX,
        					endPoint.getY() + edgeOffsetY);
        		} else {
        			tempLine = new Line2D.Double(startPoint.getX(),
        					startPoint.getY(),
        					endPoint.getX(),
        					endPoint.getY());	        			
        		}
        		// The arrow head below is computed from these possibly shifted points so it stays
        		// on the drawn line.
        		newEndPoint = tempLine.getP2();
        		newStartPoint = tempLine.getP1();
        		
        		// Stored so the highlight renderer can redraw the same line.
        		edgeToDraw.setStraightLine(tempLine);
        		
        		g2.draw(tempLine);
    		}
    
            if (! cycle) {
            	
            	
            	/* draw the arrow head */
            	offset = 26 + lineSize - 3;
            	angle = Math.atan2(newEndPoint.getX() - newStartPoint.getX(), newEndPoint.getY() - newStartPoint.getY());
            	t = new Point2D.Double(newEndPoint.getX()
						- offset * Math.sin(angle),
						newEndPoint.getY() - offset * Math.cos(angle));
            	// The head shape is moved to t, turned by PI minus the line angle (PI for a
            	// downward line) and scaled. head holds x,y pairs, so length>>1 is its point
            	// count.
            	AffineTransform at = new AffineTransform();
    			at.translate(t.getX(), t.getY());
				at.rotate(Math.PI - angle);
				at.scale(GraphViewUIManager.SCALE, GraphViewUIManager.SCALE);
				float headtf[] = new float[GraphViewUIManager.head.length];
				at.transform(
						GraphViewUIManager.head, 0, headtf, 0, GraphViewUIManager.head.length >> 1);
				GeneralPath path = makePath(headtf);
				
				edgeToDraw.setArrowHead(path);
				g2.fill(path);

				Font origFont = uiManager.getFont();
				Font tempFont = DynaTrafficConstants.transitionFont;
				g2.setFont(tempFont);
				
				/* calculate string width */
				int tw = g2.getFontMetrics().stringWidth(formatter.format(weight));
				/* draw the probability on the arc */
				Ellipse2D.Double labelOval = new Ellipse2D.Double(middlePoint.x - tw / 2 - 4 + fontOffsetX * 3, middlePoint.y - 10 + fontOffsetY * 3, tw + 8, 20);
				edgeToDraw.setLabel(labelOval);
				
				g2.setColor(DynaTrafficConstants.PROB_LABEL_FONT_COLOR);
				// The baseline sits 5 px below the oval's centre, with the same x and y offsets as
				// the oval.
				g2.drawString(formatter.format(weight), middlePoint.x - tw / 2 + fontOffsetX * 3, middlePoint.y + 5 + fontOffsetY * 3);
				g2.setFont(origFont);
				g2.setStroke(s);
            } else {
            	
                Vertex startNode = (Vertex) edge.getStartVertex();
        		Point startNodeMiddlePoint = startNode.getPosition();
        		Point2D firstHeadPoint = new Point2D.Double();
        		Point2D lastHeadPoint = new Point2D.Double();
        		// The loop starts and ends at the vertex position.
        		Path2D.Double path = new Path2D.Double();
        		
        		path.moveTo(startNodeMiddlePoint.getX(), startNodeMiddlePoint.getY());

        		// Values 0 to 3 pick top, bottom, left or right. Any other value leaves every
        		// offset at zero and adds no first curve, so both head points are the vertex
        		// position.
        		int cycleType = edge.getCyclePosition();
        		int xOffset = 0;
        		int yOffset = 0;
        		double translateOffsetX = 0.0;
        		double translateOffsetY = 0.0;
        		fontOffsetX = 0;
        		fontOffsetY = 0;
        		double scaleFactor = 0.0;
        		double angleHead = 0.0;
        		
        		switch (cycleType) {
        		  
				/* if we have a cycle above the node link the top sides of the node */
        		case 0:
					xOffset = 15;
					yOffset = -50;
					translateOffsetX = 15.5;
					translateOffsetY = -8.5;
    				fontOffsetY = -3;
					scaleFactor = 0.1;
					// Top loop: the first curve bends through a control 15 px left to reach 50 px
					// above the node, and the curve at the later quadTo returns through a control
					// 15 px right of that point.
					path.quadTo(startNodeMiddlePoint.getX() - xOffset, startNodeMiddlePoint.getY() + yOffset, startNodeMiddlePoint.getX(), startNodeMiddlePoint.getY() + yOffset);
					break;
				/* if we have a cycle below the node link the bottom sides of the node */
				case 1:
					xOffset = -15 ;
					yOffset = 50;
					translateOffsetX = 6.5;
					scaleFactor = 1.03;
    				fontOffsetY = 3;		
					// Bottom loop: mirrors the top one, reaching 50 px below with the first
					// control 15 px right and the return control 15 px left.
					path.quadTo(startNodeMiddlePoint.getX() - xOffset, startNodeMiddlePoint.getY() + yOffset, startNodeMiddlePoint.getX(), startNodeMiddlePoint.getY() + yOffset);
	                break;
				/* if we have a cycle left of the node link the left sides of the node */
				case 2:
					yOffset = 15;
					xOffset = -50;
					translateOffsetX = 4.5;
					translateOffsetY = 6.5;
					scaleFactor = 1.05;
					fontOffsetX = -6;
					// Left loop: reaches 50 px left, with the first control 15 px up and the
					// return control 15 px down.
					path.quadTo(startNodeMiddlePoint.getX() + xOffset, startNodeMiddlePoint.getY() - yOffset, startNodeMiddlePoint.getX() + xOffset, startNodeMiddlePoint.getY());
					break;	  
				/* if we have a cycle right of the node link the right sides of the node */
				case 3:
					yOffset = -15;
					xOffset = 50;
					translateOffsetX = -4.5;
					translateOffsetY = -6.5;
					scaleFactor = 0.95;
					fontOffsetX = 6;
					// Right loop: reaches 50 px right, with the first control 15 px down and the
					// return control 15 px up.
					path.quadTo(startNodeMiddlePoint.getX() + xOffset, startNodeMiddlePoint.getY() - yOffset, startNodeMiddlePoint.getX() + xOffset, startNodeMiddlePoint.getY());
	                break;
        		}
        		// The loop's apex. It serves both as the start of the head direction and as the
        		// anchor for the label.
        		firstHeadPoint = path.getCurrentPoint();
        		path.quadTo(startNodeMiddlePoint.getX() + xOffset, startNodeMiddlePoint.getY() + yOffset, startNodeMiddlePoint.getX(), startNodeMiddlePoint.getY());
        		lastHeadPoint = path.getCurrentPoint();
				
        		edgeToDraw.setCycleLine(path);

        		g2.draw(path);
        		
        		offset = 26 + lineSize - 3;
            	// Going from the apex back to the node, the head direction is 0 for the top loop,
            	// PI for the bottom one, PI/2 for the left one and -PI/2 for the right one. The
            	// top loop uses a fixed 1 radian instead.
            	if (cycleType == 0) {
            		angleHead = 1;
            	} else {
            		angleHead = Math.atan2(lastHeadPoint.getX() - firstHeadPoint.getX(), lastHeadPoint.getY() - firstHeadPoint.getY());
            	}
            	
            	t = new Point2D.Double(lastHeadPoint.getX() - offset * Math.sin(angleHead), 
            				lastHeadPoint.getY() - offset * Math.cos(angleHead));

            	AffineTransform at = new AffineTransform();
    			// The head is nudged by per-side translations and its rotation is scaled per side;
    			// for the top loop the rotation is PI - 0.1.
    			at.translate(t.getX() + translateOffsetX, t.getY() + translateOffsetY);
				at.rotate(Math.PI - angleHead * scaleFactor);
				at.scale(GraphViewUIManager.SCALE, GraphViewUIManager.SCALE);
				float headtf[] = new float[GraphViewUIManager.head.length];
				at.transform(GraphViewUIManager.head, 0, headtf, 0, GraphViewUIManager.head.length >> 1);
				GeneralPath newPath = makePath(headtf);
				
				edgeToDraw.setArrowHead(newPath);
				g2.fill(newPath);
				
				Font origFont = uiManager.getFont();
				g2.setFont(DynaTrafficConstants.transitionFont);
				
	            /* calculate string width */
				int tw = g2.getFontMetrics().stringWidth(formatter.format(weight));
				/* draw the probability on the arc */
				int x = new Double(firstHeadPoint.getX()).intValue();
				int y = new Double(firstHeadPoint.getY()).intValue();
				Ellipse2D.Double labelOval = new Ellipse2D.Double(x - tw / 2 - 4 + fontOffsetX * 3, y - 10 + fontOffsetY * 3, tw + 8, 20);
				edgeToDraw.setLabel(labelOval);

				g2.setColor(DynaTrafficConstants.PROB_LABEL_FONT_COLOR);
				g2.drawString(formatter.format(weight), x - tw / 2 + fontOffsetX * 3, y + 5 + fontOffsetY * 3);
	            g2.setFont(origFont);
            	g2.setStroke(s);
            }
		}
        
    }
}
