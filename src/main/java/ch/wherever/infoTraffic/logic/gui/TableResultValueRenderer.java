/*
 * Table cell renderer that shows each value as centred bold 12-point text in the default font,
 * using the value's toString.
 */
package ch.wherever.infoTraffic.logic.gui;

import java.awt.Font;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 *Renders a value bold and centered.
 */
public class TableResultValueRenderer extends DefaultTableCellRenderer {


    @Override
    public void setValue(Object value){
        this.setFont(new Font(null, Font.BOLD, 12));
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setText(value.toString());
    }
}
