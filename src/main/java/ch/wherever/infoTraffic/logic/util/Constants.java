package ch.wherever.infoTraffic.logic.util;

import java.awt.Color;

/**
 * This class lists constants used in logic traffic.
 *
 */
public class Constants {
    /** Border Color */
    public final static Color borderColor = new Color(165, 163, 151);
    /** Border Title Color */
    public final static Color borderTitleColor = new Color(0, 70, 213);
    /** splash screen version color */
    public final static Color splashScreenVersionColor = new Color(74, 158, 0);
    /** SituationModel-representation for bool truth value T */
    public static final String val_T = "1";
    /** SituationModel-representation for bool truth value F */
    public static final String val_F = "0";
    /** SituationModel-representation for bool truth value unknown value */
    public static final String val_Unknown = "?";
    /** informal const for internal usage, how to interpret SituationModel-Values */
    public static final String sit2tru = "sit2tru";
    /** informal const for internal usage, how to interpret SituationModel-Values */
    public static final String tru2sit = "tru2sit";
    /** informal const for internal usage, how to interpret SituationModel-Values */
    public static final String for2tru = "for2tru";
    /** informal const for internal usage, how to interpret SituationModel-Values */
    public static final String tru2for = "tru2for";
    /** informal const for internal usage, how to interpret SituationModel-Values */
    public static final String for2lan = "for2lan";
    /** informal const for internal usage, how to interpret SituationModel-Values */
    public static final String lan2for = "lan2for";
    /** informal const for internal usage, how to interpret SituationModel-Values */
    public static final String lan2sit = "lan2sit";
    /** informal const for internal usage, how to interpret SituationModel-Values */
    public static final String sit2lan = "sit2lan";
    /** AmpelGreen Color */
    public final static Color colorAmpelGreen = Color.GREEN;
    /** AmpelRed Color */
    public final static Color colorAmpelRed = Color.RED;
    /** background color of the current table row in the situation */
    public final static Color colorSituationCurrentTableRow = new Color(249,252,202);
    /** street color */
    public final static Color colorStreet = new Color(230,230,230);
    /** general background color**/
    public static final Color colorBackground = Color.WHITE;
    /**  color of external transaction points (black for tracks with two or more transaction points) */
    public static final Color colorRoadside = Color.black;
    /**  color of external transaction points (for tracks with two or more transaction points) */
    public static final Color colorRoadsideBounds = new Color(216,250,222);
    /** logical connective OR */
    public final static String OR = "|";
    /** logical connective AND */
    public final static String AND = "&";
    /** logical connective NOT */
    public final static String NOT = "\u00ac";
    /** logical connective IMPLIES */
    public final static String IMPLIES = "%";
    /** logical connective EQUIVALENT */
    public final static String EQUIVALENT = "=";
    /** logical connective bracketOpen */
    public final static String bracketOpen = "(";
    /** logical connective bracketClose */
    public final static String bracketClose = ")";
    /** undefined rule */
    public final static String undefinedFormula = "?";
    /** formula editor colors */
    public final static Color formulaBackgroundColor = new Color(236,233,216);
    /**
     * Colour of the arrow buttons in the formula editor.
     */
    public final static Color formulaArrowButtonColor = new Color(80,80,80);
    public final static Color formulaEditorTitleColor = Color.BLACK;
    /**
     * Colour of the cursor in the formula editor.
     */
    public final static Color formulaCursorColor = Color.blue;

    /** TruthTable-specific Constants */
    public static final Color tableCellColorRed = new Color(230,0,0);
    /**
     * Green and red are used for true and false cells in the truth table.
     */
    public static final Color tableCellColorGreen = new Color(0,200,0);
    public static final Color colorTableCellBackground = Color.WHITE;
    /**
     * Both table offsets are 0, so the table is drawn from the top left corner.
     */
    public static final int tableOffsetX = 0;
    public static final int tableOffsetY = 0;
    /**
     * Row height and column width in pixels; valid cells get the wider 65 pixel column.
     */
    public static final int tableCellHeigth = 20;
    public static final int tableCellWidth = 30;
    /**
     * Wider than tableCellWidth so the valid column has room for its text.
     */
    public static final int tableValidCellWidth = 65;
    public static final int tableHeaderHeight = 30;
    public static final int tableStateImageSizeX = 143; // pixels
    public static final int tableStateImageSizeY = 223; // pixels
    /**
     * An approximate value, used when laying out the table next to its scroll bar.
     */
    public static final int tableScrollBarWidth = 21; // roughly width
    /**
     * Preferred size in pixels of the table graphics area.
     */
    public static final int tableGraphicsPreferredHeight = 200;
    public static final int tableGraphicsPreferredWidth = 340;
    /**
     * Only the array reference is final; its two entries can still be replaced. Index 0 is the
     * scroll mode and index 1 is the shrink mode.
     */
    public static final String tableViewModeChoice[] = new String[2];

    static {
        // Using Constants triggers LogicUtil's static loading of the config and language files
        // first. An entry stays null when its key is missing from the language file.
        tableViewModeChoice[0] = (LogicUtil.lang.getProperty("TableAppearanceScroll"));
        tableViewModeChoice[1] = (LogicUtil.lang.getProperty("TableAppearanceShrink"));
    }

}
