package ch.wherever.infoTraffic.dyna.graphbench.graph.layout;

import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModelInterface;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Layouts all vertices in one big circle.
 *
 */
public class CircleVertexLayouter implements GraphLayouter {

    /**
     * singleton instance
     */
    protected static CircleVertexLayouter instance;

    /**
     * returns the singleton instance
     * 
     * @return singleton instance
     */
    public static GraphLayouter getInstance() {
        // Created on first call, but the public constructor still allows separate instances.
        if (instance == null) {
            instance = new CircleVertexLayouter();
        }
        return instance;
    }

    public CircleVertexLayouter() {
    }

    // Overrides
    /**
     * Layouts the given graph model.
     * 
     * @param rectangle
     *            Rectangle
     * @param graphModel
     *            GraphModel
     */
    public void layout(Rectangle rectangle, GraphModelInterface graphModel) {
        // Prepare
        int maximalX = rectangle.width;
        int maximalY = rectangle.height;
        int n = graphModel.getVertexCount();
        // Vertices are 360/n degrees apart, e.g. 90 for n = 4. For n = 0 this is Infinity, but the
        // loop below never runs.
        double angle = 360d / n;
        int width = maximalX; // des Rechtecks
        int height = maximalY; // des Rechtecks
        double middleX = width / 2d;
        double middleY = height / 2d;
        Point[] positions = new Point[n];

        // Position vertices, keeping a margin of 26 to the border
        for (int i = 0; i < positions.length; ++i) {
            // Vertex 0 sits at top centre and the rest follow clockwise on screen. The radii are
            // width/2 - 26 and height/2 - 26 with int division, so 400 wide gives 174, and a
            // non-square area gives an ellipse.
            double posX = rectangle.x + middleX + (Math.sin(Math.toRadians(angle * i)) * (width / 2 - 26));
            double posY = rectangle.y + middleY - (Math.cos(Math.toRadians(angle * i)) * (height / 2 - 26));
            if (graphModel.hasGrid()) {
                positions[i] = new Point((int) posX, (int) posY);
            } else {
                positions[i] = new Point((int) posX, (int) posY);
            }
        }

        // apply positions
        graphModel.setVertexPositions(positions);
    }

    /**
     * Returns the Name of this Layouter
     * 
     * @return String
     */
    public String getName() {
        return "Circle Layouter";
    }
}
