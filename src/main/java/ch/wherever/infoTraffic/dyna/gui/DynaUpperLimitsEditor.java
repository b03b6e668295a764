/*
 * Shows one row per situation-graph edge with its name and threshold, and lets the user edit each
 * threshold, reset it to unlimited, switch extended messages on or off, and close the frame. Each
 * paintComponent pass draws the rows and rebuilds the clickable rectangle around each threshold
 * value. mouseMoved uses those rectangles for hover highlighting, and mouseClicked uses them to
 * open a popup text field for that edge. Enter, or cancelling the popup, routes through
 * checkAndCommitTextField, which validates the input and writes it back to the edge. An unlimited
 * threshold is stored as Integer.MAX_VALUE and displayed as the infinity sign.
 */
package ch.wherever.infoTraffic.dyna.gui;

import ch.wherever.infoTraffic.dyna.graphbench.graph.Constants;
import ch.wherever.infoTraffic.dyna.graphbench.graph.Edge;
import ch.wherever.infoTraffic.dyna.model.DynaTrafficModel;
import ch.wherever.infoTraffic.dyna.util.DynaMessages;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficConstants;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class DynaUpperLimitsEditor extends JPanel implements ActionListener,
		MouseListener, MouseMotionListener, KeyListener, PopupMenuListener {

	private DynaTrafficModel dynaModel;
	private ArrayList<Edge> situationEdges;
	private int laneCount;
	private JButton[] buttons;
	/**
	 * Hit areas of the threshold texts, indexed by edge ID. paintComponent fills them, so entries
	 * stay null until the first paint; the mouse handlers check for null for this reason.
	 */
	private Rectangle[] limitRectangles;
	/**
	 * Hover flags per edge ID, set by mouseMoved and read by paintComponent to tint the matching
	 * rectangle.
	 */
	private boolean[] activeRectangles;
	private JButton ok;
	private JCheckBox displayMessages;
	/**
	 * Loop counter kept as a field and used only by the constructor's button loop.
	 */
	private int i;
	private Insets insets;
	private Dimension dimension;
	private NumberFormat format;
	private JFrame frame;
	private JPopupMenu menu;
	private JTextField textfield;
	private JPanel row;

	/**
	 * The edge whose threshold is being edited. The edge can be chosen by a
	 * mouse click on the threshold text.
	 */
	private Edge activeEditedValueEdge;

	/**
	 * Initialize the editor
	 * 
	 * @param model
	 *            the DynaTrafficModel holding the situation graph
	 */
	public DynaUpperLimitsEditor(DynaTrafficModel model, JFrame frame) {
		dynaModel = model;
		this.frame = frame;
		situationEdges = dynaModel.getSituationGraphModel().getEdges();
		// The edge count sizes every per-edge array. Edge IDs are used directly as indexes, so
		// they must lie in 0..laneCount-1.
		laneCount = dynaModel.getSituationGraphModel().getEdgeCount();

		menu = new JPopupMenu();
		menu.addPopupMenuListener(this);

		row = new JPanel();

		textfield = new JTextField();
		textfield.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				// Deferring selectAll lets it run after the focus event has been handled, so the
				// whole current value is selected and typing replaces it.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						textfield.selectAll();
					}
				});
			}

			@Override
			public void focusLost(FocusEvent e) {
			}
		});
		textfield.addKeyListener(this);
		textfield.setColumns(10);
		textfield.setHorizontalAlignment(JTextField.RIGHT);

		// Formats thresholds as whole numbers with the Swiss German grouping separator, for
		// display only. Parsing in checkAndCommitTextField uses Integer.parseInt, so typed values
		// must not contain separators.
		format = NumberFormat.getNumberInstance(new Locale("de", "CH"));
		format.setMaximumFractionDigits(0);
		format.setMinimumFractionDigits(0);

		// Insets are read while the panel has no border yet, and serve as offsets for the absolute
		// layout set next.
		insets = getInsets();
		setLayout(null);

		buttons = new JButton[laneCount];
		limitRectangles = new Rectangle[laneCount];
		activeRectangles = new boolean[laneCount];

		addMouseListener(this);
		addMouseMotionListener(this);

		// Rows are 30 px apart, so button i sits at y = top + 30*i + 5 (i = 2 gives 65). Its
		// action command holds i as text, which actionPerformed parses back into an edge ID.
		for (i = 0; i < laneCount; i++) {
			buttons[i] = new JButton(DynaTrafficUtils.lang
					.getProperty("Cancel"));
			buttons[i].setActionCommand(i + "");
			buttons[i].addActionListener(this);
			buttons[i].setOpaque(true);
			buttons[i].setBackground(Color.white);
			add(buttons[i]);

			dimension = buttons[i].getPreferredSize();
			buttons[i].setBounds(insets.left + 220, insets.top + i * 30 + 5,
					dimension.width, dimension.height);

			activeRectangles[i] = false;
		}

		ok = new JButton(DynaTrafficUtils.lang.getProperty("Ok"));
		ok.setOpaque(true);
		ok.setBackground(Color.white);
		ok.addActionListener(this);
		add(ok);

		dimension = ok.getPreferredSize();
		// The checkbox sits just below the last row and OK 38 px below that. With 3 lanes, the
		// checkbox is at y = 95 and OK at y = 133.
		ok.setBounds(insets.left + 130, insets.top + laneCount * 30 + 43,
				dimension.width, dimension.height);

		displayMessages = new JCheckBox(
				DynaTrafficUtils.lang.getProperty("DisplayMessages"));
		displayMessages.addActionListener(this);
		displayMessages.setOpaque(true);
		displayMessages.setBackground(Color.white);
		displayMessages.setSelected(dynaModel.isShowExtendedModusMessages());
		add(displayMessages);

		dimension = displayMessages.getPreferredSize();
		displayMessages.setBounds(insets.left + 5, insets.top + laneCount * 30
				+ 5, dimension.width, dimension.height);

		// ok.getSize() already has a height here because setBounds above sized the button.
		setPreferredSize(new Dimension(300, laneCount * 30 + 43 + insets.top
				+ ok.getSize().height + 5));
	}

	protected void paintComponent(Graphics g) {

		g.setFont(DynaTrafficConstants.mediumMatrixFont);
		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());

		for (Edge edge : situationEdges) {
			// Integer.MAX_VALUE is the unlimited marker and is drawn as the infinity sign instead
			// of a number.
			String print = format.format(edge.getThreshold());

			if (edge.getThreshold() == Integer.MAX_VALUE) {
				print = "\u221e";
			}

			g.setColor(DynaTrafficUtils.colors.get(edge.getEdgeID()));
			// The name is drawn at x = 10 and the value right-aligned to x = 200, both on baseline
			// 20 + 30*ID.
			g.drawString(edge.getName(), 10, 20 + edge.getEdgeID() * 30);
			g.drawString(print,
					200 - g.getFontMetrics().stringWidth(print),
					20 + edge.getEdgeID() * 30);

			// The hit rectangle pads the value text by 10 px on each side. A 30 px wide value
			// starts at x = 160, is 50 px wide and so ends at x = 210.
			limitRectangles[edge.getEdgeID()] = new Rectangle(200
					- g.getFontMetrics().stringWidth(print) - 10, 20
					+ edge.getEdgeID() * 30 - g.getFontMetrics().getHeight() - 2,
					g.getFontMetrics().stringWidth(print) + 20, g
							.getFontMetrics().getHeight() + 10);

			if (activeRectangles[edge.getEdgeID()]) {
				Color oldColor = g.getColor();
				// Reuses the edge colour with alpha 100, so the hovered value stays readable under
				// a translucent fill.
				g.setColor(new Color(oldColor.getRed(), oldColor.getGreen(),
						oldColor.getBlue(), 100));
				((Graphics2D) g).fill(limitRectangles[edge.getEdgeID()]);
				g.setColor(oldColor);
			}

			g.setColor(Constants.COLOR_PASSIVE);
			g.drawLine(0, 30 + edge.getEdgeID() * 30, getWidth(),
					30 + edge.getEdgeID() * 30);
		}
	}

	public void actionPerformed(ActionEvent e) {

		if (e.getSource().equals(ok)) {

			// OK only closes the frame, because every edit has already been committed to the
			// edges.
			frame.dispose();

		} else if (e.getSource().equals(displayMessages)) {

			if (displayMessages.isSelected()) {

				// The model flag is written only when it differs from the checkbox state.
				if (!dynaModel.isShowExtendedModusMessages()) {
					dynaModel.setShowExtendedModusMessages(true);
				}

			} else {

				if (dynaModel.isShowExtendedModusMessages()) {
					dynaModel.setShowExtendedModusMessages(false);
				}
			}
		} else {
			// Any other source is a per-row cancel button. It resets that edge to unlimited,
			// repaints both this panel and the situation graph view, and records the change in the
			// upper-limit history.
			int id = Integer.parseInt(e.getActionCommand());

			for (Edge edge : situationEdges) {
				if (edge.getEdgeID() == id) {
					edge.setThreshold(Integer.MAX_VALUE);
					repaint();
					dynaModel.getSituationGraphView().repaint();
					dynaModel.updateUpperLimitHistory();
				}
			}

		}
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {

		for (int i = 0; i < limitRectangles.length; i++) {
			if (limitRectangles[i] != null
					&& limitRectangles[i].contains(e.getPoint())) {

				// Resolves the clicked rectangle's index to its edge; this field stays set for
				// checkAndCommitTextField.
				activeEditedValueEdge = null;
				for (Edge edge : situationEdges) {
					if (edge.getEdgeID() == i) {
						activeEditedValueEdge = edge;
						break;
					}
				}

				String text = String.valueOf(activeEditedValueEdge
						.getThreshold());

				if (activeEditedValueEdge.getThreshold() == Integer.MAX_VALUE) {
					text = "\u221e";
				}

				textfield.setText(text);
				row.add(textfield);
				menu.add(row);
				menu.setVisible(true);
				menu.show(e.getComponent(), e.getX(), e.getY());
				// Grabbing focus triggers the focus listener, which selects the shown value.
				textfield.grabFocus();
			}
		}
	}

	public void keyPressed(KeyEvent e) {
		// Enter commits the popup value; other keys only edit the text field.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			checkAndCommitTextField();
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {

		boolean found = false;

		for (int i = 0; i < limitRectangles.length; i++) {
			if (limitRectangles[i] != null) {
				if (limitRectangles[i].contains(e.getPoint())) {
					// Every non-null rectangle is updated, so moving off a value clears its
					// highlight; the panel repaints on every mouse move.
					activeRectangles[i] = true;
					found = true;
					setCursor(DynaTrafficConstants.handCursor);
				} else {
					activeRectangles[i] = false;
				}
			}
		}

		if (!found) {
			setCursor(DynaTrafficConstants.defaultCursor);
		}

		repaint();
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
		// Closing the popup without Enter, for example by clicking outside it, still commits the
		// typed value.
		checkAndCommitTextField();
	}

	private void checkAndCommitTextField() {

		// The current value, as text, is kept to restore the field whenever the input is rejected.
		String text = String.valueOf((activeEditedValueEdge.getThreshold()));
		if (activeEditedValueEdge.getThreshold() == Integer.MAX_VALUE) {
			text = "\u221e";
		}

		menu.setVisible(false);

		String value = textfield.getText();
		int upperLimit = activeEditedValueEdge.getThreshold();

		// The infinity sign is accepted as input and maps back to Integer.MAX_VALUE.
		if (value.equals("\u221e")) {
			upperLimit = Integer.MAX_VALUE;
		} else {
			try {
				upperLimit = Integer.parseInt(value);
			} catch (NumberFormatException nf) {
				DynaMessages.invalidThreshold(this);
				textfield.setText(text);
				// On unparsable input, the popup is reopened with the old value and nothing on the
				// edge changes.
				menu.setVisible(true);
				textfield.grabFocus();
				return;
			}
		}

		// fehlerfall if
		if (upperLimit < 0) {
			// Negative limits are rejected and the old value is restored in the reopened popup.
			DynaMessages.invalidThreshold(this);
			textfield.setText(text);
			menu.setVisible(true);
			textfield.grabFocus();
		} else if (activeEditedValueEdge.getWeight() > upperLimit) {
			// A limit below the edge's weight is rejected. With weight 40, entering 30 fails here,
			// while 40 or 50 is stored.
			DynaMessages.thresholdOverWeight(this);
			textfield.setText(text);
			menu.setVisible(true);
			textfield.grabFocus();
		} else {
			// Only a valid value reaches the edge, followed by a history update and repaints of
			// both views.
			activeEditedValueEdge.setThreshold(upperLimit);
			dynaModel.updateUpperLimitHistory();
			repaint();
			dynaModel.getSituationGraphView().repaint();
		}
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	}

}
