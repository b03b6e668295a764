/*
 * Keeps a track's traffic volume and its text field in step through up and down buttons, typed
 * input and change events. A button press steps the volume by one and starts a worker thread. Once
 * the button has been held for 500 ms, the worker repeats the step about every 50 ms until
 * release. Pressing Enter or leaving the field parses the text and range-checks it. After each
 * accepted change, the two buttons are enabled or disabled at the volume limits.
 */
package ch.wherever.infoTraffic.queue.gui.listener;

import ch.wherever.infoTraffic.queue.model.Track;
import ch.wherever.infoTraffic.queue.util.QueueUtils;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TrafficChangeListener extends MouseAdapter implements KeyListener,
        FocusListener, ChangeListener {
    private Track track;
    private JTextField textField;
    /**
     * As enableDisable shows, buttons[0] is turned off at maxvolume and buttons[1] at minvolume.
     */
    private JButton[] buttons;
    /**
     * SwingConstants.NORTH steps up and SOUTH steps down. The three-argument constructor leaves
     * this at 0, which matches neither, so that instance's presses change no volume.
     */
    private int direction;
    /**
     * Time of the last press, read on the event thread by the worker's queued steps to hold
     * auto-repeat back for 500 ms.
     */
    private long time;
    /**
     * At most one worker runs per listener: each press replaces it and release stops it.
     */
    private Thread worker;

    /**
     *
     * @param textField JTextField
     * @param buttons JButton[]
     * @param track Track
     */
    public TrafficChangeListener(JTextField textField, JButton[] buttons,
                                 Track track) {
        this.textField = textField;
        this.buttons = buttons;
        this.track = track;
    }

    /**
     *
     * @param textField JTextField
     * @param buttons JButton[]
     * @param direction int
     * @param track Track
     */
    public TrafficChangeListener(JTextField textField, JButton[] buttons,
                                 int direction, Track track) {
        this.textField = textField;
        this.direction = direction;
        this.track = track;
        this.buttons = buttons;
    }

    /**
     *
     * @param e MouseEvent
     */
    public void mousePressed(MouseEvent e) {
        // The press time is stored before the step, so the 500 ms repeat delay counts from this
        // press.
        time = System.currentTimeMillis();
        // The bound is checked against the field's text, not the track. Non-numeric text makes
        // Integer.parseInt throw out of this handler.
        if (direction == SwingConstants.NORTH &&
            Integer.parseInt(textField.getText()) < QueueUtils.maxvolume) {
            textField.setText(Integer.parseInt(textField.getText()) + 1 + "");
            track.increaseVolume();
            enableDisable();
        } else if (direction == SwingConstants.SOUTH &&
                   Integer.parseInt(textField.getText()) >
                   QueueUtils.minvolume) {
            textField.setText(Integer.parseInt(textField.getText()) - 1 + "");
            track.decreaseVolume();
            enableDisable();
        }
        // An earlier worker is interrupted first, so two threads never step the volume at the same
        // time.
        if (worker != null) {
            worker.interrupt();
        }
        worker = new Worker();
        worker.start();
    }

    /**
     *
     * @param e MouseEvent
     */
    public void mouseReleased(MouseEvent e) {
        // Interrupting ends the worker either at its isInterrupted check or by making Thread.sleep
        // throw.
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    /**
     * Each loop queues a step on the event dispatch thread, where Swing components must be
     * changed, then sleeps 50 ms. Holding for 1 s gives roughly 10 repeated steps after the first
     * 500 ms.
     */
    class Worker extends Thread {
        public void run() {
            for (; ; ) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                // Steps queued during the first 500 ms after a press do nothing. Every step still
                // respects minvolume and maxvolume.
                if (System.currentTimeMillis() > time + 500)
                    if (direction == SwingConstants.NORTH &&
                        Integer.parseInt(textField.getText()) <
                        QueueUtils.maxvolume) {
                        textField.setText(Integer.parseInt(textField.
                                getText()) + 1 + "");
                        track.increaseVolume();
                        enableDisable();
                    } else if (direction == SwingConstants.SOUTH &&
                               Integer.parseInt(textField.getText()) >
                               QueueUtils.minvolume) {
                        textField.setText(Integer.parseInt(textField.getText()) -
                                          1 + "");
                        track.decreaseVolume();
                        enableDisable();
                    }
                    }
                });
                // This is checked only after queuing, so one more step can be queued after the
                // interrupt. It still obeys the limits.
                if (isInterrupted()) {
                    return;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    /**
     *
     * @param e KeyEvent
     */
    public void keyPressed(KeyEvent e) {
        // Only Enter commits the typed value; every other key is ignored.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            int i = 0;
            try {
                i = Integer.parseInt(textField.getText());
            } catch (NumberFormatException ex) {
                i = track.getVolume();
                textField.setText(i + "");
                JOptionPane.showMessageDialog(e.getComponent(),
                                              QueueUtils.lang.getProperty(
                        "NotANumberDialog"),
                                              QueueUtils.lang.getProperty(
                        "ErrorTitle"), JOptionPane.ERROR_MESSAGE);
                textField.grabFocus();
                return;
            }
            // The accepted range is minvolume to maxvolume, inclusive. Values outside it restore
            // the track's volume and show the same not-a-number message.
            if (i < QueueUtils.minvolume || i > QueueUtils.maxvolume) {
                textField.setText(track.getVolume() + "");
                JOptionPane.showMessageDialog(e.getComponent(),
                                              QueueUtils.lang.getProperty(
                        "NotANumberDialog"),
                                              QueueUtils.lang.getProperty(
                        "ErrorTitle"), JOptionPane.ERROR_MESSAGE);
                textField.grabFocus();
            } else {
                track.setVolume(i);
                enableDisable();
            }
            return;
        }
    }


    /**
     *
     * @param e KeyEvent
     */
    public void keyReleased(KeyEvent e) {
    }


    /**
     *
     * @param e KeyEvent
     */
    public void keyTyped(KeyEvent e) {
    }


    /**
     *
     * @param e FocusEvent
     */
    public void focusGained(FocusEvent e) {
        // invokeLater runs the selection after the current event handling finishes.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                textField.selectAll();
            }
        });
    }

    /**
     *
     * @param e FocusEvent
     */
    public void focusLost(FocusEvent e) {
        // Leaving the field runs the same validation as Enter. After a rejection, grabFocus puts
        // the user back into the field.
        int i = 0;
        try {
            i = Integer.parseInt(textField.getText());
        } catch (NumberFormatException ex) {
            i = track.getVolume();
            textField.setText(i + "");
            JOptionPane.showMessageDialog(e.getComponent(),
                                          QueueUtils.lang.getProperty(
                    "NotANumberDialog"),
                                          QueueUtils.lang.getProperty(
                    "ErrorTitle"), JOptionPane.ERROR_MESSAGE);
            textField.grabFocus();
            return;
        }
        if (i < QueueUtils.minvolume || i > QueueUtils.maxvolume) {
            textField.setText(track.getVolume() + "");
            JOptionPane.showMessageDialog(e.getComponent(),
                                          QueueUtils.lang.getProperty(
                    "NotANumberDialog"),
                                          QueueUtils.lang.getProperty(
                    "ErrorTitle"), JOptionPane.ERROR_MESSAGE);
            textField.grabFocus();
        } else {
            track.setVolume(i);
            enableDisable();
        }
    }

    /**
     *
     * @param e ChangeEvent
     */
    public void stateChanged(ChangeEvent e) {
        // When the track's volume changes elsewhere, the field is overwritten with the track's
        // volume.
        textField.setText(String.valueOf(track.getVolume()));
    }


    /**
     * Both buttons are re-enabled first, so moving off a limit turns the button back on. Because
     * of the else-if, at most one button ends up disabled.
     */
    private void enableDisable() {
        buttons[0].setEnabled(true);
        buttons[1].setEnabled(true);
        if (track.getVolume() == QueueUtils.maxvolume)
            buttons[0].setEnabled(false);
        else if (track.getVolume() == QueueUtils.minvolume)
            buttons[1].setEnabled(false);
    }
}
