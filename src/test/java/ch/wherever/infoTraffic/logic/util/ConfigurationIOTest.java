package ch.wherever.infoTraffic.logic.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class ConfigurationIOTest {

	@Test
	public void aConfigurationIsWrittenAndReadBackWithTheNotSign() throws Exception {
		File file = File.createTempFile("configuration", ".logictraffic");
		file.deleteOnExit();
		String[] values = { "1", "0", "?", "1" };
		new ConfigurationIO("\u00acA|(B&\u00acA)", "data/xml/situation1.xml", values, 5).writeToFile(file);

		ConfigurationIO read = new ConfigurationIO(file);
		assertEquals("data/xml/situation1.xml", read.getSituation());
		assertEquals("\u00acA|(B&\u00acA)", read.getFormula());
		assertEquals(5, read.getDesiredTableFormulaForm());
		assertArrayEquals(values, read.getTableValues());
	}
}
