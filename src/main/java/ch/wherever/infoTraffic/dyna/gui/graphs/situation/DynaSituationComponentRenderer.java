/*
 * Paints the situation graph. Vertices whose type is not 99 become filled, outlined ovals. Each
 * edge becomes a straight line or a quarter arc, with an arrowhead and a weight label, and any
 * other component goes to the superclass. For an edge, drawRenderable runs a fixed sequence: it
 * picks the stroke and color, then setDirection classifies the edge, then drawEdges draws the
 * shaft and leaves angle, arrowTip and labelPosition in fields, which drawArrowHead and drawLabel
 * read. Because the helpers share per-edge instance fields, their call order matters. The renderer
 * listens to the situation graph model and resizes its per-edge blink flags on GRAPH_SET.
 */
package ch.wherever.infoTraffic.dyna.gui.graphs.situation;

import ch.wherever.infoTraffic.dyna.graphbench.graph.Edge;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphEvent;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModelListener;
import ch.wherever.infoTraffic.dyna.graphbench.graph.Vertex;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.AlgorithmComponentRenderer;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.GraphViewUIManager;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.RenderableEdge;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.RenderableInterface;
import ch.wherever.infoTraffic.dyna.model.DynaTrafficModel;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficConstants;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.text.NumberFormat;
import java.util.Locale;

public class DynaSituationComponentRenderer extends AlgorithmComponentRenderer implements GraphModelListener  {
	
	/**
	 * Pixel shift added to label anchors and subtracted from the left edge of the label ellipse.
	 */
	private static final int LABEL_SHIFT_OFFSET = 15;
	
	/**
	 * UP to RIGHT (0 to 3) classify straight edges and also serve as headDirection values, while 8
	 * to 11 mark quarter-arc edges; the 99 set before each edge matches none of them.
	 */
	private static final int UP = 0;
	private static final int DOWN = 1;
	private static final int LEFT = 2;
	private static final int RIGHT = 3;
	private static final int FIRST_QUARTER = 8;
	private static final int SECOND_QUARTER = 9;
	private static final int THIRD_QUARTER = 10;
	private static final int FOURTH_QUARTER = 11;
	/**
	 * drawArrowHead rotates by PI minus these angles, so UP turns the head by 0, DOWN by PI, RIGHT
	 * by PI/2 and LEFT by 3PI/2.
	 */
	private static final double UP_ANGLE = Math.PI;
	private static final double RIGHT_ANGLE = Math.PI / 2;
	private static final double LEFT_ANGLE = -(Math.PI / 2);
	private static final double DOWN_ANGLE = 0;

	private NumberFormat formatter = NumberFormat.getNumberInstance(new Locale("de", "CH"));
	/**
	 * The fields from here to radius hold the current edge's state for one drawRenderable call.
	 * The helper methods read and overwrite them instead of taking parameters, so each edge draw
	 * must reset what it depends on before use.
	 */
	private RenderableEdge edgeToDraw;
	private Edge edge;
	private int edgeType;
	private int direction;
	private int headDirection;
	private boolean twinEdge;
	private Point startPoint;
	private Point endPoint;
	/**
	 * Gap in pixels between an endpoint and the shaft end or arrow tip, recomputed for every edge.
	 */
	private double offset;
	/**
	 * 14 for a paired edge, else 0. The UP and RIGHT cases add it while DOWN and LEFT subtract it,
	 * so two opposite paired edges land on opposite sides of the shared axis.
	 */
	private int edgeOffset;
	private int edgeStrokeNumber;
	private BasicStroke edgeStroke;
	private double edgeHeadScaleRatio;
	private Arc2D.Double edgeArc;
	private Point2D arrowTip;
	private double angle;
	private Ellipse2D labelOval;
	private Double weight;
	private Font origFont;
	private int fontOffsetX;
	private int fontOffsetY;
	private Point labelPosition;
	private double radius;
	private DynaTrafficModel model;
	/**
	 * Indexed by edge ID. The array only exists after graphChanged has seen GRAPH_SET, so
	 * extended mode drawing needs that event first.
	 */
	private boolean [] white;
	
	/**
	 * Registering here is what lets GRAPH_SET allocate the white array before extended mode needs
	 * it.
	 */
	public DynaSituationComponentRenderer(GraphViewUIManager uiManager, DynaTrafficModel model) {
		
		super(uiManager);
		formatter.setMaximumFractionDigits(2);
		formatter.setMinimumFractionDigits(1);
		this.model = model;
		model.getSituationGraphModel().addGraphListener(this);
	}

	@Override
	public void drawRenderable(Graphics2D g2, RenderableInterface renderable) {
		Dimension d = renderable.getDimension();
		Point topLeft = renderable.getPosition();

		if(renderable.getComponent() instanceof Vertex) {
			Vertex vertex = (Vertex) renderable.getComponent();
			// Vertices of type 99 get nothing drawn in this method.
			if(vertex.getType() != 99) {
				g2.setColor(DynaTrafficConstants.COLOR_DEFAULT_VERTEX);
				// The offsets -5-10 and +10+20 widen the oval by 15 pixels on every side: a 20x20
				// vertex at (100,100) becomes a 50x50 oval at (85,85).
				g2.fillOval(topLeft.x - 5 - 10, topLeft.y - 5 - 10, d.width + 10 + 20, d.height + 10 + 20);
				// The stroke is saved and restored so the outline stroke does not carry over into
				// later drawing.
				Stroke s = g2.getStroke();
				g2.setStroke(uiManager.getStroke(GraphViewUIManager.vertexStroke));
				g2.setColor(uiManager.getColor(GraphViewUIManager.vertexOutlineColor));
				g2.drawOval(topLeft.x - 5 - 10, topLeft.y - 5 - 10, d.width + 10 + 20, d.height + 10 + 20);
				g2.setStroke(s);
			}
		}
		else if(renderable.getComponent() instanceof Edge) {
			// 99 matches no case in drawEdges, so an unknown edge type, or a type-1 edge that is
			// neither vertical nor horizontal, gets no shaft.
			direction = 99;
			edge = (Edge) renderable.getComponent();
			int edgeId = edge.getEdgeID();
			edgeToDraw = (RenderableEdge) renderable;
			edgeType = edge.getType();
			twinEdge = edge.isPaired();	
			startPoint = renderable.getPosition(); 
			// The dimension is a signed delta, so endPoint may lie above or left of startPoint;
			// setDirection relies on that.
			endPoint = new Point(startPoint.x + renderable.getDimension().width, startPoint.y + renderable.getDimension().height);
			fontOffsetX = 0;
			fontOffsetY = 0;
			// intValue truncates, so a stroke size of 7.8 gives 7.
			edgeStrokeNumber = Double.valueOf(edge.getStartNodeStrokeSize()).intValue();
			if(twinEdge) edgeOffset = 14;
			else edgeOffset = 0;
			// Runs after edgeStrokeNumber is set because both defineStrokes and defineAngleRatio
			// read it.
			defineStrokes();
			g2.setStroke(edgeStroke);
			if(model.isInExtendedModus()) {
				// While the boundary is reached and blinking is not stopped, this branch and the
				// last one alternate on each repaint: a set flag paints white and clears the flag,
				// then the next paint falls through to the edge color and sets the flag again.
				// Once stopPaintBlink is true, the edge stays in the inactive threshold color.
				if(white[edgeId] && model.getBoundariesAchieved().get(edgeId) && !edge.stopPaintBlink() ) {
					g2.setColor(Color.white);
					white[edgeId] = false;
				}
				else if(model.getBoundariesAchieved().get(edgeId) && edge.stopPaintBlink() ) {
					g2.setColor(DynaTrafficConstants.INACTIVE_THRESHOLD_EDGES);
					white[edgeId] = true;
				}
				else {
					g2.setColor(DynaTrafficUtils.colors.get(edge.getEdgeID()));
					white[edgeId] = true;
				}
			}
			else {
				g2.setColor(DynaTrafficUtils.colors.get(edge.getEdgeID()));
			}
			
			
			// Reset to 0 because defineAngleRatio ignores negative stroke sizes; without the
			// reset, the previous edge's ratio would remain.
			edgeHeadScaleRatio = 0;
			defineAngleRatio();
			// Only 5.0 is divided by SCALE; 28 and HEADLENGTH are added unscaled.
			offset = 28.0 + GraphViewUIManager.HEADLENGTH - 5.0 / GraphViewUIManager.SCALE;
			// Cleared before setDirection, which sets the angle for arc edges; straight edges get
			// their angle in drawEdges.
			angle = 0;
			arrowTip = new Point2D.Double();
			// drawEdges switches on the direction chosen here and leaves the arrowTip, angle and
			// labelPosition that the next two calls read.
			setDirection();
			drawEdges(g2);
			drawArrowHead(g2);
			drawLabel(g2);
		}
		else super.drawRenderable(g2, renderable);
	}

	private void drawLabel(Graphics2D g2) {
		origFont = uiManager.getFont();
		// Rounds to two decimals, so 3.14159 becomes 3.14; the formatter shows at least one
		// decimal, so 2 prints as 2.0.
		weight = Math.round(edge.getWeight() * 100.0) / 100.0;
		int tw = g2.getFontMetrics().stringWidth(edge.getName() + ":" + formatter.format(weight));
		// Centers the ellipse near labelPosition using the measured text width tw, with a fixed
		// height of 60. It is stored on the renderable edge and filled below when the edge is
		// active.
		labelOval = new Ellipse2D.Double((labelPosition.x - (tw + 5) / 2 - 2) + fontOffsetX * 2 - LABEL_SHIFT_OFFSET, (labelPosition.y - 30) - fontOffsetY * 2  - 10, tw + 10 + fontOffsetX + 30, 60);
		edgeToDraw.setSituationEdgeEllipse(labelOval);
		edgeToDraw.setSituationEdge(true);
		
		Color colorToSet = null;
		// Same condition as the inactive threshold color in drawRenderable: the boundary is
		// reached and blinking is stopped.
		if(model.isInExtendedModus() && model.getBoundariesAchieved().get(edge.getEdgeID()) && edge.stopPaintBlink()) colorToSet = DynaTrafficConstants.COLOR_DEFAULT_EDGE;
		else colorToSet = DynaTrafficUtils.colors.get(edge.getEdgeID());
		
		// An active label draws white text on an ellipse filled with the edge color. An inactive
		// label has no fill and draws black text, or colored text when the boundary is reached and
		// blinking is stopped.
		if(edgeToDraw.isActive()) {
			g2.setColor(colorToSet);
			g2.fill(edgeToDraw.getSituationEdgeEllipse());
			g2.setFont(DynaTrafficConstants.activeSituationFont);

			g2.setColor(Color.white);
		}
		else {
			if(model.isInExtendedModus() && model.getBoundariesAchieved().get(edge.getEdgeID()) && edge.stopPaintBlink()) g2.setColor(colorToSet);
			else g2.setColor(Color.black);
			g2.setFont(DynaTrafficConstants.situationFont);
		}
		g2.drawString(edge.getName() + ": " + formatter.format(weight), labelPosition.x - tw / 2 + (fontOffsetX * 3) + 2, labelPosition.y - fontOffsetY * 30 - 5);
		String threshold = NumberFormat.getIntegerInstance().format(edge.getThreshold());
		// A threshold of Integer.MAX_VALUE is shown as an infinity sign instead of a number.
		if(Integer.MAX_VALUE == edge.getThreshold()) threshold = "∞" ;
		
		tw = g2.getFontMetrics().stringWidth(threshold);
		
		// The threshold line appears only in extended mode. When inactive it sits one font height
		// below the label; when active it sits under the ellipse center.
		if(model.isInExtendedModus() && !edgeToDraw.isActive()) {
			g2.setFont(DynaTrafficConstants.boundarySituationFont);
			g2.setColor(DynaTrafficConstants.THRESHOLD_COLOR);
			g2.setStroke(DynaTrafficConstants.DEFAULT_EDGE_STROKE);
			g2.drawString("≤ " + threshold , labelPosition.x + fontOffsetX * 3  - tw / 2, labelPosition.y - (fontOffsetY * 30) - 5 + g2.getFontMetrics().getHeight());
		}
		else if(model.isInExtendedModus() && edgeToDraw.isActive())  {
			g2.setFont(DynaTrafficConstants.boundarySituationFont);
			g2.drawString("≤ " + threshold, (int)edgeToDraw.getSituationEdgeEllipse().getCenterX() + fontOffsetX * 3  - tw / 2, (int)edgeToDraw.getSituationEdgeEllipse().getCenterY() + g2.getFontMetrics().getHeight() + 5);
		}
		// Restores the UI manager's font, not the font g2 had on entry.
		g2.setFont(origFont);
	}

	private void drawArrowHead(Graphics2D g2) {
		// Places the shared head outline: translate to arrowTip, rotate by PI - angle, then scale
		// x by edgeHeadScaleRatio and y by 2.
		AffineTransform at = new AffineTransform();
		at.translate(arrowTip.getX(), arrowTip.getY());
		at.rotate(Math.PI - angle);
		at.scale(edgeHeadScaleRatio, 2);
		float[] headtf = new float[GraphViewUIManager.head.length];
		// head holds x,y pairs, so length >> 1 is the point count; for example, 12 floats make 6
		// points.
		at.transform(GraphViewUIManager.head, 0, headtf, 0, GraphViewUIManager.head.length >> 1);
		
		// The transformed points go to makePath, and the returned path is filled in the edge's
		// current color.
		GeneralPath path = makePath(headtf);
		g2.fill(path);
	}

	private void drawEdges(Graphics2D g2) {
		edgeArc = new Arc2D.Double();
		// Straight cases compute the line, label anchor, angle and arrowTip inline. Quarter cases
		// let a helper set edgeArc, labelPosition and arrowTip, then draw the arc here.
		switch(direction) {
		case(UP):
			//Draw edge
			g2.draw(new Line2D.Double(startPoint.getX() + edgeOffset, startPoint.getY() + 5.0, endPoint.getX() + edgeOffset, endPoint.getY() + offset));
			labelPosition = new Point(startPoint.x + (endPoint.x - startPoint.x) / 2 + edgeOffset * 2, startPoint.y + (endPoint.y - startPoint.y) / 2 + LABEL_SHIFT_OFFSET + edgeOffset);
			//Draw arrowhead
			angle = UP_ANGLE;
			// With UP_ANGLE = PI, sin is 0 and cos is -1, so the tip sits at endPoint.y + offset,
			// exactly where the line above ends.
			arrowTip = new Point2D.Double(endPoint.x - offset * Math.sin(angle) + edgeOffset, endPoint.y - offset * Math.cos(angle));
			break;
		case(DOWN):
			//Draw edge
			g2.draw(new Line2D.Double(startPoint.getX() - edgeOffset, startPoint.getY() - 5.0, endPoint.getX() - edgeOffset, endPoint.getY() - offset));
			labelPosition = new Point(startPoint.x + (endPoint.x - startPoint.x) / 2 - edgeOffset * 2, startPoint.y + (endPoint.y - startPoint.y) / 2 - LABEL_SHIFT_OFFSET - edgeOffset + 10);
			//Draw arrowhead
			angle = DOWN_ANGLE;
			// DOWN_ANGLE = 0 puts the tip at endPoint.y - offset, matching the line end.
			arrowTip = new Point2D.Double(endPoint.x - offset * Math.sin(angle) - edgeOffset, endPoint.y - offset * Math.cos(angle));
			break;
		case(LEFT):
			//Draw edge
			g2.draw(new Line2D.Double(startPoint.getX() - offset + 10.0, startPoint.getY() - edgeOffset, endPoint.getX() + offset, endPoint.getY() - edgeOffset));
			labelPosition = new Point(startPoint.x + (endPoint.x - startPoint.x) / 2 + LABEL_SHIFT_OFFSET, startPoint.y + (endPoint.y - startPoint.y) / 2 - 5 - edgeOffset);
			//Draw arrowhead
			angle = LEFT_ANGLE;
			// LEFT_ANGLE gives sin = -1 and cos = 0, so the tip lands at endPoint.x + offset on
			// the start row, which equals the end row for a horizontal edge.
			arrowTip = new Point2D.Double(endPoint.x - offset * Math.sin(angle), startPoint.y - offset * Math.cos(angle) - edgeOffset);
			break;
		case(RIGHT):
			//Draw edge
			g2.draw(new Line2D.Double(startPoint.getX() + offset - 10.0, startPoint.getY() + edgeOffset, endPoint.getX() - offset, endPoint.getY() + edgeOffset));
			labelPosition = new Point(startPoint.x + (endPoint.x - startPoint.x) / 2 + edgeOffset, startPoint.y + (endPoint.y - startPoint.y) / 2 + 25 + edgeOffset);
			//Draw arrowhead
			angle = RIGHT_ANGLE;
			// RIGHT_ANGLE gives sin = 1, so the tip lands at endPoint.x - offset, where the line
			// ends.
			arrowTip = new Point2D.Double(endPoint.x - offset * Math.sin(angle), startPoint.y - offset * Math.cos(angle) + edgeOffset);
			break;
		case(FIRST_QUARTER):
			drawFirstQuarter(g2);
			g2.draw(edgeArc);
			break;
		case(SECOND_QUARTER):
			drawSecondQuarter(g2);
			g2.draw(edgeArc);
			break;
		case(THIRD_QUARTER):
			drawThirdQuarter(g2);
			g2.draw(edgeArc);
			break;
		case(FOURTH_QUARTER):
			drawFourthQuarter(g2);
			g2.draw(edgeArc);
			break;
		}
	}

	/**
	 * Each arc helper takes radius as the horizontal distance between the endpoints, adjusted by
	 * edgeOffset for paired edges, and builds the arc's bounding box from it. Arc2D angles are
	 * degrees counterclockwise from 3 o'clock. Here both branches sweep 270 to 360, and the angle
	 * used for the tip comes from setDirection.
	 */
	private void drawFourthQuarter(Graphics2D g2) {
		if(headDirection == LEFT) {
			radius = startPoint.getX() - endPoint.getX();
			if(twinEdge) radius -=  edgeOffset;
			edgeArc.setArc((endPoint.getX() - radius + 2 * offset + 10.0), startPoint.getY() - radius + offset + GraphViewUIManager.HEADLENGTH, (2 * radius - 2 * offset - 10.0), (2 * radius - offset - GraphViewUIManager.HEADLENGTH), 270, 90, Arc2D.OPEN);
			labelPosition = new Point(startPoint.x - (int)radius / 2 + LABEL_SHIFT_OFFSET, endPoint.y - (int)radius / 2 + LABEL_SHIFT_OFFSET);
			arrowTip = new Point2D.Double(endPoint.getX() - offset * Math.sin(angle) + 5, endPoint.getY() - offset * Math.cos(angle) - edgeOffset - 1);
		} else {
			radius = endPoint.getX() - startPoint.getX();
			if(twinEdge) radius +=  edgeOffset / 2; 
			edgeArc.setArc(startPoint.getX() - radius + 2 * offset - GraphViewUIManager.HEADLENGTH,														   
						   endPoint.getY() - radius + 2 * offset + GraphViewUIManager.HEADLENGTH + edgeOffset / 2, 
						   (2 * radius - 2 * offset + GraphViewUIManager.HEADLENGTH), 
						   (2 * radius - 2 * offset - GraphViewUIManager.HEADLENGTH), 
						   270, 
						   90, 
						   Arc2D.OPEN);
			labelPosition = new Point(endPoint.x - (int)radius / 2 + LABEL_SHIFT_OFFSET, endPoint.y + (int)radius / 2 + LABEL_SHIFT_OFFSET);
			arrowTip = new Point2D.Double(endPoint.getX() - offset * Math.sin(angle) + edgeOffset / 2 , endPoint.getY() - offset * Math.cos(angle));
		}
	}

	/**
	 * The UP branch sweeps clockwise from 270 to 180 (extent -90); the RIGHT branch sweeps 180 to
	 * 270.
	 */
	private void drawThirdQuarter(Graphics2D g2) {
		if(headDirection == UP) {
			radius = startPoint.getX() - endPoint.getX();
			if(twinEdge) radius -=  edgeOffset / 2; 
			edgeArc.setArc((endPoint.getX() + edgeOffset / 2), 
						   (endPoint.getY() - radius + 2 * offset + GraphViewUIManager.HEADLENGTH), 
						   (2 * radius - offset - edgeOffset / 2 - GraphViewUIManager.HEADLENGTH - 5), 
						   (2 * radius - 2 * offset - GraphViewUIManager.HEADLENGTH), 
						   270, 
						   -90, 
						   Arc2D.OPEN);
			labelPosition = new Point(endPoint.x + (int)radius / 2 - LABEL_SHIFT_OFFSET, startPoint.y - (int)radius / 2 + LABEL_SHIFT_OFFSET);
			arrowTip = new Point2D.Double(endPoint.getX() - offset * Math.sin(angle) + edgeOffset / 2, endPoint.getY() - offset * Math.cos(angle));
		}
		else {
			radius = endPoint.getX() - startPoint.getX();
			if(twinEdge) radius +=  edgeOffset / 2;
			edgeArc.setArc(startPoint.getX() - edgeOffset, 
							startPoint.getY() - radius + offset -  edgeOffset / 2 + GraphViewUIManager.HEADLENGTH, 
							(2 * radius - 2 * offset - GraphViewUIManager.HEADLENGTH), 
							(2 * radius - offset - GraphViewUIManager.HEADLENGTH + edgeOffset / 2), 
							180, 
							90, 
							Arc2D.OPEN);
			labelPosition = new Point(startPoint.x + (int)radius / 2 - LABEL_SHIFT_OFFSET, startPoint.y + (int)radius / 2 + LABEL_SHIFT_OFFSET);
			arrowTip = new Point2D.Double(endPoint.getX() - offset * Math.sin(angle) - 5, endPoint.getY() - offset * Math.cos(angle) + edgeOffset / 2);
		}
	}

	/**
	 * The RIGHT branch sweeps clockwise from 180 to 90; the other branch sweeps 90 to 180.
	 */
	private void drawSecondQuarter(Graphics2D g2) {
		if(headDirection == RIGHT) {
			radius = endPoint.getX() - startPoint.getX();
			if(twinEdge) radius -=  edgeOffset;
			edgeArc.setArc(startPoint.getX() + edgeOffset, 
							endPoint.getY() + edgeOffset, 
							(2 * radius - GraphViewUIManager.HEADLENGTH - 2 * offset - edgeOffset), 
							(2 * radius - offset - edgeOffset - GraphViewUIManager.HEADLENGTH), 
							180, 
							-90, 
							Arc2D.OPEN);
			labelPosition = new Point(startPoint.x + (int)radius / 2 - LABEL_SHIFT_OFFSET, endPoint.y + (int)radius / 2 + LABEL_SHIFT_OFFSET);
			arrowTip = new Point2D.Double(endPoint.getX() - offset * Math.sin(angle), endPoint.getY() - offset * Math.cos(angle) + edgeOffset );
		}
		else {
			radius = startPoint.getX() - endPoint.getX();
			if(twinEdge) radius +=  edgeOffset; 
			edgeArc.setArc((endPoint.getX() - edgeOffset), 
						    startPoint.getY() - edgeOffset, 
						    (2 * radius - offset + edgeOffset / 2 - GraphViewUIManager.HEADLENGTH), 
						    (2 * radius - 2 * offset - GraphViewUIManager.HEADLENGTH + edgeOffset), 
						    90, 
						    90, 
						    Arc2D.OPEN);
			labelPosition = new Point(startPoint.x - (int)radius / 2 - LABEL_SHIFT_OFFSET, startPoint.y + (int)radius / 2 + LABEL_SHIFT_OFFSET);
			arrowTip = new Point2D.Double(endPoint.getX() - offset * Math.sin(angle) - edgeOffset, endPoint.getY() - offset * Math.cos(angle));
		}
	}

	/**
	 * Both branches sweep 0 to 90. Example: head DOWN, start (100,50), end x 200, paired edge
	 * gives radius 100 - 14 = 86; (int)radius / 2 is 43, so the label x is 100 + 43 + 15 = 158.
	 */
	private void drawFirstQuarter(Graphics2D g2) {
		if(headDirection == DOWN) {
			radius = endPoint.getX() - startPoint.getX();
			if(twinEdge) radius -=  edgeOffset;
			edgeArc.setArc((startPoint.getX() - radius + offset + GraphViewUIManager.HEADLENGTH),
					        startPoint.getY() + edgeOffset, 
					        (2 * radius - offset - GraphViewUIManager.HEADLENGTH), 
					        (2 * radius - 2 * offset - GraphViewUIManager.HEADLENGTH), 0, 90, 
					        Arc2D.OPEN);
			labelPosition = new Point(startPoint.x + (int)radius / 2 + LABEL_SHIFT_OFFSET, startPoint.y + (int)radius / 2 + LABEL_SHIFT_OFFSET);
			arrowTip = new Point2D.Double(endPoint.getX() - offset * Math.sin(angle) - edgeOffset - 1, endPoint.getY() - offset * Math.cos(angle));
		}
		else {
			radius = startPoint.getX() - endPoint.getX();
			if(twinEdge) radius +=  edgeOffset;
			edgeArc.setArc((endPoint.getX() - radius + 2 * offset + GraphViewUIManager.HEADLENGTH), endPoint.getY() - edgeOffset, (2 * radius - GraphViewUIManager.HEADLENGTH - 2 * offset), (2 * radius - offset + edgeOffset - GraphViewUIManager.HEADLENGTH), 0, 90, Arc2D.OPEN);
			labelPosition = new Point(startPoint.x - (int)radius / 2 + LABEL_SHIFT_OFFSET, endPoint.y + (int)radius / 2 + LABEL_SHIFT_OFFSET);
			arrowTip = new Point2D.Double(endPoint.getX() - offset * Math.sin(angle) + 5 - edgeOffset / 2, endPoint.getY() - offset * Math.cos(angle) - edgeOffset);
		}
	}

	
	/*
	 * -----------------------------------  D r a w i n g   H e l p e r  ----------------------------------------------------
	 */
	
	private void setDirection() {
		// Type 1 is straight and classified by the shared coordinate. Types 90, 180, 270 and 360
		// pick a quarter arc, with the head direction taken from the relative position of the
		// endpoints. Any other type leaves direction at 99.
		if(edgeType == 1) {
			if(startPoint.x == endPoint.x) {
				// A zero-length edge fails this test and is drawn as DOWN.
				if(startPoint.y > endPoint.y) {
					direction = UP;
				}
				else {
					direction = DOWN;
				}
			}
			else if (startPoint.y == endPoint.y) { 
				if(startPoint.x > endPoint.x) {
					direction = LEFT;
				}
				else {
					direction = RIGHT;
				}
			}
		}
		else if(edgeType == 90) {	
			direction = FIRST_QUARTER;
			if(startPoint.y > endPoint.y) {
				headDirection = LEFT;
				angle = LEFT_ANGLE;
			} 
			else {
				headDirection = DOWN;
				angle = DOWN_ANGLE;
			} 
		}
		else if(edgeType == 180) {
			direction = SECOND_QUARTER;
			if(startPoint.y < endPoint.y) {
				headDirection = DOWN;
				angle = DOWN_ANGLE;
			}
			else {
				headDirection = RIGHT;
				angle = RIGHT_ANGLE;
			}
		}
		else if(edgeType == 270) {
			direction = THIRD_QUARTER ;
			if(startPoint.x < endPoint.x) {
				headDirection = RIGHT;
				angle = RIGHT_ANGLE;
			} 
			else {
				headDirection = UP;
				angle = UP_ANGLE;
			}
		}
		else if(edgeType == 360) {
			direction = FOURTH_QUARTER ;
			if(startPoint.x < endPoint.x) {
				headDirection = UP;
				angle = UP_ANGLE;
			}
			else {
				headDirection = LEFT;
				angle = LEFT_ANGLE;
			}
		}
	}

	private void defineAngleRatio() {
		// Stroke buckets map 0-4 to 1.5, 5-9 to 3 and 10 or more to 4.5. Negative values match no
		// branch.
		if(edgeStrokeNumber >= 0 && edgeStrokeNumber < 5) {
			edgeHeadScaleRatio = 1.5;
		}
		else if (edgeStrokeNumber >= 5 && edgeStrokeNumber < 10) {
			edgeHeadScaleRatio = 3;
		}
		else if (edgeStrokeNumber >= 10) {
			edgeHeadScaleRatio = 4.5;
		}
	}
	
	private void defineStrokes() {
		// A negative size keeps this default stroke, 0 uses the UI manager's zero stroke, and a
		// positive size gives a round-capped stroke that many pixels wide.
		edgeStroke = new BasicStroke();
		if(edgeStrokeNumber == 0) edgeStroke = (BasicStroke) uiManager.getStroke(GraphViewUIManager.zeroObjEdgeStroke);
		if(edgeStrokeNumber > 0) edgeStroke = new BasicStroke(edgeStrokeNumber, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
	}

	@Override
	public void graphChanged(GraphEvent e) {
		// GRAPH_SET reallocates the blink flags to the current edge count. Edge IDs must stay
		// below that count.
		if(e.eventType == GraphEvent.GRAPH_SET) {
			// Every flag starts false, so an edge whose boundary is reached first paints in its
			// normal color and sets its flag, which starts the white/normal alternation.
			white = new boolean[model.getSituationGraphModel().getEdgeCount()];
			for (int i = 0; i < white.length; i++) {
				white[i] = false;
			}
		}
	}
}
