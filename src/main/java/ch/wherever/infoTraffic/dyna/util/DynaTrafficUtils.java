/*
 * Loads the dyna configuration from a classpath resource into shared static fields, then loads a
 * language file chosen from it. readLanguagePropertyFile first calls readConfigFile, which loads
 * config, rebuilds the colour list and parses the numeric settings. It then builds the language
 * resource path from two config keys and the Language key of LogicUtil.config, so that other
 * configuration must already be loaded. Read errors are printed, not thrown, and any field not yet
 * reached keeps its previous value.
 */
package ch.wherever.infoTraffic.dyna.util;

import ch.wherever.infoTraffic.logic.util.LogicUtil;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

public class DynaTrafficUtils {

	public static ArrayList<Color> colors;
	public static int Width = 400, Height = 300;
	public static String imagePath = "", dataPath = "";
	public static int sleepInterval = 0;
	public static int objectLimit = 0;
	public static double thresholdLowerLimit = 0;
	/**
	 * Properties.load adds to the entries already present, so reloading overwrites keys that are
	 * still there but keeps keys the file no longer has.
	 */
	public static Properties config = new Properties ();
	public static Properties lang = new Properties ();

	public static Properties readLanguagePropertyFile () {
		config = readConfigFile ();
		// With Path "res/", LanguagePath "lang/" and Language "de", this opens
		// "res/lang/lang_de.properties".
		try (InputStream in = ClassLoader
					.getSystemResourceAsStream (config.getProperty ("Path") +
							config.getProperty ("LanguagePath") + "lang_" +
							LogicUtil.config.getProperty ("Language") +
							".properties")) {
			lang.load (in);
		} catch (Exception e) {
			e.printStackTrace ();
		}
		return lang;
	}

	public static Properties readConfigFile () {
		try (InputStream in = ClassLoader.getSystemResourceAsStream ("ch/wherever/infoTraffic/dyna/util/config.properties")) {
			config.load (in);
			// A new list on every call, so reloading the config does not append the colours a
			// second time.
			colors = new ArrayList<Color> ();
			addColors ();
			imagePath = config.getProperty ("Path") + config.getProperty ("ImagePath");
			dataPath = config.getProperty ("Path") + config.getProperty ("DataPath");
			// Only the two IO exception types are caught; a missing or non-numeric key throws
			// NumberFormatException to the caller and leaves the fields after it unchanged.
			sleepInterval = Integer.parseInt (config.getProperty ("SleepInterval"));
			objectLimit = Integer.parseInt (config.getProperty ("ObjectLimit"));
			thresholdLowerLimit = Double.parseDouble (config
					.getProperty ("ThresholdLowerLimit"));
			Width = Integer.parseInt (config.getProperty ("Width"));
			Height = Integer.parseInt (config.getProperty ("Height"));
		} catch (FileNotFoundException e) {
			e.printStackTrace ();
		} catch (IOException e) {
			e.printStackTrace ();
		}
		return config;
	}

	public static void addColors () {
		// With ColorCount 2, this reads Color0 and Color1, each as "r,g,b"; "255,0,0" gives red.
		// Components after the third are ignored, and fewer than three throw
		// ArrayIndexOutOfBoundsException.
		int length = Integer.parseInt (config.getProperty ("ColorCount"));
		for (int i = 0; i < length; ++i) {
			String[] temp = config.getProperty ("Color" + i).split (",");
			colors.add (new Color (Integer.parseInt (temp[0]), Integer.parseInt (temp[1]),
					Integer.parseInt (temp[2])));
		}
	}

}
