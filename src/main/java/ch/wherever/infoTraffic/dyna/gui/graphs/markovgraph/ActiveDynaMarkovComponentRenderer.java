/*
 * Redraws a selected edge as a highlight on top of the normal graph drawing. For an Edge component
 * it reuses the shapes that DynaMarkovGraphComponentRenderer stored on the RenderableEdge: the
 * arrow head, the label oval, the loop curve and the straight line. It draws them in the colour
 * mapped to the start vertex's node ID and writes the rounded weight in white on the label. Null
 * shapes are skipped, and any other component falls back to the base renderer.
 */
package ch.wherever.infoTraffic.dyna.gui.graphs.markovgraph;

import ch.wherever.infoTraffic.dyna.graphbench.graph.Edge;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.AlgorithmComponentRenderer;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.GraphViewUIManager;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.RenderableEdge;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.RenderableInterface;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficConstants;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * <p>Title: ActiveDynaMarkovComponentRenderer</p>
 * <p>Description: Simple class drawing the active edges.</p>
 */
public class ActiveDynaMarkovComponentRenderer extends AlgorithmComponentRenderer {

	/**
	 * Swiss-German number format; the constructor fixes it to exactly two decimals, so 0.5 prints
	 * as 0.50 with the locale's separator.
	 */
	private NumberFormat formatter = NumberFormat
            .getNumberInstance(new Locale("de", "CH"));

    public ActiveDynaMarkovComponentRenderer(GraphViewUIManager uiManager) {
		super(uiManager);
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(2);		
    }
	
	@Override
	public void drawRenderable(Graphics2D g2, RenderableInterface renderable) {
		if (renderable.getComponent() instanceof Edge) {
			RenderableEdge edgeToDraw = (RenderableEdge) renderable;
			Edge edge = (Edge) renderable.getComponent();
            // Rounds to two decimals before formatting, for example 0.456 becomes 0.46.
            Double weight = Math.round(edge.getWeight() * 100.0) / 100.0;
            GeneralPath headTemp = edgeToDraw.getArrowHead();
            Ellipse2D labelTemp = edgeToDraw.getLabel();
            Path2D cycleTemp = edgeToDraw.getCycleLine();
            Line2D lineTemp = edgeToDraw.getStraightLine();
			
			g2.setStroke(uiManager.getStroke(GraphViewUIManager.vertexStroke));
			g2.setColor(DynaTrafficUtils.colors.get(edge.getStartVertex().getNodeID()));			
			
			if (headTemp != null) g2.fill(headTemp);
			// The filled oval lies 2 px outside the stored label bounds on every side, so it is 4
			// px wider and taller than the label.
			if (labelTemp != null) g2.fillOval(Double.valueOf(labelTemp.getX()).intValue() - 2, Double.valueOf(labelTemp.getY()).intValue() - 2, Double.valueOf(labelTemp.getWidth()).intValue() + 4, Double.valueOf(labelTemp.getHeight()).intValue() + 4);
			if (cycleTemp != null) g2.draw(cycleTemp);
			if (lineTemp != null) g2.draw(lineTemp);
			
			// White text stands out against the oval just filled in the vertex colour.
			g2.setColor(Color.white);
			// The font is later restored from the UI manager's font, not from whatever g2 held
			// before.
			Font origFont = uiManager.getFont();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			        RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_RENDERING,
	                RenderingHints.VALUE_RENDER_DEFAULT);
			g2.setFont(DynaTrafficConstants.activeTransitionFont);

			if (labelTemp != null) {
				int centerX = Double.valueOf(labelTemp.getCenterX()).intValue(); 
				int centerY = Double.valueOf(labelTemp.getCenterY()).intValue(); 
				int width = Double.valueOf(labelTemp.getWidth()).intValue(); 
				int height = Double.valueOf(labelTemp.getHeight()).intValue(); 
				// Shifts the text left by a third of the oval width plus 3 and puts the baseline a
				// third of the height below centre; a 30x20 oval centred at (100,50) starts the
				// text at (87,56).
				g2.drawString(formatter.format(weight), centerX - width / 3 - 3, centerY + height / 3);
			}
			
			g2.setFont(origFont);
        } else {
        	/* else render the component as usual */
        	super.drawRenderable(g2, renderable);
        }
		
	}
	
}
