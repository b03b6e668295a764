/*
 * Contract for a graph model: building, copying and complementing graphs, adding and removing
 * vertices and edges, placing vertices on free or grid points, and registering listeners for
 * change events.
 */
package ch.wherever.infoTraffic.dyna.graphbench.graph;

import java.awt.Point;
import java.util.ArrayList;

public interface GraphModelInterface {

    /**
     * Spacing that GraphModel.alignToGrid rounds coordinates to.
     */
    public static final int gridSize = 25;

    /**
     * Smallest distance GraphModel.isFreePoint allows between a new position and a blocking
     * vertex; anything shorter counts as occupied.
     */
    public static final int minimalVertexDistance = 28;

    public void setGraph(int numberVertices, int[][] edgeIndices, Point[] positions);

    public void setGraph(GraphModelInterface vertices);

    public GraphModelInterface getInverseGraph();

    public VertexInterface createVertex(Point p);

    public void addVertex(VertexInterface vertex);

    public void removeVertex(VertexInterface vertex);
    

    public EdgeInterface createEdge(VertexInterface from, VertexInterface to);

    public void addEdge(EdgeInterface edge);

    public void removeEdge(EdgeInterface edge);

    public boolean existsEdge(VertexInterface from, VertexInterface to);

    public void removeEdges();

    public void removeVertices();

    public void addGraphListener(GraphModelListener listener);

    public void removeGraphListener(GraphModelListener listener);


    public ArrayList getVertices();

    /**
     * Maps a requested position to one usable for a new vertex.
     */
    public Point getValidVertexPoint(Point p);

    public int getVertexCount();

    public VertexInterface getVertex(int index);

    public int getEdgeCount();

    public EdgeInterface getEdge(int index);

    public ArrayList getEdges();

    public boolean isDirected();

    public void setDirected(boolean isDirected);

    public boolean hasGrid();

    public void setHasGrid(boolean useGrid);

    public void resetGraph();

    public void clearGraph();

    public boolean isFreePoint(Point vertexPosition);

    public void setVertexPositions(Point[] positions);

    public GraphModelInterface copy();

    public void allowEdgeWeights(boolean allowEdgeWeights);

    public boolean allowEdgeWeights();

    /**
     * Set GraphID
     * @param index
     */
    public void setGraphID(int index);

    /**
     * Get GraphID
     */
    public int getGraphID();

}
