/*
 * Holds the ordered phases of a Situation's signal cycle and their total time, the period, in
 * milliseconds. With two or more phases, the period is the sum of the phase times plus one pause
 * per phase; a single phase counts alone with no pause. Adding or removing a phase moves time
 * between phases to keep the period roughly constant, and the lone phase gives up or gets back one
 * pause when the count crosses one. Colours are taken from and returned to QueueUtils.colors, and
 * a current index cycles through the phases.
 */
package ch.wherever.infoTraffic.queue.model;

import ch.wherever.infoTraffic.queue.util.QueueUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Phases {

    /**
     * The separate count must match this list's size; every add and remove here updates both.
     */
    public ArrayList phases; //List
    private ArrayList listener;
    private int period; //Summe der Zeit sämtlicher Phasen
    private int count; //Anzahl Phasen
    /**
     * Index of the phase running in the cycle, wrapped by increaseCurrent.
     */
    private int current;
    private Situation sit;

    /**
     *
     * @param sit Situation
     */
    public Phases(Situation sit) {
        this.sit = sit;
        this.phases = new ArrayList();
        listener = new ArrayList();
        this.count = 0;
        this.current = 0;
        // With no phases the period is 0; listeners are still notified.
        updatePeriod();
    }

    public void addFirstPhase() {
        // Takes the first colour from the shared pool. An empty pool makes ArrayList.remove throw
        // IndexOutOfBoundsException.
        Color col = (Color) QueueUtils.colors.remove(0);
        Phase phase = new Phase(this, QueueUtils.phases * 1000, col);
        phases.add(phase);
        count++;
        if (QueueUtils.debug)
            System.out.println("added first phase");
        updatePeriod();
    }

    public int getPeriod() {
        return this.period;
    }


    public void updatePeriod() {
        //Updates die Summe der Gruenzeiten sämtlicher Phasen
        Iterator phases = this.phases.iterator();
        this.period = 0;
        // Example with a 2 s pause: times 10000 and 20000 give 34000, while a single 10000 phase
        // gives 10000.
        if (count > 1) {
            while (phases.hasNext()) {
                int i = ( (Phase) phases.next()).getTime();
                this.period += i;
                this.period += QueueUtils.pause * 1000;
                if (QueueUtils.debug)
                    System.out.println("Phase: " + i);
            }
        } else if (count == 1) {
            int i = ( (Phase) this.phases.get(0)).getTime();
            this.period = i;
            if (QueueUtils.debug)
                System.out.println("Phase: " + i);
        }

        // Listeners get code 1 even when the period is unchanged.
        repaint();
        if (QueueUtils.debug)
            System.out.println("Total: " + this.period);
    }

    /**
     *
     * @param i int
     * @return Phase
     * @throws Exception
     */
    public Phase getPhase(int i) throws Exception {
        // Bounds are checked against count, and a plain Exception is thrown outside them.
        if (i < this.count && i >= 0) {
            return (Phase) this.phases.get(i);
        } else {
            throw new Exception();
        }
    }


    public void repaint() {
        fireChange(1);
    }

    /**
     * @param i int
     */
    public void repaint(int i) {
        fireChange(i);
    }

    public void addPhase() {
        // From one phase to two: a lone 30000 phase becomes 28000 and the period is restored to
        // 30000. With a 2 s pause and a small enough minimum, per is 26000 and ntime 13000. The
        // old phase drops by 2000 and then by 28000 / 26000 * 13000 = 14000, leaving 13000. The
        // new period is 13000 + 2000 + 13000 + 2000 = 30000.
        if (count == 1) {
            int time = ( (Phase) this.phases.get(0)).getTime();
            ( (Phase) this.phases.get(0)).setTime(time -
                    QueueUtils.pause * 1000);
            this.period += QueueUtils.pause * 1000;
        }
        // per is the green time left once every phase, the new one included, has its pause.
        int per = this.period - (this.count + 1) * QueueUtils.pause * 1000;
        int ntime = (int) Math.round((double) per / (this.count + 1));
        // A raised ntime can make the new period longer than the old one.
        if (ntime < QueueUtils.min * 1000) {
            ntime = QueueUtils.min * 1000;
        }
        int rest = 0;
        Iterator iter = this.phases.iterator();
        while (iter.hasNext()) {
            Phase p = (Phase) iter.next();
            //new time
            int time = (int) ((QueueUtils.pause * 1000.0) / this.count +
                              (double) p.getTime() / per * ntime);
            // A phase too short to give up its share keeps its whole time.
            if (p.getTime() > QueueUtils.min * 1000 + time) {
                p.reduceTime( (int) ((QueueUtils.pause * 1000.0) / count));
                // The second cut is based on the time already reduced by the pause share.
                p.reduceTime( (int) (((double) p.getTime()) / per * ntime));
            } else {
                rest += time;
            }
        }
        Color col = (Color) QueueUtils.colors.remove(0);
        Phase phase = new Phase(this, ntime, col);
        phases.add(phase);
        count++;
        updatePeriod();
        if (QueueUtils.debug)
            System.out.println("New Phase added");
    }

    /**
     * Appends a phase with the given time without rebalancing the others.
     */
    public Phase addPhase(int time, int green) {
        Color col = (Color) QueueUtils.colors.remove(0);
        Phase phase = new Phase(this, time, col);
        phases.add(phase);
        count++;
        updatePeriod();
        return phase;
    }

    /**
     *
     * @param phase Phase
     */
    public void removePhase(Phase phase) {
        // Example: two 13000 phases with a 2 s pause (period 30000). Removing one gives per =
        // 30000 - 13000 - 2000 = 15000. The survivor grows by 2000 and then by 15000 / 15000 *
        // 13000 = 13000, reaching 28000. The lone-phase step below then brings it to 30000.
        double time = phase.getTime();
        double per = this.period - time - (count - 1) * QueueUtils.pause * 1000;
        // count is lowered first, so each remaining phase's pause share is divided by the new
        // count.
        count--;
        // The colour goes back to the pool for later phases.
        QueueUtils.colors.add(phase.getColor());
        this.phases.remove(phase);
        Iterator iter = this.phases.iterator();
        while (iter.hasNext()) {
            phase = (Phase) iter.next();
            phase.enlargeTime( (int) ((QueueUtils.pause * 1000.0) / count));
            phase.enlargeTime( (int) ((double) phase.getTime() / per * time));
        }
        updatePeriod();
        // updatePeriod counts no pause for a single phase, so the lone phase takes the freed pause
        // back.
        if (count == 1) {
            int oldtime = ( (Phase) this.phases.get(0)).getTime();
            ( (Phase) this.phases.get(0)).setTime(oldtime +
                    QueueUtils.pause * 1000);
        }
        if (QueueUtils.debug)
            System.out.println("Phase removed");
    }

    /**
     *
     * @return int
     */
    public int getNumberOfPhases() {
        return this.count;
    }

    /**
     *
     * @return Iterator
     */
    public Iterator getIterator() {
        return this.phases.iterator();
    }

    /**
     * Returns the first active phase, or null when none is active.
     */
    public Phase getActive() {
        Iterator iter = this.phases.iterator();
        Phase phase = null;
        while (iter.hasNext()) {
            if ( (phase = (Phase) iter.next()).isActive()) {
                return phase;
            }
        }
        return null;
    }

    /**
     *
     * @param phase Phase
     */
    public void setActive(Phase phase) {
        // The given phase is toggled and any other active phase is switched off, so calling this
        // on the active phase deselects it. Listeners get code 2.
        Iterator iter = this.phases.iterator();
        while (iter.hasNext()) {
            Phase p;
            if ( (p = (Phase) iter.next()) == phase) {
                p.toggleActive();
            } else if (p.isActive()) {
                p.toggleActive();
            }
        }
        repaint(2);
    }

    public void setPassive() {
        Iterator iter = this.phases.iterator();
        while (iter.hasNext()) {
            ( (Phase) iter.next()).setPassive();
        }
        repaint(2);
    }

    /**
     * @return situation Situation
     */
    public Situation getSituation() {
        return this.sit;
    }

    /**
     *
     * @param i int
     */
    public void setCurrent(int i) {
        this.current = i;
    }

    /**
     *
     * @return Phase
     */
    public Phase getCurrentPhase() {
        // Throws IndexOutOfBoundsException when current is not below the list size.
        return (Phase) this.phases.get(current);
    }

    /**
     * Wraps around: with 3 phases, current 2 becomes 0.
     */
    public void increaseCurrent() {
        if (current < count - 1)
            ++current;
        else
            current = 0;
    }

    /**
     *
     * @return int
     */
    public int getNextIndex() {
        // Peeks without moving: with 3 phases and current at 2, this gives 0.
        int i = 0;
        if (current < count - 1) {
            i = current + 1;
        }
        return i;
    }

    /**
     *
     * @return int
     */
    public int getPreviousIndex() {
        // Current 0 wraps to count - 1, which is -1 when there are no phases.
        int i = current - 1;
        if (current == 0)
            i = count - 1;
        return i;
    }

    /**
     * Refills the colour pool through QueueUtils.addColors and notifies listeners with code 0.
     */
    public void clearPhases() {
        phases.clear();
        count = 0;
        QueueUtils.addColors();
        period = 0;
        repaint(0);
    }

    /**
     *
     * @param listener ChangeListener
     */
    public void addChangeListener(ChangeListener listener) {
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
     * Each listener gets a new event whose Integer source is the code passed to repaint.
     */
    private void fireChange(int i) {
        for (int j = 0; j < listener.size(); j++) {
            ( (ChangeListener) listener.get(j)).stateChanged(new ChangeEvent(new Integer(i)));
        }
    }
}
