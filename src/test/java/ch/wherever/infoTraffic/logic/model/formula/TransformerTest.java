/*
 * Checks every formula form the Transformer offers by parsing it back and comparing its variables
 * and truth values with the source table. It also pins the exact DNF and CNF text for one table.
 */
package ch.wherever.infoTraffic.logic.model.formula;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.wherever.infoTraffic.logic.model.formula.parser.PropLogicParser;

import java.util.Arrays;

import org.junit.Test;

/**
 * The table formula forms, read back through the parser.
 */
public class TransformerTest {

	private Transformer transformer = new Transformer();
	private PropLogicParser parser = new PropLogicParser("");
	private String[] ids = {"A", "B", "C"};

	@Test
	public void everyFormGivesTheTablesFunction() {
		// A&B | not C
		String[] values = {"1", "0", "1", "0", "1", "0", "1", "1"};
		assertEquals(6, transformer.getAvailableTransforms().length);
		for (int type = 0; type < transformer.getAvailableTransforms().length; type++) {
			String formula = transformer.getAquivalentForm(ids, values, type);
			assertTrue(formula, parser.parse(formula));
			assertArrayEquals(formula, ids, parser.getVars());
			assertArrayEquals(formula, values, parser.getValues());
		}
		// With A as the high bit, the ones lie at rows 0, 2, 4 and 6 (C=0) and at rows 6 and 7
		// (A=B=1), so two terms cover all five.
		assertEquals("(A&B) | (\u00acC)", transformer.getAquivalentForm(ids, values, Transformer.DNF_FORM));
		assertEquals("(A|\u00acC) & (B|\u00acC)", transformer.getAquivalentForm(ids, values, Transformer.CNF_FORM));
		// the canonical forms: a term per row with value 1, a clause per row with value 0
		assertEquals(5, transformer.getAquivalentForm(ids, values, Transformer.CDNF_FORM).split(" \\| ").length);
		assertEquals(3, transformer.getAquivalentForm(ids, values, Transformer.CCNF_FORM).split(" & ").length);
	}

	@Test
	public void canonicalFormOfAlwaysTrueTableListsEveryRow() {
		// A constant-true table on three variables has 2^3 = 8 rows, so the canonical DNF holds
		// eight terms and still reads back as all ones.
		String[] values = {"1", "1", "1", "1", "1", "1", "1", "1"};
		String formula = transformer.getAquivalentForm(ids, values, Transformer.CDNF_FORM);
		assertEquals(8, formula.split(" \\| ").length);
		assertTrue(parser.parse(formula));
		assertArrayEquals(values, parser.getValues());
	}

	@Test
	public void dnfMergesABlockThatLiesBesideAsManyLoneRows() {
		// rows 0 to 3 (not A, not B, not C) and the lone rows 14, 21, 24 and 27 of situation 4
		String[] ids = {"A", "B", "C", "D", "E"};
		String[] values = new String[32];
		Arrays.fill(values, "0");
		// Rows 0 to 3 are 000xx, the block where A, B and C are all 0, so the single term ¬A&¬B&¬C
		// covers them. Each of the four lone rows needs its own term, giving five terms, with the
		// block term expected last.
		for (int row : new int[] {0, 1, 2, 3, 14, 21, 24, 27}) {
			values[row] = "1";
		}
		String formula = transformer.getAquivalentForm(ids, values, Transformer.DNF_FORM);
		assertEquals(formula, 5, formula.split(" \\| ").length);
		assertTrue(formula, formula.endsWith(" | (\u00acA&\u00acB&\u00acC)"));
	}
}
