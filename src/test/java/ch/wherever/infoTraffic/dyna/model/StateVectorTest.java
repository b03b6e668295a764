package ch.wherever.infoTraffic.dyna.model;

import static org.junit.Assert.assertEquals;

import ch.wherever.infoTraffic.dyna.DynaTrafficFixture;

import Jama.Matrix;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StateVectorTest {

	private DynaTrafficFixture f;
	private StateVector vector;

	@Before
	public void open() {
		f = new DynaTrafficFixture();
		vector = f.model.getStateVector();
	}

	@After
	public void close() {
		f.close();
	}

	@Test
	public void theVectorFollowsTheLanesByTheirIdAndTheLanesFollowTheVector() {
		for (int i = 0; i < 6; i++) assertEquals(f.lane(i).getWeight(), vector.getStateVector().get(i, 0), 0);
		f.lane(4).setWeight(33);
		assertEquals(33, vector.getStateVector().get(4, 0), 0);
		assertEquals(90 - 15 + 33, vector.getTotal(), 1e-9);

		vector.setStateVector(new Matrix(new double[] { 1, 2, 3, 4, 5, 6 }, 6));
		for (int i = 0; i < 6; i++) assertEquals(i + 1, f.lane(i).getWeight(), 0);
		assertEquals(21, vector.getTotal(), 1e-9);
	}

	@Test
	public void theHistoryKeepsCopiesAndGivesTheMaximum() {
		Matrix q = new Matrix(new double[] { 1, 2, 300, 4, 5, 6 }, 6);
		vector.addStateVectorToHistory(q);
		q.set(2, 0, 7);
		assertEquals(300, vector.getStateVectorHistory().get(1).get(2, 0), 0);
		assertEquals(300, vector.getMaximum(), 0);
		vector.removeStateVectorFromHistory(1);
		assertEquals(1, vector.getStateVectorHistory().size());
		assertEquals(30, vector.getMaximum(), 0);
	}
}
