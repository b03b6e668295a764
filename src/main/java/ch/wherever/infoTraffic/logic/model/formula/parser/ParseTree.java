/*
 * Shows a propositional formula as a tree of round nodes, colouring each node green or red by the
 * truth of its subformula under the model's current assignment, and lets a click on a variable
 * node flip that variable. updateTree keeps the given tree as the n-ary root, rewrites it as a
 * parenthesised string with one operator per pair, and reparses that string to get the binary
 * root; the radio buttons choose which root is drawn. painttree walks the chosen tree three times
 * in preorder: evaluate for colours, treeprewalker for leaf counts and depth, and treewalker for
 * positions, labels and edges. Because all three walks use the same order, the per-node arrays
 * share one index per node, and nodenr ends as the node count. The stretch box, window resizes and
 * bubble presets then adjust spacing, bubble size and the clickable rectangles that the mouse
 * handler tests.
 */
package ch.wherever.infoTraffic.logic.model.formula.parser;

import ch.wherever.infoTraffic.logic.LogicApplication;
import ch.wherever.infoTraffic.logic.gui.FormulaView;
import ch.wherever.infoTraffic.logic.model.FormulaModel;
import ch.wherever.infoTraffic.logic.util.Constants;
import ch.wherever.infoTraffic.logic.util.LogicUtil;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * This class implements a <code>JFrame</code> that displays the parse
 * tree of a formula. It is possible to change between a complete and an
 * optimized (binary) parse tree.
 *
 */
public class ParseTree extends JFrame {
	
	private static final long serialVersionUID = 3929162133453647390L;
	/**
	 * Holds the binary and n-ary radio buttons so that selecting one deselects the other.
	 */
	private ButtonGroup group = new ButtonGroup();
	private FormulaView formulaView;
	/**
	 * Number of valid entries in rectangle and zuweisung; updateclickableareas rebuilds it from
	 * zero and the mouse handler tests only this many.
	 */
	private int tmpNumberOfClickableAreas ;
	
	/**
	 * When true, spacing comes from the window size in updateStretchCoords and bubble size follows
	 * that spacing; when false, fixed spacing and 30-pixel bubbles are used and the panel scrolls.
	 */
	boolean stretched = false;
	JCheckBox stretch;
	JRadioButton bin;
	JRadioButton nnaer;
	TreeGraph treeGraph;
		
	/**
	 * Capacity of the per-node arrays below; a tree with more nodes, or more variable occurrences,
	 * than this runs past their ends.
	 */
	final int maxnodes = 500;
	final int windowSize_x = 300;
	final int windowSize_y = 500;
	final int fixed_hspace = 45;  //horizontal spaceing factor
	final int fixed_vspace = 55;  //vertical spaceing factor
	 
	/**
	 * Current distance between neighbouring leaf columns and between levels; updateTree and
	 * unstretching reset them to the fixed values.
	 */
	int hspace = fixed_hspace , vspace = fixed_vspace;
	 //root of the currently displayed tree
	SimpleNode node;
	/**
	 * The two trees the radio buttons choose between; node is set to one of them before each
	 * layout.
	 */
	SimpleNode bin_root,nnaer_root;
	//clickable areas
	String[] zuweisung= new String[maxnodes] ;
	/**
	 * Shared preorder counter of the three walkers; after painttree it holds the number of drawn
	 * nodes, which paintComponent, scrollbars and updateclickableareas use as the node count.
	 */
	int  nodenr   ;
	Rectangle[] rectangle =new Rectangle[maxnodes];
	String binformula;
	/**
	 * Bubble geometry and text offsets of the current size preset, written only by
	 * changebubblesize(int).
	 */
	int nodesize,bubblehspace,bubblevspace,bubblefontsize,bubblehspacetext,bubblevspacetext,bubblehspacetext_impl,bubblevspacetext_impl,bubblewidth_impl,bubbleheight_impl,
	bubbleoperatorwidth_impl,bubbleimplstrokesize,bubblehspacetext_or,bubblefontsize_and,bubblehspacetext_and,bubblevspacetext_and;
	/**
	 * x of the root bubble; updateStretchCoords recentres it from the last layout.
	 */
	int rootx;
	String[] variables ;   //all variables of formula
	
	
	/**
	 * Label, position and colour per node, indexed by preorder position, so index k names the same
	 * node in each array.
	 */
	String[] nodetype=new String[maxnodes];
	int[] nodexarr=new int[maxnodes];
	int[] nodeyarr=new int[maxnodes];
	Color[] nodecolor =new Color[maxnodes];
	/**
	 * Number of leaves below each node (1 for a leaf), filled by treeprewalker; it is the width of
	 * a subtree in columns of hspace.
	 */
	int[] widthcount=new int[maxnodes];
	/**
	 * Parent and child index of each edge; edgecount says how many are valid.
	 */
	int[] edgestart=new int[maxnodes];
	int[] edgeend=new int[maxnodes];
	 
	/**
	 * Depth of the deepest leaf, 0 when the root is a leaf; rooty is the top margin of the root
	 * bubble.
	 */
	int maxlevel,rooty=20;
	int edgecount;
	/**
	 * Cursors used by treewalker for the position and depth of the node being placed.
	 */
	int nodex,nodey,level;
	/**
	 * Reused to reparse the binary string built by converttobinary into bin_root.
	 */
	private PropLogicParser parser = new PropLogicParser("");
	/**
	 * Source and store of the current truth value of each variable.
	 */
	private FormulaModel formulaModel;
	/**
	 * Constructor for initializing the Parse tree. This method creates
	 * all graphical elements and the listener objects.
	 * 
	 * @param inputnode : formula for which the parse tree is calculated
	 * @param varstringarr : variables of the formula
	 * @param logicApplication : logic application of the plug in
	 */
	public ParseTree(SimpleNode inputnode,String[] varstringarr,final LogicApplication logicApplication)	{
		super(LogicUtil.lang.getProperty("ParseTreeWindowTitle"));
		super.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		setSize(windowSize_x,windowSize_y);
		setLocation(100,100);
		// The icon path is read from configuration; if loading fails the trace is printed and the
		// window keeps its default icon.
		String picName = LogicUtil.config.getProperty("ImageFilePath")+LogicUtil.config.getProperty("LogicTrafficFrameIcon");
		try {
			setIconImage(ImageIO.read(ClassLoader.getSystemResource(picName)));			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		JPanel paneltop = new JPanel();
		paneltop.setLayout(new GridLayout(1,1));	 
		
		formulaModel = logicApplication.formulaModel;
		
		// Make the treeGraph where the graph is drawn.
		treeGraph= new TreeGraph();
		treeGraph.setBackground(Constants.formulaBackgroundColor);	
		JScrollPane scrollGraph = new JScrollPane(treeGraph);
		getContentPane().add(scrollGraph, BorderLayout.CENTER);
		treeGraph.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		//Make buttonpanel.
		JPanel panelbottom =new JPanel();
		panelbottom.setLayout(new GridLayout(1,4));
		JLabel treeLabel =new JLabel("  " + LogicUtil.lang.getProperty("Tree") + ":");
		panelbottom.add(treeLabel) ;										  
		// Checkbox to switch between fixed and stretched representation of the parse tree.
		stretch = new JCheckBox(LogicUtil.lang.getProperty("Stretch"),stretched);
		// Turning stretch on fits the tree to the window and picks bubble size from the resulting
		// spacing; turning it off restores 30-pixel bubbles and fixed spacing before laying out
		// again.
		stretch.addItemListener(new ItemListener() {
	  		public void itemStateChanged(ItemEvent e) {
	  			if (e.getStateChange() == ItemEvent.SELECTED)	{
	  				stretched = true;
	  				scrollbars();
	  				painttree();
	  				updateStretchCoords();
	  				changebubblesize();
	  			}  else  {
		  			stretched = false;
	  				nodesize=30;
	  				scrollbars();
		  			vspace = fixed_vspace;
					hspace = fixed_hspace;
					painttree();
		  			updateStretchCoords();
		  			changebubblesize(0);
	  			}
	  			treeGraph.setSize(0,0);
	  			treeGraph.repaint(); 
	  		}
	  	});
	  	panelbottom.add(stretch) ;
	  	//For switching between the two different parse trees.
	  	bin = new JRadioButton(LogicUtil.lang.getProperty("BinaryTree"),true);
	  	nnaer = new JRadioButton(LogicUtil.lang.getProperty("NaryTree"),false);
	  	bin.setActionCommand(bin.getText());
	  	nnaer.setActionCommand(nnaer.getText());
	  	// Only bin has a listener: choosing nnaer deselects bin through the group, and that
	  	// DESELECTED event switches node to the n-ary root.
	  	bin.addItemListener(new ItemListener() {
	  		public void itemStateChanged(ItemEvent e) {
	  			if (e.getStateChange() == ItemEvent.SELECTED)	{
	  				node =bin_root;
	  			}  else  {
	  				node = nnaer_root;
	  			}
	  			painttree();
	  			updateStretchCoords();
	  			changebubblesize();
	  			// In stretched mode changebubblesize has already refreshed the areas, since each
	  			// preset calls updateclickableareas.
	  			if(!stretched)
	  				updateclickableareas();
	  			treeGraph.setSize(0,0);
	  			treeGraph.repaint(); 
	  		}
	  	});
	  	panelbottom.add(bin);
	  	panelbottom.add(nnaer);
	  	group.add(bin);
	  	group.add(nnaer);
	    
	  	getContentPane().add(panelbottom, BorderLayout.SOUTH) ;
	  	
	  	/* Listener that detects if a node is clicked and 
	  	 * calculates a configuration change by taking into the account,
	  	 * that the treeGraph is on top of the Frame.*/ 
	  	treeGraph.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e)	{	
				// One rectangle exists per occurrence of a variable, so clicking any occurrence
				// flips that variable.
				for (int i=0;i<tmpNumberOfClickableAreas;i++)  {
					if(rectangle[i].contains(e.getX(),e.getY()))	{
						if(!formulaModel.getCurrentConfig(zuweisung[i]))     {
			     			formulaModel.setCurrentConfig(zuweisung[i], true) ;
			     		} else  {
			     			formulaModel.setCurrentConfig(zuweisung[i], false);
			     		}
			     		// Recolour from the root: evaluate pre-increments, so -1 puts the root at
			     		// index 0, and the extra increment turns the last index back into the node
			     		// count (five nodes end at 4, then 5).
			     		nodenr =-1;
			     		evaluate(node);	
			     		nodenr++;
			     		repaint();
			     		treeGraph.setVisible(true) ;

			     		// Tells the model's other listeners that the assignment changed.
			     		formulaModel.notifyFormulaChanged();    
			     		bringToFront();  
					}					
				}				
			}
		});  	
	  
	 
	 // On each resize the tree is recentred, respaced when stretched, and the clickable areas
	 // follow the moved nodes.
	 getContentPane().addComponentListener(new ComponentListener() {
			public void componentHidden(ComponentEvent event) {
			}
			public void componentMoved(ComponentEvent event) {
			}
			public void componentResized(ComponentEvent e) {
				// The first pass measures the layout drawn at the old size; the second measures
				// the layout the first produced, so rootx is computed from current positions.
				updateStretchCoords();
				updateStretchCoords();
				updateclickableareas();
				repaint() ;  				
			}
			public void componentShown(ComponentEvent event) {
			}});

	 // A formula view over the same model is shown above the tree, 40 pixels high.
	 formulaView = new FormulaView(logicApplication.formulaModel,false,true);
		JScrollPane scrollText = new JScrollPane(formulaView);
		scrollText.setPreferredSize(new Dimension(0,40));
		getContentPane().add(scrollText, BorderLayout.NORTH);
	}
	
	public void bringToFront() {
		requestFocus() ;
	}
	
	/**
	 * This method updates and recalculates the parse tree of the new formula and repaint the
	 * <code>JFrame</code>.
	 * 
	 * @param inputnode : input node with all the operators and leaves
	 * @param varstringarr : variables of the formula
	 * 
	 */	
	public void updateTree(SimpleNode inputnode,String[] varstringarr)	{			
		// updateTree must run before the window is resized or clicked, since variables and node
		// are first set here; each new formula starts at fixed spacing and the smallest bubbles.
		this.hspace = this.fixed_hspace ;
	    this.vspace =  this.fixed_vspace ;
		node=inputnode;
		// converttobinary appends to binformula, so it must be emptied first.
		binformula="";	
		formulaView.repaint();
		variables =varstringarr ;
		changebubblesize(0);		
		// The parser's tree for the rewritten string becomes the binary root, while the input tree
		// stays the n-ary one.
		converttobinary(node);
		parser.parse(binformula);
		bin_root =parser.getTree();
		nnaer_root =node;
		if(bin.isSelected()) {
			node =bin_root;
		} else {
			node =nnaer_root;
		}
		treeGraph.setSize(fixed_hspace,fixed_vspace);
		painttree();	
		// Areas are built after painttree because they read nodetype, positions and nodenr from
		// that layout.
		updateclickableareas();
	}
	// Appends a fully parenthesized binary form of the given subtree to binformula.
	private void converttobinary(SimpleNode node) {
	
		// chr is the operator symbol for And, Or and Impl, or the name of a leaf; Not has its own
		// branch.
		String chr="";
        if (node instanceof ASTAnd)	chr="&";
        if (node instanceof ASTOr) chr="|";
        if (node instanceof ASTImpl) chr="%";
        if (node instanceof ASTMyID) {         	
         	ASTMyID leaf = (ASTMyID)node;
         	chr=leaf.getName();
        }
 
        if(node instanceof ASTMyID||node instanceof ASTNot||node instanceof ASTImpl) {
        	if(node instanceof ASTImpl) {
        		// Impl groups to the right: each child but the last opens a parenthesis and is
        		// followed by the operator, and all close at the end, so Impl(a,b,c) gives
        		// (a%(b%c)), matching the right-to-left reduction in evaluate.
        		for(int i =0;i<node.children.length;i++) {
        			if(i!=node.children.length-1)
        				binformula +="(";
        			converttobinary((SimpleNode)node.children[i]);
        			if(i!=node.children.length-1) 
                		binformula+=chr; 	
        		}
        		for (int i=1;i<node.children.length;i++)
        			binformula +=")";
				
        	}else {
        		if(node instanceof ASTNot ) {
        			// A negation is wrapped whole, e.g. (~a).
        			binformula +="(~";
        			converttobinary((SimpleNode)node.children[0]);
        			binformula +=")";
        		}else  binformula +=chr;        	
        	}        	
        }else {
        	// And and Or group to the left: n-1 opening parentheses first, then each child after
        	// the first closes one, so And(a,b,c) gives ((a&b)&c) and a single child gives just
        	// that child.
        	for (int i=1;i<node.children.length;i++)
         		binformula +="(";
        	for (int i = 0; i < node.children.length; i++) {
        		converttobinary((SimpleNode)node.children[i]);
        		if(i!=0) binformula +=")";
        		if(i!=node.children.length-1)binformula +=chr;
        	}         	         		
        }	
	}
	/**
	 * Picks the preset from the spacing, only in stretched mode: hspace at least 65 with vspace at
	 * least 110 gives 50-pixel bubbles, hspace at least 55 with vspace at least 80 gives 40,
	 * otherwise 30; unstretched, nothing changes.
	 */
	protected void changebubblesize() {
		if(stretched ) {
			if(hspace >=(fixed_hspace +20)&&vspace >=(2*fixed_vspace)) {
				changebubblesize(2);
			}
			else if(hspace >=(fixed_hspace +10)&&vspace >=(25+fixed_vspace)) {
				changebubblesize(1);
			}else {
				changebubblesize(0);
			}	
		}
	}
	/**
	 * Sets the bubble metrics for preset 0, 1 or 2 (30, 40 or 50 pixels); any other value leaves
	 * them unchanged. The clickable rectangles are then rebuilt at the new nodesize.
	 */
	protected void changebubblesize(int i) {
		 switch(i) {
         case 0://for 30x30 bubbles
         	nodesize=30; 	bubblehspace=0;		bubblevspace=0;		bubblefontsize=18;		bubblehspacetext=11;		bubblevspacetext=23;	 
         	    	bubblehspacetext_impl=-11;	bubblevspacetext_impl=21;	bubblewidth_impl=20;	bubbleheight_impl=20;	bubbleoperatorwidth_impl=55;
         	    	bubbleimplstrokesize=2;	bubblehspacetext_or=1;	bubblefontsize_and=6;	bubblehspacetext_and=0; bubblevspacetext_and=5;		break;
        
         case 1://for 40x40 bubbles
         	nodesize=40; 	bubblehspace=-2;	bubblevspace=-2;	bubblefontsize=30;		bubblehspacetext=10;	bubblevspacetext=31;	
         	    	bubblehspacetext_impl=-28;	bubblevspacetext_impl=26;	bubblewidth_impl=35;	bubbleheight_impl=35;	bubbleoperatorwidth_impl=95;
         	    	bubbleimplstrokesize=3;	bubblehspacetext_or=2;	bubblefontsize_and=6;	bubblehspacetext_and=1; bubblevspacetext_and=8;		break;
          case 2://for 50x50 bubbles
          	nodesize=50; 	bubblehspace=-3;	bubblevspace=0;		bubblefontsize=40;		bubblehspacetext=11;	bubblevspacetext=42;	
          	    bubblehspacetext_impl=-41;	bubblevspacetext_impl=37;	bubblewidth_impl=50;	bubbleheight_impl=50;	bubbleoperatorwidth_impl=130;
          	    	bubbleimplstrokesize=5;	bubblehspacetext_or=4;	bubblefontsize_and=6;	bubblehspacetext_and=3; bubblevspacetext_and=9;		break;}
	       	updateclickableareas();
	}
	/**
	 * Makes one rectangle per node whose label equals a variable name, ordered by variable and
	 * then by node index, using the 2-pixel inset of the coloured oval.
	 */
	protected void updateclickableareas() {
		tmpNumberOfClickableAreas =0 ;
	     int i,k;	  			  
	    for (i = 0; i < variables.length; i++)               //tests if the variable already exists in formula
			{
	    	  	for(k=0;k<nodenr;k++) {
	    	  		if(variables[i].equals(nodetype[k]))       //if yes then calculate the position of variable
	    	  		{
	    	  			rectangle[tmpNumberOfClickableAreas] = new Rectangle(nodexarr[k] + 2,nodeyarr[k] + 2,nodesize, nodesize);
				  		zuweisung[ tmpNumberOfClickableAreas ] = variables[i];
				  		tmpNumberOfClickableAreas++;		
	    	  		}
	    	  	}			
			}
	}
	/**
	 * This method calculates the size of the scrollable panel of the formula
	 */
	protected void scrollbars() {
		// A stretched tree is fitted to the window, so the panel asks for no size of its own.
		if(stretched)			
			treeGraph.setPreferredSize(new Dimension(0,0));  
		else  {	
			// Bounding box of all bubbles, seeded from the root.
			int min_x =nodexarr[0],min_y =nodeyarr[0];
			int max_x =nodexarr[0]+nodesize,max_y =nodeyarr[0]+nodesize;
			for (int k=1;k<nodenr;k++)  {
				if (nodexarr[k]<min_x) min_x =nodexarr[k];
				if (nodeyarr[k]<min_y) min_y =nodeyarr[k];
				if (nodexarr[k]+nodesize>max_x) max_x =nodexarr[k]+nodesize;
				if (nodeyarr[k]+nodesize>max_y) max_y =nodeyarr[k]+nodesize;
			}
			// Nodes left of zero are shifted so the leftmost sits at x = 20, e.g. min_x = -30 adds
			// 50 to every x; areas are rebuilt because they copy positions.
			if (min_x <0)   {
				for (int k=0;k<nodenr;k++) nodexarr[k]=nodexarr[k]+(0-min_x)+20;
				updateclickableareas();	
			}				
			// Preferred size is the box plus a 40-pixel margin.
			treeGraph.setPreferredSize(new Dimension(max_x-min_x+40,max_y-min_y+40));
		}
	}
	/**
	 * Recentres the tree horizontally and, when stretched, recomputes spacing from the window
	 * size, measuring the positions of the previous layout before laying out again.
	 */
	protected void updateStretchCoords()
	{		
		changebubblesize();
		int locmin=rootx,locmax=rootx;
	    for (int i=0;i<nodenr;i++)  {
	    	if (nodexarr[i]<locmin) locmin=nodexarr[i];
	    	if (nodexarr[i]>locmax) locmax=nodexarr[i];
	    }	
			
		if(stretched)  {
			int max;
			int  maxlevelNonZero = maxlevel;
			if (maxlevel==0)		maxlevelNonZero=1;
			// Levels share the window height less 195 pixels; a single-leaf tree (maxlevel 0)
			// divides by 1.
			vspace = (getSize().height - 195) / maxlevelNonZero;
			if (rootx-locmin>locmax-rootx) max=rootx-locmin;
				else max =locmax-rootx;
		    // max/hspace+1 counts columns from the root to the farther side under the old spacing,
		    // and half the width is split among them: width 610 and max 90 at hspace 45 give 3
		    // columns and hspace 600/2/3 = 100.
		    hspace = (getSize().width -10)/2  / (max/hspace+1);  	    
		}
		changebubblesize();
		// Centres the tree's extent in the window while keeping the root's offset within it: width
		// 300, locmin 100, locmax 190, rootx 145 and nodesize 30 give 105 + 45 - 15 = 135, and a
		// pass over that new layout gives 135 again.
		rootx=((getSize().width-(locmax-locmin))/2)+(rootx-locmin) -(nodesize/2);
			
		painttree();
	}
    private void painttree()    {
    	  	int i;
    	  	// widthcount must start at zero because treeprewalker adds child counts into it.
    	  	for (i=0;i<widthcount.length;i++) widthcount[i]=0;
			edgecount=0;
			level=0;
			nodex=rootx;
			nodey=rooty;
			// evaluate and treeprewalker pre-increment, so -1 gives the root index 0; treewalker
			// uses the index before incrementing, so it starts at 0 and leaves nodenr equal to the
			// node count.
			nodenr=-1;
			evaluate(node);
			nodenr=-1;
			maxlevel=0;
			treeprewalker(node);
			nodenr=0;
			treewalker(node);			
			scrollbars();			
    }  
    /**
     * Returns the leaf count of the subtree and stores it at the node's preorder index; a negation
     * adds a level but passes its child's count up. It also records the deepest leaf level, e.g.
     * a&(b|c) gives widths 3, 1, 2, 1, 1 and maxlevel 2.
     */
    private int treeprewalker(SimpleNode node) {
		int tmpnr;
		nodenr++;
		tmpnr=nodenr;
		if ((node instanceof ASTMyID) || (node instanceof ASTNot))      {
			if (!(node instanceof ASTNot))      {
				widthcount[tmpnr]=1;
				if (level>maxlevel) maxlevel=level;
				return 1;				
			} else  { 
				level++;
				widthcount[tmpnr]=treeprewalker((SimpleNode)node.children[0]);
			}
		}  else	{
			level++;
			for(int i = 0; i < node.children.length; i++)
			   widthcount[tmpnr]+=treeprewalker((SimpleNode)node.children[i]);			
		}
		level--;
		return widthcount[tmpnr];		
	} 
    /**
     * Each call enters with nodey at its own row and returns with nodey one vspace above it, so a
     * parent adds vspace before every child.
     */
    private void treewalker(SimpleNode node) {
		int parentnr;
		parentnr=nodenr;
		nodexarr[nodenr]=nodex;
		nodeyarr[nodenr]=nodey;
		if (node instanceof ASTAnd) nodetype[nodenr]="^";
		if (node instanceof ASTOr) nodetype[nodenr]="v";
		if (node instanceof ASTNot) nodetype[nodenr]="¬";
		if (node instanceof ASTImpl) nodetype[nodenr]=">";
		if (node instanceof ASTMyID)      {         	
			ASTMyID leaf = (ASTMyID)node;
			nodetype[nodenr]=leaf.getName();
		}  		
		nodenr++;
		// A leaf only steps nodey back up; a negation puts its single child directly below itself
		// at the same x.
		if ((node instanceof ASTMyID) || (node instanceof ASTNot))    {
			if (!(node instanceof ASTNot))  {
				level--;
				nodey=nodey-vspace;
			}
			else   {
				level++;
				nodey=nodey+vspace;
				edgestart[edgecount]=parentnr;
				edgeend[edgecount]=nodenr;
				edgecount++;
				treewalker((SimpleNode)node.children[0]);
				level--;
				nodey=nodey-vspace;
			}
		}   else   {
			level++;
			// The first child starts at the parent's leftmost column, centred over its own leaves:
			// a parent of width 3 puts a leaf first child at parent x - hspace.
			nodex=nodexarr[parentnr]-(int)(((float)widthcount[parentnr]-1)/2*hspace)+(int)(((float)widthcount[nodenr]-1)/2*hspace);
			nodey=nodey+vspace;
			edgestart[edgecount]=parentnr;
			edgeend[edgecount]=nodenr;
			edgecount++;
			treewalker((SimpleNode)node.children[0]);
			for(int i = 1; i < node.children.length; i++)   {
				// Later children start one column right of nodenr-1, the last node placed, which
				// is always the rightmost leaf of the previous sibling's subtree; three leaf
				// children land at x - hspace, x and x + hspace.
				nodex=nodexarr[nodenr-1]+hspace*widthcount[nodenr-1]+(int)(((float)widthcount[nodenr]-1)/2*hspace);
				nodey=nodey+vspace;
				edgestart[edgecount]=parentnr;
				edgeend[edgecount]=nodenr;
				edgecount++;
				treewalker((SimpleNode)node.children[i]);
			}
			level--;
			nodey=nodey-vspace;
		}
	}
	/**
	 * Helper function for calculating the satisfiance of a configuration on the
	 * variables of a sub formula.
	 *
	 * @param startnode to start for evaluating the sub formula
	 * @return truth value of the sub formula with the configuration
	 */
	private boolean evaluate(Node startnode) {
		int tmpnr; 
	    // Pre-incrementing gives this node the preorder index the walkers use, so its colour lines
	    // up with its position.
	    nodenr++;
		tmpnr = nodenr;

		SimpleNode simplenode = (SimpleNode)startnode;

		if (startnode instanceof ASTAnd)   {
			boolean bool = true;
			// Children are evaluated even after the result is settled, because each call must
			// colour its subtree and advance nodenr.
			for(int i = 0; i < simplenode.children.length; i++) {
			    boolean temp = evaluate(simplenode.children[i]);
				bool = bool && temp;
			}
			nodecolor[tmpnr]=Color.red;
			if (bool) nodecolor[tmpnr]=Color.green;
			return bool;
		}  else if (startnode instanceof ASTOr)    {
            boolean bool = false;
            for(int i = 0; i < simplenode.children.length; i++) {
                boolean temp = evaluate(simplenode.children[i]);
                bool = bool || temp;
            }
            nodecolor[tmpnr]=Color.red;
            if (bool) nodecolor[tmpnr]=Color.green;
            return bool;
        } else if (startnode instanceof ASTNot)    {
            boolean bool = true;
            boolean temp = evaluate(simplenode.children[0]);
            if (temp)
                bool = false;
            nodecolor[tmpnr]=Color.red;
            if (bool) nodecolor[tmpnr]=Color.green;
            return bool;
        } else if (startnode instanceof ASTImpl)    {
        	boolean bool = false;
            // Implication reduces from the right, a>b>c as a>(b>c): with a and b true and c false,
            // tempr stays false through !true||false twice.
            boolean[] implarr = new boolean[simplenode.children.length];
            for(int i = 0; i < simplenode.children.length; i++) {
               implarr[i] = evaluate(simplenode.children[i]);
            }
            boolean tempr = implarr[simplenode.children.length - 1];
            for (int i = simplenode.children.length - 1; i > 0; i--) {
                boolean templ = implarr[i - 1];
                tempr = !templ || tempr;
            }
            bool = tempr;
            nodecolor[tmpnr]=Color.red;
            if (bool) nodecolor[tmpnr]=Color.green;
            return bool;
        } else     {
			ASTMyID leaf = (ASTMyID)startnode;
			// A leaf named like a variable takes its value from the model; otherwise the names 0
			// and 1 are the constants false and true.
			for (int i = 0; i < variables.length; i++)      {			    
                if (variables[i].equals(leaf.getName()) && !formulaModel.getCurrentConfig(variables[i])) {
                	nodecolor[tmpnr]=Color.red;
                	return false;
                }
                if (variables[i].equals(leaf.getName()) && formulaModel.getCurrentConfig(variables[i])) {
                	nodecolor[tmpnr]=Color.green;
                	return true;
                }
            }
			if (leaf.getName().equals("0")) 	{
				nodecolor[tmpnr]=Color.red; 
				return false;
			}
			if (leaf.getName().equals("1")) 	 {
				nodecolor[tmpnr]=Color.green;
				return true;	 			
			}
			// Any other name counts as true without setting a colour.
			return true;			
		}
	}   

	// Deutsch: panel für zeichnen des formelreiebaumes
    class TreeGraph extends JPanel  {
		/**
		 * Draws from the last layout with nodenr as the node count: edges first so bubbles cover
		 * their ends, then each bubble as a black oval 3 pixels larger behind a coloured one inset
		 * by 2, then its label.
		 */
		public void paintComponent(Graphics g) 	{	
			//Draw circles and operator
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);			
			g2.addRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON));

			for(int i=0;i<edgecount;i++)  {
				//draws a line between two bubbles
				g.setColor(Color.black);
				// Edges join bubble centres.
				g.drawLine(nodexarr[edgestart[i]]+nodesize/2,nodeyarr[edgestart[i]]+nodesize/2,
						   nodexarr[edgeend[i]]+nodesize/2,nodeyarr[edgeend[i]]+nodesize/2);
		
			}	
		
			for(int i=0;i<nodenr;i++)  {
				//draws the outline bubble
				g.setColor(Color.black);
				g.fillOval(nodexarr[i]+bubblehspace,nodeyarr[i]+bubblevspace,nodesize+3,nodesize+3);
				//draws the bubble which is green or red
				g.setColor(nodecolor[i]);
				g.fillOval(nodexarr[i]+2+bubblehspace,nodeyarr[i]+2+bubblevspace,nodesize,nodesize);
				//draws the text
				g.setColor(Color.black);
							  
				// Per-operator shifts of the preset's text offset; conjunction is also drawn 6
				// points larger.
				int htmp=0;
				int vtmp=0;
				int ftmp=0;	
				if(nodetype[i].equals(">")) {htmp=bubblehspacetext_impl;vtmp=bubblevspacetext_impl;
					  }
				if(nodetype[i].equals("^"))	{htmp=bubblehspacetext_and; vtmp=bubblevspacetext_and;ftmp=bubblefontsize_and;}
				if(nodetype[i].equals("v"))	htmp=bubblehspacetext_or;			
				g.setFont(new Font("Arial", Font.PLAIN, bubblefontsize+ftmp));
				// Implication is drawn as an arrow with the preset's stroke width instead of as
				// text.
				if (!nodetype[i].equals(">"))                                                                                 					
					g.drawString(nodetype[i],nodexarr[i]+bubblehspacetext+htmp,nodeyarr[i]+bubblevspacetext+vtmp);
				else {//draws the implication arrow
					((Graphics2D) g).setStroke(new BasicStroke(bubbleimplstrokesize));
					drawImplies(g,nodexarr[i]+htmp,nodeyarr[i]+vtmp,bubblewidth_impl,bubbleheight_impl,bubbleoperatorwidth_impl);
				}
			}	
		}
	} 
	/**
	 * This method recalculates the values of nodes of the tree and 
	 * repaints the dialog after this.
	 *
	 * @param belegung can be true or false, (indifference can't be undo automatically)
	 */
	public void setConfiguration(boolean[] belegung) {
		for (int i=0; i<belegung.length;i++)	{
			if (!belegung[i])		{
			}
		}
		evaluate(node);
		// painttree restarts the counters, evaluating again from index 0 and relaying out, so
		// colours follow the current model values.
		painttree();
	}

    /**
     * Draws a right-pointing arrow in three lines: a shaft a quarter of height above posY, and two
     * head strokes from a quarter above and below it meeting at its right end; blanksize is
     * skipped on the left and width is half of what remains of operatorwidth. Preset 0 (20, 20,
     * 55) gives quarter 5 and width 7, so the shaft runs 14 pixels from posX+20.
     */
    protected void drawImplies (Graphics g2,  int posX, int posY, int height, int blanksize,int operatorwidth) { 
        int width = (operatorwidth-2*blanksize)/2;       
        height=(int) (height*0.25); // im Bezug zur stroke width
        g2.drawLine(posX+blanksize, posY-  height, posX+2*width+blanksize, posY-height);
        g2.drawLine(posX+width+blanksize, posY-2*height, posX+2*width+blanksize, posY-height);
        g2.drawLine(posX+width+blanksize, posY, posX+2*width+blanksize, posY-height);
    }


}
