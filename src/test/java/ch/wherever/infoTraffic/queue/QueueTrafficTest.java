/*
 * Checks that QueueTraffic.main opens a fixed-size window titled QueueTraffic that exits the
 * program on close. The window loads situation 2 with one phase of period 30000, shown as a single
 * row with one light per track.
 */
package ch.wherever.infoTraffic.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import ch.wherever.infoTraffic.queue.gui.SimulationPanel;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.util.Circle;

import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.border.TitledBorder;

import org.junit.Test;

/**
 * QueueTraffic's opening: main shows the window on the start situation with its first phase.
 */
public class QueueTrafficTest {

	@Test
	public void mainShowsTheStartSituation() {
		QueueTrafficFixture app = new QueueTrafficFixture();
		try {
			assertEquals("QueueTraffic", app.gui.getTitle());
			assertEquals(new Rectangle(100, 100, 900, 750), app.gui.getBounds());
			assertFalse(app.gui.isResizable());
			assertEquals(JFrame.EXIT_ON_CLOSE, app.gui.getDefaultCloseOperation());
			assertNotNull(app.gui.getIconImage());

			Situation sit = app.sit();
			assertEquals("data/xml/situation2.xml", sit.getFilename());
			assertEquals(1, sit.getPhases().getNumberOfPhases());
			assertEquals(30000, sit.getPhases().getPeriod());
			// the phase list shows one row, a light per track
			assertEquals(4, app.all(Circle.class).size());
			// The simulation panel's titled border names the junction type of the start situation.
			TitledBorder title = (TitledBorder) app.one(SimulationPanel.class).getBorder();
			assertEquals("Junction (Crossroads)", title.getTitle());
		} finally {
			// close stops any running or paused simulation before disposing the window, so no
			// simulation keeps running after the test.
			app.close();
		}
	}
}
