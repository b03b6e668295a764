/*
 * The main application window builds the situation view, the Markov graph, the control panel, the
 * statistics panel and the matrix panel, and lays them out in one GridBagLayout grid under a File
 * and About menu bar. The constructor runs in a fixed order: look-and-feel, title, icon, panels,
 * menu bar, then registration as component listener and model listener. setGraphs switches every
 * view to a chosen situation number. importSettings refreshes the title and statistics after a
 * settings preset has been loaded. Model change events disable the menus and the footer's settings
 * combo while the model runs, and window resize, show and hide events re-fit the zoom of both
 * graph views.
 */
package ch.wherever.infoTraffic.dyna.gui;

import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphEvent;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModelListener;
import ch.wherever.infoTraffic.dyna.gui.listener.MenuListener;
import ch.wherever.infoTraffic.dyna.model.DynaTrafficModel;
import ch.wherever.infoTraffic.dyna.util.DynaGraphImporter;
import ch.wherever.infoTraffic.dyna.util.DynaMessages;
import ch.wherever.infoTraffic.dyna.util.DynaStrokeCalculationHelper;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficConstants;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * GUI for Queue and Traffic Simulator.
 * Contains all panels and the menu bar.
 * It's also notified by the model class and shows graphs
 * according to the current situation
 *
 */
public class DynaTrafficGui extends JFrame implements ComponentListener, ChangeListener {

	/**
	 * Shared with every panel; the constructor assigns it before addPanels because createPanels
	 * passes it to each panel it builds.
	 */
	private DynaTrafficModel dynaModel;
	
	// Panels
	private JPanel mainPanel;
	private ControlPanel controlpanel;
	private SituationPanel situationpanel;
	protected JPanel situationWrapperPanel; // wrapper, needed for border & numObjects
	private TotalObjectsPanel totalPanel;
	private MarkovGraphPanel markovgraph;
	private MatrixPanel matrix;
	private StatisticsPanel statistics;
	private MenuListener menuListener;

	// Menus
	private JMenuBar menuBar;
	/**
	 * Nine load items, where slot i is labelled situation i+1; the four create*MenuItems methods
	 * fill the slots and addActionListeners then walks all of them.
	 */
	private JMenuItem[] eItems;
	private JMenuItem loadSit, saveSit, loadSet;
	
	private Border situationBorder;
	private TitledBorder situationBorderTitle;
	
	/**
	 * Constructor
	 * 
	 * @param	dynaModel
	 */
	public DynaTrafficGui(DynaTrafficModel dynaModel) {
		this.dynaModel = dynaModel;

		// setLookAndFeel
		try {
			// Set before any component is created so the panels use it; any failure is only
			// printed and construction goes on with the default look-and-feel.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException e) {e.printStackTrace();
		} catch (InstantiationException e) {e.printStackTrace();
		} catch (IllegalAccessException e) {e.printStackTrace();
		} catch (UnsupportedLookAndFeelException e) {e.printStackTrace();
		}

		// set the title
		this.setTitle(DynaTrafficUtils.lang.getProperty("ApplicationName"));
		
		// set the frame icon
		try {
			// A missing resource makes ImageIO.read fail; the exception is caught and printed, and
			// the frame keeps its default icon.
			this.setIconImage(ImageIO.read(ClassLoader.getSystemResource(DynaTrafficUtils.imagePath+"frameIcon.png")));
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		this.addPanels();

		this.setJMenuBar(this.createJMenuBar());
		this.addComponentListener(this);

		// From now on, model changes reach stateChanged, which toggles the menus by running state.
		dynaModel.addDynaTrafficModelListener(this);
	}

	/**
	 * Adds all panels to the main Panel
	 */
	private void addPanels() {
		// One constraints object is reused for all five panels, so any field not reassigned
		// carries over from the previous add; fill BOTH and gridheight 1 apply to every panel.
		GridBagConstraints c = new GridBagConstraints();

		// main panel
		mainPanel = new JPanel(new GridBagLayout());
		this.setContentPane(mainPanel);
		mainPanel.setOpaque(true);

		// panels
		this.createPanels();
		
		// situation wrapper panel
		situationBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		// set the title initially to "situation 2"
		situationBorderTitle = BorderFactory.createTitledBorder(situationBorder, 
				DynaTrafficUtils.lang.getProperty("SituationName")+" "+2);
		situationWrapperPanel.setBorder(situationBorderTitle);
		situationWrapperPanel.setBackground(Color.white);
		
		situationWrapperPanel.setLayout(new BorderLayout());
		
		situationWrapperPanel.add(situationpanel, BorderLayout.CENTER);
		
		// The frame is not packed yet, so getWidth is 0 here and only the height of 20 counts;
		// BorderLayout stretches PAGE_END to the wrapper's width anyway.
		totalPanel.setPreferredSize(new Dimension(this.getWidth(), 20));		
		situationWrapperPanel.add(totalPanel, BorderLayout.PAGE_END);

		
		// situation
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.gridx = 0;
		c.gridy = 0;
		// Extra width is shared by weight: 0.7 against 0.5 gives the situation column about 58%
		// (0.7/1.2) and the Markov column about 42%; rows 0 and 2 use the same split.
		c.weightx = 0.7;
		c.weighty = 0.8;
		mainPanel.add(situationWrapperPanel, c);

		// markov graph
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = 0;
		c.weightx = 0.5;
		c.weighty = 0.8;
		mainPanel.add(markovgraph, c);

		// Control-Panel
		c.gridx = 0;
		c.gridy = 1;
		// REMAINDER makes the control panel span the whole row 1, and weighty 0 keeps it at its
		// preferred height when the frame grows taller.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weighty = 0.0;
		c.weightx = 1.0;
		mainPanel.add(controlpanel, c);

		// Statistic
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 2;
		c.weighty = 0.6;
		c.weightx = 0.7;
		mainPanel.add(statistics, c);

		// Matrix
		c.gridx = 1;
		c.gridy = 2;
		c.weighty = 0.6;
		c.weightx = 0.5;
		mainPanel.add(matrix, c);

		// Sizes the frame to the preferred sizes of the five panels.
		this.pack();
	}

	/**
	 * Creates the panels. 
	 */
	private void createPanels(){
		
		situationWrapperPanel = new JPanel();
		situationpanel = new SituationPanel(dynaModel);
		markovgraph = new MarkovGraphPanel(dynaModel);
		// The model's graph ID is taken from the situation graph model; it later selects the
		// border title and the preset file numbering.
		dynaModel.setGraphID(dynaModel.getSituationGraphModel().getGraphID());

		totalPanel = new TotalObjectsPanel();

		// The matrix panel belongs to the Markov graph panel, and the same instance is placed in
		// the grid.
		matrix = markovgraph.matrixPanel;
		controlpanel = new ControlPanel(dynaModel);
		statistics = new StatisticsPanel(dynaModel);
		
		// The helper is not kept in a field; the lines below reach the stroke helper only through
		// the model.
		new DynaStrokeCalculationHelper(dynaModel);

		// The situation panel listens to Markov graph edits and stroke changes so that it redraws
		// when either changes.
		dynaModel.getMarkovGraphModel().addGraphListener(situationpanel);
		dynaModel.getStrokeCalculationHelper().addStrokeChangeListener(situationpanel);
		
		dynaModel.setInExtendedModus(false);
	}
	
	/**
	 * Creates the menu bar
	 */
	private JMenuBar createJMenuBar() {
		menuBar = new JMenuBar();

		// general menu settings
		menuListener = new MenuListener(this, dynaModel);

		JMenu datei = new JMenu(DynaTrafficUtils.lang.getProperty("FileMenu"));
		// The mnemonic is the first character of the localized text, so each mnemonic property
		// needs at least one character.
		datei.setMnemonic(DynaTrafficUtils.lang.getProperty("FileMenuMnemonic").toCharArray()[0]);
		menuBar.add(datei);

		// A JMenu is kept in a JMenuItem field; it is the submenu that the create*MenuItems
		// methods fill.
		loadSit = new JMenu(DynaTrafficUtils.lang.getProperty("LoadSitsMenu"));
		loadSit.setMnemonic(DynaTrafficUtils.lang.getProperty("LoadSitsMenuMnemonic").toCharArray()[0]);
		datei.add(loadSit);
		datei.add(new JSeparator());
		
		//1.Simple Networks, 2.Complex Networks,
		//3.Circle Networks, 4.Threshold Networks
		eItems = new JMenuItem[9];

		// The call order fixes the submenu order (situations 1–4, 5, 6–7, 8–9) independently of
		// the order in which array slots are written.
		createSimpleMenuItems();
		createComplexMenuItems();
		createCircleMenuItems();
		createThresholdMenuItems();
		
		// Runs only after all four create methods, because an unfilled slot would throw a
		// NullPointerException in the loop.
		addActionListeners();

		saveSit = new JMenuItem(DynaTrafficUtils.lang.getProperty("SaveSitsMenu"));
		saveSit.setMnemonic(DynaTrafficUtils.lang.getProperty("SaveSitsMenuMnemonic").toCharArray()[0]);
		// The shared MenuListener tells items apart by action command; situation items 1 to 7 set
		// none, so Swing reports their label text as the command.
		saveSit.setActionCommand("SaveSitsMenu");
		saveSit.addActionListener(menuListener);
		
		loadSet = new JMenuItem(DynaTrafficUtils.lang.getProperty("LoadSetMenu"));
		loadSet.setMnemonic(DynaTrafficUtils.lang.getProperty("LoadSetMenuMnemonic").toCharArray()[0]);
		loadSet.setActionCommand("LoadOwnMenu");
		loadSet.addActionListener(menuListener);

		JMenuItem exit = new JMenuItem(DynaTrafficUtils.lang.getProperty("ExitMenu"));
		exit.setActionCommand("ExitMenu");
		exit.addActionListener(menuListener);

		datei.add(loadSet);
		datei.add(saveSit);
		datei.add(new JSeparator());

		datei.add(exit);

		JMenu aboutM = new JMenu(DynaTrafficUtils.lang.getProperty("AboutMenuTitle"));
		JMenuItem about = new JMenuItem(DynaTrafficUtils.lang.getProperty("AboutMenu"));
		about.setActionCommand("AboutMenu");
		about.addActionListener(menuListener);

		aboutM.add(about);
		menuBar.add(aboutM);

		return menuBar;
	}
	
	private void createThresholdMenuItems() {
		// Situations 8 and 9 get explicit commands, unlike the other situation items.
		eItems[7] = new JMenuItem(DynaTrafficUtils.lang.getProperty("SituationName")+" "+(8));
		eItems[7].setActionCommand("Extended1");
		eItems[8] = new JMenuItem(DynaTrafficUtils.lang.getProperty("SituationName")+" "+(9));
		eItems[8].setActionCommand("Extended2");
		loadSit.add(eItems[7]);
		loadSit.add(eItems[8]);
	}
	
	private void createComplexMenuItems() {
		eItems[4] = new JMenuItem(DynaTrafficUtils.lang.getProperty("SituationName")+" "+(5));
		loadSit.add(eItems[4]);
	}
	
	private void createCircleMenuItems() {
		eItems[5] = new JMenuItem(DynaTrafficUtils.lang.getProperty("SituationName")+" "+(6));
		eItems[6] = new JMenuItem(DynaTrafficUtils.lang.getProperty("SituationName")+" "+(7));
		loadSit.add(eItems[5]);
		loadSit.add(eItems[6]);
	}
	
	private void createSimpleMenuItems() {
		eItems[0] = new JMenuItem(DynaTrafficUtils.lang.getProperty("SituationName")+" "+(1));
		loadSit.add(eItems[0]);
		eItems[1] = new JMenuItem(DynaTrafficUtils.lang.getProperty("SituationName")+" "+(2));
		loadSit.add(eItems[1]);
		eItems[2] = new JMenuItem(DynaTrafficUtils.lang.getProperty("SituationName")+" "+(3));
		loadSit.add(eItems[2]);
		eItems[3] = new JMenuItem(DynaTrafficUtils.lang.getProperty("SituationName")+" "+(4));
		loadSit.add(eItems[3]);
	}
	
	private void addActionListeners() {
		for (int i = 0; i < eItems.length; i++)
			eItems[i].addActionListener(menuListener);
	}

	/**
	 * Updates all panels if the situation has changed.
	 * 
	 * @param	situation - situation to show
	 */
	public void setGraphs(int situation) {

		// set the new border "situation x"
		situationBorderTitle.setTitle(DynaTrafficUtils.lang.getProperty("SituationName")+" "+situation);
		// Changing a TitledBorder's title does not repaint the component, so the wrapper is
		// repainted explicitly.
		situationWrapperPanel.repaint();

		// situation:
		situationpanel.setSituation(situation);
		
		// markov graph:
		markovgraph.setGraph(situation);

		// totalObjects
		totalPanel.setSituation(situation);
		
		//zoom fit
		dynaModel.getMarkovGraphView().setZoomFitSize();
		// Zoom fitting comes last, so both views fit the graphs that have just been loaded.
		dynaModel.getSituationGraphView().setZoomFitSize();
	}
	
	/**
	 * Updates the situation border title, the settings combo and the statistics panel.
	 * Is used if situation settings are changed
	 * 
	 */
	public void importSettings() {
		
		// set the new border "situation x"
		String title = DynaTrafficUtils.lang.getProperty("SituationName")+" "+dynaModel.getGraphID();
		// Settings of another situation bring that situation's presets into the combo.
		if (!title.equals(situationBorderTitle.getTitle()))
			totalPanel.setSituation(dynaModel.getGraphID());
		// The title is set only after the comparison above, because that comparison needs the old
		// title.
		situationBorderTitle.setTitle(title);
		situationWrapperPanel.repaint();
		
		// Lets the statistics panel react to the newly imported settings.
		statistics.settingsChanged();
	}


	@Override
	public void componentHidden(ComponentEvent e) {
		// Hiding and showing the frame also re-fit both views through componentResized.
		componentResized(e);
	}


	@Override
	public void componentMoved(ComponentEvent e) { }


	/**
	 * Is called if the frame is getting resized
	 */
	@Override
	public void componentResized(ComponentEvent e) {
		dynaModel.getMarkovGraphView().setZoomFitSize();
		dynaModel.getSituationGraphView().setZoomFitSize();
	}


	@Override
	public void componentShown(ComponentEvent e) {
		componentResized(e);		
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		for (int i = 0; i < menuBar.getMenuCount(); i++) {
			// Every top-level menu, About included, is disabled while the model runs and enabled
			// again once it stops.
			menuBar.getMenu(i).setEnabled(!dynaModel.isRunning());
		}
	}

	/**
	 * Shows and manages the total objects in the situation graph
	 * 
	 *
	 */
	private class TotalObjectsPanel extends JComponent implements GraphModelListener, ChangeListener, ItemListener {
		
		/**
		 * Holds the settings presets of the current situation; index 0 is the default settings and
		 * higher indices are preset files.
		 */
		protected JComboBox settingsBox;
		private int answer;
		/**
		 * Holds the previously selected entry so that a cancelled confirmation can restore it.
		 */
		private Object lastSelectedItem;
		
		/**
		 * Constructor
		 */
		public TotalObjectsPanel() {
			// Listeners
			dynaModel.getSituationGraphModel().addGraphListener(this);
			dynaModel.addDynaTrafficModelListener(this);
			
			// Starts with situation 2's presets, matching the initial border title.
			settingsBox = new JComboBox(DynaTrafficConstants.settingsArray[1]);
			settingsBox.setOpaque(true);
			settingsBox.addItemListener(this);
			
			// With a null layout the combo sits at the top-left inside the insets at its preferred
			// size, and paintComponent draws the total at the right.
			this.setLayout(null);
			this.add(settingsBox);

			Dimension d = settingsBox.getPreferredSize();
			Insets insets = this.getInsets();
			settingsBox.setBounds(insets.left, insets.top, d.width, d.height);
			settingsBox.transferFocus();
		}

		@Override
		/**
		 * Paints the amount of total objects in the situation graph
		 */
		protected void paintComponent(Graphics g) {
			g.setFont(DynaTrafficConstants.totalNumberFont);
			FontMetrics metrics = g.getFontMetrics();
			
			NumberFormat formatter = NumberFormat.getNumberInstance(new Locale("de", "CH"));
			
			// The total is rounded to two decimals: 12.3456*100 = 1234.56, which rounds to 1235,
			// and 1235/100 gives 12.35.
			String print = DynaTrafficUtils.lang.getProperty("TotalNumber")+": "+
				formatter.format(Math.round(dynaModel.getStateVector().getTotal().doubleValue()*100.0)/100.0)+" ";

			g.setColor(Color.white);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());

			g.setColor(Color.black);
			// The text is right-aligned by subtracting its measured width; the trailing space
			// leaves a gap at the edge, and baseline 15 fits the 20-pixel footer height.
			g.drawString(print, this.getWidth() - metrics.stringWidth(print), 15);
		}

		@Override
		public void graphChanged(GraphEvent e) {
			this.repaint();
		}
		
		/**
		 * Sets the situation for the comboBox
		 * 
		 * @param	situation - situation which was chosen in main menu
		 */
		public void setSituation(int situation) {
			// Situation numbers start at 1, so the array index is situation-1; a one-entry list
			// holds only the defaults, so the combo is disabled.
			settingsBox.setModel(new DefaultComboBoxModel(DynaTrafficConstants.settingsArray[situation-1]));
			if (DynaTrafficConstants.settingsArray[situation-1].length == 1)
				settingsBox.setEnabled(false);
			else
				settingsBox.setEnabled(true);

			settingsBox.transferFocus();
		}
		
		private int calculateSettingsFileIndex(int settingsIndex) {
			// Maps a preset index to a file number by graph ID; for example, graph 2 with preset 1
			// gives file 5. Graph IDs other than 1 to 5 leave the number at 0.
			int settingsToLoadIndex = 0;
			
			// calculate file-number of settings file which should be loaded
			switch (dynaModel.getGraphID()) {
			case 1: settingsToLoadIndex = settingsIndex; break;
			case 2: settingsToLoadIndex = settingsIndex+4; break;
			case 3: settingsToLoadIndex = settingsIndex+6; break;
			case 4: settingsToLoadIndex = settingsIndex+7; break;
			case 5: settingsToLoadIndex = settingsIndex+8; break;
			}
			
			return settingsToLoadIndex;
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			// The combo is usable only while the model is stopped and there is more than one entry
			// to choose from.
			settingsBox.setEnabled(!dynaModel.isRunning() && settingsBox.getItemCount() > 1);
		}


		@Override
		public void itemStateChanged(ItemEvent e) {
			// JComboBox fires DESELECTED for the old item before SELECTED for the new one, so
			// lastSelectedItem already holds the previous item here.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				int settingsIndex = settingsBox.getSelectedIndex();
				int settingsToLoadIndex = 0;
								
				if (settingsIndex == 0) { // Default-Settings
					// reset settings
					answer = DynaMessages.settingsLostMessage(getRootPane());
					if (answer == JOptionPane.OK_OPTION) {
						dynaModel.resetSettings();
						
						resetModelInExtendedMode();
						
						// setGraphs reloads the whole display and also rebuilds this combo's model
						// through setSituation.
						DynaTrafficGui.this.setGraphs(dynaModel.getGraphID());
						settingsBox.transferFocus();
					} else {
						// prevent recursion in event thread and stackoverflow error
						settingsBox.removeItemListener(this);
						settingsBox.setSelectedItem(lastSelectedItem);
						settingsBox.addItemListener(this);
						settingsBox.transferFocus();
					}
					
				} else { // settingsIndex > 0
					settingsToLoadIndex = calculateSettingsFileIndex(settingsIndex);
					
					// The importer is opened before the confirmation, from a file name built from
					// the computed index.
					DynaGraphImporter importer = new DynaGraphImporter(ClassLoader.getSystemResourceAsStream(
							DynaTrafficUtils.dataPath+"einstellungen_"+settingsToLoadIndex+".queuetraffic"));
					
					answer = DynaMessages.settingsLostMessage(getRootPane());
					if (answer == JOptionPane.OK_OPTION) {
						
						// The preset is applied to the model first; the frame's importSettings
						// then keeps the combo model when the title is unchanged, so the chosen
						// preset stays selected.
						importer.importSettings(dynaModel);
						dynaModel.importSettings();
						
						resetModelInExtendedMode();
						
						dynaModel.getMarkovGraphView().setZoomFitSize();
						dynaModel.getSituationGraphView().setZoomFitSize();
						
						DynaTrafficGui.this.importSettings();
						
						settingsBox.transferFocus();
					} else {
						settingsBox.removeItemListener(this);
						settingsBox.setSelectedItem(lastSelectedItem);
						settingsBox.addItemListener(this);
						settingsBox.transferFocus();
					}
				}
			} else if (e.getStateChange() == ItemEvent.DESELECTED)
				lastSelectedItem = e.getItem();
		}

		private void resetModelInExtendedMode() {
			// Extended mode stays on only for graph IDs 8 and 9; for any other graph it is cleared
			// after settings change.
			if (!(dynaModel.getGraphID() == 8) && !(dynaModel.getGraphID() == 9) 
					&& dynaModel.isInExtendedModus())
				dynaModel.setInExtendedModus(false);
		}

	}

}
