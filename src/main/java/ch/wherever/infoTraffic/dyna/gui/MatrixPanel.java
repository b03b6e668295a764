/*
 * Shows a Markov transition matrix beside a state vector in a Swing panel and keeps the display in
 * step with the markov graph model, the situation graph model and the markov graph view. The outer
 * panel takes its models from the traffic model, registers as a listener and rebuilds its sizing
 * state in loadGraph. The inner drawing panel paints everything into an offscreen image on each
 * paint. Each cell shows the weight of the edge from its column vertex to its row vertex. Columns
 * whose sum is not 1 are tinted and can be normalized through a popup, and hovering a cell makes
 * the matching edge active in the graph view.
 */
package ch.wherever.infoTraffic.dyna.gui;

import Jama.Matrix;

import ch.wherever.infoTraffic.dyna.graphbench.graph.Constants;
import ch.wherever.infoTraffic.dyna.graphbench.graph.Edge;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphEvent;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModel;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModelListener;
import ch.wherever.infoTraffic.dyna.graphbench.graph.Vertex;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.GraphViewEvent;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.GraphViewListener;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.RenderableEdge;
import ch.wherever.infoTraffic.dyna.gui.graphs.markovgraph.DynaMarkovGraphModel;
import ch.wherever.infoTraffic.dyna.gui.graphs.situation.DynaSituationGraphModel;
import ch.wherever.infoTraffic.dyna.model.DynaTrafficModel;
import ch.wherever.infoTraffic.dyna.model.StateVector;
import ch.wherever.infoTraffic.dyna.model.TransitionMatrix;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficConstants;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficUtils;

import java.awt.AWTException;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.ImageCapabilities;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.VolatileImage;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * MatrixPanel draws the transition matrix and the state vector. It listens for changes in the markov and situation
 * graph models and in the markov graph view.
 * 
 * @see TransitionMatrix, GraphModelListener, GraphViewListener
 */
public class MatrixPanel extends JPanel implements GraphModelListener, GraphViewListener {

	/**
	 * Central access point for the graph models, the markov graph view, the transition matrix and
	 * the multiplication state used for row highlighting.
	 */
	private DynaTrafficModel dynaModel;

	private GraphModel markovGraphModel;
	private GraphModel situationGraphModel;

	private DrawingPanel matrixDrawingPanel;

	/**
	 * The instance built in the constructor is replaced by the model's own transition matrix as
	 * soon as loadGraph runs.
	 */
	private TransitionMatrix transitionmatrix;

	private StateVector stateVector;

	/**
	 * Hit areas of columns whose sum is not 1, indexed by column; entries stay null for valid
	 * columns and are cleared whenever loadGraph reallocates the array.
	 */
	private Rectangle[] rectangles;
	/**
	 * Screen area of each matrix cell, indexed [column][row], refilled on every paint and searched
	 * by mouseMoved to find the hovered edge.
	 */
	private Rectangle[][] matrixElements;
	/**
	 * Columns flagged by a click for normalization; actionPerformed consumes and clears the flags.
	 */
	private boolean[] noks;

	/**
	 * Graphics of the current offscreen buffer, valid only while paintComponent runs, because
	 * drawMatrix draws through it.
	 */
	private Graphics2D g2;

	private VolatileImage buffer;
	/**
	 * Formats every matrix and vector value with exactly two fraction digits, using the Swiss
	 * German locale's separators.
	 */
	private NumberFormat format;

	private JCheckBox percentCheckBox;

	private ArrayList<Edge> markovGraphEdges;
	private ArrayList<Vertex> markovGraphVertices;

	/**
	 * Number of markov vertices, taken in loadGraph; it drives the layout switch and all drawing
	 * loops.
	 */
	private int vertexCount;

	public MatrixPanel(DynaTrafficModel dynaTrafficModel) {

		this.dynaModel = dynaTrafficModel;
		this.markovGraphModel = dynaModel.getMarkovGraphModel();
		markovGraphEdges = this.markovGraphModel.getEdges();
		markovGraphVertices = this.markovGraphModel.getVertices();
		this.situationGraphModel = dynaModel.getSituationGraphModel();
		this.stateVector = dynaModel.getStateVector();
		// This object is overwritten in loadGraph by the model's transition matrix.
		this.transitionmatrix = new TransitionMatrix(dynaModel);

		// The DrawingPanel constructor creates percentCheckBox, so it must run before
		// setLayoutAddPanels adds that check box.
		matrixDrawingPanel = new DrawingPanel();

		// loadGraph repaints matrixDrawingPanel, so the drawing panel has to exist first.
		loadGraph();
		setLayoutAddPanels();

		situationGraphModel.addGraphListener(this); // whenever the situation graph changes

		markovGraphModel.addGraphListener(this); // whenever the markov graph changes

		dynaModel.getMarkovGraphView().addGraphViewListener(this); // whenever the markov graph view changes

		format = NumberFormat.getNumberInstance(new Locale("de", "CH"));
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(2);
	}

	/**
	 * Sets the gui Layout and adds the drawing panel as well as the percent check box
	 */
	private void setLayoutAddPanels() {
		this.setOpaque(true);
		this.setBackground(Color.white);
		Border border = BorderFactory.createEtchedBorder(1);
		TitledBorder title = BorderFactory.createTitledBorder(border, DynaTrafficUtils.lang.getProperty("MatrixName"));
		this.setBorder(title);

		this.setLayout(new GridBagLayout());

		// add components
		GridBagConstraints c = new GridBagConstraints();
		// add drawingPanel
		c.gridx = 1;
		c.gridy = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		this.add(matrixDrawingPanel, c);
		// add percentCheckBox
		c.fill = GridBagConstraints.NONE;
		c.gridx = 1;
		c.gridy = 2;
		c.weightx = 0.05;
		c.weighty = 0.05;
		c.anchor = GridBagConstraints.LAST_LINE_START;
		// The top inset is derived from the panel height at the moment this runs, during
		// construction.
		c.insets = new Insets(this.getHeight() * 2, 0, 0, 0);
		this.add(this.percentCheckBox, c);

	}

	/**
	 * Loads the graph
	 */
	public void loadGraph() {

		// Each reload reallocates the hit areas and flags, so earlier clicks and highlights from
		// the old graph are dropped.
		this.vertexCount = markovGraphModel.getVertexCount();
		this.transitionmatrix = this.dynaModel.getTransitionMatrix();
		this.rectangles = new Rectangle[vertexCount];
		this.matrixElements = new Rectangle[markovGraphVertices.size()][markovGraphVertices.size()];
		this.noks = new boolean[vertexCount];
		for (int i = 0; i < this.noks.length; i++) {
			this.noks[i] = false;
		}

		// Debug output is enabled only when the configuration value DebugMatrixPanel is exactly
		// "J"; Jama prints the matrix with column width 5 and 2 decimals.
		if (DynaTrafficUtils.config.getProperty("DebugMatrixPanel").equals("J")) {
			System.out.print("******\nNew TransitionMatrix in MatrixPanel: ");
			this.transitionmatrix.getTransitionMatrix().print(5, 2);
		}

		matrixDrawingPanel.repaint();
	}

	/**
	 * Handles the update event of the graph model
	 */
	@Override
	public void graphChanged(GraphEvent e) {
		// A weight change causes only a repaint when it comes from the situation model, but
		// a full reload when it comes from the markov model.
		if ((e.eventType == GraphEvent.EDGE_WEIGHT_ATTRIBUTE_CHANGED) && e.getSource() instanceof DynaSituationGraphModel) {
			matrixDrawingPanel.repaint();
		}
		else if ((e.eventType == GraphEvent.EDGE_WEIGHT_ATTRIBUTE_CHANGED) && e.getSource() instanceof DynaMarkovGraphModel) {
			loadGraph();
		}
		else if (e.eventType == GraphEvent.GRAPH_SET) {
			// A newly set graph also reloads; any other event type is ignored and causes no
			// repaint.
			loadGraph();
			if (DynaTrafficUtils.config.getProperty("DebugMatrixPanel").equals("J")) {
				System.out.println("A new Graph has been set.");
			}

		}
	}

	/**
	 * A DrawingPanel for the matrix. All drawing happens in this class.
	 * 
	 */
	private class DrawingPanel extends JPanel implements ItemListener, MouseListener, ActionListener, MouseMotionListener {
		private static final long serialVersionUID = 1L;
		/**
		 * True while the percent check box is selected; state vector values are then divided by
		 * the vector's total before display.
		 */
		private boolean procentual = false;

		private JPopupMenu popup;
		private JMenuItem menu;

		/**
		 * Edge and renderable made active by hovering a matrix cell, kept so the previous
		 * renderable can be deactivated when the hover moves.
		 */
		private Edge activeEdge;
		private RenderableEdge activeRenderableEdge;

		public DrawingPanel() {
			percentCheckBox = new JCheckBox(DynaTrafficUtils.lang.getProperty("PercentName"));
			percentCheckBox.setOpaque(true);
			percentCheckBox.setBackground(Color.white);
			percentCheckBox.addItemListener(this);

			// Same sizing as in loadGraph, so the mouse handlers have arrays before the first
			// reload.
			rectangles = new Rectangle[markovGraphVertices.size()];
			matrixElements = new Rectangle[markovGraphVertices.size()][markovGraphVertices.size()];
			noks = new boolean[markovGraphVertices.size()];
			for (int i = 0; i < noks.length; i++) {
				noks[i] = false;
			}

			this.addMouseListener(this);
			this.addMouseMotionListener(this);
			// Popup shown on a click into an invalid column; its single item triggers
			// actionPerformed, which normalizes the flagged columns.
			popup = new JPopupMenu();
			menu = new JMenuItem(DynaTrafficUtils.lang.getProperty("NormalizePopupMenu"));
			popup.add(menu);
			menu.addActionListener(this);
		}

		/**
		 * Creates an offscreen image on each paint, sets g2 to its graphics, lets drawMatrix draw
		 * through g2, copies the image to the screen and disposes g2 afterwards, so drawMatrix
		 * must only be called from here.
		 */
		@Override
		protected void paintComponent(Graphics g) {
			g.setColor(Color.white);
			super.paintComponent(g);
			int width = this.getWidth();
			int height = this.getHeight();

			try {

				// A new image is made on every paint. If creation throws, an unaccelerated image
				// of the current size is made instead.
				buffer = this.createVolatileImage(width, height, new ImageCapabilities(true));
			} catch (AWTException e) {
				e.printStackTrace();
				buffer = this.createVolatileImage(width, height);
			}
			// Component.createVolatileImage returns null when the component is not displayable or
			// the environment is headless; then only the cleared background remains.
			if (buffer == null) {
				return;
			}

			g2 = buffer.createGraphics();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_DEFAULT);
			g2.setColor(Color.white);
			g2.fillRect(0, 0, width, height);

			drawMatrix();

			g.drawImage(buffer, 0, 0, this);
			g2.dispose();
		}

		/**
		 * Draws the transition matrix.
		 */
		private void drawMatrix() {

			int xUnit = 0;
			int yUnit = 0;
			int xborder = 8;
			int yborder = 10;
			int matrixWidth = 0;
			int matrixHeight = 0;
			int xGridSize = 0;
			int yGridSize = 0;

			int xOffset = 0;
			int fontXOffset = 0;
			
			// press situation vector closer to vertical klammer
			int leftArcPosition = this.getWidth();

			int arcVerlaengerung = 0;

			// The matrix takes half the width, e.g. width 600 gives 300 and, with 4 vertices,
			// xGridSize 75.
			matrixWidth = this.getWidth() / 2;
			matrixHeight = this.getHeight() - 2 * yborder;

			if (DynaTrafficUtils.config.getProperty("DebugMatrixPanel").equals("J")) {
				System.out.println("VertexCount: " + vertexCount);
			}
			// choose font and grid size by the number of vertices
			switch (vertexCount) {
			// Counts outside 1 to 8 match no case, so the grid sizes stay 0 and the font is left
			// unchanged.
			case 1:
			case 2:
			case 3:
				g2.setFont(DynaTrafficConstants.bigMatrixFont);
				xGridSize = matrixWidth / vertexCount;
				yGridSize = matrixHeight / vertexCount;
				xOffset = 15;
				fontXOffset = 10;
				break;
			
			case 4:
			case 5:
				g2.setFont(DynaTrafficConstants.mediumMatrixFont);
				xGridSize = matrixWidth / vertexCount;
				yGridSize = matrixHeight / vertexCount;
				xOffset = 15;
				fontXOffset = 8;
				break;
			
			// Six columns share five grid widths, e.g. matrixWidth 300 gives xGridSize 60, so the
			// matrix spans 360 pixels, more than half the panel.
			case 6:
				g2.setFont(DynaTrafficConstants.mediumMatrixFont);
				xGridSize = matrixWidth / (vertexCount - 1);
				yGridSize = matrixHeight / vertexCount;
				arcVerlaengerung = 5;
				xOffset = 10;
				fontXOffset = 7;
				break;

			case 7:
			case 8:
				g2.setFont(DynaTrafficConstants.smallMatrixFont);
				// With 7 or 8 vertices, the grid width divides by two fewer columns, e.g. 300 / 6
				// = 50 for 8 vertices.
				xGridSize = matrixWidth / (vertexCount - 2);
				yGridSize = matrixHeight / vertexCount;
				xOffset = 10;
				fontXOffset = 5;
				arcVerlaengerung = 5;
				break;
			}

			// borders/norms for matrix
			g2.setColor(Constants.COLOR_PASSIVE);
			// Draws vertexCount - 1 horizontal separators, one below each row except the last.
			yUnit = yGridSize;
			for (int i = 1; i < vertexCount; i++) {
				g2.drawLine(2 * xborder + 15 + xOffset, 2 * yborder + 5 + yUnit, xGridSize * vertexCount + xOffset + 10, 2 * yborder + 5 + yUnit);
				yUnit += yGridSize;
			}

			xUnit = xGridSize;

			for (int i = 1; i < vertexCount; i++) {
				g2.drawLine(2 * xborder + xUnit + 5 + xOffset, 2 * yborder + 5, 2 * xborder + xUnit + 5 + xOffset, this.getHeight() - 10);
				xUnit += xGridSize;
			}
			
			//draw left and right half circle as matrix brackets
			g2.setColor(DynaTrafficConstants.COLOR_DEFAULT_EDGE);
			g2.setStroke(new BasicStroke(2f));
			// arcVerlaengerung moves the bracket top up and adds twice its value to the height, so
			// the bracket grows at both ends for 6 to 8 vertices.
			g2.drawArc(2 * xborder + xOffset - 3, 4 * yborder - arcVerlaengerung, 15, matrixHeight - 3 * yborder + 2 * arcVerlaengerung, 90, 180);
			g2.drawArc(2 * xborder + xGridSize * vertexCount + xOffset - 2, 4 * yborder - arcVerlaengerung, 15,
					matrixHeight - 3 * yborder + 2 * arcVerlaengerung, 270, 180);

			yUnit = 0;
			xUnit = 0;
			// Draw column labels and highlight invalid or active columns
			g2.setColor(Color.black);
			for (int i = 0; i < vertexCount; i++) {
				// Checks whether column i of the model matrix sums to 1 after rounding; invalid
				// columns are tinted and become clickable.
				boolean columnSumOk = calculateRowSum(i);
				/* Check if this might be Active Column */
				Vertex vertex = null;
				// The vertex made active in the markov graph view tints its column, unless that
				// column is already marked invalid.
				if (dynaModel.getMarkovGraphView().getActiveVertex() != null) {
					vertex = (Vertex) dynaModel.getMarkovGraphView().getActiveVertex();
				}
				if (!columnSumOk) {
					g2.setColor(DynaTrafficConstants.COLOR_INVALID_TRANSITION_COLUMN);
					g2.fillRect(2 * xborder + xUnit + xOffset + 10, 2 * yborder + 5 + 4, xGridSize - 8, matrixHeight + 10);
					// remember the column area for the normalize popup
					rectangles[i] = new Rectangle(2 * xborder + xUnit + xOffset + 10, yborder - 2, xGridSize - 10, matrixHeight + 10);
				}
				else if (vertex != null && vertex.getNodeID() == i) {
					Color oldColor = DynaTrafficUtils.colors.get(vertex.getNodeID());
					g2.setColor(new Color(oldColor.getRed(), oldColor.getGreen(), oldColor.getBlue(), 100));
					g2.fillRect(2 * xborder + xUnit + xOffset + 10, 2 * yborder + 5 + 4, xGridSize - 8, matrixHeight + 10);
				}
				// Label colours are looked up by node id, the same key used for edge and row
				// highlights.
				g2.setColor(DynaTrafficUtils.colors.get(markovGraphVertices.get(i).getNodeID()));
				g2.drawString(markovGraphVertices.get(i).getName(), 2 * xborder + xUnit + xGridSize / 2 + xOffset, 2 * yborder + 5);
				xUnit += xGridSize;
			}

			// Check for a row to highlight
			if(dynaModel.getMultiplication().isHighlightTransitionMatrixChanges()){
				int row = dynaModel.getMultiplication().getRowToHighlight();
				Color oldColor = DynaTrafficUtils.colors.get(row);
				g2.setColor(new Color(oldColor.getRed(), oldColor.getGreen(), oldColor.getBlue(), 100));
				// veränderte Zeile wird als Balken gezeichnet
				g2.fill(new Rectangle(2 * xborder + xOffset + 5 + 4, 2 * yborder + 5 + row * yGridSize + 4, xGridSize * vertexCount - 6, yGridSize - 8));
			}
			
			// Draw row labels
			for (int i = 0; i < vertexCount; i++) {
				g2.setColor(DynaTrafficUtils.colors.get(markovGraphVertices.get(i).getNodeID()));
				// yUnit is still 0 here, because it was reset before the column labels were drawn.
				g2.drawString(markovGraphVertices.get(i).getName(), xborder, 3 * yborder + yUnit + yGridSize / 2);
				yUnit += yGridSize;
			}

			xUnit = 0;
			yUnit = 0;
			ArrayList<Edge> tempEdges = new ArrayList<Edge>();

			for (int i = 0; i < vertexCount; i++) {
				boolean columnSumOk = calculateRowSum(i);
				tempEdges.clear();
				yUnit = 0;

				// Collects the outgoing edges of vertex i, which fill column i.
				for (Edge edge : markovGraphEdges) {
					if (edge.getStartVertex().getNodeID() == i) {
						tempEdges.add(edge);
					}
				}

				String toDraw = "";
				for (int k = 0; k < vertexCount; k++) {
					boolean found = false;
					for (Edge edge : tempEdges) {
						// When several edges share this end vertex, the last one in the list
						// supplies the value.
						if (edge.getEndVertex().getNodeID() == k) {
							// Rounds to two decimals, e.g. 0.456 becomes round(45.6) = 46, then
							// 0.46.
							Double weight = (double) Math.round(edge.getWeight() * 100) / 100;
							toDraw = format.format(weight);
							found = true;
						}
					}

					if (!found) {
						// A missing edge shows as zero in two-decimal form.
						toDraw = format.format(Math.round(0.0) / 100.0);
					}

					//save the area of each matrix field
					matrixElements[i][k] = new Rectangle((2 * xborder + i * xGridSize + xOffset + 5 + 4) - 1, 2 * yborder + 5 + k * yGridSize + 4,
							(xGridSize - 6) + 1, yGridSize - 8);
					
					//highlight field and rectangle when mouseover edge
					if (dynaModel.getMarkovGraphView().getActiveEdge() != null && columnSumOk) {
						Edge activeEdge = (Edge) dynaModel.getMarkovGraphView().getActiveEdge();
						int startVertex = activeEdge.getStartVertex().getNodeID();
						int endVertex = activeEdge.getEndVertex().getNodeID();
						if ((i == startVertex && k == endVertex)) {
							Color oldColor = DynaTrafficUtils.colors.get(startVertex);
							g2.setColor(new Color(oldColor.getRed(), oldColor.getGreen(), oldColor.getBlue(), 100));
							if (matrixElements[i][k] != null) {
								g2.fill(matrixElements[i][k]);
							}
						}
					}
					
					g2.setColor(Color.black);
					g2.drawString(toDraw, 2 * xborder + xUnit + xGridSize / 2 + xOffset - fontXOffset - 1, 3 * yborder + yUnit + yGridSize / 2);
					yUnit += yGridSize;
				}
				xUnit += xGridSize;
			}

			// draw state vector
			double totalNumber = 1;

			// In percent mode each entry is divided by the vector's total; otherwise it is divided
			// by 1 and shown as is.
			if (procentual == true) {
				totalNumber = stateVector.getTotal();
			}
			FontMetrics fm = g2.getFontMetrics();
			xUnit = 0;
			yUnit = 0;

			// One vector entry is drawn for each edge of the situation graph, in the situation
			// graph's colour order.
			for (int i = 0; i < situationGraphModel.getEdgeCount(); i++) {

				// Example: entry 3 with total 12 in percent mode gives 0.25, which is shown with
				// two decimals.
				Double weight = stateVector.getStateVector().get(i, 0) / totalNumber;
				weight = (double) Math.round(weight * 100) / 100;
				g2.setColor(DynaTrafficUtils.colors.get(i));
				g2.drawString(format.format(weight), this.getWidth() - 10 - fm.stringWidth(format.format(weight)), 3 * yborder + yUnit + yGridSize
						/ 2);
				yUnit += yGridSize;
				// Tracks the leftmost start of the right-aligned texts, e.g. width 600 and a
				// 30-pixel string give 565.
				if (this.getWidth() - 5 - fm.stringWidth(format.format(weight)) < leftArcPosition) {
					leftArcPosition = this.getWidth() - 5 - fm.stringWidth(format.format(weight));
				}
			}
			g2.setColor(DynaTrafficConstants.COLOR_DEFAULT_EDGE);
			g2.setStroke(new BasicStroke(2f));
			// draw arc left
			g2.drawArc(leftArcPosition - 14, 4 * yborder - arcVerlaengerung, 15, matrixHeight - 3 * yborder + 2 * arcVerlaengerung, 90, 180);
			// draw arc right
			g2.drawArc(this.getWidth() - 17, 4 * yborder - arcVerlaengerung, 15, matrixHeight - 3 * yborder + 2 * arcVerlaengerung, 270, 180);
			// draw multiplication dot
			g2.setColor(Color.black);
			// x of the matrix's right bracket, e.g. 16 + 60·6 + 10 − 5 + 15 = 396 for six vertices
			// with xGridSize 60.
			int rechteMatrixKlammerXPos = 2 * xborder + xGridSize * vertexCount + xOffset - 5 + 15;
			int ovalPosition = (leftArcPosition - 14) - rechteMatrixKlammerXPos;
			// Midpoint between the matrix bracket and the vector's left bracket, e.g.
			// leftArcPosition 565 gives (551 − 396) / 2 + 396 = 473.
			ovalPosition = (ovalPosition / 2) + rechteMatrixKlammerXPos;

			// place dot horizontally between the right matrix bracket and the left vector bracket
			g2.fillOval(ovalPosition, matrixHeight / 2 + 2 * yborder, 5, 5);

		}

		/**
		 * Calculates the sum of a column of the transition matrix.
		 * 
		 * @param column
		 *            The current column
		 * @return True if the sum, rounded to two digits, is 1
		 */
		private boolean calculateRowSum(int column) {
			// Adds the entries of the given column over all rows of the model's matrix, although
			// the local is called rowSum.
			Double rowSum = 0d;

			for (int row = 0; row < transitionmatrix.getTransitionMatrix().getRowDimension(); row++) {
				rowSum += transitionmatrix.getTransitionMatrix().get(row, column);
			}

			if (DynaTrafficUtils.config.getProperty("DebugMatrixPanel").equals("J")) {
				System.out.println("Column " + column + " with RowSum " + rowSum);
			}

			// Rounding to two decimals accepts small errors, e.g. 0.333 · 3 = 0.999 rounds to 1.0
			// and counts as valid, while 0.994 rounds to 0.99 and does not.
			rowSum = (double) Math.round(rowSum * 100) / 100;

			return (rowSum == 1.0);
		}

		@Override
		public void itemStateChanged(ItemEvent e) {
			// Any state other than SELECTED switches percent mode off; both branches repaint so
			// the state vector is redrawn at once.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				procentual = true;
				repaint();
			} else {
				procentual = false;
				repaint();
			}

		}

		@Override
		public void mouseClicked(MouseEvent e) {
			// A click inside the stored area of an invalid column flags that column and opens the
			// normalize popup at the mouse position.
			for (int i = 0; i < rectangles.length; i++) {
				if (rectangles[i] != null && rectangles[i].contains(e.getPoint())) {
					noks[i] = true;
					popup.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		}

		// highlight the edge of the matrix field under the mouse
		@Override
		public void mouseMoved(MouseEvent e) {

			Edge newEdge = null;
			// While the graph view's context menu is shown, hovering leaves the active edge
			// unchanged.
			if (!dynaModel.getMarkovGraphView().isContextMenuShown()) {

				// nested loopt geht alle MatrixElements durch:
				for (int col = 0; col < matrixElements.length; col++) {
					for (int row = 0; row < matrixElements[col].length; row++) {
						if (matrixElements[col][row] != null && matrixElements[col][row].contains(e.getPoint())) {
							for (Edge edge : markovGraphEdges) {
								if (edge.getStartVertex().getNodeID() == col && edge.getEndVertex().getNodeID() == row) {
									newEdge = edge;
								}
							}
						}
					}
				}

				if (newEdge != null) {

					// When switching from one hovered edge to another, the view is reset and the
					// old renderable deactivated before the new one is activated.
					if (activeEdge != null) {
						dynaModel.getMarkovGraphView().resetActiveRenderableEdge();

						RenderableEdge rEdge = (RenderableEdge) dynaModel.getMarkovGraphView().getRenderableForObject(newEdge);
						if (rEdge != null) {
							activeRenderableEdge.isActive(false);
							dynaModel.getMarkovGraphView().setActiveRenderableEdge(rEdge);
							rEdge.isActive(true);
							activeEdge = newEdge;
							activeRenderableEdge = rEdge;
						}

					} else {
						// get renderable for edge
						RenderableEdge rEdge = (RenderableEdge) dynaModel.getMarkovGraphView().getRenderableForObject(newEdge);
						if (rEdge != null) {
							dynaModel.getMarkovGraphView().setActiveRenderableEdge(rEdge);
							rEdge.isActive(true);
							activeEdge = newEdge;
							activeRenderableEdge = rEdge;
						}
					}
				} else {
					// Outside any edge cell, the view's active edge is reset and the remembered
					// edge cleared.
					dynaModel.getMarkovGraphView().resetActiveRenderableEdge();

					activeEdge = null;
				}
			}
		}

		@Override
		public void mouseDragged(MouseEvent e) {

		}

		@Override
		public void mouseEntered(MouseEvent arg0) {

		}

		@Override
		public void mouseExited(MouseEvent arg0) {

			// Reset the active edge on exit
			if (activeEdge != null && activeRenderableEdge != null && !dynaModel.getMarkovGraphView().isContextMenuShown()) {
				activeRenderableEdge.isActive(false);
				dynaModel.getMarkovGraphView().resetActiveRenderableEdge();
			}
		}

		@Override
		public void mousePressed(MouseEvent arg0) {

		}

		@Override
		public void mouseReleased(MouseEvent arg0) {

		}
		
		/**
		 * Handles the action of the popupmenu
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// Normalizes each flagged column in the Matrix returned by the model, then tells the
			// model's transition matrix to update the markov graph edges of that column.
			Matrix transitionmatrix = dynaModel.getTransitionMatrix().getTransitionMatrix();
			int i = 0;
			double columnsum = 0d;
			for (int count = 0; count < noks.length; count++) {
				if (noks[count] == true) {
					columnsum = 0d;
					for (int rows = 0; rows < noks.length; rows++) {
						// Only nonzero entries count; noks.length serves as the row count, since
						// the matrix is square over the vertices.
						if (transitionmatrix.get(rows, count) != 0) {
							i++;
							columnsum = columnsum + transitionmatrix.get(rows, count);
						}
					}
					for (int rows = 0; rows < noks.length; rows++) {
						if (transitionmatrix.get(rows, count) != 0) {
							// Example: a column holding 0.2 and 0.6 sums to 0.8 and becomes 0.25
							// and 0.75.
							transitionmatrix.set(rows, count, (transitionmatrix.get(rows, count) / columnsum));
						}
					}
					// Clearing the flag ensures a column is normalized only once per click.
					noks[count] = false;
					dynaModel.getTransitionMatrix().updateMarkovGraphEdges(count);
				}
			}

		}

	}

	/**
	 * Only focus received or lost in the markov graph view causes a repaint, which refreshes the
	 * active vertex and edge highlights.
	 */
	@Override
	public void graphViewChanged(GraphViewEvent graphViewEvent) {
		// If the View of the Graph changes
		if (graphViewEvent.eventType == GraphViewEvent.FOCUS_RECEIVED || graphViewEvent.eventType == GraphViewEvent.FOCUS_LOST) {
			matrixDrawingPanel.repaint();
		}
	}
}
