package ch.wherever.infoTraffic.queue.gui;

import ch.wherever.infoTraffic.queue.gui.listener.ControlListListener;
import ch.wherever.infoTraffic.queue.gui.listener.TextFieldListener;
import ch.wherever.infoTraffic.queue.model.Phase;
import ch.wherever.infoTraffic.queue.model.Phases;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.util.Circle;
import ch.wherever.infoTraffic.queue.util.QueueUtils;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *
 * Shows one row of LightsControl elements per phase and wires up the
 * addButton, the deleteButtons and the phase-time fields.
 * <p>
 * Listens on the Phases for added phases.
 * Creates listeners for each phase.
 */

public class LightsControlList extends JPanel {
    //--------datafields--------
    //models
    private Situation sit;
    private Phases phases;
    //current config
    private ArrayList circles; //contains the round LightsControl
    private ArrayList deleteButtons; //contains delete-buttons linked to phase
    private ArrayList phaseTimes; //contains the phase-time spinners
    HashMap backgrounds; //phase -> background label
    HashMap changeListener;
    //add-button
    JLabel addButton;
    //change listener
    ChangeListener listener;
    
    /**
     * Constructor.
     * 
     */
    public LightsControlList(Situation sit) {
        //models
        this.sit = sit;
        phases = sit.getPhases();
        //config
        setDoubleBuffered(true);
        circles = new ArrayList();
        deleteButtons = new ArrayList();
        phaseTimes = new ArrayList();
        backgrounds = new HashMap();
        changeListener = new HashMap();
        //layout
        setLayout();
        //add content
        addHeader();
        // The first phase is built directly, so Phases must hold at least one phase here. Its row
        // index is taken from the phase count, so it lands in row 1 only when the model holds
        // exactly one phase.
        addPhase((Phase)phases.getIterator().next());
        addAddButton();
        // The listener is registered last. Rows are then added only for phases that arrive after
        // construction.
        addListener();
    }
    
    /**
     * Paints each background in its phase color, the active phase yellow.
     */
    public void repaint() {
        // JComponent.setUI, reached from the JPanel constructor, calls repaint before this class's
        // fields are assigned. backgrounds can therefore still be null.
        JLabel background = null;
        //set colors
        if (backgrounds != null) {
            // All rows get their phase colour first, so the yellow set afterwards for the active
            // phase is the only override.
            Iterator iter = backgrounds.keySet().iterator();
            while (iter.hasNext()) {
                Phase temp = (Phase)iter.next();
                ((JLabel)backgrounds.get(temp)).setBackground(temp.getColor());
            }
            //add active phase indicator
            Phase temp = phases.getActive();
            if (backgrounds != null) background = (JLabel)backgrounds.get(temp);
            // getActive may return a phase without a row; then only the phase colours remain.
            if (background != null) background.setBackground(Color.YELLOW);
        }
        super.repaint();
    }

    /**
     * Arranges the elements in the panel: LightsControl,
     * phase-time-fields, delete-buttons.
     */
    private void setLayout() {
        // Columns 0-7 are 18 px each, one per track. 8 (40 px) holds the time spinner and 9 (30
        // px) the delete and add buttons. Row 0 (30 px) is the header; rows 1-8 take 12% each for
        // phase rows.
        double[][] size = {{18,18,18,18,18,18,18,18,40,30},
                { 30, .12, .12, .12, .12, .12, .12, .12, .12 }};
        setLayout(new TableLayout(size));
    }

    /**
     * Adds the column-descriptions (one letter per track) and the clock icon.
     */
    private void addHeader() {
        char nextLetter = 'A';
        for (int i = 0; i < sit.getNumberOfTracks(); i++) {
            char letter = nextLetter;
            nextLetter++;
            JLabel track = new JLabel(String.valueOf(letter));
            // Track colours start at index 1: track A uses trackColors[1].
            track.setForeground(QueueUtils.trackColors[i + 1]);
            add(track, i + ",0,c,c");
        }
        ImageIcon icon = new ImageIcon(ClassLoader.getSystemResource(
        QueueUtils.imagePath + QueueUtils.config.getProperty("ImgClock")));
        JLabel clock = new JLabel(icon, SwingConstants.CENTER);
        add(clock, "8,0,c,c");
    }

    private void addPhase(final Phase phase) {
        //row of the new phase
        final int pos = phases.getNumberOfPhases();
        //create the single Lights-Controls
        final Circle[] circ = new Circle[sit.getNumberOfTracks()];
        for (int i = 0; i < (circ.length); i++) {
            circ[i] = new Circle(phase, i);
            //create click-listener, attach and store
            ControlListListener listener = new ControlListListener(circ[i], sit);
            circ[i].addMouseListener(listener);
            phase.addChangeListener(listener);
            add(circ[i], i + "," + pos + ",c,c");
        }
        circles.add(circ);

        //create background
        JLabel background = new JLabel();
        background.setOpaque(true);
        // 144 px is the eight track columns of 18 px.
        background.setPreferredSize(new Dimension(144, 18));
        background.setBackground(phase.getColor());
        backgrounds.put(phase, background);
        // The background is added after the circles. Swing paints lower child indices on top, so
        // the circles stay visible over it.
        add(background, "0," + pos + ",7," + pos + ",c,c");


        //create delete-button
        final JLabel delete;
        ImageIcon icon = new ImageIcon(ClassLoader.getSystemResource(
            QueueUtils.imagePath + QueueUtils.config.getProperty("ImgDelete")));
        delete = new JLabel(icon, SwingConstants.CENTER);
        deleteButtons.add(delete);

        //create time field
        SpinnerNumberModel model = new SpinnerNumberModel(phase.getTime() / 1000, QueueUtils.min, 99, 1);
        final JSpinner textField;
        textField = new JSpinner(model);
        // Rounds to the nearest second with ties to even: 2600 ms shows 3, 2500 ms shows 2. This
        // runs before the listener below is attached, so it does not write back to the phase.
        textField.setValue(new Integer((int)Math.rint( phase.getTime() / 1000.0)));
        final JSpinner temp = textField;
        textField.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent event) {
                // Seconds back to milliseconds: 5 becomes 5000. Going through toString accepts any
                // Number the model holds.
                phase.maybeSetTime(Integer.parseInt(temp.getValue().toString()) * 1000);
            }
        });

        //select the spinner text when it gets the focus
        JComponent editor = textField.getEditor();
        JTextField spinnerTextfield = null;
        if (editor instanceof JSpinner.DefaultEditor) {
            spinnerTextfield = ((JSpinner.DefaultEditor)editor).getTextField();
        }
        if (spinnerTextfield != null) {
            // Each newly added row's field takes the focus.
            spinnerTextfield.grabFocus();
            spinnerTextfield.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                    //select
                    final JTextField textfield = (JTextField)e.getComponent();
                    // Selection is deferred until the field's own focus handling has run, which
                    // can otherwise clear it.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            textfield.selectAll();
                        }
                    });
                }

                public void focusLost(FocusEvent e) {
                }
            });
        }

        TextFieldListener listener = new TextFieldListener(textField, phase);
        phase.addChangeListener(listener);
        phaseTimes.add(textField);
        add(textField, "8," + pos + ",c,c");

        //-------------------------
        //--------add events-------
        //add event listener for delete
        final Circle[] delCirc = circ;
        final JLabel delDelete = delete;
        final JSpinner delField = textField;
        delete.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
                // Rows can be deleted only while the situation is neither running nor paused.
                if (!sit.isRunning() && !sit.isPaused()) {
                    //remove from internal lists
                    circles.remove(delCirc);
                    deleteButtons.remove(delDelete);
                    phaseTimes.remove(delField);
                    backgrounds.remove(phase);
                    //remove from gui
                    for (int i = 0; i < (delCirc.length); i++) {
                        remove(delCirc[i]);
                    }
                    remove(delDelete);
                    // The model must lose the phase before arrangeCircles and placeAddButton,
                    // because both read the phase count.
                    phases.removePhase(phase);
                    arrangeCircles();
                    placeAddButton();
                }
            }
        });

        //enable the time field if not running and not paused
        sit.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (!sit.isRunning() && !sit.isPaused()) delField.setEnabled(true);
                else delField.setEnabled(false);
            }
        });

        //if more than one phase - add the first delete-button
        if (pos == 2) add((JLabel)deleteButtons.get(0), "9," + (pos - 1) + ",c,c");
        //if more than one phase - add any delete-button
        if (pos > 1) add(delete, "9," + pos + ",c,c");
        updateUI();
    }

    /**
     * Creates and wires up addButton
     */
    private void addAddButton() {
        ImageIcon icon = new ImageIcon(ClassLoader.getSystemResource(
            QueueUtils.imagePath + QueueUtils.config.getProperty("ImgAdd")));
        addButton = new JLabel(icon, SwingConstants.CENTER);
        addButton.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
                if (!sit.isRunning() && !sit.isPaused()) phases.addPhase();
            }
        });
        placeAddButton();
    }

    /**
     * Places addPhaseButton below last phase
     */
    private void placeAddButton() {
        remove(addButton);
        // The add button sits one row below the last phase, e.g. in row 4 with three phases.
        add(addButton, "9," + (phases.getNumberOfPhases() + 1) + ",c,c");
    }

    /**
     * Rearranges all components according to the internal datarepresentation.
     */
    private void arrangeCircles() {
        // removeAll also drops the add button, so callers place it again afterwards. The three
        // lists are read in parallel and must stay index-aligned per phase.
        removeAll();
        addHeader();
        Iterator circleIterator = circles.iterator();
        Iterator delButtonIterator = deleteButtons.iterator();
        Iterator phaseTimesIterator = phaseTimes.iterator();
        int i = 1;
        while (circleIterator.hasNext()) {
            Circle[] temp = (Circle[])circleIterator.next();
            for (int j = 0; j < (temp.length); j++) {
                add(temp[j], j + "," + i + ",c,c");
            }
            // The background is found through the first circle's phase, so every row needs at
            // least one track.
            add((JLabel)backgrounds.get(temp[0].getPhase()), "0," + i + ",7," + i + ",c,c");
            add((JSpinner)phaseTimesIterator.next(), "8," + i + ",c,c");
            //only add if > 1 phase
            if (phases.getNumberOfPhases() != 1) add((JLabel)delButtonIterator.next(), "9," + i + ",c,c");
            i++;
        }
        updateUI();
    }

    /**
     * Creates a ChangeListener which adds a LightsControl every time
     * a new phase is added to the model.
     */
    private void addListener() {
        listener = new ChangeListener() {
            public void stateChanged(ChangeEvent event) {
                // Only growth of the model adds a row, and the newest phase is taken to be the
                // last one. Other events are ignored.
                if (circles.size() < phases.getNumberOfPhases()) {
                    try {
                        addPhase(phases.getPhase(phases.getNumberOfPhases() - 1));
                    } catch (Exception e) {
                        // Failures are swallowed; a message appears only in debug mode.
                        if (QueueUtils.debug) System.out.println("Something went wrong LightsControlList!");
                    }
                    placeAddButton();
                }
            }
        };
        phases.addChangeListener(listener);
    }

    private void removeListener() {
        phases.removeChangeListener(listener);
    }

    /**
     * Clears all phase rows from the list.
     */
    public void reset() {
        backgrounds.clear();
        circles.clear();
        deleteButtons.clear();
        phaseTimes.clear();
        arrangeCircles();
        placeAddButton();
    }

    /**
     * The listener is removed before phases is replaced, so it comes off the old Phases object.
     * Rows are built for the phases the new situation already holds; later phases are added by
     * the listener.
     */
    public void setSituation(Situation sit) {
        reset();
        removeListener();
        this.sit = sit;
        phases = sit.getPhases();
        changeListener.clear();
        addListener();
        Iterator iter = phases.getIterator();
        while (iter.hasNext()) {
            addPhase((Phase)iter.next());
        }
        arrangeCircles();
        placeAddButton();
    }
}
