/*
 * Checks that starting through main loads situation 2 and titles its border with the situation
 * prefix and number. It also checks that the four-variable truth table starts unfilled with row 0
 * selected.
 */
package ch.wherever.infoTraffic.logic;

import static ch.wherever.infoTraffic.logic.LogicTrafficFixture.lang;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * LogicTraffic's start through its main.
 */
public class LogicTrafficTest {

	@Test
	public void mainOpensTheDefaultSituationWithAnEmptyTable() {
		LogicTrafficFixture f = new LogicTrafficFixture(() -> LogicTraffic.main(null));
		try {
			assertEquals("data/xml/situation2.xml", f.app.situationModel.getActualFileName());
			assertEquals(lang("MenuSituationPrefix") + " 2", f.situationTitle());
			assertArrayEquals(new String[] { "A", "B", "C", "D" }, LogicApplication.truthTableModel.getVariables());
			// Four variables give 2^4 = 16 rows, each expected to hold "?" until the user fills
			// it.
			String[] unknown = new String[16];
			Arrays.fill(unknown, "?");
			assertArrayEquals(unknown, LogicApplication.truthTableModel.getValues());
			assertEquals(0, LogicApplication.truthTableModel.getSelectedRow());
		} finally {
			f.close();
		}
	}
}
