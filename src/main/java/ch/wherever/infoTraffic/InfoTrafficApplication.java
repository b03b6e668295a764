package ch.wherever.infoTraffic;

import ch.wherever.infoTraffic.logic.util.Constants;
import ch.wherever.infoTraffic.logic.util.LogicUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * <p>
 * Description: Main class InfoTrafficApplication.
 * </p>
 */
public class InfoTrafficApplication
{

	/** The icon. */
	private static String		frameIcon;

	/** Main about frame. */
	private static JFrame		aboutFrame;

	/**
	 * The main entry point of the application. Opens the start frame from
	 * which one of the traffic systems can be chosen.
	 *
	 * @param args
	 *            Command line arguments.
	 */
	public static void main(String[] args)
	{

		new InfoTrafficApplicationHelper();

	}

	/**
	 * Main about InfoTraffic Frame.
	 *
	 * @param frame
	 *            The frame from which the about panel is called
	 */
	public static void showAboutInfoTraffic(JFrame frame)
	{
		// Only one about frame exists at a time. If it is still showing it is brought to the
		// front, and if it was closed (disposed) a fresh one is built.
		if (aboutFrame != null)
		{
			if (aboutFrame.isShowing())
			{
				aboutFrame.toFront();
				return;
			}
			aboutFrame.dispose();
			aboutFrame = null;
		}
		aboutFrame = new JFrame(LogicUtil.lang.getProperty("MenuAbout"));
		aboutFrame.setResizable(false);
		aboutFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frameIcon = LogicUtil.config.getProperty("ImageFilePath")
				+ LogicUtil.config.getProperty("LogicTrafficFrameIcon");
		try
		{
			aboutFrame.setIconImage(ImageIO.read(ClassLoader.getSystemResource(frameIcon)));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		aboutFrame.getContentPane().add(new JPanel()
		{

			private String	string	= "InfoTraffic Version " + LogicUtil.config.getProperty("Version") + " ("
											+ LogicUtil.config.getProperty("Date") + ")";

			protected void paintComponent(Graphics g)
			{
				Image image = null;
				try
				{
					image = ImageIO.read(ClassLoader.getSystemResource(LogicUtil.config
							.getProperty("ImageFilePath")
							+ LogicUtil.config.getProperty("InfoTrafficAboutImage")));
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				g.drawImage(image, 0, 0, Color.white, null);
				FontMetrics fm = g.getFontMetrics();
				g.setColor(Constants.splashScreenVersionColor);
				// Right-aligns the version text with a 5 px inset from the right and bottom edges,
				// measured in the current font.
				g.drawString(string, getWidth() - fm.stringWidth(string) - 5, getHeight() - 5);
			}

		});
		aboutFrame.pack();
		// Uses the size from pack() for the offset, then fixes the size at 579x535. Example: an
		// 800-wide parent and a 579-wide about frame give x = parent x + (800 - 579) / 4 = parent
		// x + 55.
		aboutFrame.setBounds(frame.getLocation().x + (frame.getWidth() - aboutFrame.getWidth()) / 4,
				frame.getLocation().y + (frame.getHeight() - aboutFrame.getHeight()) / 4, 579, 535);
		aboutFrame.setVisible(true);
	}
}
