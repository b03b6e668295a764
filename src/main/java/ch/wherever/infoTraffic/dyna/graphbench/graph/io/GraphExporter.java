/*
 * Abstract base for writers that serialize a graph model to an output stream; subclasses implement
 * exportGraph.
 */
package ch.wherever.infoTraffic.dyna.graphbench.graph.io;

import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModelInterface;

import java.io.OutputStream;

public abstract class GraphExporter {

	public GraphExporter() {
		super();
	}

	public abstract void exportGraph(GraphModelInterface model, OutputStream os) throws Exception;

}
