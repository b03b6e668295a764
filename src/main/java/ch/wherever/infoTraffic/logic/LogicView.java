/*
 * Builds the main window: a menu bar on top, a bordered area with the situation and truth-table
 * panels side by side, and the formula panel below it. As a LogicListener, it colours two check
 * boxes green or red depending on whether the table matches the situation and the formula. As a
 * situation listener, it disables the menus while a simulation runs or is paused. Menu commands
 * reach actionPerformed and are matched against the localized labels, and the constructor shows
 * the frame straight away.
 */
package ch.wherever.infoTraffic.logic;

import ch.wherever.infoTraffic.InfoTrafficApplication;
import ch.wherever.infoTraffic.logic.gui.FormulaPanel;
import ch.wherever.infoTraffic.logic.gui.MyJPanel;
import ch.wherever.infoTraffic.logic.gui.SituationPanel;
import ch.wherever.infoTraffic.logic.gui.TruthTablePanel;
import ch.wherever.infoTraffic.logic.model.SituationModel;
import ch.wherever.infoTraffic.logic.model.situation.SituationEventListener;
import ch.wherever.infoTraffic.logic.util.Constants;
import ch.wherever.infoTraffic.logic.util.LogicTrafficFileFilter;
import ch.wherever.infoTraffic.logic.util.LogicUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

public class LogicView  extends JFrame implements LogicListener, ActionListener, SituationEventListener {
    private LogicApplication logicApplication;
    private JMenuBar logicMenuBar;
    private JCheckBox forTruCheckBox,sitTruCheckBox;
    private TitledBorder situationBorder;

    /**
     * Static, so all views share one filter; each constructor call replaces it.
     */
    private static LogicTrafficFileFilter logicTrafficFileFilter;

    public LogicView(LogicApplication logicApplication,SituationPanel situationPanel,FormulaPanel formulaPanel,TruthTablePanel truthTablePanel){
        super("LogicTraffic");
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        this.logicApplication = logicApplication;
        logicApplication.situationModel.addSituationEventListener(this);

        getContentPane().setLayout(new BorderLayout());
        logicMenuBar = createMenuBar();
        getContentPane().add(logicMenuBar,BorderLayout.NORTH);

        JPanel main = new MyJPanel();
        main.setLayout(new BoxLayout(main,BoxLayout.Y_AXIS));

        JPanel topPanel = new MyJPanel();
        topPanel.setLayout(new BoxLayout(topPanel,BoxLayout.X_AXIS));
        topPanel.add(situationPanel);
        topPanel.add(truthTablePanel);
        // Caps the top row at 3000 by 400 pixels, so extra height on resize does not go to the
        // situation and table panels.
        topPanel.setMaximumSize(new Dimension(3000,400));


        // Starts with the situation's name; openSituation later changes it to the menu prefix plus
        // the number, and openConfiguration sets the loaded situation's name again.
        situationBorder = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Constants.borderColor), logicApplication.situationModel.getSituation().getName() );
        situationBorder.setTitleColor(Constants.borderTitleColor);

        JPanel situationTableFormulaPanel = new MyJPanel();
        situationTableFormulaPanel.setLayout(new BoxLayout(situationTableFormulaPanel,BoxLayout.Y_AXIS));
        situationTableFormulaPanel.setBorder(situationBorder);
        situationTableFormulaPanel.add(topPanel);

        JPanel bottomPanel = new MyJPanel();
        bottomPanel.setLayout(new BoxLayout(bottomPanel,BoxLayout.Y_AXIS));
        bottomPanel.add(formulaPanel);

        main.add(situationTableFormulaPanel);
        main.add(bottomPanel);

        getContentPane().add(main,BorderLayout.CENTER);

		// If the icon resource cannot be read, the error is printed and the frame keeps the
		// default icon.
		String picName = LogicUtil.config.getProperty("ImageFilePath")+LogicUtil.config.getProperty("LogicTrafficFrameIcon");
        try {
			this.setIconImage(ImageIO.read(ClassLoader
							.getSystemResource(picName)));
		} catch (Exception e) {
			e.printStackTrace ();
		}

        // Packed before positioning, so positionFrame works with the frame's final size.
        pack();
		LogicUtil.positionFrame(this, 0.5f, 0.5f, 0, 0);
	    setVisible(true);
	    logicTrafficFileFilter = new LogicTrafficFileFilter();

    }


    /**
     * The Logic Model changed
     */
    public void changed(LogicApplication l){
	    // Green means the two models compare equal, red means they differ.
	    this.sitTruCheckBox.setBackground((l.sitEqualTru() ? Color.GREEN : Color.RED));
	    this.forTruCheckBox.setBackground((l.forEqualTru() ? Color.GREEN : Color.RED));
	}

	public void openSituation(int situationNr) {
		// For situationNr 3, this appends the value of key SituationFile3 to SituationFilePath.
		String situationFileName = LogicUtil.config.getProperty("SituationFilePath")+LogicUtil.config.getProperty("SituationFile"+situationNr);
		logicApplication.readSituationFile(situationFileName);
		situationBorder.setTitle(LogicUtil.lang.getProperty("MenuSituationPrefix")+" "+situationNr);
		// The formula model is told about the new situation directly, because readSituationFile
		// only passes it the table's reset configuration.
		logicApplication.formulaModel.changed(logicApplication.situationModel);
		this.repaint();
	}

	public void testTruthTable() {
        logicApplication.testTruthTable();
    }


	private JMenuBar createMenuBar() {
        JMenuBar menuBar = new JMenuBar();

        // File Menu
        JMenu file = new JMenu(LogicUtil.lang.getProperty("MenuFile"));
        JMenu openSituationMenu = new JMenu(LogicUtil.lang.getProperty("MenuOpenSituation"));
        // One item per situation from 1 to SituationNumberMax, labelled with the prefix plus the
        // number; actionPerformed turns that exact label text back into the number.
        for(int i=1;i<=LogicUtil.getIntProperty("SituationNumberMax");i++){
	        JMenuItem item = new JMenuItem(LogicUtil.lang.getProperty("MenuSituationPrefix")+" "+i);
	           item.addActionListener(this);
	        openSituationMenu.add(item);
        }
		file.add(openSituationMenu);
		file.addSeparator();
        JMenuItem menuItem;

        menuItem = new JMenuItem(LogicUtil.lang.getProperty("MenuOpen"));
        menuItem.addActionListener(this);
        file.add(menuItem);

        menuItem = new JMenuItem(LogicUtil.lang.getProperty("MenuSave"));
        menuItem.addActionListener(this);
        file.add(menuItem);

        file.addSeparator();

        menuItem = new JMenuItem(LogicUtil.lang.getProperty("MenuFileExit"));
        menuItem.addActionListener(this);
        file.add(menuItem);

        menuBar.add(file);


        // about menu
        JMenu about = new JMenu(LogicUtil.lang.getProperty("MenuAbout"));
        menuItem = new JMenuItem(LogicUtil.lang.getProperty("MenuAboutLT"));
        // The About item has its own listener, so it never passes through actionPerformed.
        menuItem.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                showAbout();
            }
        });

        about.add(menuItem);
        menuBar.add(about);

        return menuBar;
    }

    // show About Box
    private void showAbout()
    {
        InfoTrafficApplication.showAboutInfoTraffic(this);
    }

	public void actionPerformed(ActionEvent e) {

		// Matches the command text case-insensitively against each localized label. The checks are
		// independent, so if two labels compare equal, both actions run.
		for(int i=1;i<=LogicUtil.getIntProperty("SituationNumberMax");i++){
			if(e.getActionCommand().equalsIgnoreCase(LogicUtil.lang.getProperty("MenuSituationPrefix")+" "+i)){
			openSituation(i);
			}
		}
		if(e.getActionCommand().equalsIgnoreCase(LogicUtil.lang.getProperty("MenuOpen"))){
			openConfiguration();
		}
		if(e.getActionCommand().equalsIgnoreCase(LogicUtil.lang.getProperty("MenuSave"))){
			saveConfiguration();
		}
		if(e.getActionCommand().equalsIgnoreCase(LogicUtil.lang.getProperty("MenuFileExit"))){
			System.exit(0);
		}
	}

	private void openConfiguration() {
		if (LogicUtil.debug) { System.out.println("LogicView.openConfigurationFromDisk -----------"); }
		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(logicTrafficFileFilter);
		fc.setVisible(true);
		// The chooser itself is passed as the dialog's parent, so the dialog is not tied to this
		// frame.
		int returnVal = fc.showOpenDialog(fc);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			logicApplication.readConfigurationFile(fc.getSelectedFile());
			situationBorder.setTitle(logicApplication.situationModel.getSituation().getName());
			this.repaint();
		}
	}

	private void saveConfiguration() {
		if(LogicUtil.debug) { System.out.println("[LogicView.saveConfiguration]"); }

		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(logicTrafficFileFilter);
		fc.setVisible(true);

		int returnVal = fc.showSaveDialog(fc);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			// With extension "ext", "plan" is saved as "plan.ext", and "plan.ext" is kept
			// unchanged.
			String fileSuffix = "."+logicTrafficFileFilter.getExtension();
			String fileName = fc.getSelectedFile().getPath();
			if (!fileName.endsWith(fileSuffix)) {
				fileName = fileName + fileSuffix;
			}
			logicApplication.writeConfigurationFile(new File(fileName));
		}
	}

	/**
     *  situation is changed
     *
     * @param situationModel the SMODEL
     */
    public void changed(SituationModel situationModel) {
	    boolean enable;
        // The enable value is the same for every menu, About included: all are disabled while a
        // simulation is active or paused and enabled otherwise.
        for(int i=0;i<logicMenuBar.getMenuCount();i++){
	        enable = !(situationModel.isSimulationActive() || situationModel.isSimulationPaused());
        	logicMenuBar.getMenu(i).setEnabled(enable);
        }
    }

}
