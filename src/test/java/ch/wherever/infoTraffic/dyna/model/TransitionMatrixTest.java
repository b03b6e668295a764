/*
 * Checks that the transition matrix mirrors the Markov edges of the fixture's six-lane start
 * situation. Entry (to, from) equals the weight of the edge from lane from to lane to, or 0 where
 * no edge exists, and a bounded matrix handed in is written into the edges.
 */
package ch.wherever.infoTraffic.dyna.model;

import static org.junit.Assert.assertEquals;

import ch.wherever.infoTraffic.dyna.DynaTrafficFixture;
import ch.wherever.infoTraffic.dyna.graphbench.graph.Edge;

import Jama.Matrix;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TransitionMatrixTest {

	private DynaTrafficFixture f;
	private TransitionMatrix matrix;

	@Before
	public void open() {
		f = new DynaTrafficFixture();
		matrix = f.model.getTransitionMatrix();
	}

	@After
	public void close() {
		f.close();
	}

	@Test
	public void eachColumnHoldsTheOutgoingProbabilitiesOfItsLane() {
		Matrix p = matrix.getTransitionMatrix();
		assertEquals(6, p.getRowDimension());
		for (int from = 0; from < 6; from++) {
			for (int to = 0; to < 6; to++) {
				Edge e = f.markovEdge(from, to);
				// Rows are the target lanes and columns the source lanes, so column "from" holds
				// the lane's outgoing shares.
				assertEquals(e == null ? 0 : e.getWeight(), p.get(to, from), 0);
			}
		}
	}

	@Test
	public void aBoundedMatrixIsWrittenBackIntoTheMarkovEdges() {
		Matrix bounded = matrix.getTransitionMatrix().copy();
		// Column 0 is rebuilt to sum to one: A to D 0, A to A 0.4, A to F 0.6.
		bounded.set(3, 0, 0);
		bounded.set(0, 0, 0.4);
		bounded.set(5, 0, 0.6);
		matrix.setBoundedTransitionmatrix(bounded);
		// The array is changed after the call, and the checks below expect 0.4 to remain, so the
		// values are taken when the call is made.
		bounded.set(0, 0, 1);
		assertEquals(0, f.markovEdge(0, 3).getWeight(), 0);
		assertEquals(0.4, f.markovEdge(0, 0).getWeight(), 0);
		assertEquals(0.6, f.markovEdge(0, 5).getWeight(), 0);
		assertEquals(0.4, matrix.getTransitionMatrix().get(0, 0), 0);
	}
}
