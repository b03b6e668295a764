/*
 * Abstract base for readers that fill a graph model from an input stream; importGraph may throw
 * any exception.
 */
package ch.wherever.infoTraffic.dyna.graphbench.graph.io;

import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModelInterface;

import java.io.InputStream;

public abstract class GraphImporter {

	public GraphImporter() {
		super();
	}

	public abstract void importGraph(GraphModelInterface graphModel, InputStream is) throws Exception;

}
