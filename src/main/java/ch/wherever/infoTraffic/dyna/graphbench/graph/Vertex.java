/*
 * Basic vertex holding a position, a list index, an optional name, a type, a node id, its incident
 * edges and the listeners told about moves. Incident edges are kept sorted by (smaller, larger)
 * endpoint index, the same order GraphModel uses for its edge list, but without storing edge
 * indices. setPosition informs listeners at once; nothing here suppresses those calls.
 */
package ch.wherever.infoTraffic.dyna.graphbench.graph;

import java.awt.Point;
import java.util.ArrayList;

/**
 * Basic Vertex class
 * supported by GraphModel
 */
public class Vertex implements VertexInterface {

    /**
     * Integer tag read and written only through getType and setType.
     */
    protected int type = 0;

    protected ArrayList edges;

    /**
     * Expected to match the vertex's position in the owning model's list; the model sets it on add
     * and renumbers it on removals.
     */
    protected int index = 0;

    private int nodeID;

    protected Point position;

    protected String name;

    protected ArrayList listeners;

    public Vertex(Point position, int index) {
        edges = new ArrayList();
        this.position = position;
        this.index = index;
        listeners = new ArrayList();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPosition(Point point) {
        // The given Point itself is stored, not a copy, so later changes to that object move the
        // vertex without any notification.
        position = point;
        notifyPositionChanged();
    }

    public int getIndex() {
        return index;
    }

    public ArrayList getEdges() {
        return edges;
    }

    /**
     * Unlike GraphModel.getEdge(int), an out-of-range index throws from ArrayList.get instead of
     * returning null.
     */
    public EdgeInterface getEdge(int index) {
        return (EdgeInterface) edges.get(index);
    }

    public Point getPosition() {
        return position;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Without a name the index is used, so an unnamed vertex at index 3 returns "3"; after
     * renumbering, that returned name changes too.
     */
    public String getName() {
        if (name == null)
            return "" + index;
        else
            return name;
    }

    /**
     * An edge already present is ignored; otherwise it is inserted before the first edge whose
     * (smaller, larger) endpoint pair is greater, so edges with equal pairs keep their arrival
     * order.
     */
    public void addEdge(EdgeInterface edge) {
        int position = -1;
        if (edges.contains(edge) == false) {
            // find position so that (x < y)
            // -> order by x then y
            int start, end;
            if (edge.getStartVertex().getIndex() < edge.getEndVertex().getIndex()) {
                start = edge.getStartVertex().getIndex();
                end = edge.getEndVertex().getIndex();
            } else {
                end = edge.getStartVertex().getIndex();
                start = edge.getEndVertex().getIndex();
            }
            for (int i = 0; i < edges.size(); i++) {
                EdgeInterface tmpEdge = (EdgeInterface) edges.get(i);
                int tmpStart, tmpEnd;
                if (tmpEdge.getStartVertex().getIndex() < tmpEdge.getEndVertex().getIndex()) {
                    tmpStart = tmpEdge.getStartVertex().getIndex();
                    tmpEnd = tmpEdge.getEndVertex().getIndex();
                } else {
                    tmpEnd = tmpEdge.getStartVertex().getIndex();
                    tmpStart = tmpEdge.getEndVertex().getIndex();
                }

                if (start < tmpStart || (start == tmpStart && end < tmpEnd)) {
                    edges.add(i, edge);
                    position = i;
                    i = edges.size(); // breaks out of the for-loop
                }
            }
            if (position == -1) {
                edges.add(edge);
            }
        }
    }

    public void removeEdge(EdgeInterface edge) {
        if (edges.contains(edge) == true) {
            edges.remove(edge);
        }
    }

    public String toString() {
        return "vertex " + index;
    }

    protected void notifyPositionChanged() {
        for (int i = 0; i < listeners.size(); i++) {
            ((VertexListener) listeners.get(i)).vertexPositionChanged(this);
        }
    }

    public void addVertexListener(VertexListener l) {
        if (listeners.contains(l) == false)
            listeners.add(l);
    }

    public void removeVertexListener(VertexListener l) {
        if (listeners.contains(l) == true)
            listeners.remove(l);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Set NodeID
     * @param id
     */
    public void setNodeID(int id) {
        this.nodeID = id;
    }

    /**
     * Get Node ID
     * @return nodeID integer value
     */
    public int getNodeID() {
        return this.nodeID;
    }
    
}
