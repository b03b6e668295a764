package ch.wherever.infoTraffic.dyna.graphbench.graph.gui;

import ch.wherever.infoTraffic.dyna.graphbench.graph.EdgeInterface;
import ch.wherever.infoTraffic.dyna.graphbench.graph.VertexInterface;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Hashtable;

/**
 * An implementation of the Renderer for the simple example.
 * 
 */
public class DefaultComponentRenderer implements ComponentRendererInterface {

    protected GraphViewUIManager uiManager;

    private static Hashtable instances = new Hashtable();

    protected DefaultComponentRenderer(GraphViewUIManager UIManager) {
        uiManager = UIManager;

    }

    /**
     * Returns an instance of <code>ComponentRenderer</code> for a given <code>GraphViewUIManager</code>. A new instance is only created if there's no other instance for this
     * <code>GraphViewUIManager</code>.
     * 
     * @param UIManager
     *            an UIManager, that defines the look'n'feel of the views.
     * @return ComponentRenderer
     */
    public static ComponentRendererInterface getInstance(GraphViewUIManager UIManager) {
        // A null manager falls back to the default manager, so null and the default identifier
        // share one renderer.
        if (UIManager == null) {
            UIManager = GraphViewUIManager.getInstance(GraphViewUIManager.DEFAULT_UIMANAGER);
        }
        // Renderers are cached per manager, so repeated calls with the same manager return the
        // same object.
        if (instances.containsKey(UIManager)) {
            return (ComponentRendererInterface) instances.get(UIManager);
        }
        ComponentRendererInterface renderer = new DefaultComponentRenderer(UIManager);
        instances.put(UIManager, renderer);
        return renderer;
    }

    /**
     * Draws a <code>RenderableInterface</code>. Very simple:<br>
     * <br>
     * If the <code>RenderableInterface</code>'s <code>GraphComponent</code> is a <code>VertexInterface</code>, this method draws a filled circle with the vertex name.<br>
     * If it is an <code>EdgeInterface</code>, it draws a line, with an arrow head if the edge is directed.<br>
     * If it is a <code>Shape</code>, it draws its outline with a gray dashed stroke.<br>
     * Else it does nothing.<br>
     * 
     * @param renderable
     */
    public void drawRenderable(Graphics2D g2, RenderableInterface renderable) {
        Point topLeft = renderable.getPosition();
        Dimension d = renderable.getDimension();

        if (renderable.getComponent() instanceof VertexInterface) {
            // The caller's colour is saved here and restored only at the end of the vertex branch.
            Color c = g2.getColor();
            g2.setColor(uiManager.getColor(GraphViewUIManager.vertexBackgroundColor));
            g2.fillOval(topLeft.x, topLeft.y, d.width, d.height);
            // The caller's stroke is restored right after the outline, so the name is drawn with
            // the caller's stroke.
            Stroke s = g2.getStroke();
            g2.setStroke(uiManager.getStroke(GraphViewUIManager.vertexStroke));
            g2.setColor(uiManager.getColor(GraphViewUIManager.vertexOutlineColor));
            g2.drawOval(topLeft.x, topLeft.y, d.width, d.height);
            g2.setStroke(s);

            // Paint name
            Font f = g2.getFont();

            g2.setFont(uiManager.getFont());
            g2.setColor(uiManager.getColor(GraphViewUIManager.fontColor));

            FontMetrics metrics = g2.getFontMetrics();
            VertexInterface vertex = (VertexInterface) renderable.getComponent();
            String text = vertex.getName();
            int textWidth = metrics.stringWidth(text); // text.length is completely false, as some signs are larger than others, e.g. w is larger than i
            int textHeight = metrics.getHeight();

            // This centres the text horizontally, and adding a quarter of the line height moves
            // the baseline down. Example: box (10,20) 40x40, width 16, height 20 gives x=22, y=45.
            g2.drawString(text, topLeft.x + d.width / 2 - textWidth / 2, topLeft.y + d.height / 2 + textHeight / 4);
            // reset to original state
            g2.setFont(f);
            g2.setColor(c);

        } else if (renderable.getComponent() instanceof EdgeInterface) {
            // Directed edges are drawn from the vertex positions, not from the renderable's box.
            if (((EdgeInterface) renderable.getComponent()).isDirected()) {
                g2.setColor(uiManager.getColor(GraphViewUIManager.edgeColor));
                Point startPoint = ((EdgeInterface) renderable.getComponent()).getStartVertex().getPosition();
                Point endPoint = ((EdgeInterface) renderable.getComponent()).getEndVertex().getPosition();

                // The arguments are (dx, dy), so the angle is measured from the +y axis; sin gives
                // the x part and cos the y part. If the end is straight below the start, angle is
                // 0 and the head point is (end.x, end.y-24).
                double angle = Math.atan2(endPoint.getX() - startPoint.getX(), endPoint.getY() - startPoint.getY());

                // get the point at witch the line drawing has to stop, because the head has to be attached.
                Point2D t = new Point2D.Double(endPoint.x - (24.0 * Math.sin(angle)), endPoint.y - (24.0 * Math.cos(angle)));

                // calculate and draw the edgeHead.
                AffineTransform at = new AffineTransform();
                // The transforms apply to points in reverse order: scale, then rotate, then
                // translate to t. Rotating by PI-angle turns the tip at (0,-L/2) toward the end
                // vertex.
                at.translate(t.getX(), t.getY());
                at.rotate(Math.PI - angle);
                at.scale(GraphViewUIManager.SCALE, GraphViewUIManager.SCALE);
                float[] headtf = new float[GraphViewUIManager.head.length];
                // The last argument counts points, not values: 8 doubles give 4 (x, y) points.
                at.transform(GraphViewUIManager.head, 0, headtf, 0, GraphViewUIManager.head.length >> 1);
                GeneralPath path = makePath(headtf);
                g2.fill(path);

                // calc the new end point for drawing the body.

                t = new Point2D.Double(endPoint.x - ((26.0 + GraphViewUIManager.HEADLENGTH - 6.0) * Math.sin(angle)), endPoint.y - ((26.0
                        + GraphViewUIManager.HEADLENGTH - 6.0) * Math.cos(angle)));

                // draw the body.
                g2.setStroke(uiManager.getStroke(GraphViewUIManager.edgeStroke));
                // The body stops 26+HEADLENGTH-6 pixels before the end (34 with HEADLENGTH 14), so
                // it ends under the head rather than past its tip.
                g2.draw(new Line2D.Double(startPoint.getX(), startPoint.getY(), t.getX(), t.getY()));

            } else {
                g2.setColor(uiManager.getColor(GraphViewUIManager.edgeColor));
                g2.setStroke(uiManager.getStroke(GraphViewUIManager.edgeStroke));
                // Undirected edges run from the box's top-left corner to its opposite corner.
                g2.drawLine(topLeft.x, topLeft.y, topLeft.x + d.width, topLeft.y + d.height);
            }

        } else if (renderable.getComponent() instanceof Shape) {
            g2.setColor(Color.gray);
            Stroke s = g2.getStroke();
            // The stroke is 1 pixel wide with 2 pixels on and 2 off. The caller's stroke is
            // restored, but the colour stays gray.
            g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[] { 2, 2 }, 0f));
            g2.draw((Shape) renderable.getComponent());
            g2.setStroke(s);

        }
    }

    /**
     * Expects at least one (x, y) pair; fewer than 2 values throw ArrayIndexOutOfBoundsException.
     */
    protected GeneralPath makePath(float[] coords) {
        // builds a closed polygon through the given (x, y) coordinate pairs
        GeneralPath path = new GeneralPath();
        path.reset();
        path.moveTo(coords[0], coords[1]);
        // The bound length-1 drops an unpaired trailing value.
        for (int i = 2; i < coords.length - 1; i += 2) {
            path.lineTo(coords[i], coords[i + 1]);
        }
        path.closePath();
        return path;
    }

}
