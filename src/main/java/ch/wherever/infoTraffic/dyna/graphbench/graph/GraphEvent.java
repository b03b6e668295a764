/*
 * Carries a graph change notice: an integer type taken from the constants below, plus an optional
 * source object.
 */
package ch.wherever.infoTraffic.dyna.graphbench.graph;

public class GraphEvent {

	public int eventType;

	protected Object source;

	public static final int VERTEX_ADDED = 1;

	public static final int VERTEX_REMOVED = 2;

	public static final int ALL_VERTICES_REMOVED = 3;

	public static final int EDGE_ADDED = 4;

	public static final int EDGE_REMOVED = 5;

	public static final int ALL_EDGES_REMOVED = 6;

	public static final int GRAPH_TYPE_CHANGED = 7;

	public static final int GRAPH_SET = 8;

	public static final int GRAPH_RESET = 9;

	public static final int GRAPH_LAYOUT_RESET = 10;

	public static final int GRAPH_CLEARED = 11;

	/**
	 * No constant here uses the codes 12, 13 or 17 to 19.
	 */
	public static final int DIRECTED_ATTRIBUTE_CHANGED = 14;

	public static final int EDGE_WEIGHT_ATTRIBUTE_CHANGED = 15;

	public static final int EDGE_STROKE_SIZE_CHANGED = 16;

	public static final int MACRO_CLEARED = 20;

	public static final int MACRO_UNGROUPED = 21;

	/**
	 * With this constructor the source stays null.
	 */
	public GraphEvent(int type) {
		this.eventType = type;
	}

	public GraphEvent(int type, Object source) {
		this.eventType = type;
		this.source = source;
	}

	/**
	 * Type 0 matches none of the constants, and the source stays null.
	 */
	public GraphEvent() {
		this.eventType = 0;
	}

	public Object getSource() {
		return this.source;
	}
}
