package ch.wherever.infoTraffic.queue.gui;

import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.util.QueueUtils;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * GUI component to represent statistics. Includes checkboxes.
 * 
 * @see StatsChart
 */

public class StatsPanel extends JPanel {
    private Situation sit;
    private JCheckBox buttons[];
    private StatsChart chart;
    /**
     * Indices follow the checkbox order: 0 arrival rate up to 6 average system time.
     */
    private boolean active[];//instructs chart what do draw
    private boolean conflict[][];//which checkboxes exclude each other

    /**
     * Constructor.
     * 
     * @param sit the situation to represent
     */
    public StatsPanel(Situation sit) {
        this.sit = sit;
        active = new boolean[7];
        // All pairs start as conflicting. Only pairs within {0,1,2} and within {3,4,5} are cleared
        // below, so 6 excludes every other box. The diagonal stays true, but deactivateOthers
        // skips i == j.
        conflict = new boolean[7][7];
        for (int i = 0; i < conflict.length; i++) {
            for (int j=0; j<conflict.length; j++) {
                conflict[i][j] = true;
            }
        }
        conflict[0][1] = false;
        conflict[1][0] = false;
        conflict[0][2] = false;
        conflict[1][2] = false;
        conflict[2][0] = false;
        conflict[2][1] = false;
        conflict[3][4] = false;
        conflict[4][3] = false;
        conflict[3][5] = false;
        conflict[5][3] = false;
        conflict[4][5] = false;
        conflict[5][4] = false;
        setOpaque(true);
        setBackground(Color.white);
        setLayout();
        // The chart must exist before the buttons: selecting the default box at the end fires the
        // listener, which repaints the chart.
        addChart();
        addButtons();
    }

    /**
     * Implements a table-layout.
     */
    private void setLayout() {
        double space = 5;
        double[][] size = {{space, TableLayout.FILL, 150, space},
                { space, .14, .14, .14, .14, .14, .14, .14 }};
        // Row 0 is spacing and rows 1-7 hold one checkbox each at 14%. The chart fills the left
        // column beside a 150 px checkbox column.
        setLayout(new TableLayout(size));
    }

    /**
     * Add the columns with the checkboxes.
     */
    private void addButtons() {
        buttons = new JCheckBox[7];
        buttons[0] = new JCheckBox(QueueUtils.lang.getProperty("DataArrivalRateShort"), false);//arrivalRate
        buttons[0].setOpaque(true);
        buttons[0].setBackground(Color.white);
        buttons[1] = new JCheckBox(QueueUtils.lang.getProperty("DataThroughputShort"), false);//throughput
        buttons[1].setOpaque(true);
        buttons[1].setBackground(Color.white);
        buttons[2] = new JCheckBox(QueueUtils.lang.getProperty("DataTrafficIntensity"), false);//trafficIntensity
        buttons[2].setOpaque(true);
        buttons[2].setBackground(Color.white);
        buttons[3] = new JCheckBox(QueueUtils.lang.getProperty("DataCurCars"), false);//current cars
        buttons[3].setOpaque(true);
        buttons[3].setBackground(Color.white);
        buttons[4] = new JCheckBox(QueueUtils.lang.getProperty("DataWaitingCars"), false);//waiting cars
        buttons[4].setOpaque(true);
        buttons[4].setBackground(Color.white);
        buttons[5] = new JCheckBox(QueueUtils.lang.getProperty("DataAvgCars"), false);//average cars
        buttons[5].setOpaque(true);
        buttons[5].setBackground(Color.white);
        buttons[6] = new JCheckBox(QueueUtils.lang.getProperty("DataAvgTime"), false);//avg system time
        buttons[6].setOpaque(true);
        buttons[6].setBackground(Color.white);
        for (int i = 0; i < buttons.length; i++) {
            //copy i
            final int j = i;
            //add listener
            buttons[i].addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    //deselect (reactivate all). then deactivate the ones conflicting with the selected.
                    if (e.getStateChange() == ItemEvent.DESELECTED) {
                        // Deselecting re-enables every box, then reapplies conflicts for those
                        // still active. With 3 and 4 checked, unchecking 4 leaves 0, 1, 2 and 6
                        // disabled because of 3.
                        active[j] = false;
                        activateAll();//reactivate all if a checkbox gets deselected
                        for (int k = 0; k < active.length; k++) {
                            if (active[k])
                                deactivateOthers(k);//disable the conflicting
                        }
                        chart.repaint();
                    }
                    //select.deactivate others. the selectee may stay active, others have to go
                    else if (e.getStateChange() == ItemEvent.SELECTED) {
                        // Conflicting boxes are disabled but not unchecked; being disabled, they
                        // cannot be selected alongside this one.
                        deactivateOthers(j);//disable the conflicting
                        active[j] = true;
                        chart.repaint();
                    }
                }
            });
            add(buttons[i], "2," + (i + 1) + ",l,c");
        }
        //as default: arrivalrate selected
        buttons[0].setSelected(true);
    }

    /**
     * Set all checkbuttons enabled = true.
     */
    private void activateAll() {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setEnabled(true);
        }
    }

    /**
     * Reads the conflict-matrix. 
     * Deactivate the checkbuttons conflicting with the chosen.
     * 
     * @param j the chosen
     * 
     * @see #conflict
     */
    private void deactivateOthers(int j) {
        for (int i = 0; i < buttons.length; i++) {
            if (j != i && conflict[j][i]) buttons[i].setEnabled(false);
        }
    }

    /**
     * Adds the statschart representing the situation.
     */
    private void addChart() {
        // The chart receives the same array the listeners write into, so a repaint sees the
        // current choice.
        chart = new StatsChart(sit, active);
        add(chart, "1,1,1,7,c,c");
    }

    /**
     * Set a new situation for representation.
     * 
     * @param sit the new Situation
     */
    public void setSituation(Situation sit) {
        // Only the chart takes the new situation; checkbox choices carry over.
        this.sit = sit;
        chart.setSituation(sit);
        repaint();
    }
}
