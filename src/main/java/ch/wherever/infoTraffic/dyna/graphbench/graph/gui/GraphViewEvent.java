package ch.wherever.infoTraffic.dyna.graphbench.graph.gui;

/**
 * <p>
 * An Event is fired when something in the GraphView changes.
 * </p>
 * <p>
 * See GraphViewListener.
 * </p>
 * 
 */
public class GraphViewEvent {
    public Object source;

    /**
     * Each type constant is a distinct power of two; 64 is not assigned.
     */
    public int eventType;

    // Graph View
    public static final int GRAPH_VIEW_RESET = 1;

    // Graph View Opend
    public static final int RENDERABLE_OBJECT_ADDED = 2;

    public static final int RENDERABLE_OBJECT_REMOVED = 4;

    public static final int RENDERABLE_OBJECT_MOVED = 8;

    public static final int FOCUS_RECEIVED = 16;

    public static final int FOCUS_LOST = 32;

    // special
    public static final int ZOOM_CHANGED = 128;

    public static final int OFFSETS_CHANGED = 256;

    public GraphViewEvent(Object source, int eventType) {
        this.source = source;
        this.eventType = eventType;
    }
}
