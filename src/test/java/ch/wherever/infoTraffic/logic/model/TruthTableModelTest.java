package ch.wherever.infoTraffic.logic.model;

import static ch.wherever.infoTraffic.SwingTestSupport.onEdt;
import static ch.wherever.infoTraffic.logic.LogicTrafficFixture.lang;
import static org.junit.Assert.assertEquals;

import ch.wherever.infoTraffic.logic.LogicApplication;
import ch.wherever.infoTraffic.logic.LogicTrafficFixture;

import org.junit.Test;

/**
 * The table's hint on the default situation 2, besides the unsafe table of LogicJobsTest.
 */
public class TruthTableModelTest {

	@Test
	public void hintTellsSafeNotOptimalWithItsRowAndOtherVariables() {
		LogicTrafficFixture f = new LogicTrafficFixture();
		try {
			TruthTableModel table = LogicApplication.truthTableModel;
			SituationModel situation = f.app.situationModel;

			onEdt(() -> table.setValues(situation.getValues().clone()));
			onEdt(() -> table.testTruthTable(null));
			f.waitForMessage(lang("MsgTableSafe"));

			// row 0101 (B and D green) is safe: a 0 there is safe but not optimal
			String[] lessGreen = situation.getValues().clone();
			lessGreen[5] = "0";
			onEdt(() -> table.setValues(lessGreen));
			onEdt(() -> table.testTruthTable(null));
			f.waitForMessage(lang("MsgTableNotOptimal"));
			assertEquals(5, table.getSelectedRow());

			onEdt(() -> table.setVariablesReset(new String[] { "A", "B" }));
			onEdt(() -> table.testTruthTable(null));
			f.waitForMessage(lang("MsgTableDifVar"));
		} finally {
			f.close();
		}
	}
}
