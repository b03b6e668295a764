/*
 * Table cell renderer that centres each value's text and colours the cell background red for the
 * string "0" and green for any other value, using the shared Constants colours.
 */
package ch.wherever.infoTraffic.logic.gui;

import ch.wherever.infoTraffic.logic.util.Constants;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class TableValueRenderer extends DefaultTableCellRenderer {


    @Override
    public void setValue(Object value){
        if (value.toString().equals("0")) {
            this.setBackground(Constants.tableCellColorRed);
        } else {
            this.setBackground(Constants.tableCellColorGreen);
        }
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setText(value.toString());
    }
}
