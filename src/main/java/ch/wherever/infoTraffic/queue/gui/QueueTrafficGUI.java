package ch.wherever.infoTraffic.queue.gui;

import ch.wherever.infoTraffic.queue.gui.listener.MenuListener;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.util.QueueUtils;

import info.clearthought.layout.TableLayout;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * QueueTraffic-applications main GUI.
 * <p>The main layout is done by a table-layout.
 */
public class QueueTrafficGUI extends JFrame implements ChangeListener {
    //for serialisation-compatibility
    private static final long serialVersionUID = -3329938357605892134L;
    //----------Datafields-----------
    //Situation this panel is displaying
    private Situation sit;
    //mainPanel that contains all sub-panels
    private JPanel mainPanel;
    //control panel (top right)
    private ControlPanel controlPanel;
    //simulation panel (left side)
    private SimulationPanel simulationPanel;
    //traffic volume panel (middle right)
    private TrafficVolumePanel trafficVolumePanel;
    //animation panel (bottom right)
    private AnimationPanel animationPanel;
    //tabs containing data and statistics
    private DataPanel dataPanel;
    private StatsPanel statsPanel;
    private JTabbedPane tabbedPane;
    //Menu stuff
    //Menu
    private JMenuBar menuBar;
    //top menus
    private JMenu file, about, loadSituation;
    private JMenuItem[] sitItem;
    private JMenuItem loadControl, exit, saveControl, aboutQT;
    //Menu listener
    private MenuListener listener;

    /**
     * Constructor.
     */
    public QueueTrafficGUI(Situation sit) {
        //member
        this.sit = sit;
        //set titlebar (center)
        setTitle(QueueUtils.lang.getProperty("ApplicationName"));
        //add icon to titlebar (left)
        addIcon();
        //mainPanel subcomponents
        addPanels();
        //menu
        this.setJMenuBar(createMenuBar());
        //listen on sit for Paused / Run
        sit.addChangeListener(this);
    }

    /**
     * Sets Icon for titlebar.
     */
    private void addIcon() {
        String picName = QueueUtils.imagePath + QueueUtils.config.getProperty("ImgIcon");
        try {
            // Any failure, including a missing resource, is printed and the frame keeps its
            // default icon.
            setIconImage(ImageIO.read(ClassLoader.getSystemResource(picName)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the mainpanel containing the subcomponents.
     */
    private void addPanels() {
        //margins
        double border = 10;
        //create the layout
        double[][] size = {{border, TableLayout.FILL,
                    220.0, border},
            {border, .53, .18, .1, .2, border}};
        mainPanel = new JPanel();
        // Columns: 10 px border, the flexible left side, a 220 px right side, then the border.
        // Rows between the borders take 53%, 18%, 10% and 20% of the height.
        mainPanel.setLayout(new TableLayout(size));
        setContentPane(mainPanel);
        //add subpanels
        //left side
        simulationPanel = new SimulationPanel(sit);
        // Spans rows 1-2 of the left column, the top 71%.
        mainPanel.add(simulationPanel, "1,1,1,2");
        //right side
        //control panel (top)
        controlPanel = new ControlPanel(sit);
        // Right column, top row.
        mainPanel.add(controlPanel, "2,1");
        //trafficvolume panel (middle)
        trafficVolumePanel = new TrafficVolumePanel(sit);
        // Right column, 18% row.
        mainPanel.add(trafficVolumePanel, "2,2");
        //tabbed pane (left bottom)
        tabbedPane = new JTabbedPane();
        //tabbedPane components
        dataPanel = new DataPanel(sit);
        statsPanel = new StatsPanel(sit);
        tabbedPane.addTab(QueueUtils.lang.getProperty("DataPanelName"), dataPanel);
        tabbedPane.addTab(QueueUtils.lang.getProperty("StatsPanelName"), statsPanel);
        // Spans rows 3-4 of the left column, below the simulation panel.
        mainPanel.add(tabbedPane, "1,3,1,4");
        // animation panel (right bottom)
        animationPanel = new AnimationPanel(sit);
        // Right column, bottom row; the 10% row of the right column stays empty.
        mainPanel.add(animationPanel, "2,4");
    }

    /**
     * Create and return the JMenuBar.
     * 
     * @return the application menubar
     */
    private JMenuBar createMenuBar() {
        // One listener serves all menu items, so it must exist before any item is created.
        listener = new MenuListener(this, sit);
        //first prepare data
        menuBar = new JMenuBar();
        //
        //file
        file = new JMenu(QueueUtils.lang.getProperty("File"));
        // The mnemonic is the first character of the localized label text.
        file.setMnemonic(QueueUtils.lang.getProperty("FileMnemonic").toCharArray()[0]);
        menuBar.add(file);
        //
        //load situation
        loadSituation = new JMenu(QueueUtils.lang.getProperty("LoadSituation"));
        loadSituation.setMnemonic(QueueUtils.lang.getProperty("LoadSituationMnemonic").toCharArray()[0]);
        // A fixed count of six situations, numbered from 1. Digit mnemonics stay unique only up to
        // nine items, since item 10 would also get '1'.
        sitItem = new JMenuItem[6];
        for (int i = 0; i < sitItem.length; i++) {
            sitItem[i] = new JMenuItem(QueueUtils.lang.getProperty("Situation") + " " + (i + 1));
            char mnemonic = String.valueOf(i + 1).toCharArray()[0];
            sitItem[i].setMnemonic(mnemonic);
            sitItem[i].addActionListener(listener);
            loadSituation.add(sitItem[i]);
        }
        file.add(loadSituation);
        file.addSeparator();
        //
        //load control
        loadControl = new JMenuItem(QueueUtils.lang.getProperty("LoadControl"));
        loadControl.setMnemonic(QueueUtils.lang.getProperty("LoadControlMnemonic").toCharArray()[0]);
        loadControl.addActionListener(listener);
        file.add(loadControl);
        //
        //save control
        saveControl = new JMenuItem(QueueUtils.lang.getProperty("SaveControl"));
        saveControl.setMnemonic(QueueUtils.lang.getProperty("SaveControlMnemonic").toCharArray()[0]);
        saveControl.addActionListener(listener);
        file.add(saveControl);
        file.addSeparator();
        //
        //exit
        exit = new JMenuItem(QueueUtils.lang.getProperty("Exit"));
        exit.setMnemonic(QueueUtils.lang.getProperty("ExitMnemonic").toCharArray()[0]);
        exit.addActionListener(listener);
        file.add(exit);
        //
        //about
        about = new JMenu(QueueUtils.lang.getProperty("About"));
        about.setMnemonic(QueueUtils.lang.getProperty("AboutMnemonic").toCharArray()[0]);
        menuBar.add(about);
        //about queue traffic
        aboutQT = new JMenuItem(QueueUtils.lang.getProperty("AboutQT"));
        aboutQT.setMnemonic(QueueUtils.lang.getProperty("AboutQTMnemonic").toCharArray()[0]);
        aboutQT.addActionListener(listener);
        about.add(aboutQT);
        return menuBar;
    }

    /**
     * Set a new situation.
     * 
     * @param sit the Situation this application is representing
     */
    public void setSituation(Situation sit) {
        // Assigned before the subpanels are updated; stateChanged reads this field, not the event
        // source.
        this.sit = sit;
        //push on subcomponents
        animationPanel.setSituation(sit);
        simulationPanel.setSituation(sit);
        controlPanel.setSituation(sit);
        trafficVolumePanel.setSituation(sit);
        dataPanel.setSituation(sit);
        statsPanel.setSituation(sit);
        //listen on the new sit
        sit.addChangeListener(this);
    }

    //-------------------------
    //---ChangeListener-imple--
    //-------------------------

    /**
     * Reacts to the stateChanged events: set the Menues enabled iff 
     * application not running or paused.
     * 
     * @param e the ChangeEvent the Situation broadcasts
     */
    public void stateChanged(ChangeEvent e) {
        // Only top-level menus are toggled. They are enabled exactly when the situation is neither
        // running nor paused.
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            menuBar.getMenu(i).setEnabled(!sit.isRunning() && !sit.isPaused());
        }
    }
}
