/*
 * Starts DynaTraffic through its main method and checks that its frame is titled with the
 * application name and that its first panel has a border titled with situation 2.
 */
package ch.wherever.infoTraffic.dyna;

import static org.junit.Assert.assertEquals;

import ch.wherever.infoTraffic.SwingTestSupport;
import ch.wherever.infoTraffic.dyna.gui.DynaTrafficGui;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficUtils;

import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

import org.junit.Test;

public class DynaTrafficTest {

	@Test
	public void startOpensTheFrameOnSituationTwo() {
		// newFrame only accepts a showing DynaTrafficGui that did not exist before main ran.
		DynaTrafficGui gui = SwingTestSupport.newFrame(() -> DynaTraffic.main(new String[0]), DynaTrafficGui.class);
		try {
			assertEquals(DynaTrafficUtils.lang.getProperty("ApplicationName"), gui.getTitle());
			TitledBorder border = (TitledBorder) ((JComponent) gui.getContentPane().getComponent(0)).getBorder();
			assertEquals(DynaTrafficUtils.lang.getProperty("SituationName") + " 2", border.getTitle());
		} finally {
			gui.dispose();
		}
	}
}
