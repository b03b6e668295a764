package ch.wherever.infoTraffic.dyna.util;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

/**
 * Purpose: File view for the DynaTraffic settings files.
 * Description: Shows settings files in the file chooser with the DynaTraffic icon and type name.
 * 				For all other files null is returned, so the chooser's own look is kept.
 */
public class DynaTrafficFileView extends FileView {

	private DynaTrafficFileFilter filter = new DynaTrafficFileFilter();

	/**
	 * The frame icon, loaded from the image folder like the frame's own icon.
	 */
	private Icon icon = new ImageIcon(ClassLoader.getSystemResource(DynaTrafficUtils.imagePath + "frameIcon.png"));

	public Icon getIcon(File f) {
		if (isSettingsFile(f)) return icon;
		return null;
	}

	public String getTypeDescription(File f) {
		if (isSettingsFile(f)) return filter.getDescription();
		return null;
	}

	private boolean isSettingsFile(File f) {
		return !f.isDirectory() && filter.accept(f);
	}
}
