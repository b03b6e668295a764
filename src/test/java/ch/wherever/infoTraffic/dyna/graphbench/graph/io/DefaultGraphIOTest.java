/*
 * Checks the default graph exporter and importer together: a graph written to a byte stream reads
 * back with the same vertex positions, edge ends and weights. A stream that is not a graph leaves
 * the target graph as it was, and a failing output stream makes the export throw.
 */
package ch.wherever.infoTraffic.dyna.graphbench.graph.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ch.wherever.infoTraffic.dyna.graphbench.graph.EdgeInterface;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModel;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;

public class DefaultGraphIOTest {

	@Test
	public void aGraphWrittenByTheExporterReadsBackThroughTheImporter() throws Exception {
		GraphModel graph = new GraphModel();
		// Four vertices in a square plus one diagonal give five edges.
		graph.setGraph(4, new int[][] { { 0, 1 }, { 1, 2 }, { 2, 3 }, { 3, 0 }, { 0, 2 } }, new Point[] {
				new Point(10, 20), new Point(110, 20), new Point(110, 120), new Point(10, 120) });
		// fractional weights, as the probabilities of the markov graphs
		for (int i = 0; i < graph.getEdgeCount(); i++) graph.getEdge(i).setWeight(i + 0.25);

		ByteArrayOutputStream file = new ByteArrayOutputStream();
		new DefaultGraphExporter().exportGraph(graph, file);
		GraphModel read = new GraphModel();
		new DefaultGraphImporter().importGraph(read, new ByteArrayInputStream(file.toByteArray()));

		assertEquals(4, read.getVertexCount());
		for (int i = 0; i < 4; i++) assertEquals(graph.getVertex(i).getPosition(), read.getVertex(i).getPosition());
		assertEquals(5, read.getEdgeCount());
		for (int i = 0; i < 5; i++) {
			EdgeInterface written = graph.getEdge(i), e = read.getEdge(i);
			assertEquals(written.getStartVertex().getIndex(), e.getStartVertex().getIndex());
			assertEquals(written.getEndVertex().getIndex(), e.getEndVertex().getIndex());
			// A delta of 0 means the weights 0.25 to 4.25 must come back exactly.
			assertEquals(written.getWeight(), e.getWeight(), 0);
		}
	}

	@Test
	public void aFileThatFailsToParseKeepsTheGraphAndAFailedWriteReachesTheCaller() {
		GraphModel graph = new GraphModel();
		graph.setGraph(2, new int[][] { { 0, 1 } }, new Point[] { new Point(10, 20), new Point(110, 20) });
		new DefaultGraphImporter().importGraph(graph, new ByteArrayInputStream("no graph".getBytes()));
		// These counts match the graph set before the import, so the failed parse neither cleared
		// nor added anything.
		assertEquals(2, graph.getVertexCount());
		assertEquals(1, graph.getEdgeCount());

		try {
			new DefaultGraphExporter().exportGraph(graph, new OutputStream() {
				public void write(int b) throws IOException {
					throw new IOException("disk full");
				}
			});
			// Only reached if exportGraph returned normally; any exception thrown instead is the
			// expected outcome.
			fail("the failed write passed as saved");
		} catch (Exception expected) {
		}
	}
}
