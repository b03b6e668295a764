/*
 * Graph model for the Markov view. It enables edge weights at construction, makes every created
 * edge directed, and creates each vertex at a point validated by the base model, numbered by the
 * current vertex count.
 */
package ch.wherever.infoTraffic.dyna.gui.graphs.markovgraph;

import ch.wherever.infoTraffic.dyna.graphbench.graph.Edge;
import ch.wherever.infoTraffic.dyna.graphbench.graph.EdgeInterface;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModel;
import ch.wherever.infoTraffic.dyna.graphbench.graph.Vertex;
import ch.wherever.infoTraffic.dyna.graphbench.graph.VertexInterface;

import java.awt.Point;

/**
 * <p>Title: DynaMarkovGraphModel</p>
 *
 * <p>Description: Represents the GraphModel of the DynaMarkov control.</p>
 *
 */
public class DynaMarkovGraphModel extends GraphModel {

    public DynaMarkovGraphModel() {
        allowEdgeWeights(true);
    }

    @Override
	public EdgeInterface createEdge(VertexInterface from, VertexInterface to) {
        // Sets the inherited isDirected flag on every edge creation, so the model reports directed
        // once any edge is created.
        isDirected = true;
        return new Edge(from, to, isDirected);
    }

    @Override
	public VertexInterface createVertex(Point p) {
        // The index is the count at creation time, so with two vertices present the new one gets
        // 2.
        return new Vertex(getValidVertexPoint(p), getVertexCount());
    }
}
