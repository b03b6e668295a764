/*
 * Builds the directed, weighted situation graph, turning new-edge and new-vertex requests from the
 * base model into AlgorithmEdge and AlgorithmVertex objects.
 */
package ch.wherever.infoTraffic.dyna.gui.graphs.situation;

import ch.wherever.infoTraffic.dyna.graphbench.graph.AlgorithmEdge;
import ch.wherever.infoTraffic.dyna.graphbench.graph.AlgorithmVertex;
import ch.wherever.infoTraffic.dyna.graphbench.graph.EdgeInterface;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModel;
import ch.wherever.infoTraffic.dyna.graphbench.graph.VertexInterface;

import java.awt.Point;

public class DynaSituationGraphModel extends GraphModel {

	
	public DynaSituationGraphModel() {
		super();
		allowEdgeWeights(true);
		setDirected(true);
	}
	
	@Override
	public EdgeInterface createEdge(VertexInterface from, VertexInterface to) {
		// Forces the directed flag on every edge creation, so edges come out directed even after a
		// later setDirected(false).
		isDirected = true;
		return new AlgorithmEdge(from, to, isDirected);
	}

	@Override
	public VertexInterface createVertex(Point p) {
		// Passes the point from getValidVertexPoint and the current vertex count, which is 0 for
		// the first vertex.
		return new AlgorithmVertex(getValidVertexPoint(p), getVertexCount());
	}
	

}
