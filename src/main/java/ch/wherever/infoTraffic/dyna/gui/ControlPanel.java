/*
 * Builds a Swing control strip that drives a traffic simulation model. Its reset, step-back, step
 * and play buttons, speed slider and extended-mode checkbox each call into the model. One shared
 * change listener then recomputes every control's enabled and selected state from the model's
 * running, paused, stepping and aborted flags. The constructor creates a Simulation, hands it to
 * the model, builds and wires the widgets, and fires that listener once so the controls start out
 * consistent. Graph-set events re-register the listeners, and each repaint refreshes the round
 * counter labels.
 */
package ch.wherever.infoTraffic.dyna.gui;

import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphEvent;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModelListener;
import ch.wherever.infoTraffic.dyna.model.DynaTrafficModel;
import ch.wherever.infoTraffic.dyna.simulation.Simulation;
import ch.wherever.infoTraffic.dyna.simulation.SituationRepaintThread;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficConstants;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class defines a control panel for the DynaMark ToolBox. It collects all buttons and user-interfaces which
 * control the traffic simulator.
 */
public class ControlPanel extends JComponent implements GraphModelListener, ChangeListener {

    /**
     * The model every listener reads state from and sends commands to; it is fixed for the panel's
     * lifetime.
     */
    private DynaTrafficModel dynaModel;

    private JButton playButton, resetButton, backButton, stepWiseButton;
    private JLabel jLabel, labelNumber;
    private JSlider velocitySlider;
    private JCheckBox dyna2Modus;
    private JButton editThresholdButton;
    /**
     * Repaint thread that exists only while the model is in extended mode. cl_model starts it and
     * stops it, and setGraph also stops it; null means no thread is running.
     */
    private SituationRepaintThread situationPaintThread;

    //ActionListener
    private ActionListener al_play;
    private ActionListener al_reset;
    private ActionListener al_back;
    private ActionListener al_step;
    private ActionListener al_extended;
    private ActionListener al_editTH;
    /**
     * Despite the al_ prefix this is a ChangeListener; it copies the slider value into the
     * simulation's time factor.
     */
    private ChangeListener al_velocity;
    /**
     * The single place where control states are derived from model state. The model invokes it
     * directly, and the simulation reaches it through stateChanged at the end of this class.
     */
    private ChangeListener cl_model;

    /**
     * Created here, one per panel, and installed into the model so that dynaModel.getSimulation()
     * in the listeners returns it.
     */
    private Simulation simulation;

    /**
     * This is the default constructor for a Control Panel.
     *
     * @param dynaTrafficModel The model which the Control Panel should control.
     */
    public ControlPanel(DynaTrafficModel dynaTrafficModel) {
        this.dynaModel = dynaTrafficModel;

        simulation = new Simulation(dynaTrafficModel);
        // Must happen before the call to cl_model below, because that listener reads
        // dynaModel.getSimulation().getRound().
        this.dynaModel.setSimulation(simulation);

        // addButtons creates the widgets through createButtons, so it must run before
        // addActionListeners attaches listeners to them; swapping the two would dereference null
        // fields.
        addButtons();
        addActionListeners();

        Border border = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        TitledBorder title = BorderFactory.createTitledBorder(border, DynaTrafficUtils.lang
            .getProperty("ControlName"));
        this.setBorder(title);

        //Listener
        this.dynaModel.getMarkovGraphModel().addGraphListener(this);
        // Simulation changes arrive in this panel's stateChanged, which forwards them to cl_model.
        simulation.addSimulationChangeListener(this);

        // Synchronises the controls with the initial model state. For example, at round 0 the back
        // button ends up disabled. cl_model is only assigned inside addActionListeners, so this
        // call must come after it.
        cl_model.stateChanged(new ChangeEvent(this));
    }

    /**
     * This is a private methode to set up all the buttons, combo boxes, sliders and all other components.
     */
    private void addButtons() {
        JPanel buttonPanel = new JPanel();
        JPanel sliderPanel = new JPanel();
        JPanel dyna2Panel = new JPanel();

        JPanel labelPanel = new JPanel();

        createButtons();

        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        // The four buttons sit left to right in the order reset, back, step, play.
        buttonPanel.add(Box.createVerticalGlue());
        buttonPanel.add(resetButton);
        buttonPanel.add(backButton);
        buttonPanel.add(stepWiseButton);
        buttonPanel.add(playButton);

        labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.X_AXIS));
        labelPanel.add(jLabel);
        labelPanel.add(labelNumber);

        ImageIcon icon = new ImageIcon(ClassLoader.getSystemResource(DynaTrafficUtils.imagePath
            + DynaTrafficUtils.config.getProperty("ImgSlow")));
        JLabel slow = new JLabel(icon, SwingConstants.LEFT);
        sliderPanel.setLayout(new BoxLayout(sliderPanel, BoxLayout.X_AXIS));
        sliderPanel.add(slow);
        sliderPanel.add(velocitySlider);

        velocitySlider.setAlignmentY((float) 0.5);
        // A preferred width of 50 keeps the slider narrow between its slow and fast icons.
        velocitySlider.setPreferredSize(new Dimension(50, 20));

        icon = new ImageIcon(ClassLoader.getSystemResource(DynaTrafficUtils.imagePath
            + DynaTrafficUtils.config.getProperty("ImgFast")));
        JLabel fast = new JLabel(icon, SwingConstants.RIGHT);
        sliderPanel.add(fast);

        dyna2Panel.setLayout(new BoxLayout(dyna2Panel, BoxLayout.Y_AXIS));
        dyna2Panel.add(Box.createHorizontalGlue());
        dyna2Panel.add(Box.createVerticalGlue());
        // The BoxLayout stacks components in the order they are added, so the checkbox appears
        // above the threshold button.
        dyna2Panel.add(dyna2Modus, BorderLayout.PAGE_START);
        dyna2Panel.add(editThresholdButton, BorderLayout.LINE_START);

        // Top-level order along X: buttons, round counter, speed slider, extended-mode panel, with
        // glue spacing each gap.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        add(Box.createHorizontalGlue());
        add(buttonPanel);
        add(Box.createHorizontalGlue());
        add(labelPanel);
        add(Box.createHorizontalGlue());
        add(sliderPanel);
        add(Box.createHorizontalGlue());
        add(dyna2Panel);
        add(Box.createHorizontalGlue());
    }

    /**
     * Iniates the buttons.
     */
    private void createButtons() {
        playButton = new JButton(new ImageIcon(ClassLoader.getSystemResource(DynaTrafficUtils.imagePath
            + DynaTrafficUtils.config.getProperty("ImgPlay"))));
        // cl_model marks the play button selected while the model runs, so this icon then shows
        // stop instead of play.
        playButton.setSelectedIcon(new ImageIcon(ClassLoader.getSystemResource(DynaTrafficUtils.imagePath
            + DynaTrafficUtils.config.getProperty("ImgStop"))));

        resetButton = new JButton(new ImageIcon(ClassLoader.getSystemResource(DynaTrafficUtils.imagePath
            + DynaTrafficUtils.config.getProperty("ImgReset"))));
        backButton = new JButton(new ImageIcon(ClassLoader.getSystemResource(DynaTrafficUtils.imagePath
            + DynaTrafficUtils.config.getProperty("ImgBwd"))));
        stepWiseButton = new JButton(new ImageIcon(ClassLoader.getSystemResource(DynaTrafficUtils.imagePath
            + DynaTrafficUtils.config.getProperty("ImgStep"))));

        playButton.setToolTipText(DynaTrafficUtils.lang.getProperty("RunButton"));
        resetButton.setToolTipText(DynaTrafficUtils.lang.getProperty("ResetButton"));
        stepWiseButton.setToolTipText(DynaTrafficUtils.lang.getProperty("StepButton"));
        backButton.setToolTipText(DynaTrafficUtils.lang.getProperty("StepBackButton"));

        // Range 1 to 10 starting at 1. With minor tick spacing 1 and snapping, every integer in
        // that range can be chosen and is used as the time factor.
        velocitySlider = new JSlider(SwingConstants.HORIZONTAL, 1, 10, 1);
        velocitySlider.setMajorTickSpacing(5);
        velocitySlider.setMinorTickSpacing(1);
        velocitySlider.setPaintTicks(true);
        velocitySlider.setSnapToTicks(true);
        velocitySlider.setPaintLabels(false);

        //JCheckBox for DYNA2
        dyna2Modus = new JCheckBox(DynaTrafficUtils.lang.getProperty("Dyna2Modus"));
        editThresholdButton = new JButton(DynaTrafficUtils.lang.getProperty("EditThreshold"));
        // Stays disabled until the extended-mode checkbox is ticked (see al_extended and
        // cl_model).
        editThresholdButton.setEnabled(false);

        jLabel = new JLabel();
        jLabel.setFont(DynaTrafficConstants.totalNumberFont);
        labelNumber = new JLabel();
        labelNumber.setHorizontalTextPosition(SwingConstants.RIGHT);
        labelNumber.setFont(DynaTrafficConstants.totalNumberFont);
    }

    /**
     * This is a private method to add functionality to all buttons, combo boxes, sliders and all other components
     * in this class.
     */
    private void addActionListeners() {
        //ActionListener Reset
        al_reset = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dynaModel.stop();
                // If the value actually changes, setValue fires al_velocity, so the simulation's
                // time factor also returns to 1.
                velocitySlider.setValue(1);
                dynaModel.resetSettings();
            }
        };

        //ActionListener Play
        al_play = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The play button toggles: start when idle, otherwise pause.
                if (!dynaModel.isRunning()) {
                    dynaModel.start();
                } else {
                    dynaModel.pause();
                    // Pausing also drops the speed back to its minimum of 1.
                    velocitySlider.setValue(1);
                }
            }
        };

        //ActionListener step
        al_step = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dynaModel.doStep();
            }
        };

        //ActionListener step back
        al_back = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dynaModel.doStepBackwards();
                // After stepping back, the aborted flag is cleared so cl_model no longer takes its
                // aborted branch, which disables play and step.
                if (dynaModel.isAborted()) {
                    dynaModel.setAborted(false);
                }
            }
        };

        al_velocity = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // The factor equals the slider value, an integer from 1 to 10.
                dynaModel.getSimulation().setTimeFactor(velocitySlider.getValue());
            }
        };

        //ActionListener for extended dyna
        al_extended = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (dyna2Modus.isSelected()) {
                    editThresholdButton.setEnabled(true);
                    dynaModel.setInExtendedModus(true);
                } else {
                    editThresholdButton.setEnabled(false);
                    dynaModel.setInExtendedModus(false);
                }
            }
        };

        al_editTH = new ActionListener() {
            // Kept between clicks so that at most one threshold editor window exists at a time
            // from this button.
            private JFrame frame;

            public void actionPerformed(ActionEvent e) {
                // Window already showing --> bring it to front
                if (frame != null) {
                    if (frame.isShowing()) {
                        frame.toFront();
                        return;
                    }
                    // A frame that exists but is no longer showing, for example one the user
                    // closed, is disposed and replaced by a fresh one.
                    frame.dispose();
                    frame = null;
                }
                // Create new window
                frame = new JFrame(DynaTrafficUtils.lang.getProperty("Title"));
                frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                frame.setResizable(false);
                frame.setAlwaysOnTop(true);

                DynaUpperLimitsEditor upperLims = new DynaUpperLimitsEditor(dynaModel, frame);
                frame.setContentPane(upperLims);

                // Size and show frame
                Insets insets = frame.getInsets();
                // Requests a 300 by 125 content area plus window decorations. The pack call that
                // follows then resizes the frame to the editor's preferred size.
                frame.setSize(300 + insets.left + insets.right, 125 + insets.top + insets.bottom);
                // Place at the middle of the parent
                frame.setBounds(getParent().getX() + getParent().getWidth() / 2,
                    getParent().getY() + getParent().getHeight() / 2, frame.getWidth(), frame.getHeight());
                frame.pack();
                frame.setVisible(true);
            }
        };

        cl_model = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // The branches are checked in order: running but not stepping, then paused or
                // stepping, then aborted, then the initial idle state. Only the first matching
                // branch applies.
                if (dynaModel.isRunning() && !dynaModel.isStepping()) {
                    playButton.setSelected(true);
                    backButton.setEnabled(false);
                    resetButton.setEnabled(false);
                    dyna2Modus.setEnabled(false);
                    editThresholdButton.setEnabled(false);
                    stepWiseButton.setEnabled(false);
                    playButton.setEnabled(true);
                } else if (dynaModel.isPaused() || dynaModel.isStepping()) {
                    playButton.setSelected(false);
                    backButton.setEnabled(true);
                    stepWiseButton.setEnabled(true);
                    playButton.setEnabled(true);
                    resetButton.setEnabled(true);
                    dyna2Modus.setEnabled(true);
                    editThresholdButton.setEnabled(dyna2Modus.isSelected());
                } else if (dynaModel.isAborted()) {
                    //restart simulation
                    playButton.setEnabled(false);
                    backButton.setEnabled(true);
                    stepWiseButton.setEnabled(false);
                    resetButton.setEnabled(true);
                    dyna2Modus.setEnabled(true);
                    editThresholdButton.setEnabled(dyna2Modus.isSelected());
                } else {
                    //use this case for initial start
                    playButton.setSelected(false);
                    backButton.setEnabled(true);
                    stepWiseButton.setEnabled(true);
                    playButton.setEnabled(true);
                    resetButton.setEnabled(true);
                    dyna2Modus.setEnabled(true);
                    editThresholdButton.setEnabled(dyna2Modus.isSelected());
                }
                // At round 0 there is nothing to step back to. This overrides whatever the
                // branches above set for the back button.
                if (dynaModel.getSimulation().getRound() == 0) {
                    backButton.setEnabled(false);
                }

                // The model's extended flag overrides the checkbox. The null check ensures at most
                // one repaint thread is started, and leaving extended mode stops it and clears the
                // field.
                if (dynaModel.isInExtendedModus()) {
                    dyna2Modus.setSelected(true);
                    editThresholdButton.setEnabled(true);
                    if (situationPaintThread == null) {
                        situationPaintThread = new SituationRepaintThread(dynaModel);
                        situationPaintThread.start();
                    }
                } else {
                    dyna2Modus.setSelected(false);
                    editThresholdButton.setEnabled(false);
                    if (situationPaintThread != null) {
                        situationPaintThread.stop();
                        situationPaintThread = null;
                    }
                }
                // Repainting runs paintComponent, which updates the round counter labels.
                repaint();
            }
        };

        // The model listener is registered here once; setGraph removes it and adds it back.
        dynaModel.addDynaTrafficModelListener(cl_model);

        //add Actionlistener
        resetButton.addActionListener(al_reset);
        playButton.addActionListener(al_play);
        stepWiseButton.addActionListener(al_step);
        backButton.addActionListener(al_back);
        dyna2Modus.addActionListener(al_extended);
        editThresholdButton.addActionListener(al_editTH);
        velocitySlider.addChangeListener(al_velocity);
    }

    /**
     * This method is called every time a new graph is opened.
     */
    public void setGraph() {
        // Each listener is removed before being added again, so every listener ends up attached
        // exactly once rather than duplicated.
        dynaModel.removeDynaTrafficModelListener(cl_model);

        resetButton.removeActionListener(al_reset);
        playButton.removeActionListener(al_play);
        velocitySlider.removeChangeListener(al_velocity);
        dyna2Modus.removeActionListener(al_extended);
        stepWiseButton.removeActionListener(al_step);
        backButton.removeActionListener(al_back);
        // Clears the stop icon, because a newly opened graph starts out not running.
        playButton.setSelected(false);

        // The repaint thread is stopped on every graph change. cl_model starts a new one at the
        // next model change if extended mode is still on.
        if (situationPaintThread != null) {
            situationPaintThread.stop();
            situationPaintThread = null;
        }

        dynaModel.addDynaTrafficModelListener(cl_model);

        resetButton.addActionListener(al_reset);
        playButton.addActionListener(al_play);
        velocitySlider.addChangeListener(al_velocity);
        dyna2Modus.addActionListener(al_extended);
        stepWiseButton.addActionListener(al_step);
        backButton.addActionListener(al_back);
    }

    /**
     * Repaints this object.
     *
     * @param g A graphics context.
     */
    @Override
    protected void paintComponent(Graphics g) {
        // The counter shows the simulation's current round, read fresh on each paint.
        String numberOfRounds = dynaModel.getSimulation().getRound() + "";
        String label = DynaTrafficUtils.lang.getProperty("NumberOfSteps");
        g.setColor(Color.black);
        // The labels get their text here rather than through the state listener, so each repaint
        // brings the counter up to date.
        jLabel.setText(" " + label);

        labelNumber.setText(" " + numberOfRounds + " ");
    }

    /**
     * The listener listens to the graph events and calls setGraph, when a new graph was opened.
     *
     * @param e The event that characterizes the change.
     */
    public void graphChanged(GraphEvent e) {
        // GRAPH_SET: a new graph was opened
        if (e.eventType == GraphEvent.GRAPH_SET) {
            // Other graph event types leave the panel untouched.
            setGraph();
        }
    }

    /**
     * The listener listens to the changes of the simulation and calls the change listener.
     *
     * @param e The event that characterizes the change.
     */
    public void stateChanged(ChangeEvent e) {
        // Simulation changes reuse the model listener's logic, then repaint so the round count
        // refreshes.
        cl_model.stateChanged(e);
        repaint();
    }
}
