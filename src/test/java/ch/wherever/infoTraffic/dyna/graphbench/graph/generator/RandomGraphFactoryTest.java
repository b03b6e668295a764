/*
 * Checks the graph generator of RandomGraphFactory. Each result is an array of vertex pairs:
 * matrix turns it into a symmetric adjacency matrix and fails on self loops and repeated edges,
 * and GraphUtil checks connectivity. The tests cover random, complete and tree graphs for 3 to 10
 * vertices, graphs built from a degree sequence, and parameters that must give null.
 */
package ch.wherever.infoTraffic.dyna.graphbench.graph.generator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class RandomGraphFactoryTest {

	private final RandomGraphFactory factory = RandomGraphFactory.getInstance();

	/** The adjacency matrix of an edge list, failing on a self loop or a repeated edge. */
	private static int[][] matrix(int n, int[][] edges) {
		int[][] m = new int[n][n];
		for (int[] e : edges) {
			assertTrue(Arrays.toString(e), e[0] != e[1] && m[e[0]][e[1]] == 0);
			// Both directions are set, so a repeated edge is caught whichever way round it comes,
			// e.g. {2,5} after {5,2}.
			m[e[0]][e[1]] = m[e[1]][e[0]] = 1;
		}
		return m;
	}

	private static boolean connected(int[][] m) {
		return new GraphUtil().connected(m);
	}

	@Test
	public void randomCompleteAndTreeGraphs() {
		for (int n = 3; n <= 10; n++) {
			// The parameters are {vertices, edges}; asking for a connected graph of n vertices
			// with n edges must give n pairs that form one connected graph.
			int[][] random = factory.generate(RandomGraphFactory.RANDOM_GRAPH, new int[] { n, n }, true);
			assertEquals(n, random.length);
			assertTrue(connected(matrix(n, random)));
			// n(n-1)/2 edges is every possible pair, e.g. 10 for n = 5, so with no repeats the
			// result is complete.
			int[][] dense = factory.generate(RandomGraphFactory.RANDOM_GRAPH, new int[] { n, n * (n - 1) / 2 }, false);
			assertEquals(n * (n - 1) / 2, dense.length);
			matrix(n, dense);

			int[][] complete = factory.generate(RandomGraphFactory.COMPLETE_GRAPH, new int[] { n }, false);
			assertEquals(n * (n - 1) / 2, complete.length);
			matrix(n, complete);

			// A connected graph on n vertices with n - 1 edges has no cycle, so this proves a
			// tree.
			int[][] tree = factory.generate(RandomGraphFactory.ROOTED_UNLABELED_TREE, new int[] { n }, false);
			assertEquals(n - 1, tree.length);
			assertTrue(connected(matrix(n, tree)));
		}
	}

	@Test
	public void aDegreeSequenceGraphKeepsTheDegreesAndIsConnectedWhenAsked() {
		// two triangles have these degrees too, so the connected graph often takes several tries
		for (int t = 0; t < 200; t++) {
			for (boolean shouldConnect : new boolean[] { false, true }) {
				int[] degrees = { 1, 3, 2, 2, 3, 1, 2, 2 };
				int[][] edges = factory.generate(RandomGraphFactory.LABELED_GRAPH_WTIH_DEGREE, degrees.clone(), shouldConnect);
				int[][] m = matrix(degrees.length, edges);
				int[] got = new int[degrees.length];
				for (int i = 0; i < m.length; i++) for (int j = 0; j < m.length; j++) got[i] += m[i][j];
				// Sorting both sides means only the multiset of degrees must match, not which
				// vertex has which; the sum 16 means 8 edges.
				Arrays.sort(got);
				int[] expected = degrees.clone();
				Arrays.sort(expected);
				assertArrayEquals(expected, got);
				if (shouldConnect) assertTrue(connected(m));
			}
		}
	}

	@Test
	public void impossibleParametersGiveNoGraph() {
		assertNull(factory.generate(RandomGraphFactory.COMPLETE_GRAPH, new int[] { 0 }, false));
		// Four vertices allow at most six edges, so seven is impossible; two edges cannot connect
		// four vertices.
		assertNull(factory.generate(RandomGraphFactory.RANDOM_GRAPH, new int[] { 4, 7 }, false));
		assertNull(factory.generate(RandomGraphFactory.RANDOM_GRAPH, new int[] { 4, 2 }, true));
		// an odd degree sum, and too few edges to connect six vertices
		assertNull(factory.generate(RandomGraphFactory.LABELED_GRAPH_WTIH_DEGREE, new int[] { 2, 2, 1 }, false));
		assertNull(factory.generate(RandomGraphFactory.LABELED_GRAPH_WTIH_DEGREE, new int[] { 1, 1, 1, 1, 1, 1 }, true));
		// an even sum, but a vertex needs more neighbours than there are other vertices
		assertNull(factory.generate(RandomGraphFactory.LABELED_GRAPH_WTIH_DEGREE, new int[] { 4, 1, 1 }, false));
		assertNull(factory.generate(RandomGraphFactory.LABELED_GRAPH_WTIH_DEGREE, new int[] { 3, 1 }, false));
	}
}
