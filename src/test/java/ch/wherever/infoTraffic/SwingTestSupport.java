package ch.wherever.infoTraffic;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Swing helpers of the test fixtures: searching a component tree, running on the event thread,
 * waiting, clicking menu items and answering the dialogs a program opens.
 */
public class SwingTestSupport {

	/** The first component of the type in the tree, depth first, or null. */
	public static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) return type.cast(c);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The components of the type in the tree, in the order of the tree. */
	public static <T> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(root, type, found);
		return found;
	}

	private static <T> void collect(Component c, Class<T> type, List<T> found) {
		if (type.isInstance(c)) found.add(type.cast(c));
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, type, found);
			}
		}
	}

	/** The frame showing with the given title. */
	public static JFrame frame(String title) {
		for (Frame f : Frame.getFrames()) {
			if (f.isShowing() && title.equals(f.getTitle()) && f instanceof JFrame) return (JFrame) f;
		}
		return null;
	}

	/**
	 * Runs the start and waits for the new frame of the type that it shows, then for the start's
	 * work on the event thread to end.
	 */
	public static <T extends Frame> T newFrame(Runnable start, Class<T> type) {
		final List<Frame> before = Arrays.asList(Frame.getFrames());
		start.run();
		T frame = waitFor(() -> {
			for (Frame f : Frame.getFrames()) {
				if (type.isInstance(f) && f.isShowing() && !before.contains(f)) return type.cast(f);
			}
			return null;
		});
		onEdt(() -> { });
		return frame;
	}

	/** Runs r on the event thread and waits for it; an exception of r goes to the caller. */
	public static void onEdt(Runnable r) {
		try {
			if (SwingUtilities.isEventDispatchThread()) {
				r.run();
			} else {
				SwingUtilities.invokeAndWait(r);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs r on the event thread and waits until it has ended. As for a user's click, an exception
	 * of r goes to the event thread, not to the caller.
	 */
	public static void onEdtAsUser(final Runnable r) {
		final CountDownLatch done = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			try {
				r.run();
			} finally {
				done.countDown();
			}
		});
		try {
			done.await();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits up to 20 s until the probe gives a result other than null or false. */
	public static <T> T waitFor(Supplier<T> probe) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			T result = probe.get();
			if (result != null && !Boolean.FALSE.equals(result)) return result;
			sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** Waits up to 20 s for the message containing the text. */
	public static String waitForMessage(final List<String> messages, final String text) {
		return waitFor(() -> {
			synchronized (messages) {
				for (String m : messages) {
					if (m.contains(text)) return m;
				}
			}
			return null;
		});
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Clicks the menu item with the text in c or, through its submenus, below it; false if none. */
	public static boolean clickMenuItem(Component c, String text) {
		if (c instanceof JMenu) {
			for (Component sub : ((JMenu) c).getMenuComponents()) {
				if (clickMenuItem(sub, text)) return true;
			}
		} else if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
			((JMenuItem) c).doClick();
			return true;
		}
		return false;
	}

	/**
	 * Starts a background thread that, every 30 ms while running says so, hands each dialog that
	 * has come up to answer, once.
	 */
	public static void answerDialogs(final BooleanSupplier running, final Consumer<JDialog> answer) {
		final Map<Object, Boolean> handled = Collections.synchronizedMap(new IdentityHashMap<Object, Boolean>());
		Thread t = new Thread(() -> {
			while (running.getAsBoolean()) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && handled.put(w, Boolean.TRUE) == null) {
						answer.accept((JDialog) w);
					}
				}
				sleep(30);
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** Chooses the file in the chooser, or cancels the chooser when file is null. */
	public static void choose(JFileChooser chooser, File file) {
		if (file != null) {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		} else {
			chooser.cancelSelection();
		}
	}
}
