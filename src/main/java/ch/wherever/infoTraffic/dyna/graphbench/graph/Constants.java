package ch.wherever.infoTraffic.dyna.graphbench.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;

/** Visualization Constants */
public abstract class Constants {
    /** Normal font style */
    public static final int VERTEX_FONT_STYLE = Font.PLAIN;

    /** The size of the vertex square and stroke */
    public static final int VERTEX_SIZE = 26;

    /**
     * A smaller vertex size than VERTEX_SIZE: 14 against 26.
     */
    public static final int SITUATION_VERTEX_SIZE = 14;
    
    /** The normal size of the edge */
    public static final int EDGE_STROKE_SIZE = 2;

    /** The normal stroke for painting an edge */
    public static final Stroke DEFAULT_EDGE_STROKE = new BasicStroke(
    								Constants.EDGE_STROKE_SIZE);

    /** The active size of the edge */
    public static final int ACTIVE_EDGE_STROKE_SIZE = 6;

    /** The active size of the vertex stroke */
    public static final int ACTIVE_VERTEX_SIZE = 4;

    /** Grid size constant */
    public static final int GRIDSIZE = 25;

    /** Color of the outline of an AlgorithmVertex */
    public static final Color COLOR_OUTLINE = new Color(0, 0, 0, 255);
    /** Color of the number of an AlgorithmVertex */
    public static final Color COLOR_NUMBER = new Color(0, 0, 0, 255);
    /** Color of a passive AlgorithmVertex with no color */
    public static final Color COLOR_UNCOLORED = new Color(255, 255, 255, 255); // white
    /** Color of an active Vertex or Edge or the mark-color */
    public static final Color COLOR_ACTIVE_COMPONENT = new Color(0, 0, 200, 255);
    /** Stroke color for passive edges, vertices to simulate transparency */
    public static final Color COLOR_PASSIVE = new Color(155, 155, 155, 150);
    /** Color to mark a valid part of an algorithmic answer */
    public static final Color COLOR_VALID = new Color(0, 200, 0);
    /** Color to mark an invalid part of an algorithmic answer */
    public static final Color COLOR_INVALID = new Color(200, 0, 0);
    /** Color to mark the final solution */
    public static final Color COLOR_SOLUTION = new Color(255, 255, 0);

    /** Preinstanced color for non-overlapping colorizing */
    public static final Color COLOR_YELLOW = Color.yellow;
    /** Preinstanced color for non-overlapping colorizing */
    public static final Color COLOR_BLUE = Color.blue;
    /** Preinstanced color for non-overlapping colorizing */
    public static final Color COLOR_ORANGE = Color.orange;
    /** Preinstanced color for non-overlapping colorizing */
    public static final Color COLOR_MAGENTA = Color.magenta;
    /** Preinstanced color for non-overlapping colorizing */
    public static final Color COLOR_CYAN = Color.cyan;
    /** Preinstanced color for non-overlapping colorizing */
    public static final Color COLOR_GREEN = Color.green;

    /** Preinstanced color for non-overlapping colorizing */
    public static final Color COLOR_RED = Color.red;

    /** Color for showing the underlying grid */
    public static final Color COLOR_GRID = new Color(200, 200, 200, 200);

    /** Color for drawing an image-background */
    public static final Color COLOR_GRAPH_BACKGROUND = new Color(255, 255, 255);

    /** The color pool for non-overlapping colorizing */
    public static Color[] COLOR_POOL = { COLOR_YELLOW, COLOR_CYAN,
            COLOR_MAGENTA, COLOR_ORANGE, COLOR_BLUE, COLOR_GREEN, };

    /** The color names */
    public static String[] COLOR_NAMES = { "Yellow", "Cyan", "Magenta",
            "Orange", "Blue", "Green" };

    /** The default ImageIcon for content display items. */
    public static final String DEFAULT_CONTENT_IMAGEICON = "contenticon.gif";

}
