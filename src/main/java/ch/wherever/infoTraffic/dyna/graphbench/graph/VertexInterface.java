/*
 * Contract for a graph vertex: its index in the model, position point, name, type and node id, the
 * edges it touches, and listeners told when it moves.
 */
package ch.wherever.infoTraffic.dyna.graphbench.graph;

import java.awt.Point;
import java.util.ArrayList;

public interface VertexInterface {

    public ArrayList getEdges();

    public void addEdge(EdgeInterface edge);

    public void removeEdge(EdgeInterface edge);

    public void setIndex(int index);

    public int getIndex();

    public void setPosition(Point point);

    public Point getPosition();

    public void setName(String n);

    public String getName();


    public void addVertexListener(VertexListener l);

    public void removeVertexListener(VertexListener l);

    public int getType();

    public void setType(int type);

    public void setNodeID(int id);

    public int getNodeID();

}
