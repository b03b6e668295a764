package ch.wherever.infoTraffic.dyna.util;

import ch.wherever.infoTraffic.dyna.graphbench.graph.io.GraphFileFilter;

/**
 * Purpose: File filter for the DynaTraffic settings files.
 * Description: Only lets the file chooser show directories and settings files, i.e. files with the
 * 				extension of the preset settings files in the data folder.
 */
public class DynaTrafficFileFilter extends GraphFileFilter {

	/**
	 * Extension of the settings files, without the dot, as the caller appends it after a dot.
	 */
	public final static String SETTINGS_FILE_EXTENSION = "queuetraffic";

	public DynaTrafficFileFilter() {
		super(SETTINGS_FILE_EXTENSION, "DynaTraffic settings (*." + SETTINGS_FILE_EXTENSION + ")");
	}
}
