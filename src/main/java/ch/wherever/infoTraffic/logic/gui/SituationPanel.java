/*
 * Builds the view that runs the current situation's simulation, with a play/pause button, a stop
 * button and a status label under it. The constructor registers this panel and the inner
 * SimulationPanel with the situation model, and the SimulationPanel also with the truth table
 * model, so both hear of changes. Button clicks only call the model. The model then calls changed,
 * which sets the start button's icon and enabled state and tells the status thread which message
 * to show or whether to wait. Image paths and panel sizes come from LogicUtil config properties.
 */
package ch.wherever.infoTraffic.logic.gui;

import ch.wherever.infoTraffic.logic.model.SituationModel;
import ch.wherever.infoTraffic.logic.model.TruthTableModel;
import ch.wherever.infoTraffic.logic.model.situation.SituationEventListener;
import ch.wherever.infoTraffic.logic.util.LogicUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * view: JPanel for visualizing the simulation of the current situation using the setting of the current truth table
 * 		 includes buttons for starting and stopping the simulation
 */
public class SituationPanel extends JPanel implements SituationEventListener
{

	private SimulationPanel simulationPanel;
	private SituationModel situationModel;
	private JButton openButton;
	private JLabel simStatusLabel;
	/**
	 * Background thread that writes status messages into simStatusLabel. changed switches it
	 * between showing a message and waiting.
	 */
	private SimStatusThread simStatusThread 	= null;
	private JButton startButton;
	private JButton stopButton;
	private Icon playIcon;
	private Icon pauseIcon;
	private Icon stopIcon;

	public SituationPanel(SituationModel situationModel, TruthTableModel truthTableModel)
	{
		this.situationModel = situationModel;
		situationModel.addSituationEventListener(this);

		setLayout(new BorderLayout());

		/** Situation name */
		JLabel situationNameLabel = new JLabel();
		situationNameLabel.setText(situationModel.getSituation().getName());

		simulationPanel = new SimulationPanel(situationModel);
		situationModel.addSituationEventListener(simulationPanel);
		truthTableModel.addTableEventListener(simulationPanel);

		// Each icon path is this prefix plus a file name from config. Any failure while loading is
		// only printed, and the icons not yet loaded stay null, so their buttons show no image.
		String picPath = LogicUtil.config.getProperty("ImageFilePath");
		try
		{
			playIcon 	= new ImageIcon(ImageIO.read(ClassLoader.getSystemResource(picPath + LogicUtil.config.getProperty("buttonPlay"))));
			pauseIcon 	= new ImageIcon(ImageIO.read(ClassLoader.getSystemResource(picPath + LogicUtil.config.getProperty("buttonPause"))));
			stopIcon 	= new ImageIcon(ImageIO.read(ClassLoader.getSystemResource(picPath + LogicUtil.config.getProperty("buttonStop"))));
		}
		catch (Exception e)
		{
			System.out.println("SituationPanel:SituationPanel ImageIO Exception\n" + e);
			e.printStackTrace();
		}

		// With a BorderLayout, add without a constraint puts the simulation view in the center.
		this.add(simulationPanel);
		/*----- status line use this as first part of the button bar for now --- */
		simStatusLabel = new JLabel();
		simStatusLabel.setText("");
		// Preferred, maximum and minimum sizes are all set to 200x20 so the BoxLayout bar cannot
		// stretch or shrink the label.
		int x = 200, y = 20;
		simStatusLabel.setPreferredSize(new Dimension(x, y));
		simStatusLabel.setMaximumSize(new Dimension(x, y));
		simStatusLabel.setMinimumSize(new Dimension(x, y));

		simStatusThread= new SimStatusThread("Test");
		// The label is handed over through a static setter before the thread starts, so the thread
		// has it from its first run.
		SimStatusThread.setSimStatusLabel(simStatusLabel);
		synchronized (simStatusThread)
		{
			simStatusThread.start();
		}
		/*---- button bar for buttons ----*/
		JPanel buttonBar = new MyJPanel();
		buttonBar.setLayout(new BoxLayout(buttonBar, BoxLayout.X_AXIS));
		buttonBar.setPreferredSize(new Dimension(500, 40));
		
		// The rigid areas give fixed gaps: 50 px before the label, 40 px before the buttons and 10
		// px after them. The closing glue takes up the spare width, so the items stay on the left.
		buttonBar.add(Box.createRigidArea(new Dimension(50, y)));
		buttonBar.add(simStatusLabel);
		buttonBar.add(Box.createRigidArea(new Dimension(40, y)));
		startButton = new JButton(playIcon);
		startButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				startSimulation();
			}
		});
		buttonBar.add(startButton);
		stopButton = new JButton(stopIcon);
		stopButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				stopSimulation();
			}
		});
		buttonBar.add(stopButton);
		buttonBar.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonBar.add(Box.createHorizontalGlue());

		this.add(buttonBar, BorderLayout.SOUTH);

		// define size between situationpanel and truthtablepanel (must be a little bigger)
		int sitWidth 	= LogicUtil.getIntProperty("frameWidth");
		int sitHeight 	= LogicUtil.getIntProperty("frameHeight");
		this.setPreferredSize(new Dimension(sitWidth + 100, sitHeight + 40));
		this.setMinimumSize(new Dimension(sitWidth + 100, sitHeight + 40));
		this.setMaximumSize(new Dimension(sitWidth + 200, sitHeight + 40));

	}


	/**
	 * The start button toggles. It starts an inactive simulation, restarts a paused one and pauses
	 * a running one. The icon change follows later, through changed.
	 */
	public void startSimulation() {
		if (!situationModel.isSimulationActive()) situationModel.startSimulation();
		else if (situationModel.isSimulationPaused()) situationModel.reStartSimulation();
		else situationModel.pauseSimulation();
	}

	public void stopSimulation() {
		situationModel.stopSimulation();
	}

	/**
	 * enables the buttons and tests the current table configuration
	 */
	public void testTruthTable() {
		// Turns the buttons back on, since changed may have disabled the start button after a
		// crash.
		startButton.setEnabled(true);
		stopButton.setEnabled(true);
		situationModel.testTableConfig();
	}


	public void openSituation(ActionEvent e) {
		System.out.println("SituationPanel.openSituation -----------");
		// Acts only when the event comes from openButton. If the dialog is cancelled, nothing
		// changes.
		if(e.getSource() == openButton) {
			JFileChooser fc	= new JFileChooser();
			fc.setVisible(true);
			int returnVal   = fc.showOpenDialog(fc);
			if(returnVal == JFileChooser.APPROVE_OPTION) {
				situationModel.setSituation(fc.getSelectedFile().toString());
			}
		}
	}

	public SimulationPanel getSimulationPanel()
	{
		return simulationPanel;
	}

	@Override
	public void changed(SituationModel situationModel)
	{
		// The start button stays usable only as long as the simulation has had no crash.
		startButton.setEnabled(situationModel.getSimulation().hadNoCrash());

		// An active simulation shows the opposite action: the play icon while paused and the pause
		// icon while running. Both cases give the status thread a localized message and set it to
		// run rather than wait.
		if (situationModel.isSimulationActive()) {
			if (situationModel.isSimulationPaused())
			{
				startButton.setIcon(playIcon);
				startButton.repaint();
				simStatusThread.setMyMsg(LogicUtil.lang.getProperty("SimulationPaused"));
				simStatusThread.setHasToWait(false);
			}
			else
			{
				startButton.setIcon(pauseIcon);
				startButton.repaint();
				simStatusThread.setMyMsg(LogicUtil.lang.getProperty("SimulationRunning"));
				simStatusThread.setHasToWait(false);
			}
		}
		else
		{
			// When inactive, the icon is reset to play only if it shows something else, and the
			// status thread is set to wait.
			if (!(startButton.getIcon().equals(playIcon)))
			{
				startButton.setIcon(playIcon);
				startButton.repaint();
			}
			if (!(simStatusThread.hasToWait()))
			{
				simStatusThread.setHasToWait(true);
			}
		}
	}

}
