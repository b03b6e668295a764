/*
 * Keeps an editable graph of vertices and edges in two lists whose order matches each element's
 * stored index, and reports changes to registered GraphModelListeners as GraphEvents. Bulk
 * operations such as setGraph, removeEdges and resetGraph clear fireEvents, run the single-element
 * methods quietly, then restore it and send one summary event. New vertex positions go through
 * getValidVertexPoint, which snaps to the grid when one is used and otherwise searches outward for
 * the nearest point not crowded by another vertex. Edges are kept sorted by their endpoint
 * indices, and the model registers itself on each added edge to forward weight changes.
 */
package ch.wherever.infoTraffic.dyna.graphbench.graph;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;

public class GraphModel implements GraphModelInterface, EdgeListener {

    /**
     * Holds VertexInterface objects; each vertex's index equals its position in this list, and
     * removeVertex renumbers the remaining vertices to keep it so.
     */
    protected ArrayList vertices;

    /**
     * Holds EdgeInterface objects sorted by (smaller endpoint index, larger endpoint index); each
     * edge's index equals its position in this list.
     */
    protected ArrayList edges;

    protected ArrayList<GraphModelListener> listeners;

    /**
     * While false, every notifyListeners overload returns without sending anything; bulk methods
     * clear it and set it back to true afterwards.
     */
    protected boolean fireEvents = true;

    protected boolean isDirected = false;

    /**
     * Graph id stored by setGraphID and returned by getGraphID; nothing else in this class reads
     * it.
     */
    private int index;

    /**
     * Grid vs. free layout
     */
    protected boolean usesGrid = false;

    /**
     * Allows multiples edges between the same pair of vertices
     */
    protected boolean allowMultipleEdges = false;

    /**
     * Allows to set edge weights
     */
    protected boolean allowEdgeWeights = false;


    /**
     * Lookup table shared by all instances: entry i holds cos(i / 100), so the 628 entries cover
     * angles from 0 to 6.27 radians, about one full turn; getValidVertexPoint reads it instead of
     * calling Math.cos.
     */
    protected static double[] cos;

    /**
     * Matching sine table, filled in the same loop as cos.
     */
    protected static double[] sin;

    /**
     * Called by the constructor; because the arrays are static, each new model replaces the tables
     * that all instances share, with identical values.
     */
    protected final void fillCosSinArrays() {
        cos = new double[628];
        sin = new double[628];
        for (int i = 0; i < sin.length; i++) {
            cos[i] = Math.cos(i / 100.0);
            sin[i] = Math.sin(i / 100.0);
        }
    }

    public GraphModel() {
        vertices = new ArrayList();
        edges = new ArrayList();
        listeners = new ArrayList();
        fillCosSinArrays();
    }

    /**
     * The flags are copied before setGraph so createEdge gives the copied edges the right
     * direction and addEdge applies the same multiple-edge rule as this model. The copy is always
     * a plain GraphModel, even for a subclass, and starts with no listeners.
     */
    public GraphModelInterface copy() {
        GraphModel g = new GraphModel();
        g.isDirected = isDirected;
        g.usesGrid = usesGrid;
        g.allowMultipleEdges = allowMultipleEdges;
        g.allowEdgeWeights = allowEdgeWeights;
        g.setGraph(this);
        return (GraphModelInterface) g;
    }

    /**
     * Pushes the flag down to every existing edge so old and new edges agree; edges created later
     * get it through createEdge.
     */
    public void setDirected(boolean isDirected) {
        this.isDirected = isDirected;
        for (int i = 0; i < edges.size(); i++) {
            ((Edge) edges.get(i)).isDirected(isDirected);
        }
        notifyListeners(GraphEvent.DIRECTED_ATTRIBUTE_CHANGED);
    }

    /**
     * Turning weights off resets every edge weight to 0.0 with events suppressed, so only the
     * single EDGE_WEIGHT_ATTRIBUTE_CHANGED at the end reaches listeners; turning them on leaves
     * weights unchanged.
     */
    public void allowEdgeWeights(boolean allowEdgeWeights) {
        this.allowEdgeWeights = allowEdgeWeights;
        if (allowEdgeWeights == false) {
            fireEvents = false;
            for (int i = 0; i < edges.size(); i++) {
                getEdge(i).setWeight(0.0d);
            }
            fireEvents = true;
        }
        notifyListeners(GraphEvent.EDGE_WEIGHT_ATTRIBUTE_CHANGED);
    }

    public boolean allowEdgeWeights() {
        return allowEdgeWeights;
    }

    /**
     * positions must hold at least numberVertices points, and each row of edgeIndices names two
     * vertex indices below numberVertices; positions pass through createVertex, so they may be
     * snapped to the grid or moved to a free point.
     */
    public void setGraph(int numberVertices, int[][] edgeIndices, Point[] positions) {
        fireEvents = false;
        vertices.clear();
        edges.clear();
        for (int i = 0; i < numberVertices; i++) {
            addVertex(createVertex(positions[i]));
        }
        setEdges(edgeIndices);
        fireEvents = true;
        notifyListeners(GraphEvent.GRAPH_SET);

    }

    /**
     * Rebuilds this graph from graphModel: vertices keep position and name, and each edge is
     * rebuilt between the vertices at the same indices, so the source's vertex indices must match
     * their list positions. Edge weights are not read from the source, and this model's own flags
     * stay as they are.
     */
    public void setGraph(GraphModelInterface graphModel) {
        fireEvents = false;
        vertices.clear();
        edges.clear();
        for (int i = 0; i < graphModel.getVertexCount(); i++) {
            addVertex(createVertex(graphModel.getVertex(i).getPosition()));
            getVertex(i).setName(graphModel.getVertex(i).getName());
        }

        for (int i = 0; i < graphModel.getEdgeCount(); i++) {
            EdgeInterface e = graphModel.getEdge(i);
            VertexInterface v1 = getVertex(e.getStartVertex().getIndex());
            VertexInterface v2 = getVertex(e.getEndVertex().getIndex());
            addEdge(createEdge(v1, v2));
        }
        fireEvents = true;
        notifyListeners(GraphEvent.GRAPH_SET);

    }

    public void setHasGrid(boolean useGrid) {
        usesGrid = useGrid;
        if (usesGrid) {
            for (int i = 0; i < getVertexCount(); i++) {
                VertexInterface vertex = (VertexInterface) getVertices().get(i);
                vertex.setPosition(alignToGrid(vertex.getPosition()));
            }
        }
        notifyListeners(GraphEvent.GRAPH_LAYOUT_RESET);
    }

    /**
     * Builds the complement graph in a new instance of the runtime class, which therefore needs a
     * public no-argument constructor; if creating it fails, the stack trace is printed and null is
     * returned.
     */
    public GraphModelInterface getInverseGraph() {
        try {
            GraphModel graphModel = getClass().newInstance();
            for (int i = 0; i < getVertexCount(); i++) {
                graphModel.addVertex(graphModel.createVertex(getVertex(i).getPosition()));
                graphModel.getVertex(i).setName(getVertex(i).getName());
            }
            // Each unordered pair i < j gets an edge only when neither direction exists here; with
            // vertices 0, 1, 2 and the single edge 0-1 the result has edges 0-2 and 1-2. The new
            // instance keeps its own default flags.
            for (int i = 0; i < getVertexCount(); i++) {
                for (int j = i + 1; j < getVertexCount(); j++) {
                    if (!existsEdge(getVertex(i), getVertex(j)) && !existsEdge(getVertex(j), getVertex(i))) {
                        graphModel.addEdge(graphModel.createEdge(graphModel.getVertex(i), graphModel.getVertex(j)));
                    }
                }
            }

            return graphModel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isDirected() {
        return isDirected;
    }

    public ArrayList getVertices() {
        return vertices;
    }

    /**
     * Returns null instead of throwing for an index outside 0 to count - 1; getEdge(int) does the
     * same.
     */
    public VertexInterface getVertex(int index) {
        if (vertices.size() > index && index >= 0)
            return (VertexInterface) vertices.get(index);
        return null;
    }

    public int getVertexCount() {
        return vertices.size();
    }

    public int getEdgeCount() {
        return edges.size();
    }

    public ArrayList getEdges() {
        return edges;
    }

    public EdgeInterface getEdge(int index) {
        if (edges.size() > index && index >= 0)
            return (EdgeInterface) edges.get(index);
        return null;
    }

    /**
     * If the starting point is free it is returned: p itself, grid-aligned, when a grid is used,
     * else a copy of p. Otherwise circles of growing radius around p are sampled and the first
     * free point is returned, or p if none is found.
     */
    public Point getValidVertexPoint(Point p) {
        Point validPoint;
        if (hasGrid())
            validPoint = alignToGrid(p);
        else
            validPoint = new Point(p.x, p.y);

        if (isFreePoint(validPoint))
            return validPoint;

        int tx = p.x, ty = p.y;
        // The search radius is bounded by an assumed area of 1000 by 1000.
        int w = 1000, h = 1000;
        int x = p.x, y = p.y;
        // lim is the distance from p to the farthest corner of that area; for p = (100, 200) it is
        // sqrt(900² + 800²) ≈ 1204, so radii 1 to 1203 are tried.
        int lim = (int) Math.sqrt(Math.max(w - x, x) * Math.max(w - x, x) + Math.max(h - y, y) * Math.max(h - y, y));
        for (int r = 1; r < lim; r++) {
            // A ring of radius r gets floor(2πr) samples spaced 1/r radians apart, so neighbouring
            // samples lie about one unit apart; for r = 10 that is 62 samples.
            for (int i = 0; i < (int) (2 * r * Math.PI); i++) {
                double phi = ((double) i) / ((double) r);
                // The angle becomes a table index by multiplying by 100; the modulo wraps an index
                // of 628 back to entry 0.
                tx = (int) (x + (r * cos[(int) (phi * 100.0) % cos.length]));
                ty = (int) (y + (r * sin[(int) (phi * 100.0) % sin.length]));
                if (hasGrid()) {
                    Point rp = alignToGrid(new Point(tx, ty));
                    if (isFreePoint(rp))
                        return rp;
                } else {
                    if (isFreePoint(new Point(tx, ty)))
                        return new Point(tx, ty);
                }
            }
        }
        return p;
    }

    /**
     * Only AlgorithmVertex instances without "activeVertex" user data can block a point; plain
     * Vertex objects and the active vertex are ignored. A point is rejected when strictly closer
     * than minimalVertexDistance (28) to such a vertex, so a distance of exactly 28 is allowed.
     */
    public boolean isFreePoint(Point vertexPosition) {
        for (int i = 0; i < vertices.size(); i++) {
            if (vertices.get(i) instanceof AlgorithmVertex) {
                AlgorithmVertex v = (AlgorithmVertex) vertices.get(i);
                if (v.getUserData("activeVertex") == null) {
                    Point p = v.getPosition();
                    double d = Point2D.distance(vertexPosition.getX(), vertexPosition.getY(), p.getX(), p
                            .getY());
                    if (d < GraphModelInterface.minimalVertexDistance)
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the first matching edge, comparing vertices by identity; in an undirected graph
     * either orientation matches, in a directed one only from to to.
     */
    public EdgeInterface getEdge(VertexInterface from, VertexInterface to) {
        for (int i = 0; i < edges.size(); i++) {
            Edge e = (Edge) edges.get(i);
            if (isDirected) {
                if (from == e.getStartVertex() && to == e.getEndVertex())
                    return e;
            } else {
                if ((from == e.getStartVertex() && to == e.getEndVertex())
                        || (to == e.getStartVertex() && from == e.getEndVertex()))
                    return e;
            }
        }
        return null;
    }

    public boolean hasGrid() {
        return usesGrid;
    }

    /**
     * The new vertex's index is the current count, which is the slot addVertex will give it; its
     * position may be snapped or moved by getValidVertexPoint.
     */
    public VertexInterface createVertex(Point p) {
        return new Vertex(getValidVertexPoint(p), getVertexCount());
    }


    /**
     * A vertex already in the list keeps its index and is not added again, but VERTEX_ADDED is
     * still sent.
     */
    public void addVertex(VertexInterface vertex) {
        if (!vertices.contains(vertex)) {
            vertex.setIndex(vertices.size());
            vertices.add(vertex);
        }
        notifyListeners(GraphEvent.VERTEX_ADDED, vertex);
    }

    /**
     * Incident edges are removed first, walking from the end so the loop stays valid if each
     * removal shrinks the vertex's edge list; the remaining vertices are then renumbered to their
     * list positions.
     */
    public void removeVertex(VertexInterface vertex) {
        ArrayList list = vertex.getEdges();
        for (int i = list.size() - 1; i >= 0; i--) {
            EdgeInterface edge = (EdgeInterface) list.get(i);
            removeEdge(edge);
        }

        if (vertices.contains(vertex)) {
            for (int i = 0; i < vertices.size(); i++) {
                if (vertices.get(i) == vertex) {
                    vertices.remove(vertex);
                    // Stepping back after the removal makes the next pass look at the element that
                    // moved into this slot.
                    i--;
                } else {
                    ((VertexInterface) vertices.get(i)).setIndex(i);
                }
            }
        }
        notifyListeners(GraphEvent.VERTEX_REMOVED, vertex);
    }

    /**
     * Always takes element 0; removeEdge takes it out of the list, so the loop ends once the list
     * is empty.
     */
    public void removeEdges() {
        fireEvents = false;
        while (edges.isEmpty() == false) {
            EdgeInterface edge = (EdgeInterface) edges.get(0);
            removeEdge(edge);
        }
        fireEvents = true;
        notifyListeners(GraphEvent.ALL_EDGES_REMOVED);
    }

    public void removeVertices() {
        fireEvents = false;
        while (vertices.isEmpty() == false) {
            VertexInterface vertex = (VertexInterface) vertices.get(0);
            removeVertex(vertex);
        }
        fireEvents = true;
        notifyListeners(GraphEvent.ALL_VERTICES_REMOVED);
    }

    /**
     * Clears algorithm state on AlgorithmVertex and AlgorithmEdge objects and resets vertex
     * colours; structure and positions stay unchanged, and one GRAPH_RESET event is sent.
     */
    public void resetGraph() {
        fireEvents = false;
        for (int i = 0; i < getVertexCount(); i++) {
            if (getVertex(i) instanceof AlgorithmVertex) {
                ((AlgorithmVertex) getVertex(i)).resetState();
                ((AlgorithmVertex) getVertex(i)).setColor(null);
            }
        }
        for (int i = 0; i < getEdgeCount(); i++) {
            if (getEdge(i) instanceof AlgorithmEdge) {
                ((AlgorithmEdge) getEdge(i)).resetState();
            }
        }
        fireEvents = true;
        notifyListeners(GraphEvent.GRAPH_RESET);
    }

    /**
     * removeVertices sets fireEvents back to true itself, so its ALL_VERTICES_REMOVED event
     * reaches listeners before GRAPH_CLEARED.
     */
    public void clearGraph() {
        fireEvents = false;
        removeVertices();
        fireEvents = true;
        notifyListeners(GraphEvent.GRAPH_CLEARED);
    }

    /**
     * New edges take the model's current direction flag.
     */
    public EdgeInterface createEdge(VertexInterface from, VertexInterface to) {
        return new Edge(from, to, isDirected);
    }

    /**
     * When the edge already exists (per existsEdge, so direction matters only in a directed graph)
     * and multiple edges are off, nothing changes but GRAPH_SET is still sent. Otherwise the edge
     * is inserted in sorted order, later edges are renumbered, both endpoints record it, and the
     * model listens for its weight changes.
     */
    public void addEdge(EdgeInterface edge) {
        int position = -1;
        if (existsEdge(edge.getStartVertex(), edge.getEndVertex()) && allowMultipleEdges == false) {
            // do nothing
        } else {
            // find position so that (x < y)
            // -> order by x then y
            int start, end;
            // start and end are the smaller and larger endpoint indices, so an edge's direction
            // does not affect its place in the order.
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

                // Inserts before the first edge with a larger pair: with existing pairs (0,1),
                // (1,3) and a new edge 2 to 1, i.e. (1,2), this is slot 1, giving (0,1), (1,2),
                // (1,3). Equal pairs go after the existing ones.
                if (start < tmpStart || (start == tmpStart && end < tmpEnd)) {
                    edges.add(i, edge);
                    position = i;
                    i = edges.size(); // breaks out of the for-loop
                    edge.setIndex(position);
                }
            }

            // No larger pair was found, so the edge goes to the end with an index equal to the old
            // size.
            if (position == -1) {
                int index = edges.size();
                edge.setIndex(index);
                edges.add(edge);
            } else {
                // Every edge shifted by the insertion has moved up one slot, so its stored index
                // is refreshed.
                for (int i = position + 1; i < edges.size(); i++) {
                    ((EdgeInterface) edges.get(i)).setIndex(i);
                }
            }

            edge.getStartVertex().addEdge(edge);
            edge.getEndVertex().addEdge(edge);
            edge.addEdgeListener(this);
        }
        notifyListeners(GraphEvent.GRAPH_SET, this);
    }

    /**
     * edge.delete() runs even when the edge is not in this model; remaining edges are then
     * renumbered to their positions, and EDGE_REMOVED is sent either way.
     */
    public void removeEdge(EdgeInterface edge) {
        edge.delete();
        if (edges.contains(edge)) {
            for (int i = 0; i < edges.size(); i++) {
                if (edges.get(i) == edge) {
                    edges.remove(edge);
                    i--;
                } else {
                    ((EdgeInterface) edges.get(i)).setIndex(i);
                }
            }
        }
        notifyListeners(GraphEvent.EDGE_REMOVED, edge);
    }

    /**
     * Uses the same matching rules as getEdge(from, to) but only reports whether a match exists.
     */
    public boolean existsEdge(VertexInterface from, VertexInterface to) {
        for (int i = 0; i < edges.size(); i++) {
            Edge e = (Edge) edges.get(i);
            if (isDirected) {
                if (from == e.getStartVertex() && to == e.getEndVertex())
                    return true;
            } else {
                if ((from == e.getStartVertex() && to == e.getEndVertex())
                        || (to == e.getStartVertex() && from == e.getEndVertex()))
                    return true;
            }
        }
        return false;
    }


    /**
     * Duplicate registrations are ignored, so each listener gets each event once.
     */
    public void addGraphListener(GraphModelListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeGraphListener(GraphModelListener listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    /**
     * Moves all vertices to the origin, then places each one at the nearest
     * free point to its given position.
     */
    public void setVertexPositions(Point[] positions) {
        // A single shared Point at the origin; moving every vertex there first means their old
        // positions no longer block the new ones.
        Point p = new Point(0, 0);
        fireEvents = false;
        for (int i = 0; i < vertices.size(); i++) {
            ((VertexInterface) vertices.get(i)).setPosition(p);
        }
        // positions needs one entry per vertex, in vertex-index order; no GraphModel event is sent
        // afterwards, although a Vertex informs its own listeners on each move.
        for (int i = 0; i < vertices.size(); i++) {
            ((VertexInterface) vertices.get(i)).setPosition(getValidVertexPoint(positions[i]));
        }
        fireEvents = true;
    }

    /**
     * Each row holds a start and an end vertex index; an out-of-range index makes ArrayList.get
     * throw.
     */
    protected void setEdges(int[][] edgeIndices) {
        for (int i = 0; i < edgeIndices.length; i++) {
            VertexInterface v1 = (VertexInterface) vertices.get(edgeIndices[i][0]);
            VertexInterface v2 = (VertexInterface) vertices.get(edgeIndices[i][1]);
            addEdge(createEdge(v1, v2));
        }
    }

    /**
     * Rounds each coordinate to the nearest multiple of gridSize (25), writes the result into the
     * given Point and returns that same object. Negative values subtract the half step because
     * integer division truncates toward zero: x = 37 gives (37 + 12) / 25 = 1, so 25; x = 38 gives
     * 50; x = -37 gives -49 / 25 = -1, so -25.
     */
    protected Point alignToGrid(Point point) {
        int gridSize = GraphModelInterface.gridSize;
        if (point.x < 0) {
            point.x = gridSize * ((point.x - (gridSize / 2))/ gridSize);
        } else {
            point.x = gridSize * ((point.x + (gridSize / 2))/ gridSize);
        }
        if (point.y < 0) {
            point.y = gridSize * ((point.y - (gridSize / 2))/ gridSize);
        } else {
            point.y = gridSize * ((point.y + (gridSize / 2))/ gridSize);
        }
        return point;
    }

    /**
     * Every listener receives the same event object; nothing is sent while fireEvents is false.
     */
    protected void notifyListeners(int eventType, Object source) {
        if (fireEvents) {
            GraphEvent event = new GraphEvent(eventType, source);
            for (GraphModelListener gl : listeners) {
                gl.graphChanged(event);
            }
        }
    }

    protected void notifyListeners(int eventType) {
        if (fireEvents) {
            GraphEvent event = new GraphEvent(eventType);
            for (GraphModelListener gl : listeners) {
                gl.graphChanged(event);
            }
        }
    }

    protected void notifyListeners() {
        if (fireEvents) {
            GraphEvent event = new GraphEvent();
            for (GraphModelListener gl : listeners) {
                gl.graphChanged(event);
            }
        }
    }

    /**
     * Called by the edges this model registered on in addEdge; the event names the model, not the
     * edge, as its source.
     */
    public void edgeWeightChanged(EdgeInterface edge) {
        notifyListeners(GraphEvent.EDGE_WEIGHT_ATTRIBUTE_CHANGED, this);
    }

    /**
     * Set Index
     * @param index
     */
	@Override
	public void setGraphID(int index) {
		this.index = index;
	}

    /**
     * Get Index
     * @return Index as int
     */
	@Override
	public int getGraphID() {
		return index;
	}
	
}
