/*
 * Lays out a Swing panel that shows a truth table (TableGraphics) above a scrollable formula view
 * (TableFormulaPanel), with both views built on one shared TruthTableModel. A fixed-size column of
 * three buttons and two combo boxes sits to the right of the table. Clicks call LogicControl or
 * the model. The mode box switches the table body between scroll and full view, and the simplify
 * box asks the model for a formula transformation. The panel registers as a table listener, so
 * each model change updates the simplify selection and is passed to tableGraphics. A situation
 * change disables every control while a simulation is active or paused.
 */
package ch.wherever.infoTraffic.logic.gui;

import ch.wherever.infoTraffic.logic.model.SituationModel;
import ch.wherever.infoTraffic.logic.model.TruthTableModel;
import ch.wherever.infoTraffic.logic.model.situation.SituationEventListener;
import ch.wherever.infoTraffic.logic.model.table.TableEventListener;
import ch.wherever.infoTraffic.logic.util.Constants;
import ch.wherever.infoTraffic.logic.util.LogicUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;

public class TruthTablePanel extends JPanel implements TableEventListener,SituationEventListener {

    private TableGraphics tableGraphics; 																  		    
    private TableFormulaPanel tableFormulaPanel;					                                                
	private JPanel tableAndFormulaPanel;                                                                            //tableAndButtonsPanel and formulaPanel               
    private TruthTableModel truthTableModel;                                                                        //Model for tableGraphics and tableFormulaPanel 
    
	/**
	 * Items come from the model's transformer, and changed(TruthTableModel) selects by index, so
	 * list position i must stand for simplification type i.
	 */
	private JComboBox simplifyBox;    														  	
	/**
	 * Items come from Constants.tableViewModeChoice, and setModeChoice treats only entry 0 as
	 * scroll mode.
	 */
	private JComboBox modeBox;	
	private JButton clearButton;
	private JButton hintButton;
	private JButton testButton;
	
	
	public TruthTablePanel(TruthTableModel truthTableModel) {
        this.truthTableModel = truthTableModel;
	    setLayout(new BorderLayout());
	    setDoubleBuffered(true);

        // Every button and combo box gets this same fixed size; the keys are read as they are
        // spelled in the properties.
        int buttonWidth = LogicUtil.getIntProperty("ButtonWidth");
        int buttonHeigth = LogicUtil.getIntProperty("ButtonHeigth");
        
        tableGraphics = new TableGraphics(truthTableModel);
        tableFormulaPanel = new TableFormulaPanel(truthTableModel);

        JScrollPane scrollTableFormula = new JScrollPane(tableFormulaPanel);
	    scrollTableFormula.setBorder(new LineBorder(Constants.borderColor,1));

        // From here on, every table change in the model calls changed(TruthTableModel) on this
        // panel.
        truthTableModel.addTableEventListener(this);

	    //***************************** CREATE BUTTONS **********************************

	    clearButton = new JButton(LogicUtil.lang.getProperty("TableClearFormulaButtonText"));
	    clearButton.setToolTipText(LogicUtil.lang.getProperty("TableClearFormulaButtonToolText"));
        // Preferred, minimum and maximum sizes are all pinned, so the vertical BoxLayout in the
        // button bar cannot stretch the control.
        setAllSizes(clearButton,new Dimension(buttonWidth,buttonHeigth));
	    clearButton.addActionListener( new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
			    LogicControl.clearValues();
			 };
	    });

	    hintButton = new JButton(LogicUtil.lang.getProperty("TableGetHintButtonText"));
	    hintButton.setToolTipText(LogicUtil.lang.getProperty("TableGetHintButtonToolText"));
        setAllSizes(hintButton,new Dimension(buttonWidth,buttonHeigth));
	    hintButton.addActionListener( new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
 				getHint();                  
			 };
	    });

	    testButton = new JButton(LogicUtil.lang.getProperty("TableTestFormulaButtonText"));
	    testButton.setToolTipText(LogicUtil.lang.getProperty("TableTestFormulaButtonToolText"));
        setAllSizes(testButton,new Dimension(buttonWidth,buttonHeigth));
	    testButton.addActionListener( new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
  			    LogicControl.testFormula();                                                   
			 };
	    });

	    modeBox = new JComboBox(Constants.tableViewModeChoice);
	    modeBox.setToolTipText(LogicUtil.lang.getProperty("TableAppearanceButtonToolText"));
        setAllSizes(modeBox,new Dimension(buttonWidth,buttonHeigth));
        modeBox.setAlignmentX(Component.LEFT_ALIGNMENT);
	    modeBox.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            JComboBox cb = (JComboBox)e.getSource();
                setModeChoice((String)cb.getSelectedItem());
	        };
	    });

	    simplifyBox = new JComboBox(truthTableModel.getTransformer().getAvailableTransforms());
	    simplifyBox.setToolTipText(LogicUtil.lang.getProperty("TableFormulaFormButtonToolText"));
        setAllSizes(simplifyBox,new Dimension(buttonWidth,buttonHeigth));
        simplifyBox.setAlignmentX(Component.LEFT_ALIGNMENT);
	    simplifyBox.addActionListener( new ActionListener() {
	        public void actionPerformed(ActionEvent e) {                                        
	            setSimplification(e);      
	        };
	    });

	    //**************************** BUTTONBAR ***************************************

	    JPanel buttonBar = new MyJPanel();
        BoxLayout boxLayout = new BoxLayout(buttonBar, BoxLayout.Y_AXIS);
	    buttonBar.setLayout(boxLayout);  
	    buttonBar.add(hintButton);
	    buttonBar.add(testButton);
	    buttonBar.add(clearButton);
	    buttonBar.add(modeBox);
	    // The glue takes up the spare height, which pushes simplifyBox to the bottom of the button
	    // column.
	    buttonBar.add(Box.createGlue());
	    buttonBar.add(simplifyBox);

	    //************************* TABLE AND BUTTONS **********************************

	    JPanel tableAndButtonsPanel = new MyJPanel();
	    tableAndButtonsPanel.setLayout(new BorderLayout());
	    tableAndButtonsPanel.add(tableGraphics,BorderLayout.CENTER);
	    tableAndButtonsPanel.add(buttonBar,BorderLayout.EAST);

	    //************************ TABLE(AND BUTTON)PANEL AND FORMULA PANEL ********************

	    tableAndFormulaPanel = new MyJPanel();
	    // On the Y axis, the table with its buttons is stacked above the scrolled formula panel.
	    tableAndFormulaPanel.setLayout(new BoxLayout(tableAndFormulaPanel, BoxLayout.Y_AXIS));
	    tableAndFormulaPanel.add(tableAndButtonsPanel);
	    tableAndFormulaPanel.add(scrollTableFormula);
			
	    add(tableAndFormulaPanel,BorderLayout.CENTER);
	}

  
	/**
	 * Both combo boxes are switched along with the three buttons, so no control stays usable
	 * during a simulation.
	 */
	private void setButtonsEnabled(boolean enabled) {
       clearButton.setEnabled(enabled);
       hintButton.setEnabled(enabled);
       testButton.setEnabled(enabled);
       simplifyBox.setEnabled(enabled);
       modeBox.setEnabled(enabled);
	}

    // TableEventListener:

    public void changed(TruthTableModel tableModel) {
        // Setting the selection from code fires the box's action listener, which calls
        // setSimplification on the model. The check skips that when the box already shows the
        // model's type.
        if (tableModel.getFormulaSimplificationType() != simplifyBox.getSelectedIndex())
            simplifyBox.setSelectedIndex(tableModel.getFormulaSimplificationType());
    	tableGraphics.changed(tableModel);
	    if (LogicUtil.debug) System.out.println("TruthTabel:changed");
        repaint();
    }

    // Button actionListeners:

	public void getHint() {
        if (!truthTableModel.getSituationModel().isSimulationActive()){
            truthTableModel.testTruthTable(this);                                                                                  
        }   
	}

    private void setModeChoice(String choice) {											    //set the table viewmode (scroll/all)
	    // The match ignores case, and any choice other than entry 0 turns scroll mode off.
	    if (choice.equalsIgnoreCase(Constants.tableViewModeChoice[0])) {
            truthTableModel.setTableBodyScrollMode(true);
	    }
	    else {
            truthTableModel.setTableBodyScrollMode(false);
	    }
	    repaint();
	}

	/**
	 * Applies the chosen transformation, but only while no simulation is active. If the table
	 * still holds unknown values afterwards, the user gets an error, the formula goes back to "?"
	 * and a table change is fired so all views redraw.
	 */
	private void setSimplification(ActionEvent e) {
        if (!truthTableModel.getSituationModel().isSimulationActive()){
	        JComboBox cb = (JComboBox)e.getSource();
            truthTableModel.setSimplification((String)cb.getSelectedItem());                      
            if (!truthTableModel.hasNoUnknowValues()){
              LogicUtil.showErrorMessage(LogicUtil.lang.getProperty("NoTableFormulaYetMsg"),LogicUtil.lang.getProperty("NoTableFormulaYetTitle"));
              truthTableModel.setFormula("?");     //cancels "table to formula" transformations before finishing truth table
              truthTableModel.fireTableChanged();
          }
        }
	}

    // SituationEventListener:

    public void changed(SituationModel situationModel) {
        // Controls are enabled only when the simulation is neither active nor paused.
        setButtonsEnabled(!situationModel.isSimulationActive() && !situationModel.isSimulationPaused());
    }

	/**
	 * Pins preferred, maximum and minimum size to the same dimension.
	 */
	private void setAllSizes(JComponent comp, Dimension dim) {
	    comp.setPreferredSize(dim);
	    comp.setMaximumSize(dim);
	    comp.setMinimumSize(dim);
	}

}
