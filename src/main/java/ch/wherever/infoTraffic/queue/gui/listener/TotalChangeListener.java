/*
 * Rescales every phase time when the spinner for the total period changes. The spinner value in
 * seconds becomes milliseconds, and its difference from the current period is shared among the
 * phases in proportion to each phase's share of green time. The period is recomputed once, after
 * all phases are adjusted.
 */
package ch.wherever.infoTraffic.queue.gui.listener;

import ch.wherever.infoTraffic.queue.model.Phase;
import ch.wherever.infoTraffic.queue.model.Phases;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.util.QueueUtils;

import java.util.Iterator;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TotalChangeListener implements ChangeListener {
    private Situation sit;
    private Phases phases;
    private SpinnerNumberModel model;

    /**
     *
     * @param sit Situation
     * @param model SpinnerNumberModel
     */
    public TotalChangeListener(Situation sit, SpinnerNumberModel model) {
        this.sit = sit;
        this.model = model;
        this.phases = sit.getPhases();
    }

    /**
     *
     * @param e ChangeEvent
     */
    public void stateChanged(ChangeEvent e) {
        double period = (double) sit.getPhases().getPeriod();
        // The spinner counts whole seconds, while Phases keeps times in milliseconds.
        double newperiod = model.getNumber().intValue() * 1000;
        double diff = newperiod - period;
        // Pauses between phases stay fixed, so only green time is redistributed. For example, a
        // period of 30000 with 2 phases and a 2 s pause gives 26000.
        int periodWithoutPause = (int) (period -
                                        phases.getNumberOfPhases() * QueueUtils.pause * 1000);
        Iterator iter = phases.getIterator();

        while (iter.hasNext()) {
            Phase phase = (Phase) iter.next();
            // While update is false, Phase.maybeSetTime ignores calls, including any a listener
            // makes in reaction to enlargeTime's change event.
            phase.setUpdate(false);
            // Example: a phase of 13000 out of 26000, with diff 4000, gets 13000 / 26000 * 4000 =
            // 2000.
            int time = (int) ((double) phase.getTime() / periodWithoutPause *
                              diff);
            // A share that would push the phase below the minimum is skipped, so the new period
            // can differ from the spinner value.
            if (phase.getTime() + time >= QueueUtils.min * 1000)
                phase.enlargeTime(time);
            phase.setUpdate(true);
        }
        // enlargeTime only notifies listeners, so the period total must be refreshed here.
        phases.updatePeriod();
    }
}
