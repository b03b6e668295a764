/*
 * Calls the model's multiplication directly on the event thread, one step per call, on the
 * fixture's start situation. The tests check the plain-mode abort when a lane would pass the
 * object limit, and the blocking and release of lanes over their thresholds in extended mode. The
 * extended tests switch the extended-mode messages off before stepping.
 */
package ch.wherever.infoTraffic.dyna.simulation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.wherever.infoTraffic.SwingTestSupport;
import ch.wherever.infoTraffic.dyna.DynaTrafficFixture;

import Jama.Matrix;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Multiplication on situation 2 (lanes A..F, 90 objects).
 */
public class MultiplicationTest {

	private DynaTrafficFixture f;

	@Before
	public void open() {
		f = new DynaTrafficFixture();
	}

	@After
	public void close() {
		f.close();
	}

	private Matrix q() {
		// The live vector and matrix, not copies, so each call sees the latest step.
		return f.model.getStateVector().getStateVector();
	}

	private Matrix p() {
		return f.model.getTransitionMatrix().getTransitionMatrix();
	}

	private void multiply() {
		// Runs the step on the event thread and returns once it is done.
		SwingTestSupport.onEdt(new Runnable() {
			public void run() {
				f.model.getMultiplication().multiply();
			}
		});
	}

	@Test
	public void plainModeAbortsBeforeALanePassesTheObjectLimit() {
		// B' = 0.6 B + 0.5 C + 0.4 E = 3000 > ObjectLimit 2000
		f.lane(1).setWeight(2000);
		f.lane(2).setWeight(2000);
		f.lane(4).setWeight(2000);
		// A copy of the counts, taken before the aborted step.
		double[] before = q().getColumnPackedCopy();
		multiply();
		f.settle();
		assertEquals(DynaTrafficFixture.lang("AbortMessage"), f.messages.get(0));
		assertTrue(f.model.isAborted());
		// An abort leaves the counts exactly as they were and the round at 0.
		assertArrayEquals(before, q().getColumnPackedCopy(), 0);
		assertEquals(0, f.model.getSimulation().getRound());
	}

	@Test
	public void extendedModeKeepsABlockWhileTheOriginalInflowWouldPassTheLimit() {
		f.model.setInExtendedModus(true);
		f.model.setShowExtendedModusMessages(false);
		// A limit of 12 on D is passed at every step, so D is blocked through all ten steps.
		f.lane(3).setThreshold(12);
		for (int i = 0; i < 10; i++) {
			multiply();
			assertTrue(f.model.getBoundariesAchieved().get(3));
			// Row 3 keeps only D's own 0.6; every inflow into D stays 0.
			for (int c = 0; c < 6; c++) assertEquals(c == 3 ? 0.6 : 0, p().get(3, c), 1e-9);
		}
		// A is never blocked, and all ten calls count as rounds.
		assertFalse(f.model.getBoundariesAchieved().get(0));
		assertEquals(10, f.model.getSimulation().getRound());
	}

	@Test
	public void extendedModeKeepsEveryColumnSummingToOneWhenLanesAreReleased() {
		// situation 8: A (limit 38) flows only to itself and B; with B limited to 5, A is blocked
		// and released while B stays blocked
		f.answer = javax.swing.JOptionPane.YES_OPTION;
		f.menu("Extended1");
		f.settle();
		f.model.setShowExtendedModusMessages(false);
		f.lane(1).setThreshold(5);
		int n = p().getColumnDimension();
		for (int i = 0; i < 10; i++) {
			multiply();
			for (int c = 0; c < n; c++) {
				// norm1 of a single column is the sum of its absolute values, which equals its sum
				// here since shares are not negative.
				assertEquals("column " + c + " after step " + (i + 1), 1, p().getMatrix(0, n - 1, c, c).norm1(), 1e-9);
			}
		}
	}

	@Test
	public void extendedModeReleasingTheOnlySuccessorOfALaneKeepsThatLanesColumnAtOne() {
		// B flows only to A: blocking A gives B a self loop, releasing A must take it away again
		f.markovEdge(1, 1).setWeight(0);
		f.markovEdge(1, 0).setWeight(1);
		// 210 objects in all; A's 200 is far over its limit of 40, and B holds 10.
		double[] counts = {200, 10, 0, 0, 0, 0};
		for (int i = 0; i < counts.length; i++) f.lane(i).setWeight(counts[i]);
		f.model.setInExtendedModus(true);
		f.model.setShowExtendedModusMessages(false);
		f.lane(0).setThreshold(40);
		multiply();
		// After the first step A is blocked, so B's only outflow becomes a self loop of 1.
		assertEquals(1, p().get(1, 1), 0);
		multiply();
		assertFalse(f.model.getBoundariesAchieved().get(0));
		// After the release, B's share goes back to A and the self loop drops to 0.
		assertEquals(1, p().get(0, 1), 0);
		assertEquals(0, p().get(1, 1), 0);
		// The total of 210 objects is kept through the block and the release.
		assertEquals(210, q().norm1(), 1e-9);
	}
}
