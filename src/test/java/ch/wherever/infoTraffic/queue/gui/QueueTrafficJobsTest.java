/*
 * Drives the queue-traffic window through its menus, buttons, spinners, popups and chart the way a
 * user would, then checks the model objects behind each view. Each test gets a fresh
 * QueueTrafficFixture in start and closes it in close, so no window state carries over from one
 * test to the next. Every change to a component goes through onEdt or the fixture's click and
 * popup helpers, and the results are read from app.sit() afterwards. Simulation runs are awaited
 * with waitFor polls, and fixed sleeps are used only where elapsed time is itself under test. The
 * private helpers find the components that no field reaches, by type, parent, icon description or
 * layout position.
 */
package ch.wherever.infoTraffic.queue.gui;

import static ch.wherever.infoTraffic.SwingTestSupport.all;
import static ch.wherever.infoTraffic.SwingTestSupport.find;
import static ch.wherever.infoTraffic.SwingTestSupport.onEdt;
import static ch.wherever.infoTraffic.SwingTestSupport.sleep;
import static ch.wherever.infoTraffic.SwingTestSupport.waitFor;
import static ch.wherever.infoTraffic.queue.QueueTrafficFixture.click;
import static ch.wherever.infoTraffic.queue.QueueTrafficFixture.lang;
import static ch.wherever.infoTraffic.queue.QueueTrafficFixture.popup;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.wherever.infoTraffic.logic.util.LogicUtil;
import ch.wherever.infoTraffic.queue.QueueTrafficFixture;
import ch.wherever.infoTraffic.queue.model.Car;
import ch.wherever.infoTraffic.queue.model.Phase;
import ch.wherever.infoTraffic.queue.model.Phases;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.model.Track;
import ch.wherever.infoTraffic.queue.simulation.PriorityQueue;
import ch.wherever.infoTraffic.queue.simulation.Statistics;
import ch.wherever.infoTraffic.queue.simulation.scheduler.PoissonSchedulerEvent;
import ch.wherever.infoTraffic.queue.simulation.scheduler.UniformSchedulerEvent;
import ch.wherever.infoTraffic.queue.util.Circle;
import ch.wherever.infoTraffic.queue.util.ControlIO;
import ch.wherever.infoTraffic.queue.util.SituationIO;
import ch.wherever.infoTraffic.queue.util.TooltipCircle;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.geom.Arc2D;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicArrowButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * QueueTraffic's jobs, one test each, tried through its window as QueueTraffic.main opens it on
 * the start situation (situation2: A straight south, B right turn, C left turn, D straight east;
 * A, C and D cross each other).
 */
public class QueueTrafficJobsTest {

	/**
	 * Holds the control files written in controlIsSavedAndLoadedBack; JUnit deletes the folder
	 * after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Replaced before each test; tests set chooserFile and answer on it before a menu action and
	 * read its messages after it.
	 */
	private QueueTrafficFixture app;

	@Before
	public void start() {
		app = new QueueTrafficFixture();
	}

	@After
	public void close() {
		app.close();
	}

	@Test
	public void loadSituationShowsEachJunction() {
		// The expected track count of situation i sits at index i - 1, so situation 1 has 2 tracks
		// and situation 6 has 8.
		int[] tracks = { 2, 4, 3, 5, 6, 8 };
		// All six situations are loaded one after another into the same window, so each check also
		// covers replacing the situation loaded before it.
		for (int i = 1; i <= 6; i++) {
			app.menu(lang("Situation") + " " + i);
			Situation sit = app.sit();
			assertEquals("data/xml/situation" + i + ".xml", sit.getFilename());
			assertEquals(tracks[i - 1], sit.getNumberOfTracks());
			assertEquals(1, sit.getPhases().getNumberOfPhases());
			// Each loaded situation has a single phase, so there is one Circle per track.
			assertEquals(tracks[i - 1], app.all(Circle.class).size());
			TitledBorder title = (TitledBorder) app.one(SimulationPanel.class).getBorder();
			assertEquals(lang("SimulationPanelName") + " (" + sit.getName() + ")", title.getTitle());
		}
	}

	@Test
	public void phasesAreAddedTimedActivatedGreenedAndDeleted() throws Exception {
		// The Phases object is read before the add click, and the asserts below expect it to be
		// the same object that the click changes.
		ControlPanel control = app.one(ControlPanel.class);
		LightsControlList list = control.lightsControlList;
		Phases phases = app.sit().getPhases();

		click(list.addButton);
		assertEquals(2, phases.getNumberOfPhases());
		Phase first = phases.getPhase(0);
		Phase second = phases.getPhase(1);

		// a track's light turns green; a conflicting track is refused with the message
		click(circle(first, 0));
		assertTrue(first.isGreen(0));
		assertTrue(circle(first, 0).isGreen());
		// Track C crosses A, which is already green in this phase, so the click is refused and the
		// message names A as the green track that blocks it.
		click(circle(first, 2));
		app.waitForMessage(lang("ConflictDialog") + " A.");
		assertFalse(first.isGreen(2));

		// a left click on the clock activates a phase, the right click menu greens a track
		paint(control.lightsControlButton);
		// inside returns a point on the middle angle of the arc, a quarter of the arc width away
		// from its centre.
		Point p = inside(second.getArc());
		click(control.lightsControlButton, p.x, p.y);
		assertTrue(second.isActive());
		p = inside(first.getArc());
		popup(control.lightsControlButton, p.x, p.y);
		// menuItem waits until the popup is showing, so B is looked up before the checks that
		// follow.
		JCheckBoxMenuItem b = menuItem("B");
		assertTrue(menuItem("A").isSelected());
		// In the first phase A is green, and C and D both cross A, so the popup disables them; B
		// does not cross A and stays selectable.
		assertFalse(menuItem("C").isEnabled());
		assertFalse(menuItem("D").isEnabled());
		onEdt(() -> b.doClick());
		// Clears the menu path so the popup closes and a later menuItem call cannot find a stale
		// item.
		onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		assertTrue(first.isGreen(1));

		// the time spinner of a row times its phase
		onEdt(() -> app.all(JSpinner.class).get(1).setValue(new Integer(20)));
		assertEquals(20000, second.getTime());

		// the total cycle spinner rescales the phases
		onEdt(() -> control.spinner.setValue(new Integer(60)));
		// A cycle of 60 s gives a period of 60000 ms; the 2 ms tolerance covers rounding when the
		// phase times are rescaled.
		assertEquals(60000, phases.getPeriod(), 2);

		// The second delete label belongs to the second row; once it is gone, only the first
		// phase's four circles remain.
		click(deleteButtons(list).get(1));
		assertEquals(1, phases.getNumberOfPhases());
		assertEquals(4, app.all(Circle.class).size());
	}

	@Test
	public void trafficVolumesChangeByArrowsAndTyping() {
		TrafficVolumePanel panel = app.one(TrafficVolumePanel.class);
		Track a = app.sit().getTrack(0);
		// The first text field of the panel shows track A's volume.
		JTextField field = all(panel, JTextField.class).get(0);
		assertEquals(a.getVolume() + "", field.getText());

		// The arrows come up then down for each track, so index 0 is A's up arrow and index 1 is
		// A's down arrow; the volume goes 20 to 21, then back to 20, then to 19.
		click(arrows(panel).get(0));
		assertEquals(21, a.getVolume());
		assertEquals("21", field.getText());
		click(arrows(panel).get(1));
		click(arrows(panel).get(1));
		assertEquals(19, a.getVolume());

		type(field, "35");
		assertEquals(35, a.getVolume());
		// 99 is refused with the same message as text that is not a number, and the field is set
		// back to the last value it accepted.
		type(field, "99");
		app.waitForMessage(lang("NotANumberDialog"));
		assertEquals(35, a.getVolume());
		assertEquals("35", field.getText());
		// Clearing the messages makes the next wait see a new message rather than the one before.
		app.messages.clear();
		type(field, "");
		app.waitForMessage(lang("NotANumberDialog"));
		assertEquals(35, a.getVolume());
	}

	@Test
	public void distributionComboSwitchesTheArrivals() {
		// Combo index 0 picks the uniform scheduler and index 1 the Poisson scheduler; a new
		// window starts on 1.
		JComboBox combo = find(app.one(TrafficVolumePanel.class), JComboBox.class);
		Situation sit = app.sit();
		assertEquals(1, sit.getSimulation().getScheduler());

		onEdt(() -> combo.setSelectedIndex(0));
		assertEquals(0, sit.getSimulation().getScheduler());
		assertEquals(UniformSchedulerEvent.class, arrivalsOfARun());
		// another situation runs with the arrivals the combo still shows
		app.menu(lang("Situation") + " 1");
		// The combo keeps its selection across the situation change.
		assertEquals(0, combo.getSelectedIndex());
		assertEquals(UniformSchedulerEvent.class, arrivalsOfARun());

		onEdt(() -> combo.setSelectedIndex(1));
		assertEquals(1, app.sit().getSimulation().getScheduler());
		assertEquals(PoissonSchedulerEvent.class, arrivalsOfARun());
	}

	@Test
	public void simulationRunsPausesResumesAndStops() throws Exception {
		Situation sit = app.sit();
		AnimationPanel animation = app.one(AnimationPanel.class);
		JButton start = all(animation, JButton.class).get(0);
		JButton stop = all(animation, JButton.class).get(1);
		JSlider slider = find(animation, JSlider.class);
		// Sets up two short phases, A then D, so both lights change within a few seconds at time
		// factor 20.
		twoPhases(sit);
		onEdt(() -> slider.setValue(20));
		assertEquals(20, sit.getSimulation().getTimeFactor());

		// The start button also pauses and resumes: the first click starts the run and each later
		// click toggles between pause and resume.
		onEdt(() -> start.doClick());
		assertTrue(sit.isRunning());
		assertTrue(stop.isEnabled());
		Track a = sit.getTrack(0);
		Track d = sit.getTrack(3);
		// phase 1: A green, D red and queueing; phase 2: D green
		waitFor(() -> a.isGreen() && !d.isGreen() && d.getWaitingCars() > 0);
		waitFor(() -> d.isGreen() && !a.isGreen());
		// a car crosses at green and then leaves the junction
		Car crossed = waitFor(() -> {
			try {
				// If this throws while the cars are moving, the result counts as not yet, and
				// waitFor polls again.
				return a.getFirstCarAfterStoppoint();
			} catch (Exception e) {
				return null;
			}
		});
		waitFor(() -> {
			try {
				// The car has left the junction once it appears in neither copied iterator; a
				// RuntimeException while reading them also counts as not yet.
				return !contains(a.getCopiedIterator2(), crossed) && !contains(a.getCopiedIterator(), crossed);
			} catch (RuntimeException e) {
				return false;
			}
		});

		// pause holds the time, resume goes on
		onEdt(() -> start.doClick());
		assertTrue(sit.isPaused());
		// Waits 100 ms for the pause to settle, then checks that 300 ms later the simulation time
		// has not moved.
		sleep(100);
		long paused = sit.getSimulation().getSimulationTime();
		sleep(300);
		assertEquals(paused, sit.getSimulation().getSimulationTime());
		// Keeps the pause long enough that a resume which counted the paused time would show a
		// clear jump.
		sleep(500);
		onEdt(() -> start.doClick());
		assertTrue(sit.isRunning());
		waitFor(() -> sit.getSimulation().getSimulationTime() > paused);
		// a second pause does not lose the first one: after it the time goes on at the same pace
		onEdt(() -> start.doClick());
		sleep(600);
		long before = sit.getSimulation().getSimulationTime();
		onEdt(() -> start.doClick());
		sleep(200);
		onEdt(() -> start.doClick());
		sleep(100);
		long ran = sit.getSimulation().getSimulationTime() - before;
		// Between before and the read the run is live only for about 200 ms, which is about 4000
		// ms of simulation time at factor 20, inside the 8000 ms bound; had the 600 ms pause been
		// counted, it would add about 12000 ms.
		assertTrue("ran " + ran + " ms", ran > 0 && ran < 20 * 300 + 2000);

		onEdt(() -> stop.doClick());
		assertFalse(sit.isRunning());
		assertFalse(sit.isPaused());
		assertFalse(stop.isEnabled());
		// Stop puts the time factor back to 1, even though the slider was set to 20.
		assertEquals(1, sit.getSimulation().getTimeFactor());
	}

	@Test
	public void dataAndStatisticsShowTheFiguresAndHideTracks() {
		Situation sit = app.sit();
		Statistics stats = sit.getSimulation().getStatistics();
		// Greens track A in the current phase, so cars cross and the throughput becomes non-zero.
		click(circle(sit.getPhases().getCurrentPhase(), 0));
		onEdt(() -> find(app.one(AnimationPanel.class), JSlider.class).setValue(20));
		onEdt(() -> all(app.one(AnimationPanel.class), JButton.class).get(0).doClick());
		// Statistics index 4, one past the last of the four tracks, holds the totals. The wait
		// needs some throughput and more than two saved points.
		waitFor(() -> stats.getCurrentThroughput(4) > 0 && stats.getAvgNumberOfCars(4).size() > 2);
		// Pauses the run so the figures stay still while the panels are compared with them.
		onEdt(() -> all(app.one(AnimationPanel.class), JButton.class).get(0).doClick());
		sleep(200);

		// the data tab shows the total column as computed
		DataPanel data = app.one(DataPanel.class);
		// An empty EDT task runs after any update already queued, so the panel shows the paused
		// figures.
		onEdt(() -> { });
		// Row 0 of the total column holds the arrival rate and row 1 holds the throughput.
		List<String> total = column(data, lang("DataGlobal"));
		assertEquals(stats.getCurrentArrivalRate(4) + "", total.get(0));
		assertEquals(stats.getCurrentThroughput(4) + "", total.get(1));
		// its menu hides and shows a track's column
		popup(data, 10, 10);
		// The first click on C hides its column and the second click below shows it again.
		onEdt(() -> menuItem("C").doClick());
		onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		assertTrue(column(data, "C").isEmpty());
		popup(data, 10, 10);
		onEdt(() -> menuItem("C").doClick());
		onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		assertFalse(column(data, "C").isEmpty());

		// the chart draws the saved arrival rates of the total; a legend box shows a track
		onEdt(() -> app.one(JTabbedPane.class).setSelectedIndex(1));
		StatsChart chart = app.one(StatsChart.class);
		List<?> points = stats.getArrivalRate(4);
		// Each saved point is an array of {time, value}. The tooltip rounds the value to two
		// decimals, so 3.456 becomes 346 / 100, which is 3.46.
		double[] last = (double[]) points.get(points.size() - 1);
		String lastTip = lang("DataArrivalRate") + ": " + (Math.round(last[1] * 100) / 100d);
		waitFor(() -> tooltips(chart).toString().contains(lastTip));
		assertFalse(tooltips(chart).toString().contains(lang("Track") + " A"));
		// rect[0] is the legend box of track A; each click toggles its curve and with it A's
		// tooltips.
		click(chart, chart.rect[0].x + 2, chart.rect[0].y + 2);
		waitFor(() -> tooltips(chart).toString().contains(lang("Track") + " A"));
		click(chart, chart.rect[0].x + 2, chart.rect[0].y + 2);
		waitFor(() -> !tooltips(chart).toString().contains(lang("Track") + " A"));
	}

	@Test
	public void controlIsSavedAndLoadedBack() throws Exception {
		Situation sit = app.sit();
		// The plan to save: A green then D green with 5 s and 8 s phases, A's volume raised to 21
		// and uniform arrivals, as assertPlan checks later.
		twoPhases(sit);
		click(arrows(app.one(TrafficVolumePanel.class)).get(0));
		onEdt(() -> find(app.one(TrafficVolumePanel.class), JComboBox.class).setSelectedIndex(0));

		// The file is chosen without an extension and is saved as plan.qtc.
		app.chooserFile = new File(tmp.getRoot(), "plan");
		app.menu(lang("SaveControl"));
		File plan = new File(tmp.getRoot(), "plan.qtc");
		assertTrue(plan.exists());

		// the same situation: read back without a question, and used by the next run
		app.menu(lang("Situation") + " 2");
		app.chooserFile = plan;
		app.menu(lang("LoadControl"));
		// Loading into the same situation asks no question, so no message appears.
		assertTrue(app.messages.isEmpty());
		assertPlan(app.sit());
		onEdt(() -> find(app.one(AnimationPanel.class), JSlider.class).setValue(20));
		onEdt(() -> all(app.one(AnimationPanel.class), JButton.class).get(0).doClick());
		Situation loaded = app.sit();
		// D turning green shows that the loaded second phase runs.
		waitFor(() -> loaded.getTrack(3).isGreen());
		onEdt(() -> all(app.one(AnimationPanel.class), JButton.class).get(1).doClick());

		// another situation: No leaves it, Yes loads both
		app.menu(lang("Situation") + " 1");
		// With NO, situation 1 stays loaded with its single phase.
		app.answer = JOptionPane.NO_OPTION;
		app.menu(lang("LoadControl"));
		app.waitForMessage(lang("LoadSituationDialog"));
		assertEquals("data/xml/situation1.xml", app.sit().getFilename());
		assertEquals(1, app.sit().getPhases().getNumberOfPhases());
		app.answer = JOptionPane.YES_OPTION;
		app.menu(lang("LoadControl"));
		assertPlan(app.sit());
		// The YES answer loads situation 2 with the plan's two phases, which gives four tracks
		// times two phases, or eight circles.
		assertEquals(8, app.all(Circle.class).size());

		// not a control: the warning, and the window goes on with the situation it shows
		File bad = tmp.newFile("bad.qtc");
		FileWriter w = new FileWriter(bad);
		w.write("no control\n");
		w.close();
		app.messages.clear();
		app.chooserFile = bad;
		app.menu(lang("LoadControl"));
		app.waitForMessage(lang("WrongFileDialog"));
		Situation shown = app.sit();
		assertEquals("data/xml/situation2.xml", shown.getFilename());
		// Greens B in the shown situation and saves it, to check that the window still works after
		// the warning.
		click(circle(shown.getPhases().getCurrentPhase(), 1));
		app.chooserFile = new File(tmp.getRoot(), "after.qtc");
		app.menu(lang("SaveControl"));
		// The saved file is read back the way the control file is built: first the situation file
		// name, then the phases on that situation.
		ControlIO after = new ControlIO(app.chooserFile);
		Situation read = new SituationIO(after.readFilename()).readSituation();
		after.readPhases(read.getPhases());
		assertEquals(1, read.getPhases().getNumberOfPhases());
		// The saved control has a single phase with B green.
		assertTrue(read.getPhases().getPhase(0).isGreen(1));
	}

	@Test
	public void aboutOpensTheAboutBox() {
		app.menu(lang("AboutQT"));
		Frame about = waitFor(() -> {
			for (Frame f : Frame.getFrames()) {
				// The about frame is recognised by its title, which is the MenuAbout language
				// text.
				if (f.isShowing() && LogicUtil.lang.getProperty("MenuAbout").equals(f.getTitle())) return f;
			}
			return null;
		});
		onEdt(() -> about.dispose());
	}

	private static void paint(JComponent c) {
		// paintImmediately draws at once on the EDT rather than waiting for a repaint.
		onEdt(() -> c.paintImmediately(0, 0, c.getWidth(), c.getHeight()));
	}

	/** Phase 1 A green, phase 2 D green, each of the shortest time. */
	private void twoPhases(Situation sit) throws Exception {
		LightsControlList list = app.one(ControlPanel.class).lightsControlList;
		click(list.addButton);
		Phases phases = sit.getPhases();
		click(circle(phases.getPhase(0), 0));
		click(circle(phases.getPhase(1), 3));
		onEdt(() -> {
			// Spinners 0 and 1 are the row times in seconds, so these values become the 5000 ms
			// and 8000 ms that assertPlan expects.
			app.all(JSpinner.class).get(0).setValue(new Integer(5));
			app.all(JSpinner.class).get(1).setValue(new Integer(8));
		});
	}

	/**
	 * Checks everything controlIsSavedAndLoadedBack put into the plan: the situation file, the two
	 * phases, A's volume of 21 and scheduler 0.
	 */
	private static void assertPlan(Situation sit) throws Exception {
		assertEquals("data/xml/situation2.xml", sit.getFilename());
		Phases phases = sit.getPhases();
		assertEquals(2, phases.getNumberOfPhases());
		assertEquals(5000, phases.getPhase(0).getTime());
		assertEquals(8000, phases.getPhase(1).getTime());
		assertArrayEquals(new boolean[] { true, false, false, false }, phases.getPhase(0).getGreenLights());
		assertArrayEquals(new boolean[] { false, false, false, true }, phases.getPhase(1).getGreenLights());
		assertEquals(21, sit.getTrack(0).getVolume());
		assertEquals(0, sit.getSimulation().getScheduler());
	}

	/** Starts a run, pauses it and gives the class of the arrival events in the queue. */
	private Class<?> arrivalsOfARun() {
		JButton start = all(app.one(AnimationPanel.class), JButton.class).get(0);
		// Starting and pausing at once leaves the events scheduled at the start still waiting in
		// the queue.
		onEdt(() -> start.doClick());
		onEdt(() -> start.doClick());
		sleep(200);
		Class<?> arrivals = null;
		// Locks the PriorityQueue class while its static queue is walked.
		synchronized (PriorityQueue.class) {
			Iterator iter = PriorityQueue.getIterator();
			while (iter.hasNext()) {
				Object event = iter.next();
				if (event instanceof UniformSchedulerEvent || event instanceof PoissonSchedulerEvent) {
					// All arrival events in the queue must be of one class.
					assertTrue(arrivals == null || arrivals == event.getClass());
					arrivals = event.getClass();
				}
			}
		}
		onEdt(() -> all(app.one(AnimationPanel.class), JButton.class).get(1).doClick());
		return arrivals;
	}

	/**
	 * Matches by phase identity and track index, and throws AssertionError so that a missing
	 * circle fails the test.
	 */
	private Circle circle(Phase phase, int track) {
		for (Circle c : app.all(Circle.class)) {
			if (c.getPhase() == phase && c.getTrack() == track) return c;
		}
		throw new AssertionError("no circle");
	}

	/**
	 * Delete labels are recognised by an icon description ending in delete.png and come in
	 * component order, one per row.
	 */
	private static List<JLabel> deleteButtons(LightsControlList list) {
		List<JLabel> delete = new ArrayList<JLabel>();
		for (JLabel l : all(list, JLabel.class)) {
			if (l.getIcon() instanceof ImageIcon
					&& ((ImageIcon) l.getIcon()).getDescription().endsWith("delete.png")) delete.add(l);
		}
		return delete;
	}

	/** The up and down arrow of each track, in track order. */
	private static List<BasicArrowButton> arrows(TrafficVolumePanel panel) {
		List<BasicArrowButton> arrows = new ArrayList<BasicArrowButton>();
		for (BasicArrowButton b : all(panel, BasicArrowButton.class)) {
			// Keeps only the arrows whose parent is the panel itself, so arrow buttons nested
			// inside other components are left out.
			if (b.getParent() == panel) arrows.add(b);
		}
		return arrows;
	}

	private static void type(JTextField field, String text) {
		onEdt(() -> {
			field.setText(text);
			// Sends Enter as a KEY_PRESSED straight to the field, so the panel takes the new text
			// as if it had been typed and confirmed.
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
					KeyEvent.VK_ENTER, '\n'));
		});
	}

	/** A point in the middle of the pie arc. */
	private static Point inside(Arc2D arc) {
		// Arc angles run counter-clockwise in degrees while screen y grows downward, so the sine
		// is subtracted.
		double mid = Math.toRadians(arc.getAngleStart() + arc.getAngleExtent() / 2);
		double r = arc.getWidth() / 4;
		return new Point((int) (arc.getCenterX() + r * Math.cos(mid)), (int) (arc.getCenterY() - r * Math.sin(mid)));
	}

	/** The showing check box menu item with the text. */
	private static JCheckBoxMenuItem menuItem(String text) {
		return waitFor(() -> {
			for (Window w : Window.getWindows()) {
				for (JCheckBoxMenuItem item : all(w, JCheckBoxMenuItem.class)) {
					if (item.isShowing() && text.equals(item.getText())) return item;
				}
			}
			return null;
		});
	}

	/** The texts of the labels below the header label with the text, top down. */
	private static List<String> column(DataPanel data, String header) {
		List<String> texts = new ArrayList<String>();
		onEdt(() -> {
			// Validates first so the label bounds match the current layout.
			data.validate();
			JLabel head = null;
			for (JLabel l : all(data, JLabel.class)) {
				// If several labels carry the header text, the last one found is used.
				if (header.equals(l.getText())) head = l;
			}
			if (head == null) return;
			List<JLabel> below = new ArrayList<JLabel>();
			for (JLabel l : all(data, JLabel.class)) {
				// A label belongs to the column when its horizontal span overlaps the header's
				// span.
				if (l != head && l.getX() < head.getX() + head.getWidth() && head.getX() < l.getX() + l.getWidth()) {
					below.add(l);
				}
			}
			// Sorting by y puts the rows top-down; the header itself was already excluded.
			below.sort((l1, l2) -> l1.getY() - l2.getY());
			for (JLabel l : below) {
				texts.add(l.getText());
			}
		});
		return texts;
	}

	private static List<String> tooltips(StatsChart chart) {
		List<String> texts = new ArrayList<String>();
		onEdt(() -> {
			for (Object t : chart.tooltips) {
				texts.add(((TooltipCircle) t).getTooltip());
			}
		});
		return texts;
	}

	private static boolean contains(Iterator iter, Object o) {
		while (iter.hasNext()) {
			// Compares by identity, not equals.
			if (iter.next() == o) return true;
		}
		return false;
	}
}
