package ch.wherever.infoTraffic.dyna.graphbench.graph.gui;

import ch.wherever.infoTraffic.dyna.graphbench.graph.AlgorithmConstants;
import ch.wherever.infoTraffic.dyna.graphbench.graph.Constants;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficConstants;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The UIManager for a <code>GraphView</code> defines it's look'n'feel. So if you want to make a <code>GraphView</code> look like an abstract-algebra-workbench, use a
 * <code>UIManager</code> and a <code>ComponentRenderer</code> only.<br>
 * 
 * 
 * @see ComponentRendererInterface
 */
public class GraphViewUIManager {
    /** Identifies the default UIManager. */
    public static String DEFAULT_UIMANAGER = "default manager";

    /** Identifies the Vertices background color. */
    public static String vertexBackgroundColor = "Vertex background";

    /** Identifies the Vertices outline color. */
    public static String vertexOutlineColor = "Vertex outline";

    /** Identifies the Stroke thickness for Vertices. */
    public static String vertexStroke = "Vertex stroke";

    /** Identifies the Edge color. */
    public static String edgeColor = "Edge color";

    /** Identifies the Stroke thickness for Edges. */
    public static String edgeStroke = "Edge stroke";

    public static String highlighedEdgeStroke = "Edge highlighted stroke";

    public static String paintedEdgeStroke = "Edge painted stroke";

    public static String flagedEdgeStroke = "Edge flaged stroke";

    public static String zeroProbEdgeStroke = "Zero Stroke";

    public static String zeroObjEdgeStroke = "ZeroObj Stroke";

    public static String oneProbEdgeStroke = "One Stroke";

    /** Identifies the Grid color. */
    public static String gridColor = "Grid color";

    /** Identifies the Grid stroke. */
    public static String gridStroke = "Grid stroke";

    /** Identifies the View Background color. */
    public static String backgroundColor = "Background color";

    /** Identifies the Selection / Highlight color. */
    public static String selectedColor = "Highlight color";

    /** Identifies the Text font color. */
    public static String fontColor = "Font color";

    /** Identifies the Text font size. */
    public static String fontSize = "Font size";

    protected Font textFont;

    public Color algorithmRuntimeColors[];

    protected Hashtable colorNames = new Hashtable();

    protected Hashtable strokeNames = new Hashtable();

    protected Hashtable lineSizes = new Hashtable();

    protected static GraphViewUIManager instance;

    protected ArrayList listeners = new ArrayList();

    /**
     * Keyed by identifier string; a null identifier makes Hashtable throw NullPointerException.
     */
    protected static Hashtable instances = new Hashtable();

    /** Protected constructor */
    protected GraphViewUIManager() {
        // Field initializers run before this body, so the tables and listeners are non-null when
        // resetDefaults notifies.
        resetDefaults();
    }

    /**
     * (Re-) Initializiation.
     */
    public void resetDefaults() {
        // Colors
        colorNames.put(vertexBackgroundColor, DynaTrafficConstants.COLOR_DEFAULT_VERTEX);
        colorNames.put(vertexOutlineColor, Color.darkGray);
        colorNames.put(edgeColor, DynaTrafficConstants.COLOR_DEFAULT_EDGE);
        colorNames.put(gridColor, Constants.COLOR_GRID);
        colorNames.put(backgroundColor, Constants.COLOR_GRAPH_BACKGROUND);
        // These static keys are declared further down but are set during class initialization,
        // before any instance exists, so they are non-null here.
        colorNames.put(validColor, Constants.COLOR_VALID);
        colorNames.put(invalidColor, Constants.COLOR_INVALID);
        colorNames.put(solutionColor, Constants.COLOR_SOLUTION);
        colorNames.put(selectedColor, Constants.COLOR_ACTIVE_COMPONENT);
        colorNames.put(GraphViewUIManager.fontColor, Color.black);

        // RUNTIME_STATE_COLORS must be at least as long as RUNTIME_FLAG_ARRAY. The array is
        // replaced on each reset.
        algorithmRuntimeColors = new Color[AlgorithmConstants.RUNTIME_FLAG_ARRAY.length];
        for (int i = 0; i < AlgorithmConstants.RUNTIME_FLAG_ARRAY.length; i++) {
            algorithmRuntimeColors[i] = AlgorithmConstants.RUNTIME_STATE_COLORS[i];
        }

        // Strokes
        strokeNames.put(edgeStroke, new BasicStroke(2.0f));
        strokeNames.put(paintedEdgeStroke, new BasicStroke(3.0f));
        strokeNames.put(highlighedEdgeStroke, new BasicStroke(4.0f));
        strokeNames.put(flagedEdgeStroke, new BasicStroke(6.0f));

        strokeNames.put(vertexStroke, new BasicStroke(2.0f));
        strokeNames.put(gridStroke, new BasicStroke(1.0f));

        // The dash pattern is 8 on, 5 off, 5 on, 5 off.
        strokeNames.put(zeroProbEdgeStroke, new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] { 8, 5, 5, 5 }, 0.0f));
        strokeNames.put(zeroObjEdgeStroke, new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] { 8, 5, 5, 5 }, 0.0f));
        strokeNames.put(oneProbEdgeStroke, new BasicStroke(3.0f));

        // Only these keys have sizes. getLineSize on any other key, such as the zero/one strokes,
        // unboxes null and throws.
        lineSizes.put(edgeStroke, new Integer(2));
        lineSizes.put(paintedEdgeStroke, new Integer(3));
        lineSizes.put(highlighedEdgeStroke, new Integer(4));
        lineSizes.put(flagedEdgeStroke, new Integer(6));

        lineSizes.put(vertexStroke, new Integer(2));
        lineSizes.put(gridStroke, new Integer(1));

        // Edge with body and head
        HEADLENGTH = 14f;
        HEADWIDTH = 11f;
        // These are static, so every reset of any manager changes the head for all renderers. With
        // L=14, W=11, diff=2 the points are tip (0,-7), corners (-5.5,9) and (5.5,9), and notch
        // (0,7).
        head = new double[] { 0, -HEADLENGTH / 2, -HEADWIDTH / 2, HEADLENGTH / 2 + EDGEMIDDLEDIFF, 0, HEADLENGTH / 2, HEADWIDTH / 2, HEADLENGTH / 2 + EDGEMIDDLEDIFF };

        textFont = new Font("Lucida Sans", Font.BOLD, 22);

        notifyListeners();

    }

    public Font getFont() {
        return textFont;
    }

    public void setFontSize(int size) {
        // deriveFont(float) changes only the size and keeps the bold style.
        textFont = textFont.deriveFont((float) size);
        notifyListeners();
    }

    /** Returns an Enumeration of known color identifier. */
    public Enumeration getColorKeys() {
        return colorNames.keys();
    }

    /** Returns the size of color identifier. */
    public int getColorCount() {
        return colorNames.size();
    }

    /** Returns the requested color. */
    public Color getColor(String identifier) {
        return (Color) colorNames.get(identifier);
    }

    /** Sets a new color for a color identifier. */
    public void setColor(String colorIdentifier, Color color) {
        // Unknown identifiers are ignored. A null colour makes Hashtable throw
        // NullPointerException.
        if (colorNames.containsKey(colorIdentifier)) {
            colorNames.remove(colorIdentifier);
            colorNames.put(colorIdentifier, color);
            notifyListeners();
        }
    }

    /** Returns an basic stroke to use for line drawing. */
    public Stroke getStroke(String identifier) {
        return (Stroke) strokeNames.get(identifier);
    }

    /** Returns a line's width. */
    public int getLineSize(String identifier) {
        return ((Integer) lineSizes.get(identifier)).intValue();
    }

    /** Sets new width for a line. */
    public void setLineSize(String lineIdentifier, int value) {
        // Only identifiers that already have a size can be changed.
        if (lineSizes.containsKey(lineIdentifier)) {
            lineSizes.remove(lineIdentifier);
            lineSizes.put(lineIdentifier, new Integer(value));
            strokeNames.remove(lineIdentifier);
            // This replaces the key's stroke with a solid one, so any dash pattern is lost.
            strokeNames.put(lineIdentifier, new BasicStroke(value));
            // Derived widths follow the edge width: value 2 gives highlighted 4, painted 3,
            // flagged 6, which are the defaults. Each recursive call notifies listeners too, so
            // listeners repaint four times.
            if (lineIdentifier.equals(edgeStroke)) {
                setLineSize(highlighedEdgeStroke, value + 2);
                setLineSize(paintedEdgeStroke, value + 1);
                setLineSize(flagedEdgeStroke, value + 4);

                // SCALE is static and shared by all managers, and resetDefaults does not reset it.
                // Width 5 gives 2.5, and width 1 gives 0.5, which is raised to 1.
                SCALE = 1.0 * value / 2.0;
                if (SCALE < 1)
                    SCALE = 1;
            }
            notifyListeners();
        }
    }

    /**
     * Creates an instance of <code>GraphViewUIManager</code> with a given identifier. If the identifier already exists, this instance will be overridden.
     * 
     * @param identifier
     *            a String-identifier for this <code>GraphViewUIManager</code>.
     */
    protected static void createInstance(String identifier) {
        // Any existing instance is replaced, and its listeners are not carried over.
        instances.put(identifier, new GraphViewUIManager());
    }

    /**
     * Returns the requested instance of <code>GraphViewUIManager</code> If there's no such instance, a new one will be created, registered for the given indentifier and returned.
     * 
     * @param identifier
     *            a String-identifier for the <code>GraphViewUIManager</code>.
     * @return GraphViewUIManager
     */
    public static GraphViewUIManager getInstance(String identifier) {
        if (!instances.containsKey(identifier)) {
            createInstance(identifier);
        }
        return (GraphViewUIManager) instances.get(identifier);
    }

    // ########## Extended features.
    public static String validColor = "valid color";

    public static String invalidColor = "invalid color";

    public static String solutionColor = "solution color";

    public static double SCALE = 1.0;

    public static double HEADWIDTH = 7.2;

    public static double EDGEMIDDLEDIFF = 2.0;

    public static double HEADLENGTH = 12;

    public static double[] head = { 0, -HEADLENGTH / 2, -HEADWIDTH / 2, HEADLENGTH / 2 + EDGEMIDDLEDIFF, 0, HEADLENGTH / 2, HEADWIDTH / 2, HEADLENGTH / 2 + EDGEMIDDLEDIFF };

    // reactions to UIManager events
    /**
     * Adds a <code>Component</code> to reactions on <code>UIManager</code> events.
     * 
     * @param comp
     *            the <code>Component</code> interested in <code>UIManager</code> events.
     */
    public void addUIListener(Component comp) {
        // A component registered twice is kept only once.
        if (!listeners.contains(comp)) {
            listeners.add(comp);
        }
    }

    /**
     * Fires a repaint event after theme changes.
     */
    protected void notifyListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            Component c = (Component) listeners.get(i);
            // Listeners are only asked to repaint; nothing is passed about what changed.
            c.repaint();
        }
    }

}
