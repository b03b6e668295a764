package ch.wherever.infoTraffic.logic.model.formula.parser;

/**
 * This interface contains constants used to identify the
 * various kinds of symbols used in the mathematical expressions.
 * The imaginary token identifier EOF is for end of file, and it
 * is the only token identifier that is not part of the grammar.
 */
public interface PropLogicConstants
{
	/**
	 * Each kind's value is its index in tokenImage, e.g. tokenImage[AND] is "<AND>".
	 */
	int EOF = 0;
	int NOT = 5;
	int AND = 6;
	int OR = 7;
	int IMPLIES = 8;
	int IFF = 9;
	int LPAREN = 10;
	int RPAREN = 11;
	int ATOM = 12;
	/**
	 * DEFAULT is the lexical state, not a token kind, so it can share 0 with EOF.
	 */
	int DEFAULT = 0;
	/**
	 * Entries 1 to 4 are whitespace and entry 13 is ";"; these have no named constant.
	 */
	String[] tokenImage = {
		"<EOF>",
		"\" \"",
		"\"\\n\"",
		"\"\\r\"",
		"\"\\r\\n\"",
		"<NOT>",
		"<AND>",
		"<OR>",
		"\"%\"",
		"\"=\"",
		"\"(\"",
		"\")\"",
		"<ATOM>",
		"\";\"",
	};
}
