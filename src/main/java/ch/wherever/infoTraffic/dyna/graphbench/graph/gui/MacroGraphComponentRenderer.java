/*
 * Draws a macro component in layers: a translucent filled box, then the contained edges, then the
 * contained vertices, then the box outline, optional step controls and a title tab above the box.
 * Edges and vertices are drawn by their own renderers, each scaled by the zoom the macro gives its
 * component. getInstance keeps one renderer per GraphViewUIManager in a static table, and a null
 * manager is mapped to the default one. The active state switches to more opaque fill and
 * text-background colors.
 */
package ch.wherever.infoTraffic.dyna.graphbench.graph.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Hashtable;

/**
 * Renderer for macro components and their contained edges and vertices.
 */
public class MacroGraphComponentRenderer extends DefaultComponentRenderer {

    /**
     * The active variants below differ from the normal ones only in alpha (fill 125 vs 240, text
     * background 200 vs 255); the two outline colors are the same.
     */
    protected Color outlineColor = new Color(50, 50, 50, 255);

    protected Color activeOutlineColorColor = new Color(50, 50, 50, 255);

    protected Color fillColor = new Color(250, 250, 200, 125);

    protected Color activeFillColor = new Color(250, 250, 200, 240);

    protected Color passiveColor = new Color(79, 78, 78, 122);

    protected Color textBackgroundColor = new Color(255, 255, 255, 200);

    protected Color activeTextBackgroundColor = new Color(255, 255, 255, 255);

    /**
     * One renderer per manager, keyed by the manager object; Hashtable methods are synchronized.
     */
    private static Hashtable instances = new Hashtable<>();

    protected MacroGraphComponentRenderer(GraphViewUIManager uiManager) {
        super(uiManager);
    }

    /**
     * Return the instance of the same renderer.
     *
     * @return an instance of the same renderer.
     */
    public static ComponentRendererInterface getInstance(GraphViewUIManager uiManager) {
        // Mapping null to the default manager makes getInstance(null) and getInstance of the
        // default manager return the same cached renderer.
        if (uiManager == null)
            uiManager = GraphViewUIManager
                    .getInstance(GraphViewUIManager.DEFAULT_UIMANAGER);

        if (instances.containsKey(uiManager))
            return (ComponentRendererInterface) instances.get(uiManager);
        else {
            ComponentRendererInterface renderer = new MacroGraphComponentRenderer(
                    uiManager);
            instances.put(uiManager, renderer);
            return renderer;
        }
    }

    public void drawRenderable(Graphics2D g2, RenderableInterface rend) {
        RenderableMacro renderable = (RenderableMacro) rend;

        Dimension d = renderable.getDimension();
        Point topLeft = renderable.getPosition();

        if (renderable.isActive()) g2.setColor(activeFillColor);
        else
            g2.setColor(fillColor);

        g2.fillRect(topLeft.x, topLeft.y, d.width, d.height);

        RenderableInterface r;

        // Two passes over the children, so that all edges are painted first and the vertices end
        // up on top of them.
        for (int i = 0; i < renderable.getRenderables().size(); i++) {
            r = (RenderableInterface) renderable.getRenderables().get(i);

            if (r instanceof RenderableEdge) paintEdge(g2, renderable, r);
        }
        for (int i = 0; i < renderable.getRenderables().size(); i++) {
            r = (RenderableInterface) renderable.getRenderables().get(i);

            if (r instanceof RenderableVertex) paintVertex(g2, renderable, r);
        }

        d = renderable.getDimension();
        topLeft = renderable.getPosition();

        if (renderable.isActive()) g2.setColor(activeOutlineColorColor);
        else
            g2.setColor(outlineColor);

        g2.setStroke(new BasicStroke(1));

        g2.drawRect(topLeft.x, topLeft.y, d.width, d.height);

        // Step controls: two 10x10 boxes at the top-right corner, a plus sign in the left box and
        // a minus sign in the right one. The plus is greyed on the last step and the minus on step
        // 0. For example, with 3 steps the plus is greyed at step 2.
        if (renderable.getStepCount() > 0) {
            g2.drawRect(topLeft.x + d.width - 10, topLeft.y, 10, 10);
            g2.drawRect(topLeft.x + d.width - 20, topLeft.y, 10, 10);

            Font f = g2.getFont().deriveFont(Font.PLAIN, 14);
            g2.setFont(f);

            g2.setStroke(new BasicStroke(1));

            if (renderable.getCurrentStep() == renderable.getStepCount() - 1)
                g2.setColor(passiveColor);

            g2.drawLine(topLeft.x + d.width - 18, topLeft.y + 5, topLeft.x
                    + d.width - 12, topLeft.y + 5);
            g2.drawLine(topLeft.x + d.width - 15, topLeft.y + 2, topLeft.x
                    + d.width - 15, topLeft.y + 8);

            if (renderable.getCurrentStep() == 0) g2.setColor(passiveColor);
            else
                g2.setColor(outlineColor);

            g2.drawLine(topLeft.x + d.width - 8, topLeft.y + 5, topLeft.x
                    + d.width - 2, topLeft.y + 5);
        }

        // The title tab is 15 pixels high and sits directly above the box. It is as wide as the
        // text plus 4 pixels, and is centered on the box only when the text is wider than the box.
        // For example, box width 40 and tab width 60 shift the tab 10 pixels to the left.
        if (renderable.getTitle() != null) {
            g2.setFont(g2.getFont().deriveFont(10f));

            int textWidth = g2.getFontMetrics().stringWidth(
                    renderable.getTitle()) + 4;

            int topLeftCorner = topLeft.x;

            if (d.width < textWidth)
                topLeftCorner = topLeft.x + (d.width - textWidth) / 2;

            g2.setStroke(new BasicStroke(1));
            if (renderable.isActive()) g2.setColor(activeTextBackgroundColor);
            else
                g2.setColor(textBackgroundColor);

            g2.fillRect(topLeftCorner, topLeft.y - 15, textWidth, 15);

            if (renderable.isActive()) g2.setColor(activeOutlineColorColor);
            else
                g2.setColor(outlineColor);

            g2.drawRect(topLeftCorner, topLeft.y - 15, textWidth, 15);
            g2.drawString(renderable.getTitle(), topLeftCorner + 2,
                    topLeft.y - 4);
        }
    }

    /**
     * A zoom of 0 hides the vertex. Any other zoom scales the vertex about its own center. The
     * offset p(1 - z) + d(1 - z)/2 keeps p + d/2 fixed: with x 100, width 20 and zoom 0.5, the
     * offset is 55, and the center 110 maps to 55 + 110 * 0.5 = 110. The scale and translate are
     * then undone in reverse order.
     */
    protected void paintVertex(Graphics2D g2, RenderableMacro renderableMacro,
            RenderableInterface renderable) {
        float zoom = renderableMacro.getZoomForComponent(renderable
                .getComponent());

        if (zoom == 0f) return;
        if (zoom != 1f) {
            Point topLeft = renderable.getPosition();
            Dimension d = renderable.getDimension();

            double offsetX = topLeft.x - topLeft.x * zoom + (d.width - d.width
                    * zoom)
                    / 2f;
            double offsetY = topLeft.y - topLeft.y * zoom + (d.height - d.height
                    * zoom)
                    / 2f;

            g2.translate(offsetX, offsetY);
            g2.scale(zoom, zoom);
            renderable.getRenderer().drawRenderable(g2, renderable);
            g2.scale(1 / zoom, 1 / zoom);
            g2.translate(-offsetX, -offsetY);
        }
        else
            renderable.getRenderer().drawRenderable(g2, renderable);
    }

    /**
     * Rather than translating, this divides the edge's position and size by the zoom, so that
     * scaling by the zoom puts the endpoints back where they were. For example, at zoom 0.5 a
     * position of 100 becomes 200 and is drawn at 100. Only the drawn stroke and shapes shrink.
     * The int casts truncate, so endpoints may move by up to one scaled pixel.
     */
    protected void paintEdge(Graphics2D g2, RenderableMacro renderableMacro,
            RenderableInterface renderable) {
        float zoom = renderableMacro.getZoomForComponent(renderable
                .getComponent());

        if (zoom == 0f) return;
        if (zoom != 1f) {
            Point position = renderable.getPosition();
            Dimension d = renderable.getDimension();

            renderable.setPosition(new Point((int) (position.x / zoom),
                    (int) (position.y / zoom)));
            renderable.setDimension(new Dimension((int) (d.width / zoom),
                    (int) (d.height / zoom)));

            g2.scale(zoom, zoom);
            renderable.getRenderer().drawRenderable(g2, renderable);
            g2.scale(1 / zoom, 1 / zoom);

            // Clearing the overrides makes the edge fall back to positions taken from its vertices
            // on the next read.
            renderable.setPosition(null);
            renderable.setDimension(null);
        }
        else
            renderable.getRenderer().drawRenderable(g2, renderable);
    }
}
