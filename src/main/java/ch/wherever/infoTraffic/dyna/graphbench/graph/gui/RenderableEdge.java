/*
 * Wraps an EdgeInterface so it can be drawn and hit-tested. Position and dimension are taken from
 * the start and end vertices unless they are overridden through setPosition and setDimension. The
 * shape fields are set by the code that draws the edge and are read back here for hit tests. Two
 * instances are equal when they wrap equal edges.
 */
package ch.wherever.infoTraffic.dyna.graphbench.graph.gui;

import ch.wherever.infoTraffic.dyna.graphbench.graph.EdgeInterface;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

/**
 * RenderableObject for edges.
 *
 * @see RenderableObject for more information.
 *
 * @see ComponentRendererInterface for more information.
 *
 * @see EdgeInterface
 *
 */
public class RenderableEdge extends RenderableObject {

    /**
     * EdgeInterface.
     */
    protected EdgeInterface edge;

    /**
     * Label's Ellipse
     */
    protected Ellipse2D label;

    /**
     * Arrow head.
     */
    protected GeneralPath arrowHead;

    /**
     * Straight line.
     */
    protected Line2D straightLine;

    /**
     * Cycle.
     */
    protected Path2D cycleLine;

    /**
     * When true, hit-testing uses only situationEdgeEllipse and ignores the arrow head and the
     * label.
     */
    protected boolean situationEdge = false;

    protected Ellipse2D situationEdgeEllipse;

    public RenderableEdge(EdgeInterface edge) {
        // The edge is kept here with its specific type, besides being passed up as the generic
        // component.
        super(edge, null, null);
        this.edge = edge;
    }

    public RenderableEdge(EdgeInterface edge,
            ComponentRendererInterface defaultRenderer) {
        this(edge);
        this.defaultRenderer = defaultRenderer;
    }

    public RenderableEdge(EdgeInterface edge,
            ComponentRendererInterface defaultRenderer, int level) {
        this(edge, defaultRenderer);
        this.level = level;
    }

    /**
     * @see RenderableObject.getPosition.
     */
    public Point getPosition() {
        // Without an override, the start vertex's current position is read on each call, so the
        // edge follows its vertex.
        if (position == null) return edge.getStartVertex().getPosition();
        else
            return position;
    }

    public void setPosition(Point p) {
        position = p;
    }

    /**
     * @see RenderableObject.getDimension.
     */
    public Dimension getDimension() {
        // Without an override, this is the vector from start to end and can be negative. For
        // example, start (10,40) and end (30,20) give (20,-20).
        if (dimension == null) return new Dimension(edge.getEndVertex()
                .getPosition().x
                - edge.getStartVertex().getPosition().x, edge.getEndVertex()
                .getPosition().y
                - edge.getStartVertex().getPosition().y);
        else
            return dimension;
    }

    /**
     * @see RenderableObject.isPointInside.
     */
    public boolean isPointInside(Point p) {
        if (isSituationEdge()) {
            return situationIsPointInside(p);
        }

        // Both shapes must already be set before a point can hit; a hit on either one counts. The
        // straight line and the cycle path are never tested.
        if (arrowHead != null && label != null)
            if (arrowHead.contains(p) || label.contains(p)) return true;

        // A miss also clears any position and dimension overrides, so later reads fall back to the
        // vertex values.
        position = null;
        dimension = null;
        return false;
    }

    public boolean situationIsPointInside(Point p) {
        if (situationEdgeEllipse != null)
            if (situationEdgeEllipse.contains(p)) return true;

        return false;
    }

    public boolean equals(Object obj) {
        // Equality depends only on the wrapped edge, so two wrappers of the same edge are equal
        // whatever their renderer, level or shapes.
        return obj instanceof RenderableEdge
                && ((RenderableEdge) obj).getEdge().equals(getEdge());
    }

    public GeneralPath getArrowHead() {
        return arrowHead;
    }

    public Path2D getCycleLine() {
        return cycleLine;
    }

    public Ellipse2D getLabel() {
        return label;
    }

    public Line2D getStraightLine() {
        return straightLine;
    }

    public EdgeInterface getEdge() {
        return edge;
    }

    public Ellipse2D getSituationEdgeEllipse() {
        return situationEdgeEllipse;
    }

    public boolean isSituationEdge() {
        return situationEdge;
    }

    public void setArrowHead(GeneralPath arrowHead) {
        this.arrowHead = arrowHead;
    }

    public void setCycleLine(Path2D cycleLine) {
        this.cycleLine = cycleLine;
    }

    public void setLabel(Ellipse2D label) {
        this.label = label;
    }

    public void setStraightLine(Line2D straightLine) {
        this.straightLine = straightLine;
    }

    public void setSituationEdge(boolean situationEdge) {
        this.situationEdge = situationEdge;
    }

    public void setSituationEdgeEllipse(Ellipse2D situationEdgeEllipse) {
        this.situationEdgeEllipse = situationEdgeEllipse;
    }
}
