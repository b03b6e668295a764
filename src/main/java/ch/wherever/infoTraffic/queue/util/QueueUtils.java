package ch.wherever.infoTraffic.queue.util;

import ch.wherever.infoTraffic.logic.util.LogicUtil;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Static holder for the queue config, the language texts and values parsed from them. Every reader
 * shares the same instances.
 */
public class QueueUtils {

	/** Debug mode */
	public static boolean debug = false;
	/** Path of the queue config file */
	private static final String configFile = "ch/wherever/infoTraffic/queue/util/config.properties";
	public static Properties config = new Properties();
	public static Properties lang = new Properties();
	public static String imagePath = "";

	/** Pool of phase colours; Phases takes colours from it and gives them back. */
	public static ArrayList colors = new ArrayList();
	/** Index 0 is the total of all tracks, 1 to 8 are the tracks A to H. */
	public static final Color[] trackColors = { Color.BLACK, new Color(0, 0, 200),
			new Color(200, 0, 0), new Color(0, 150, 0), new Color(200, 120, 0),
			new Color(150, 0, 150), new Color(0, 150, 150), new Color(120, 80, 40),
			new Color(100, 100, 100) };
	/** Colour of a hidden series in the statistics chart */
	public static final Color STATISTIC_PASSIVE_COLOR = new Color(210, 210, 210);

	/** Model frame size of the situations */
	public static int Width = 400, Height = 300;
	/** Car and light sizes and distances in pixels, CarStep is the way per move */
	public static int CarLength, CarWidth, CarDriveDist, CarQueueDist, CarStep;
	public static int LightLength, LightWidth;
	/** Update intervals of the cars and the statistics in ms */
	public static int UPD_Cars, UPD_Stats;
	/** Pause between two phases, minimal and first phase time in seconds */
	public static int pause, min, phases;
	/** Limits of the traffic volume per track */
	public static int minvolume, maxvolume;

	static {
		readConfigFile();
	}

	/**
	 * Reads the language file named by Language of the logic config.
	 */
	public static void readLanguagePropertyFile() {
		try (InputStream in = ClassLoader.getSystemResourceAsStream(config.getProperty("LanguagePath")
				+ "lang_" + LogicUtil.config.getProperty("Language") + ".properties")) {
			lang.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the config file and the values parsed from it.
	 */
	public static void readConfigFile() {
		try (InputStream in = ClassLoader.getSystemResourceAsStream(configFile)) {
			config.load(in);
			debug = config.getProperty("Debug").equals("true");
			imagePath = config.getProperty("ImagePath");
			CarLength = getInt("CarLength");
			CarWidth = getInt("CarWidth");
			CarDriveDist = getInt("CarDriveDist");
			CarQueueDist = getInt("CarQueueDist");
			CarStep = getInt("CarStep");
			LightLength = getInt("LightLength");
			LightWidth = getInt("LightWidth");
			UPD_Cars = getInt("UpdateCars");
			UPD_Stats = getInt("UpdateStatistics");
			pause = getInt("Pause");
			min = getInt("MinPhase");
			phases = getInt("FirstPhase");
			minvolume = getInt("MinVolume");
			maxvolume = getInt("MaxVolume");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the phase colours Color0 to Color(n-1), each "r,g,b", n = ColorCount, to colors.
	 */
	public static void addColors() {
		int length = getInt("ColorCount");
		for (int i = 0; i < length; ++i) {
			String[] temp = config.getProperty("Color" + i).split(",");
			colors.add(new Color(Integer.parseInt(temp[0]), Integer.parseInt(temp[1]),
					Integer.parseInt(temp[2])));
		}
	}

	private static int getInt(String key) {
		return Integer.parseInt(config.getProperty(key));
	}
}
