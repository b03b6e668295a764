package ch.wherever.infoTraffic;

import static ch.wherever.infoTraffic.SwingTestSupport.onEdt;
import static ch.wherever.infoTraffic.SwingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import ch.wherever.infoTraffic.logic.LogicTrafficFixture;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * The start screen: its tiles light up under the mouse, and a click on the logic tile opens
 * LogicTraffic and closes the start screen.
 */
public class InfoTrafficApplicationTest {

	/** The highlight colour of a tile's border. */
	private static final int ACTIVE = 0xffffcc66;

	private static void move(Component c, int x, int y, int id) {
		onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false,
				MouseEvent.BUTTON1)));
	}

	private static int pixel(JPanel panel, int x, int y) {
		BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_ARGB);
		onEdt(() -> panel.paint(image.getGraphics()));
		return image.getRGB(x, y);
	}

	@Test
	public void tileLightsUpUnderTheMouseAndItsClickOpensTheTool() {
		InfoTrafficApplication.main(null);
		JFrame start = waitFor(() -> SwingTestSupport.frame("InfoTraffic"));
		JPanel tiles = (JPanel) start.getContentPane().getComponent(0);
		// the logic tile lies at (29, 96); its highlight is a 3 pixel border around it
		assertNotEquals(ACTIVE, pixel(tiles, 27, 94));
		move(tiles, 60, 150, MouseEvent.MOUSE_MOVED);
		assertEquals(ACTIVE, pixel(tiles, 27, 94));

		LogicTrafficFixture logic = new LogicTrafficFixture(() -> move(tiles, 60, 150, MouseEvent.MOUSE_CLICKED));
		try {
			assertFalse(start.isDisplayable());
		} finally {
			logic.close();
		}
	}
}
