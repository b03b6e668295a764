package ch.wherever.infoTraffic.logic;

import static ch.wherever.infoTraffic.SwingTestSupport.all;
import static ch.wherever.infoTraffic.SwingTestSupport.answerDialogs;
import static ch.wherever.infoTraffic.SwingTestSupport.choose;
import static ch.wherever.infoTraffic.SwingTestSupport.clickMenuItem;
import static ch.wherever.infoTraffic.SwingTestSupport.find;
import static ch.wherever.infoTraffic.SwingTestSupport.newFrame;
import static ch.wherever.infoTraffic.SwingTestSupport.onEdt;

import ch.wherever.infoTraffic.SwingTestSupport;
import ch.wherever.infoTraffic.logic.gui.FormulaEditorView;
import ch.wherever.infoTraffic.logic.gui.FormulaPanel;
import ch.wherever.infoTraffic.logic.gui.SimulationPanel;
import ch.wherever.infoTraffic.logic.gui.TableGraphics;
import ch.wherever.infoTraffic.logic.util.LogicUtil;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Test fixture: starts LogicTraffic as LogicTraffic.main does (LogicApplication.start on the event
 * thread) and drives its window like a user. A background thread closes every dialog the program
 * opens and records its message; a file chooser gets {@link #chooserFile}.
 */
public class LogicTrafficFixture {

	public LogicApplication app;
	public LogicView view;

	public final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	public volatile File chooserFile;

	private volatile boolean answering = true;

	/** Starts a new LogicApplication as LogicTraffic.main does. */
	public LogicTrafficFixture() {
		this(() -> onEdt(() -> new LogicApplication().start()));
	}

	/** Runs the given start and waits for the LogicView it opens. */
	public LogicTrafficFixture(Runnable start) {
		answerDialogs(() -> answering, this::answer);
		// the view shows before start() has ended on the event thread: newFrame lets it end
		view = newFrame(start, LogicView.class);
		app = LogicApplication.truthTableModel.getLogicApplication();
	}

	private void answer(final JDialog d) {
		final JOptionPane pane = find(d, JOptionPane.class);
		final JFileChooser chooser = find(d, JFileChooser.class);
		SwingUtilities.invokeLater(() -> {
			if (pane != null) {
				messages.add(String.valueOf(pane.getMessage()));
				d.dispose();
			} else if (chooser != null) {
				choose(chooser, chooserFile);
			}
		});
	}

	/** Stops answering and disposes the application's window. */
	public void close() {
		app.situationModel.stopSimulation();
		onEdt(() -> view.dispose());
		answering = false;
	}

	/** Clicks the first button (or menu item, through its menus) with the given text. */
	public void click(final String text) {
		onEdt(() -> {
			for (JMenu menu : all(view.getContentPane(), JMenu.class)) {
				for (Component c : menu.getMenuComponents()) {
					clickMenuItem(c, text);
				}
			}
		});
		onEdt(() -> {
			for (AbstractButton b : all(view.getContentPane(), AbstractButton.class)) {
				if (!(b instanceof JMenuItem) && text.equals(b.getText())) {
					b.doClick();
					return;
				}
			}
		});
	}

	/** Clicks the component at x, y with the left mouse button. */
	public static void mouseClick(final Component c, final int x, final int y) {
		onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1,
				false, MouseEvent.BUTTON1)));
	}

	/** Selects the item in the combo box that holds it. */
	public void select(final String item) {
		onEdt(() -> {
			for (JComboBox box : all(view.getContentPane(), JComboBox.class)) {
				for (int i = 0; i < box.getItemCount(); i++) {
					if (item.equals(box.getItemAt(i))) {
						box.setSelectedIndex(i);
						return;
					}
				}
			}
		});
	}

	/** Enters the formula symbol by symbol, as the editor's buttons and keys do. */
	public void type(final String formula) {
		onEdt(() -> {
			for (char c : formula.toCharArray()) {
				app.formulaModel.insertSymbolToFormula(String.valueOf(c));
			}
		});
	}

	/** Types the characters into the formula editor through its key bindings. */
	public void typeKeys(String text) {
		for (char c : text.toCharArray()) {
			key(KeyStroke.getKeyStroke(c), KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c);
		}
	}

	/** Presses the keys (key codes) in the formula editor through its key bindings. */
	public void pressKeys(int... codes) {
		for (int code : codes) {
			key(KeyStroke.getKeyStroke(code, 0), KeyEvent.KEY_PRESSED, code, KeyEvent.CHAR_UNDEFINED);
		}
	}

	private void key(final KeyStroke stroke, final int id, final int code, final char c) {
		final FormulaEditorView editor = find(view, FormulaEditorView.class);
		onEdt(() -> SwingUtilities.notifyAction(editor.getActionMap().get(editor.getInputMap().get(stroke)), stroke,
				new KeyEvent(editor, id, System.currentTimeMillis(), 0, code, c), editor, 0));
	}

	/** The title of the border around the situation and the table. */
	public String situationTitle() {
		for (JComponent c : all(view.getContentPane(), JComponent.class)) {
			if (c.getBorder() instanceof TitledBorder && find(c, SimulationPanel.class) != null) {
				return ((TitledBorder) c.getBorder()).getTitle();
			}
		}
		return null;
	}

	public SimulationPanel simulationPanel() {
		return find(view, SimulationPanel.class);
	}

	public TableGraphics tableGraphics() {
		return find(view, TableGraphics.class);
	}

	public FormulaPanel formulaPanel() {
		return find(view, FormulaPanel.class);
	}

	/** Waits up to 20 s for the message containing the text. */
	public String waitForMessage(String text) {
		return SwingTestSupport.waitForMessage(messages, text);
	}

	public static String lang(String key) {
		return LogicUtil.lang.getProperty(key);
	}
}
