package ch.wherever.infoTraffic.dyna;

import static ch.wherever.infoTraffic.SwingTestSupport.all;
import static ch.wherever.infoTraffic.SwingTestSupport.answerDialogs;
import static ch.wherever.infoTraffic.SwingTestSupport.choose;
import static ch.wherever.infoTraffic.SwingTestSupport.find;
import static ch.wherever.infoTraffic.SwingTestSupport.onEdt;
import static ch.wherever.infoTraffic.SwingTestSupport.waitFor;
import static ch.wherever.infoTraffic.SwingTestSupport.onEdtAsUser;
import static ch.wherever.infoTraffic.SwingTestSupport.sleep;

import ch.wherever.infoTraffic.dyna.graphbench.graph.Edge;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.GraphView;
import ch.wherever.infoTraffic.dyna.gui.DynaTrafficGui;
import ch.wherever.infoTraffic.dyna.model.DynaTrafficModel;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/**
 * Test fixture: builds DynaTraffic's model and frame as DynaTraffic.createAndShowGUI does and
 * drives them like a user. A background thread answers every dialog the program opens: option
 * panes get {@link #answer} (their message is recorded), file choosers the next of
 * {@link #chooserFiles}.
 */
public class DynaTrafficFixture {

	public DynaTrafficModel model;
	public DynaTrafficGui gui;

	public final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	public volatile int answer = JOptionPane.YES_OPTION;
	/** The files to choose in the next file choosers, in order; none left cancels. */
	public final Queue<File> chooserFiles = new ConcurrentLinkedQueue<File>();

	private volatile boolean answering = true;

	public DynaTrafficFixture() {
		// as DynaTraffic.main
		DynaTrafficUtils.readConfigFile();
		DynaTrafficUtils.readLanguagePropertyFile();
		onEdt(new Runnable() {
			public void run() {
				model = new DynaTrafficModel();
				gui = new DynaTrafficGui(model);
				gui.setBounds(100, 100, DynaTrafficUtils.Width, DynaTrafficUtils.Height);
				gui.setVisible(true);
			}
		});
		answerDialogs(() -> answering, this::answer);
	}

	public void close() {
		if (model.isRunning()) model.stop();
		answering = false;
		onEdt(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows()) w.dispose();
			}
		});
	}

	public static String lang(String key) {
		return DynaTrafficUtils.lang.getProperty(key);
	}

	private void answer(JDialog w) {
		final JOptionPane pane = find(w, JOptionPane.class);
		if (pane != null) {
			messages.add(String.valueOf(pane.getMessage()));
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					pane.setValue(answer);
				}
			});
		}
		final JFileChooser chooser = find(w, JFileChooser.class);
		if (chooser != null) {
			final File chooserFile = chooserFiles.poll();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					choose(chooser, chooserFile);
				}
			});
		}
	}

	/** The button of the frame whose tool tip or text is the language text of key. */
	public AbstractButton button(String key) {
		return buttonIn(gui, key);
	}

	/** The button in c whose tool tip or text is the language text of key. */
	public AbstractButton buttonIn(Container c, String key) {
		String text = lang(key);
		for (AbstractButton b : all(c, AbstractButton.class)) {
			if (!(b instanceof JMenuItem) && (text.equals(b.getToolTipText()) || text.equals(b.getText()))) return b;
		}
		return null;
	}

	public void click(final AbstractButton b) {
		onEdt(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/**
	 * Clicks the menu item with the given action command and waits until its action is done. As
	 * for a user's click, an exception of the action goes to the event thread, not to the caller.
	 */
	public void menu(String command) {
		final JMenuItem item = menuItem(gui.getJMenuBar(), command);
		onEdtAsUser(new Runnable() {
			public void run() {
				item.doClick();
			}
		});
	}

	private static JMenuItem menuItem(MenuElement e, String command) {
		if (e instanceof JMenuItem && !(e.getSubElements().length > 0) && command.equals(((JMenuItem) e).getActionCommand()))
			return (JMenuItem) e;
		for (MenuElement sub : e.getSubElements()) {
			JMenuItem found = menuItem(sub, command);
			if (found != null) return found;
		}
		return null;
	}

	public Edge lane(int id) {
		return edge(model.getSituationGraphModel().getEdges(), id);
	}

	public Edge markovEdge(int fromNode, int toNode) {
		for (Object o : model.getMarkovGraphModel().getEdges()) {
			Edge e = (Edge) o;
			if (e.getStartVertex().getNodeID() == fromNode && e.getEndVertex().getNodeID() == toNode) return e;
		}
		return null;
	}

	private static Edge edge(List<?> edges, int id) {
		for (Object o : edges) {
			if (((Edge) o).getEdgeID() == id) return (Edge) o;
		}
		return null;
	}

	/**
	 * Moves the mouse over the view until the edge is highlighted, then clicks there, as a user
	 * clicks a lane or a Markov edge.
	 */
	public void clickEdge(final GraphView view, final Edge edge) {
		// the view may still be laid out after the start: look again until the edge is there
		final boolean[] clicked = { false };
		waitFor(() -> {
			onEdt(new Runnable() {
				public void run() {
					for (int y = 0; y < view.getHeight(); y += 3) {
						for (int x = 0; x < view.getWidth(); x += 3) {
							view.dispatchEvent(mouse(view, MouseEvent.MOUSE_MOVED, x, y));
							if (view.getActiveEdge() == edge) {
								view.dispatchEvent(mouse(view, MouseEvent.MOUSE_CLICKED, x, y));
								clicked[0] = true;
								return;
							}
						}
					}
				}
			});
			return clicked[0];
		});
	}

	public static MouseEvent mouse(Component c, int id, int x, int y) {
		return new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_MASK, x, y, 1, false,
				MouseEvent.BUTTON1);
	}

	/** The popup menu shown last, or null. */
	public static JPopupMenu popup() {
		final JPopupMenu[] menu = new JPopupMenu[1];
		onEdt(new Runnable() {
			public void run() {
				MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
				if (path.length > 0 && path[0] instanceof JPopupMenu) menu[0] = (JPopupMenu) path[0];
			}
		});
		return menu[0];
	}

	/** Types text into the field and presses Enter. */
	public static void enter(final JTextField field, final String text) {
		onEdt(new Runnable() {
			public void run() {
				field.setText(text);
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
						KeyEvent.VK_ENTER, '\n'));
			}
		});
	}

	/** Waits until the dialogs opened so far are answered and the event queue is empty. */
	public void settle() {
		for (int i = 0; i < 100; i++) {
			onEdt(new Runnable() {
				public void run() {
				}
			});
			boolean open = false;
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) open = true;
			}
			if (!open) return;
			sleep(30);
		}
	}
}
