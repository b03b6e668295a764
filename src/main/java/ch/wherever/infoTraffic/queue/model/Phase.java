/*
 * Models one signal phase: its duration in milliseconds, the tracks that are green during it, a
 * colour, the arcs drawn for it and an active flag. Each phase belongs to a Phases container.
 * setTime and maybeSetTime make the container recompute its period. The enlarge and reduce methods
 * and green-light changes only notify this phase's listeners, leaving the period update to the
 * caller. Listeners receive an Integer event source holding a track index, or -1 for time changes.
 */
package ch.wherever.infoTraffic.queue.model;

import ch.wherever.infoTraffic.queue.util.QueueUtils;

import java.awt.Color;
import java.awt.geom.Arc2D;
import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Phase {
    private int time;
    private Arc2D arc;
    private Arc2D end;
    private Arc2D[] trafficLights;
    private boolean active = false;
    private boolean update = true;
    private Phases phases;
    private ArrayList listener;
    private boolean[] green;
    private Color color;

    public Phase(Phases phases, int time, Color color) {
        // Sized to the track count at construction, so green-light indices must be below that
        // count.
        green = new boolean[phases.getSituation().getNumberOfTracks()];
        this.time = time;
        this.phases = phases;
        this.arc = new Arc2D.Double();
        this.end = new Arc2D.Double();
        this.trafficLights =
                new Arc2D[phases.getSituation().getNumberOfTracks()];
        for (int i = 0; i < trafficLights.length; i++) {
            trafficLights[i] = new Arc2D.Double();
        }
        listener = new ArrayList();
        this.color = color;
        active = false;
    }


    /**
     *
     * @param green int
     */
    public void addGreenLight(int green) {
        // The event source carries the changed track index.
        this.green[green] = true;
        fireChange(green);
    }

    /**
     *
     * @param green int
     */
    public void removeGreenLight(int green) {
        this.green[green] = false;
        fireChange(green);
    }

    public boolean[] getGreenLights() {
        return green;
    }

    /**
     *
     * @return String
     */
    public String getGreen() {
        // One letter per green track, with A for index 0. Green at indices 0 and 2 gives "A, C",
        // and no green gives "-". The flag first becomes true once a letter has been written.
        String s = "";
        char c = 'A';
        boolean first = false;
        for (int i = 0; i < phases.getSituation().getNumberOfTracks(); i++) {
            if (green[i]) {
                if (first) {
                    s = s + ", " + c;
                } else {
                    s = s + c;
                    first = true;
                }
            }
            ++c;
        }
        if (!first) {
            s = s + "-";
        }
        return s;
    }

    /**
     *
     * @return int
     */
    public int getTime() {
        return time;
    }

    /**
     *
     * @param i int
     */
    public void setTime(int i) {
        time = i;
        phases.updatePeriod();
    }

    /**
     *
     * @param i int
     */
    public void maybeSetTime(int i) {
        // Ignored while update is false, which TotalChangeListener sets during its rescaling loop.
        if (update) {
            time = i;
            phases.updatePeriod();
        }
    }

    /**
     *
     * @param update boolean
     */

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public void enlargeTime() {
        // Fixed step of 500 ms.
        time += 500;
        fireChange( -1);
    }

    /**
     *
     * @param i int
     */
    public void enlargeTime(int i) {
        time = time + i;
        fireChange( -1);
    }

    public boolean reduceTime() {
        boolean success = false;
        // Keeps at least 1000 ms: 2000 becomes 1500, while 1500 stays. Listeners are notified even
        // when nothing changed.
        if (time > 1500) {
            time -= 500;
            success = true;
        }
        fireChange( -1);
        return success;
    }

    /**
     *
     * @param i int
     */
    public boolean reduceTime(int i) {
        boolean success = false;
        // The result must stay strictly above min * 1000, otherwise the time is left as is and
        // false is returned. Listeners are notified either way.
        if ( (time - i) > QueueUtils.min * 1000) {
            time -= i;
            success = true;
        }
        fireChange( -1);
        return success;
    }

    /**
     *
     * @return Arc2D
     */
    public Arc2D getArc() {
        return arc;
    }

    /**
     *
     * @return Arc2D
     */
    public Arc2D getEndArc() {
        return end;
    }

    /**
     *
     * @return Arc2D[]
     */
    public Arc2D[] getTrafficLights() {
        return trafficLights;
    }

    /**
     *
     * @return boolean
     */
    public boolean isActive() {
        return active;
    }

    public boolean isGreen(int i) {
        return green[i];
    }

    public void toggleActive() {
        active = !active;
    }

    public void setPassive() {
        active = false;
    }

    /**
     *
     * @return Color
     */
    public Color getColor() {
        return color;
    }

    /**
     *
     * @param listener ChangeListener
     */
    public void addChangeListener(ChangeListener listener) {
        // A listener already registered is not added a second time.
        if (!this.listener.contains(listener))
            this.listener.add(listener);
    }

    /**
     *
     * @param listener ChangeListener
     */

    public void removeChangeListener(ChangeListener listener) {
        if (this.listener.contains(listener))
            this.listener.remove(listener);
    }

    /**
     * A fresh event is made for each listener. The Integer source is a track index, or -1 for a
     * time change.
     */
    protected void fireChange(int i) {
        for (int j = 0; j < listener.size(); j++) {
            ( (ChangeListener) listener.get(j)).stateChanged(new ChangeEvent(new Integer(i)));
        }
    }
}
