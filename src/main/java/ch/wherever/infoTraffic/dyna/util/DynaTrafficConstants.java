/*
 * Holds the shared look of the dyna traffic displays: colours, fonts built on one family name, an
 * edge stroke, two cursors and a table of localized settings names. Every field is static and is
 * set when the class is first initialized. The settings table reads DynaTrafficUtils.lang at that
 * moment, so the language file must be loaded before this class is first used; otherwise each
 * missing key is concatenated as the text "null".
 */
package ch.wherever.infoTraffic.dyna.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Stroke;

public final class DynaTrafficConstants {

	/**
	 * Every font below is created from this family name; if the family is not installed, AWT falls
	 * back to a default font of the same style and size.
	 */
	public static final String fontName = "Lucida Sans";

	// General
	public static final Color BORDER_TITLE_COLOR = Color.black;

	/**
	 * Colours given with four arguments are red, green, blue, alpha, each 0 to 255; an alpha of
	 * 255 is fully opaque.
	 */
	public static final Color COLOR_DEFAULT_VERTEX = new Color(255, 250, 250,
			255);
	public static final Color COLOR_DEFAULT_EDGE = new Color(155, 155, 155, 255);
	/**
	 * Refers to the same Color object as COLOR_DEFAULT_EDGE, so inactive threshold edges are
	 * always drawn like default edges.
	 */
	public static final Color INACTIVE_THRESHOLD_EDGES = COLOR_DEFAULT_EDGE;
	public static final Color THRESHOLD_COLOR = new Color(105, 105, 105);
	/**
	 * An alpha of 100 out of 255 is about 39% opaque, so the highlighted column's content stays
	 * visible through the tint.
	 */
	public static final Color COLOR_INVALID_TRANSITION_COLUMN = new Color(235,
			10, 71, 100);

	public static final Color PROB_LABEL_FONT_COLOR = Color.black;

	public static final Color DEFAULT_BACKGROUND_COLOR = new Color(236, 233,
			216);

	public static final Color STATISTICS_YELLOW = new Color(255, 216, 37, 100);
	public static final Color COLOR_ONE_PROB_EDGE = new Color(0, 0, 0, 255);
	/**
	 * An alpha of 200 makes zero-probability edges a slightly translucent grey, set against the
	 * opaque black used for probability-one edges.
	 */
	public static final Color COLOR_ZERO_PROB_EDGE = new Color(155, 155, 155,
			200);

	public static final Font statisticSituationFontBold = new Font(fontName,
			Font.BOLD, 16);
	public static final Font statisticSituationFont = new Font(fontName,
			Font.PLAIN, 12);
	public static final Font vertexFont = new Font(fontName, Font.BOLD, 20);

	public static final Font matrixNOkElementFont = new Font(fontName,
			Font.BOLD, 14);
	public static final Font totalNumberFont = new Font(fontName, Font.PLAIN,
			12);
	public static final Font matrixElementFont = new Font(fontName, Font.PLAIN,
			12);
	public static final Font mediumMatrixFont = new Font(fontName, Font.BOLD,
			13);
	public static final Font smallMessageFontPlain = new Font(fontName,
			Font.PLAIN, 10);
	public static final Font smallMessageFont = new Font(fontName, Font.BOLD,
			10);
	public static final Font titlePanelFont = new Font(fontName, Font.PLAIN, 12);
	public static final Font smallMatrixFont = new Font(fontName, Font.BOLD, 11);
	public static final Font bigMatrixFont = new Font(fontName, Font.BOLD, 18);

	public static final Font activeSituationFont = new Font(fontName, Font.BOLD,
			18);
	public static final Font situationFont = new Font(fontName, Font.BOLD, 18);
	public static final Font boundarySituationFont = new Font(fontName,
			Font.BOLD, 14);
	public static final Font activeTransitionFont = new Font(fontName,
			Font.PLAIN, 15);
	public static final Font transitionFont = new Font(fontName, Font.PLAIN, 15);

	public static final Font errorMessageFont = new Font(fontName, Font.PLAIN,
			12);

	/**
	 * A 2-pixel line width with BasicStroke's default cap and join.
	 */
	public static final Stroke DEFAULT_EDGE_STROKE = new BasicStroke((float) 2);
	public static final Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
	public static final Cursor defaultCursor = new Cursor(
			Cursor.DEFAULT_CURSOR);

	/**
	 * Jagged table with nine rows: row 0 has five names, row 1 three, rows 2 to 4 two, and rows 5
	 * to 8 one. Each row starts with DefaultName plus SettingsName, and further entries are
	 * SettingsName followed by 2, 3 and so on. It is built once, so later changes to lang do not
	 * rename it, and since the field is not final, the array or its entries can be replaced at run
	 * time.
	 */
	public static String[][] settingsArray = {

	{
			DynaTrafficUtils.lang.getProperty("DefaultName") + " "
					+ DynaTrafficUtils.lang.getProperty("SettingsName"),
			DynaTrafficUtils.lang.getProperty("SettingsName") + " 2",
			DynaTrafficUtils.lang.getProperty("SettingsName") + " 3",
			DynaTrafficUtils.lang.getProperty("SettingsName") + " 4",
			DynaTrafficUtils.lang.getProperty("SettingsName") + " 5" },
			{
					DynaTrafficUtils.lang.getProperty("DefaultName") + " "
							+ DynaTrafficUtils.lang
									.getProperty ("SettingsName"),
					DynaTrafficUtils.lang
							.getProperty ("SettingsName") + " 2",
					DynaTrafficUtils.lang
							.getProperty ("SettingsName") + " 3" },
			{
					DynaTrafficUtils.lang.getProperty("DefaultName") + " "
							+ DynaTrafficUtils.lang
									.getProperty ("SettingsName"),
					DynaTrafficUtils.lang
							.getProperty ("SettingsName") + " 2" },
			{
					DynaTrafficUtils.lang.getProperty("DefaultName") + " "
							+ DynaTrafficUtils.lang
									.getProperty ("SettingsName"),
					DynaTrafficUtils.lang
							.getProperty ("SettingsName") + " 2" },
			{
					DynaTrafficUtils.lang.getProperty("DefaultName") + " "
							+ DynaTrafficUtils.lang
									.getProperty ("SettingsName"),
					DynaTrafficUtils.lang
							.getProperty ("SettingsName") + " 2" },
			{
					DynaTrafficUtils.lang.getProperty("DefaultName") + " "
							+ DynaTrafficUtils.lang.getProperty ("SettingsName") },
			{
					DynaTrafficUtils.lang.getProperty("DefaultName") + " "
							+ DynaTrafficUtils.lang.getProperty ("SettingsName") },
			{
					DynaTrafficUtils.lang.getProperty("DefaultName") + " "
							+ DynaTrafficUtils.lang.getProperty ("SettingsName") },
			{
					DynaTrafficUtils.lang.getProperty("DefaultName") + " "
							+ DynaTrafficUtils.lang.getProperty ("SettingsName") } };

}
