package ch.wherever.infoTraffic.queue;

import static ch.wherever.infoTraffic.SwingTestSupport.answerDialogs;
import static ch.wherever.infoTraffic.SwingTestSupport.choose;
import static ch.wherever.infoTraffic.SwingTestSupport.clickMenuItem;
import static ch.wherever.infoTraffic.SwingTestSupport.find;
import static ch.wherever.infoTraffic.SwingTestSupport.newFrame;
import static ch.wherever.infoTraffic.SwingTestSupport.onEdt;
import static ch.wherever.infoTraffic.SwingTestSupport.onEdtAsUser;
import static ch.wherever.infoTraffic.SwingTestSupport.sleep;

import ch.wherever.infoTraffic.SwingTestSupport;
import ch.wherever.infoTraffic.queue.gui.QueueTrafficGUI;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.util.QueueUtils;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test fixture: starts QueueTraffic through QueueTraffic.main and drives its window like a user.
 * A background thread answers every dialog the program opens: it records the message of an option
 * pane and answers a question with {@link #answer}, and gives a file chooser {@link #chooserFile}
 * (or cancels it when that is null).
 */
public class QueueTrafficFixture {

	public QueueTrafficGUI gui;

	public final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	public volatile File chooserFile;
	public volatile int answer = JOptionPane.YES_OPTION;

	private volatile boolean answering = true;

	/** Starts QueueTraffic as its main does and waits for its window. */
	public QueueTrafficFixture() {
		answerDialogs(() -> answering, this::answer);
		gui = newFrame(() -> QueueTraffic.main(null), QueueTrafficGUI.class);
	}

	private void answer(final JDialog d) {
		final JOptionPane pane = find(d, JOptionPane.class);
		final JFileChooser chooser = find(d, JFileChooser.class);
		SwingUtilities.invokeLater(() -> {
			if (pane != null) {
				messages.add(String.valueOf(pane.getMessage()));
				pane.setValue(new Integer(pane.getOptionType() == JOptionPane.YES_NO_OPTION ? answer
						: JOptionPane.OK_OPTION));
			} else if (chooser != null) {
				choose(chooser, chooserFile);
			}
		});
	}

	/** Stops a running simulation, disposes the window and stops answering. */
	public void close() {
		Situation sit = sit();
		if (sit.isRunning() || sit.isPaused()) {
			onEdt(() -> sit.stop());
		}
		sleep(100);
		onEdt(() -> gui.dispose());
		answering = false;
	}

	/** The situation the window shows. */
	public Situation sit() {
		try {
			Field field = QueueTrafficGUI.class.getDeclaredField("sit");
			field.setAccessible(true);
			return (Situation) field.get(gui);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Chooses the menu item with the given label, as a user does, and waits until its action has
	 * ended (after the dialogs it opens have been answered).
	 */
	public void menu(final String label) {
		onEdtAsUser(() -> {
			for (int i = 0; i < gui.getJMenuBar().getMenuCount(); i++) {
				if (clickMenuItem(gui.getJMenuBar().getMenu(i), label)) return;
			}
			throw new AssertionError("no menu item " + label);
		});
		onEdt(() -> { });
	}

	/** Presses, releases and clicks the left mouse button on the component at x, y. */
	public static void click(final Component c, final int x, final int y) {
		onEdt(() -> {
			long now = System.currentTimeMillis();
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, 1,
					false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false,
					MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, 0, x, y, 1, false,
					MouseEvent.BUTTON1));
		});
	}

	/** Clicks the middle of the component. */
	public static void click(Component c) {
		click(c, c.getWidth() / 2, c.getHeight() / 2);
	}

	/** Presses the right mouse button on the component at x, y, which opens its popup menu. */
	public static void popup(final Component c, final int x, final int y) {
		onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3)));
	}

	/** Waits up to 20 s for the message containing the text. */
	public String waitForMessage(String text) {
		return SwingTestSupport.waitForMessage(messages, text);
	}

	public static String lang(String key) {
		return QueueUtils.lang.getProperty(key);
	}

	/** The components of the type in the window, in the order of the component tree. */
	public <T> List<T> all(Class<T> type) {
		return SwingTestSupport.all(gui.getContentPane(), type);
	}

	public <T> T one(Class<T> type) {
		return find(gui.getContentPane(), type);
	}
}
