/*
 * Builds the Swing panel where a propositional formula is typed or assembled from symbol buttons
 * and passed to a FormulaModel. The editor sits in the center, symbol buttons on the left,
 * eval/clear/parse-tree buttons below and a status image on the right. The panel listens to the
 * formula model, which chooses the status image, and to its situation model, which disables all
 * input while a simulation is active or paused. Two triangles painted into the top border strip
 * act as extra buttons, hit-tested by a mouse listener on the panel itself. The up arrow sets the
 * table from the formula, and the down arrow loads the truth table's formula into the editor.
 */
package ch.wherever.infoTraffic.logic.gui;

import ch.wherever.infoTraffic.logic.LogicApplication;
import ch.wherever.infoTraffic.logic.model.FormulaModel;
import ch.wherever.infoTraffic.logic.model.SituationModel;
import ch.wherever.infoTraffic.logic.model.formula.FormulaEventListener;
import ch.wherever.infoTraffic.logic.model.situation.SituationEventListener;
import ch.wherever.infoTraffic.logic.util.Constants;
import ch.wherever.infoTraffic.logic.util.LogicUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Panel showing widgets for the input of logic propositional formulas.
 */
public class FormulaPanel extends JPanel implements FormulaEventListener, SituationEventListener{

	private static final long serialVersionUID = -7782048001760027051L;
	
	/**
     * Text pane in which the user enters a formula.
     */
    private FormulaEditorView formulaEditor;
    
    /**
     * Formula model.
     */
    private FormulaModel formulaModel;
    
    /**
     * Panel showing the status image.
     */
    private JPanel imagePanel;
    
    /**
     * Scroll pane used for representing the text pane.
     */
    @SuppressWarnings("unused")
	private JScrollPane scrollText;

    /**
     * Status images read once in the constructor; a failed read leaves the remaining ones null.
     */
    private Image okImage;
    private Image notOkImage;
    private Image secureImage;
    /**
     * Image currently drawn by imagePanel; it is notOkImage until changed(FormulaModel) picks
     * another.
     */
    private Image image;
    
    /**
     * Button for parsing the entered/formula propositional formula.
     */
    private JButton evalButton;
    
    /**
     * Button that shows the parse tree of the parsed formula.
     */
    private JButton parseTreeButton;
    
    /**
     * Clear button to reset the formula.
     */
 
    private JButton clearButton;
    /**
     * Variable buttons.
     */
    private JButton aButton;
    private JButton bButton;
    private JButton cButton;
    private JButton dButton;
    private JButton eButton;
    
    /**
     * Bracket buttons.
     */
    private JButton lbrackButton;
    private JButton rbrackButton;
    
    /**
     * Operator and backspace buttons, created in addEditorButtons and switched together by
     * setEditorButtonsEnabled.
     */
    private JButton notButton;
    private JButton implButton;
    private JButton andButton;
    private JButton orButton;
    private JButton backspaceButton;
    /**
     * Triangles in this panel's coordinates, built by initArrowButtons and used both for painting
     * and for click hit-testing.
     */
    private Polygon arrowUpPolygon;
    private Polygon arrowDownPolygon;
    /**
     * Top inset of the titled border, which sets the height of the strip the arrows are drawn in.
     */
    private int borderHeight;
    /**
     * Fixed horizontal pixel position where the arrow area starts.
     */
    private int xOffset;
    
    /**
     * Constructor
     * @param formulaModel the formula model.
     */
    public FormulaPanel(FormulaModel formulaModel){
        // Registering on both models routes formula and situation changes to the two changed
        // methods below.
        this.formulaModel = formulaModel;
        formulaModel.addFormulaEventListener(this);
        formulaModel.getSituationModel().addSituationEventListener(this);
        
        // Preferred and minimum size are equal, so layouts are asked not to shrink the panel below
        // 420x125.
        setPreferredSize(new Dimension(420,125));
        setMinimumSize(new Dimension(420,125));
        setBackground(Constants.formulaBackgroundColor);
        
        // The border must be set here, before initArrowButtons, because that method reads the
        // border's top inset.
        TitledBorder formulaBorder = BorderFactory.createTitledBorder(
        		BorderFactory.createLineBorder(Constants.borderColor), LogicUtil.lang.getProperty("FormulaBorderTitle"));
        formulaBorder.setTitleColor(Constants.borderTitleColor);
        setBorder(formulaBorder);
        
        // Read the pictures
        String picPath = LogicUtil.config.getProperty("ImageFilePath");
        // Each resource path is ImageFilePath followed by a configured file name; the reads run in
        // the order ok, secure, notOk, and the first failure skips the rest.
        try{
        	okImage = ImageIO.read(ClassLoader.getSystemResource(picPath + LogicUtil.config.getProperty("PictureOkFile")));
        	secureImage = ImageIO.read(ClassLoader.getSystemResource(picPath + LogicUtil.config.getProperty("PictureSecureFile")));
        	notOkImage = ImageIO.read(ClassLoader.getSystemResource(picPath + LogicUtil.config.getProperty("PictureNotOkFile")));
        }catch (Exception e){
        	System.out.println("FormulaPanel:FormulaPanel ImageIO Exception\n" + e);
        }
        // The panel shows the not-ok state until the first formula event arrives.
        image = notOkImage;
        
        //Set up the layout of the panel.
        setLayout(new BorderLayout());

        //Set up the controls in the panel.
        formulaEditor = new FormulaEditorView(formulaModel);
        // The editor keeps a 200x65 preferred size inside the scroll pane, which takes the center
        // region.
        formulaEditor.setPreferredSize(new Dimension(200,65));
        scrollText = new JScrollPane(formulaEditor);
        add(scrollText,BorderLayout.CENTER);
        
        // -----------------------------------------------------------------------------------------------
 
        
        JPanel buttonBar = new MyJPanel();
        buttonBar.setBackground(Constants.formulaBackgroundColor);
        buttonBar.setLayout(new BoxLayout(buttonBar, BoxLayout.X_AXIS));
        // Glue before the buttons and again after them keeps the three buttons centered
        // horizontally.
        buttonBar.add(Box.createHorizontalGlue());
        
        evalButton = new JButton(LogicUtil.lang.getProperty("FormulaEvalButtonText"));
        evalButton.setToolTipText(LogicUtil.lang.getProperty("FormulaEvalButtonToolText"));
        evalButton.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e){
    			eval();
    		}});
        buttonBar.add(evalButton);
               
        clearButton = new JButton(LogicUtil.lang.getProperty("FormulaClearButtonText"));
        clearButton.setToolTipText(LogicUtil.lang.getProperty("FormulaClearButtonToolText"));
        clearButton.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e){
    			clear();
    		}});
        buttonBar.add(clearButton);
               
        // A 5-pixel gap separates clear from the parse tree button.
        buttonBar.add(Box.createRigidArea(new Dimension(5,1)));
               
        parseTreeButton = new JButton(LogicUtil.lang.getProperty("FormulaParseTreeButtonText"));
        parseTreeButton.setToolTipText(LogicUtil.lang.getProperty("FormulaParseTreeButtonToolText"));
        parseTreeButton.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e){
    			showParseTree();
    		}});
        buttonBar.add(parseTreeButton);                
        
        buttonBar.add(Box.createHorizontalGlue());
        add(buttonBar, BorderLayout.SOUTH);
        
        // Paints the normal panel first, then the current status image at offset (2,2) on top of
        // it.
        imagePanel = new MyJPanel(){
        	public void paint(Graphics gr){
                super.paint(gr);
                gr.drawImage(image,2, 2, this);
             }
        };        
        imagePanel.setBackground(Constants.formulaBackgroundColor);
        imagePanel.setPreferredSize(new Dimension(42,65));
        imagePanel.setMinimumSize(new Dimension(42,65));
        add(imagePanel, BorderLayout.EAST);
      
        // -----------------------------------------------------------------------------------------------
        // Create the buttons
        
        JPanel labelContainer = new MyJPanel();
        // Left column that stacks the three button rows vertically at a fixed 130x65 preferred and
        // minimum size.
        labelContainer.setPreferredSize(new Dimension(130,65));
        labelContainer.setBackground(Constants.formulaBackgroundColor);
        labelContainer.setMinimumSize(new Dimension(130,65));
        labelContainer.setLayout(new BoxLayout(labelContainer,BoxLayout.Y_AXIS));        
        
        addEditorButtons(labelContainer);
              
        labelContainer.add(Box.createHorizontalGlue());
        
        add(labelContainer,BorderLayout.WEST);
        
        // Runs after setBorder, since the arrow size depends on the border inset.
        initArrowButtons();
        
        // Only clicks delivered to this panel itself arrive here; they are then tested against the
        // arrow triangles.
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) { mouseClickedAction(e); }
        });

    }
    
    

	/**
	 * Draws the arrows after super.paint, so they appear over the border and the children.
	 */
	public void paint(Graphics gr) {
		super.paint(gr);
		paintUpDownButtons(gr);
	}

	private void paintUpDownButtons(Graphics gr) {
		Graphics2D g = (Graphics2D) gr;
		
		g.setColor(Constants.formulaBackgroundColor);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Constants.formulaBackgroundColor);
		// Blanks part of the top strip with the background color before drawing the arrows; with a
		// top inset of 20, the rectangle covers x 510 to 590, enclosing the up arrow at 520–540
		// and the down arrow at 560–580.
		g.fillRect(xOffset+borderHeight/2,0,4*borderHeight, borderHeight);
		
		g.setColor(Constants.formulaArrowButtonColor);
		g.fillPolygon(arrowDownPolygon);
		g.fillPolygon(arrowUpPolygon);
	}



	/**
	 * Each triangle is borderHeight wide and borderHeight-6 tall, shifted down by 3 so it sits
	 * inside the strip with 3 pixels above and below; the up arrow starts at xOffset+borderHeight
	 * and the down arrow at xOffset+3*borderHeight, leaving a gap of one borderHeight between
	 * them.
	 */
	private void initArrowButtons() {
		// init parameters
		Insets insets = getBorder().getBorderInsets(this);
		borderHeight = insets.top;
		xOffset = 500;
		
		// init arrow down
		arrowDownPolygon = new Polygon();
		arrowDownPolygon.addPoint(0, 0);
		arrowDownPolygon.addPoint(borderHeight, 0);
		arrowDownPolygon.addPoint(borderHeight/2, borderHeight-6);
		arrowDownPolygon.translate(xOffset+3*borderHeight, 3);
		
		// init arrow up
		arrowUpPolygon = new Polygon();
		arrowUpPolygon.addPoint(0, borderHeight-6);
		arrowUpPolygon.addPoint(borderHeight/2, 0);
		arrowUpPolygon.addPoint(borderHeight, borderHeight-6);
		arrowUpPolygon.translate(xOffset+borderHeight, 3);
	}



	private void mouseClickedAction(MouseEvent e) {
		// Arrow clicks are ignored for the whole time a simulation is running or paused, matching
		// the input lock set in changed(SituationModel).
		if(formulaModel.getSituationModel().isSimulationActive() || formulaModel.getSituationModel().isSimulationPaused()){
			return;
		}
		if (e.getButton() != MouseEvent.BUTTON1) return;
		// The two triangles do not overlap, so a single click triggers at most one of setFormula
		// and editFormula.
		if (arrowUpPolygon.contains(e.getX(), e.getY()))
			setFormula();
		if ((arrowDownPolygon.contains(e.getX(), e.getY())))
			editFormula();
	}



	/**
     * Set the current formula to empty.
     */
    private void clear(){
        // "?" is the marker for an empty formula; editFormula tests the truth table formula
        // against the same marker.
        formulaModel.setFormula("?", false);
    }
    
    /**
     * Show parse tree of current formula.
     */
    private void showParseTree(){
        // A null variable set is only logged; the parse tree is still requested from the model.
        if (formulaModel.getVariables() == null){
            System.out.println("FormulaPanel:showParseTree - Var == NULL...");
        }
        formulaModel.showParseTree();
    }

    /**
     * Parse entered formula.
     */
    public boolean eval(){
		// Returns whatever the model's parse reports, so callers can act on the result.
		return formulaModel.parseFormula(true);
	}
    
    /**
     * Set table from formula.
     */
    public void setFormula(){    	
    	// Delegates to the application, which fills the table from the current formula.
    	formulaModel.getLogicApplication().setTableFromFormula();
    }

    /**
     * Edit formula
     */
    
    private void editFormula(){
    	LogicApplication logicApplication= formulaModel.getLogicApplication();
    	// A table formula equal to "?" means none exists yet, so an error dialog is shown and the
    	// editor is left unchanged.
    	if(logicApplication.truthTableModel.getFormula().equalsIgnoreCase("?")){
    		LogicUtil.showErrorMessage(LogicUtil.lang.getProperty("NoTableFormulaYetMsg"), LogicUtil.lang.getProperty("NoTableFormulaYetTitle"));
    	}
    	else{
    	    LogicApplication app= formulaModel.getLogicApplication();
    	    // Copies the table formula into the model, puts the cursor after its last character
    	    // and marks that a formula has been entered.
    	    formulaModel.setFormula(app.truthTableModel.getFormula(),false);
    	    formulaModel.setFormulaCursorPosition(formulaModel.getFormula().length());
    	    formulaModel.setFirstFormulaEntered(true);
    	}
    }

    /**
     * Update the panel for formula changes.
     * @param formulaModel the changed formula model.
     */
    public void changed(FormulaModel formulaModel) {
        // Optimal takes precedence over secure, and anything else shows the not-ok image; the
        // editor is then repainted and given focus.
        if (formulaModel.isOptimalForSituation()){
            image = okImage;
        }else if (formulaModel.isSecureForSituation()){
            image = secureImage;
        }else{
            image = notOkImage;
        }
        // imagePanel is null-checked because this listener is registered before the constructor
        // creates that panel.
        if(imagePanel != null){
            imagePanel.repaint();
        }
        formulaEditor.repaint();
        formulaEditor.requestFocus();
    }
    
    /**
     * Builds three rows: variables A–E; and, or, not and implication; and brackets plus backspace,
     * with a 10-pixel gap before backspace. Each button passes one fixed symbol to
     * insertSymbolToFormula.
     */
    public void addEditorButtons(JComponent labelContainer){
        JPanel innerVariableComponent = new MyJPanel();
        JPanel innerOperatorComponent = new MyJPanel();
        JPanel innerLowerOperatorComponent = new MyJPanel();
        innerLowerOperatorComponent.setBackground(Constants.formulaBackgroundColor);
        
        innerVariableComponent.setLayout(new BoxLayout(innerVariableComponent, BoxLayout.X_AXIS));
        innerOperatorComponent.setLayout(new BoxLayout(innerOperatorComponent, BoxLayout.X_AXIS));
        innerLowerOperatorComponent.setLayout(new BoxLayout(innerLowerOperatorComponent, BoxLayout.X_AXIS));
        
        aButton = new JButton("A");
        setSizeStuff(aButton);
        aButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                formulaModel.insertSymbolToFormula("A");
            }});
        
        bButton = new JButton("B");
        setSizeStuff(bButton);
        bButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                formulaModel.insertSymbolToFormula("B");
            }});
        
        cButton = new JButton("C");
        setSizeStuff(cButton);
        cButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                formulaModel.insertSymbolToFormula("C");
            }});
        
        dButton = new JButton("D");
        setSizeStuff(dButton);
        dButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
            	formulaModel.insertSymbolToFormula("D");
            }});
        
        eButton = new JButton("E");
        setSizeStuff(eButton);
        eButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                formulaModel.insertSymbolToFormula("E");
            }});
        
       
        lbrackButton = new JButton("(");
        setSizeStuff(lbrackButton);
        lbrackButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                formulaModel.insertSymbolToFormula("(");
            }});
        
        rbrackButton = new JButton(")");
        setSizeStuff(rbrackButton);
        rbrackButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                formulaModel.insertSymbolToFormula(")");
            }});
       
        // U+00AC is the logical not sign, and the same character is inserted into the formula.
        notButton = new JButton("\u00AC");
        setSizeStuff(notButton);
        notButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                formulaModel.insertSymbolToFormula("\u00AC");
            }});
        
        String picPath = LogicUtil.config.getProperty("ImageFilePath");
        ImageIcon implButtonIcon = null;
        ImageIcon andButtonIcon = null;
        ImageIcon orButtonIcon = null;
        try{     	
        	if(LogicUtil.debug)
        		System.out.println("XXX = "+picPath + LogicUtil.config.getProperty("buttonIMPLIES"));
        	
        	// Icons come from the same image path as the status images; if a read fails, a stack
        	// trace is printed and that icon and any later ones stay null, so the button is built
        	// without an icon.
        	implButtonIcon = new ImageIcon(ImageIO.read(ClassLoader.getSystemResource(picPath + LogicUtil.config.getProperty("buttonIMPLIES"))));
        	andButtonIcon = new ImageIcon(ImageIO.read(ClassLoader.getSystemResource(picPath + LogicUtil.config.getProperty("buttonAND"))));
        	orButtonIcon = new ImageIcon(ImageIO.read(ClassLoader.getSystemResource(picPath + LogicUtil.config.getProperty("buttonOR"))));

        	if(LogicUtil.debug)
        		System.out.println("FormulaPanel:addEditorButtons() - %%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");        	
        }catch (Exception e){
        	e.printStackTrace();
        }

        implButton = new JButton(implButtonIcon);
        setSizeStuff(implButton);
        implButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // Implication is inserted as "%", and conjunction and disjunction as "&" and "|"
                // below, so the icons show symbols that differ from the characters stored in the
                // formula.
                formulaModel.insertSymbolToFormula("%");
            }});
        
        andButton = new JButton(andButtonIcon);
        setSizeStuff(andButton);
        andButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
            	formulaModel.insertSymbolToFormula("&");
            }});
        
        orButton = new JButton(orButtonIcon);
        setSizeStuff(orButton);
        orButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
            	formulaModel.insertSymbolToFormula("|");
            }});
        
        backspaceButton = new JButton("<");
        setSizeStuff(backspaceButton);
        backspaceButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
              	// Backspace asks the model to remove the symbol to the left rather than editing
              	// text directly.
              	formulaModel.removeLeftSymbolFromFormula();
            }});
        
        innerVariableComponent.add(aButton);
        innerVariableComponent.add(bButton);
        innerVariableComponent.add(cButton);
        innerVariableComponent.add(dButton);
        innerVariableComponent.add(eButton);

        innerOperatorComponent.add(andButton);
        innerOperatorComponent.add(orButton);      
        innerOperatorComponent.add(notButton);
        innerOperatorComponent.add(implButton);
        
        innerLowerOperatorComponent.add(lbrackButton);
        innerLowerOperatorComponent.add(rbrackButton);
        innerLowerOperatorComponent.add(Box.createRigidArea(new Dimension(10,22)));
        innerLowerOperatorComponent.add(backspaceButton);
        
        labelContainer.add(innerVariableComponent);
        labelContainer.add(innerOperatorComponent);
        labelContainer.add(innerLowerOperatorComponent);
    }

    
    
    /**
     * Maximum, minimum and preferred size are all 25x22, so BoxLayout keeps every symbol button at
     * exactly that size; the 4-pixel margins on each side leave room for the label or icon.
     */
    private void setSizeStuff(JButton button) {
    	Dimension buttonDim = new Dimension(25,22);
    	
    	int t=4;
    	int l=4;
    	int b=4;
    	int r=4;
    	 
    	button.setMargin(new Insets(t, l, b, r));            
    	
        button.setMaximumSize(buttonDim);
        button.setMinimumSize(buttonDim);
        button.setPreferredSize(buttonDim);
    }



	public void changed(SituationModel situationModel) {
		// Input is enabled only when the simulation is neither active nor paused; the same flag
		// goes to control buttons, symbol buttons and the editor.
		setControlButtonsEnabled(!situationModel.isSimulationActive() && !situationModel.isSimulationPaused());
	    setEditorButtonsEnabled(!situationModel.isSimulationActive() && !situationModel.isSimulationPaused());
	    formulaEditor.setEnabled(!situationModel.isSimulationActive() && !situationModel.isSimulationPaused());			
	}



	private void setControlButtonsEnabled(boolean enabled) {
		evalButton.setEnabled(enabled);
		clearButton.setEnabled(enabled);
		parseTreeButton.setEnabled(enabled);		
	}



	private void setEditorButtonsEnabled(boolean enabled) {
	    aButton.setEnabled(enabled);
	    bButton.setEnabled(enabled);
	    cButton.setEnabled(enabled);
	    dButton.setEnabled(enabled);
	    eButton.setEnabled(enabled);
	    lbrackButton.setEnabled(enabled);
	    rbrackButton.setEnabled(enabled);
	    notButton.setEnabled(enabled);
	    implButton.setEnabled(enabled);
	    andButton.setEnabled(enabled);
	    orButton.setEnabled(enabled);
	    backspaceButton.setEnabled(enabled);		
	}
	
}
