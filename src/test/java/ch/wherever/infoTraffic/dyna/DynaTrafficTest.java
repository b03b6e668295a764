package ch.wherever.infoTraffic.dyna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import ch.wherever.infoTraffic.SwingTestSupport;
import ch.wherever.infoTraffic.dyna.gui.DynaTrafficGui;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficUtils;

import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

import org.junit.Test;

public class DynaTrafficTest {

	@Test
	public void startOpensTheFrameOnSituationTwo() {
		DynaTraffic.main(new String[0]);
		DynaTrafficGui gui = null;
		for (int i = 0; i < 100 && gui == null; i++) {
			SwingTestSupport.sleep(50);
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof DynaTrafficGui && frame.isShowing()) gui = (DynaTrafficGui) frame;
			}
		}
		assertNotNull(gui);
		try {
			assertEquals(DynaTrafficUtils.lang.getProperty("ApplicationName"), gui.getTitle());
			TitledBorder border = (TitledBorder) ((JComponent) gui.getContentPane().getComponent(0)).getBorder();
			assertEquals(DynaTrafficUtils.lang.getProperty("SituationName") + " 2", border.getTitle());
		} finally {
			gui.dispose();
		}
	}
}
