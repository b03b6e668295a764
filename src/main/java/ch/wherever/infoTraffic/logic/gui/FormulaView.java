package ch.wherever.infoTraffic.logic.gui;

import ch.wherever.infoTraffic.logic.model.PropositionalModel;
import ch.wherever.infoTraffic.logic.util.Constants;
import ch.wherever.infoTraffic.logic.util.LogicUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * Draw the formula and the cursor.
 */
public class FormulaView extends JComponent {
	/**
	 * Set by repaint() and cleared by paint(), so repaint calls made before the next paint
	 * collapse into one.
	 */
	protected boolean openRepaint; // to stop double repaints
	protected int blankWidth; // width of a blank
	protected int operatorWidth; // width of an operator
	protected PropositionalModel model; // the model
	private boolean displayCursor = false;
	private float fontSize = 18.0f;
	private float strokeSize = 2.0f;
	private String fontSting = "";
	private boolean useParsedFormula = false;
	/**
	 * One rectangle per displayed character, indexed like the formula string, measured from the
	 * top-left of the character's line.
	 */
	protected Rectangle[] characterRectangles;
	protected int width;


	public FormulaView(PropositionalModel model, boolean displayCursor) {
		// save the model
		this.model = model;
		this.displayCursor = displayCursor;
		openRepaint = false;
		
		// no border is needed
		setBorder(null);
	}

	public FormulaView(PropositionalModel model, boolean displayCursor, boolean useParsedFormula) {
		this(model, displayCursor);
		this.useParsedFormula = useParsedFormula;
	}

	/**
	 * Only the first call after a paint is passed on; further calls are dropped until paint()
	 * clears the flag.
	 */
	@Override
	public void repaint() {
		// don't do superfluous repaints
		if (!openRepaint) {
			// one repaint is scheduled
			openRepaint = true;

			// do the repaint
			super.repaint();
		}
	}

	/**
	 * The flag is cleared first, so a repaint requested while painting is scheduled again.
	 */
	@Override
	public void paint(Graphics g) {
		// this repaint is now treatened
		openRepaint = false;

		// get the graphics
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.addRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON));
		g2.setFont(Font.decode(fontSting).deriveFont(fontSize));
		g2.setStroke(new BasicStroke(strokeSize));
		FontMetrics metrics = g2.getFontMetrics();

		// clean up
		g2.setColor(Constants.colorBackground);
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setColor(Color.black);

		// draw the formula
		int posX = 4;
		// posY is a text baseline, so the first line sits one line height plus a 4 px margin below
		// the top.
		int posY = metrics.getHeight() + 4;

		// get some symbol widths
		operatorWidth = metrics.stringWidth(" V ");
		blankWidth = metrics.stringWidth(" ") - 1;

		// get the formula's text
		String formula;
		if (useParsedFormula) {
			formula = model.getLastParsedFormula();
		} else {
			formula = model.getFormula();
		}

		// check and maybe change cursor position
		if (model.getFormula().equalsIgnoreCase(LogicUtil.config.getProperty("DummyFormula")) && !model.isFirstFormulaEntered()) {
			formula = LogicUtil.lang.getProperty("EmptyFormulaText");
			model.setFormulaCursorPosition(0);
		}

		// iterate over all the operators and draw them
		boolean notDrawnYet = true;
		
		// recreate the character rectangles if the formula length or the width changed
		if (this.characterRectangles == null || this.characterRectangles.length != formula.length() || width != this.getParent().getWidth()) {
			width = this.getParent().getWidth();
			// Reused arrays are not cleared; every character branch below calls setRectangle, so
			// each index is overwritten.
			this.characterRectangles = new Rectangle[formula.length()];			
		}
		
		// draw cursor at the beginning if given position indicates that
		if (model.getFormulaCursorPosition() == 0) {
			// Cursor position 0 means before the first character; position i + 1 is drawn after
			// character i.
			drawCursor(g2, posX, posY, metrics.getHeight());
		}

		// iterate through formula
		for (int i = 0; i < formula.length(); i++) {
			// get the current charackter
			String c = formula.substring(i, i + 1);

			// draw char or operator
			notDrawnYet = true;

			// check if a line break is needed
			if (posX >= this.getParent().getSize().getWidth() - operatorWidth) {
				// line break, begin a new line.
				posX = 4;
				// Wrapping is decided before a character is drawn, once posX is within one
				// operator width of the parent's right edge. Lines are one height plus 4 px apart.
				posY = posY + metrics.getHeight() + 4;
			}

			// and operator found
			if (c.equals("&")) {
				// draw the and
				drawAnd(g2, posX, posY, metrics.getHeight());
				// Operator rectangles span the whole operator width, including the surrounding
				// blanks.
				setRectangle(i, posX, posY, operatorWidth, metrics.getHeight());

				// shift the current position to the right
				posX = posX + operatorWidth;

				// found a symbols
				notDrawnYet = false;
			}

			// or operator found
			if (c.equals("|")) {
				// draw the or
				drawOr(g2, posX, posY, metrics.getHeight());
				setRectangle(i, posX, posY, operatorWidth, metrics.getHeight());

				// shift the current position to the right
				posX = posX + operatorWidth;

				// found a symbol
				notDrawnYet = false;
			}

			// implies operator found
			if (c.equals("%")) {
				// draw the implication
				drawImplies(g2, posX, posY, metrics.getHeight());
				setRectangle(i, posX, posY, operatorWidth, metrics.getHeight());

				// shift the current position to the right
				posX = posX + operatorWidth;

				// found a symbol
				notDrawnYet = false;
			}

			// not operator found
			if (c.equals("\u00ac")) {
				// draw the not sign
				g2.drawString(c, posX, posY);
				setRectangle(i, posX, posY, metrics.stringWidth(c), metrics.getHeight());

				// shift to the right
				posX = posX + metrics.stringWidth(c);

				// found a symbol
				notDrawnYet = false;
			}

			// if no special signs like Λ found, draw it as char
			if (notDrawnYet) {
				// draw the symbol
				g2.drawString(c, posX, posY);
	
				setRectangle(i, posX, posY, metrics.stringWidth(c), metrics.getHeight());
				
				// shift the drawing position to the right
				posX = posX + metrics.stringWidth(c);
			}

			// draw cursor if wanted
			if (model.getFormulaCursorPosition() == i + 1) {
				drawCursor(g2, posX, posY, metrics.getHeight());
			}
		}
		
		// enough?
		if (this.getPreferredSize().width != (int) this.getParent().getSize().getWidth() || this.getPreferredSize().height != posY + 6) {
			// The height is the last baseline plus 6 px. Size and preferred size are reset only
			// when they differ from the measured values.
			this.setSize((int) this.getParent().getSize().getWidth(), posY + 6);
			this.setPreferredSize(new Dimension((int) this.getParent().getSize().getWidth(), posY + 6));
		}
	}
	
	/**
	 * Converts a baseline position into a rectangle whose top is one line height above it. For
	 * example, posY 26 and height 22 give y 4.
	 */
	protected void setRectangle(int i, int posX, int posY, int width, int heigth) {
		characterRectangles[i] = new Rectangle(posX, posY - heigth, width, heigth);
	}

	/**
	 * Draw an and operator at the given position with the given heigth.
	 * 
	 * @param g2
	 *            the Graphics2D
	 * @param posX
	 *            the x position
	 * @param posY
	 *            the y position
	 * @param height
	 *            the heigth
	 */
	protected int drawAnd(Graphics2D g2, int posX, int posY, int height) {
		// calc width of left and right area
		int width = (operatorWidth - 2 * blankWidth) / 2;

		// calc the height of the operator
		height = (int) ((double) height * 0.5);

		// draw the and
		g2.drawLine(posX + blankWidth, posY, posX + width + blankWidth, posY - height);
		// Each operator is two legs drawn between the blanks; paint() advances by operatorWidth,
		// not by the returned leg width. For example, operatorWidth 30 and blankWidth 5 give legs
		// from x+5 to x+15 to x+25.
		g2.drawLine(posX + width + blankWidth, posY - height, posX + 2 * width + blankWidth, posY);

		// return the width
		return width;
	}

	/**
	 * Draw an or operator at the given position with the given heigth.
	 * 
	 * @param g2
	 *            the Graphics2D
	 * @param posX
	 *            the x position
	 * @param posY
	 *            the y position
	 * @param height
	 *            the heigth
	 */
	protected int drawOr(Graphics2D g2, int posX, int posY, int height) {
		// calc width of left and right area
		int width = (operatorWidth - 2 * blankWidth) / 2;

		// calc the height of the operator
		height = (int) ((double) height * 0.5);

		// draw the or
		g2.drawLine(posX + blankWidth, posY - height, posX + width + blankWidth, posY);
		// Same legs as the and, mirrored so the vertex sits on the baseline.
		g2.drawLine(posX + width + blankWidth, posY, posX + 2 * width + blankWidth, posY - height);

		// return the width
		return width;
	}

	/**
	 * Draw an implication at the given position with the given heigth.
	 * 
	 * @param g2
	 *            the Graphics2D
	 * @param posX
	 *            the x position
	 * @param posY
	 *            the y position
	 * @param height
	 *            the heigth
	 */
	protected int drawImplies(Graphics2D g2, int posX, int posY, int height) {
		// calc width of left and right area
		int width = (operatorWidth - 2 * blankWidth) / 2;

		// calc the height of the operator
		height = (int) ((double) height * 0.25);

		// draw the implication
		g2.drawLine(posX + blankWidth, posY - height, posX + 2 * width + blankWidth, posY - height);
		// The shaft lies at a quarter of the line height; the two head strokes meet at its right
		// end.
		g2.drawLine(posX + width + blankWidth, posY - 2 * height, posX + 2 * width + blankWidth, posY - height);
		g2.drawLine(posX + width + blankWidth, posY, posX + 2 * width + blankWidth, posY - height);

		// return the width
		return width;
	}

	/**
	 * Draw cursor at given position with given heigth.
	 * 
	 * @param g2
	 *            the Graphics2D
	 * @param posX
	 *            the x position
	 * @param posY
	 *            the y position
	 * @param height
	 *            the heigth of the line
	 */
	protected void drawCursor(Graphics2D g2, int posX, int posY, int height) {
		// Nothing is drawn when the view was built without a cursor.
		if (displayCursor) {
			height = (int) ((double) height * 0.5);
			int overHeigth = (int) ((double) height * 0.4);
			g2.setColor(Constants.formulaCursorColor);
			// The line extends 40% of half the line height beyond the operator height. For
			// example, height 20 gives half 10, overhang 4, spanning posY-14 to posY+4.
			g2.drawLine(posX, posY - height - overHeigth, posX, posY + overHeigth);
			// Characters are drawn in black, so the color is reset after the cursor.
			g2.setColor(Color.BLACK);
		}
	}

	/**
	 * Font, stroke and font string take effect on the next paint; none of these setters repaints.
	 */
	public void setFontSize(float size) {
		this.fontSize = size;
	}

	public void setStrokeSize(float size) {
		this.strokeSize = size;
	}

	public void setFontSting(String font) {
		this.fontSting = font;
	}
}
