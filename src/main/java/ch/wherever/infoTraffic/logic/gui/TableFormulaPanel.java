/*
 * Shows the current truth table's formula in a vertically scrolling view, next to a 60x60 image
 * that rates the table for the situation. The panel listens to the truth table model. On each
 * change it repaints the formula and picks the image: ok if the table is optimal, secure if it is
 * only secure, and not-ok otherwise. The constructor calls changed once, so an image is chosen
 * before any event arrives.
 */
package ch.wherever.infoTraffic.logic.gui;

import ch.wherever.infoTraffic.logic.model.TruthTableModel;
import ch.wherever.infoTraffic.logic.model.table.TableEventListener;
import ch.wherever.infoTraffic.logic.util.LogicUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * JPanel containing the GUI elements which show the formula of the current truth table
 */
public class TableFormulaPanel extends JPanel implements TableEventListener
{
	public FormulaView formulaView;
	private JScrollPane scrollFormulaView;
	private JPanel imagePanel;
	/**
	 * Three images loaded once. image points to whichever one changed chose last.
	 */
	private Image okImage, secureImage, notOkImage;
	private Image image;

	public TableFormulaPanel(TruthTableModel truthTableModel)
	{
		truthTableModel.addTableEventListener(this);
		setPreferredSize(new Dimension(100, 60));
		setMinimumSize(new Dimension(100, 60));
		this.setLayout(new BorderLayout());

		/**
		 * view of the truth table formula
		 */
		formulaView = new FormulaView(truthTableModel, false);
		// Horizontal scrolling is turned off, so the formula view must fit the width, while a
		// vertical bar appears only when needed.
		scrollFormulaView = new JScrollPane(formulaView, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollFormulaView.setBorder(null);
		this.add(scrollFormulaView, BorderLayout.CENTER);

		/**
		 * jetzt lauter plumbing-Kram:
		 */

		String picPath = LogicUtil.config.getProperty("ImageFilePath");

		try
		{
			// Paths are the configured prefix plus the file names from config. A failure is only
			// printed, and any image not yet loaded stays null.
			okImage = ImageIO.read(ClassLoader.getSystemResource(picPath + LogicUtil.config.getProperty("PictureOkFile")));
			secureImage = ImageIO.read(ClassLoader.getSystemResource(picPath + LogicUtil.config.getProperty("PictureSecureFile")));
			notOkImage = ImageIO.read(ClassLoader.getSystemResource(picPath + LogicUtil.config.getProperty("PictureNotOkFile")));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		imagePanel = new MyJPanel()
		{
			// Paints the panel as usual, then draws the current image 2 px in from the top left.
			// Because the image field is read at each paint, the repaint in changed shows a new
			// choice.
			public void paint(Graphics gr)
			{
				super.paint(gr);
				gr.drawImage(image, 2, 2, this);
			}
		};

		imagePanel.setPreferredSize(new Dimension(60, 60));
		imagePanel.setMinimumSize(new Dimension(60, 60));
		this.add(imagePanel, BorderLayout.EAST);
		// This must follow the creation of formulaView and imagePanel, because changed repaints
		// both.
		changed(truthTableModel); /** for initialization */
		JPanel buttonBar = new MyJPanel();
		buttonBar.setLayout(new BoxLayout(buttonBar, BoxLayout.X_AXIS));
		JLabel labelPanel = new JLabel("Truthtable Formula:");
		labelPanel.setMinimumSize(new Dimension(200, 20));
		JPanel labelContainer = new MyJPanel();
		labelContainer.setPreferredSize(new Dimension(130, 60));
		labelContainer.setMinimumSize(new Dimension(130, 60));
		labelContainer.setLayout(new BoxLayout(labelContainer, BoxLayout.Y_AXIS));
		labelContainer.add(labelPanel);
		labelContainer.add(Box.createHorizontalGlue());
	}

	@Override
	public void changed(TruthTableModel tableModel)
	{
		if (LogicUtil.debug) System.out.println("TableFormulaPanel:changed - yyyyyyyyyyyyyy");
		formulaView.repaint();
		// Optimal is tested before secure, so a table that is both shows the ok image.
		if (tableModel.isOptimalForSituation())
			image = okImage;
		else if (tableModel.isSecureForSituation())
			image = secureImage;
		else
			image = notOkImage;
		imagePanel.repaint();
	}

}
