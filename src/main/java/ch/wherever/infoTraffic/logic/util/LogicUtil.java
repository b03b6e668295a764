package ch.wherever.infoTraffic.logic.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * This class serves some useful weak-defined functions.
 *
 */
public class LogicUtil {
   /** Debug mode */
   public static boolean debug = false;
   /** Path to properties files */
   private static final String propertiesPath = "data/";
   /** LogicTrafficConfig property file */
   private static final String logicPropertiesFile = "logicConfig.properties";
   /** loaded logic properties */
   public static Properties lang, config;
   private static Component parComponent;

   static {
      // read logic config file (always needed)
      readConfigFile();
      // read language properties file
      String language;
      // The config has to be loaded first because the language code is read from it.
      language = config.getProperty("Language");
      readLanguagePropertyFile(language);

   }

   /**
    * Converts an array of strings to a string.
    * @param array The array of strings.
    * @return The string of the array.
    */
   public static String array2String(String[] array) {
      // For example, {"a", "b"} gives "a, b", and an empty array gives "".
      String result = "";

      for (int i = 0; i < array.length; i++) {
         result = result + array[i] + ", ";
      }
      if (!result.equalsIgnoreCase("")) {
         // Removes the trailing ", " that follows the last element.
         result = result.substring(0, result.length() - 2);
      }
      return result;
   }

   public static void showPlainMessage(String msg, String title) {
      // With no parent set, the dialog has no owner component.
      JOptionPane.showMessageDialog(parComponent, msg, title, JOptionPane.PLAIN_MESSAGE);
   }

   public static void showInformationMessage(String msg, String title) {
      JOptionPane.showMessageDialog(parComponent, msg, title, JOptionPane.INFORMATION_MESSAGE);
   }

   public static void showWarningMessage(String msg, String title) {
      JOptionPane.showMessageDialog(parComponent, msg, title, JOptionPane.WARNING_MESSAGE);
   }

   public static void showErrorMessage(String msg, String title) {
      JOptionPane.showMessageDialog(parComponent, msg, title, JOptionPane.ERROR_MESSAGE);
   }

   public static void showQuestionMessage(String msg, String title) {
      JOptionPane.showMessageDialog(parComponent, msg, title, JOptionPane.QUESTION_MESSAGE);
   }

   /**
    * Sets the preferred, maximum and minimum size of the component.
    * @param comp The component, we want to use.
    * @param dim The dimension to set.
    */
   public static void setAllSizes(JComponent comp, Dimension dim) {
      comp.setPreferredSize(dim);
      comp.setMaximumSize(dim);
      comp.setMinimumSize(dim);
   }

   /**
    * converte(n,m) gives m binary digits of the number n
    * (m must be big enough .. no check!)
    * @param decimal The decimal number.
    * @param length The length of the array of the binary number.
    * @return An integer array with the binary digits (0 or 1).
    */
   public static int[] converte(int decimal, int length) {
      int[] ret = new int[length];
      int temp = decimal;
      // The loop fills digits from the right, least significant first. For example, converte(5, 4)
      // gives [0, 1, 0, 1]. Bits beyond length are dropped, so converte(5, 2) gives [0, 1].
      for (int i = length - 1; i >= 0; i--) {
         if (temp != 0) {
            ret[i] = temp % 2;
            temp /= 2;
         }
         else
            ret[i] = 0;
      }
      return ret;
   }

   /**
    * Reads the configuration file.
    */
   public static void readConfigFile() {
      config = new Properties();
      try (InputStream myStream = ClassLoader.getSystemResourceAsStream(propertiesPath + logicPropertiesFile)) {
         config.load(myStream);
         // Debug is only ever switched on here and is never reset to false.
         if (config.getProperty("Debug").equals("true")) {
            debug = true;
         }
         if (debug) {
            System.out.println("->>>>>>>>>>>>>>>> PROPERTIES CONFIG file = " + propertiesPath + logicPropertiesFile);
         }

      } catch (FileNotFoundException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Reads the language property file.
    * @param language The code of a language.
    */
   public static void readLanguagePropertyFile(String language) {
      lang = new Properties();
      // A missing language file shows up only as a printed stack trace; lang then stays empty
      // and its lookups return null.
      try (InputStream langStream = ClassLoader.getSystemResourceAsStream(propertiesPath + "lang_" + language + ".properties")) {
         lang.load(langStream);
         if (debug) {
            System.out.println("->>>>>>>>>>>>>>>> PROPERTIES LANGUAGE file = " + propertiesPath + "lang_" + language + ".properties");
         }
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Reads a config property as an integer.
    * @param key The key of the property.
    * @return The integer value, 0 if it is not a number.
    */
   static public int getIntProperty(String key) {
      int prop = 0;
      try {
         // A missing key passes null to parseInt, which throws NumberFormatException, so the
         // result is 0 for that case too.
         prop = Integer.parseInt(LogicUtil.config.getProperty(key));
      } catch (NumberFormatException ufe) {
         ufe.printStackTrace();
      }
      return prop;
   }

   public static void setParentComponent(Component parentComponent) {
      parComponent = parentComponent;
   }

   public static void positionFrame(Component component, float xAlignment, float yAlignment, int offsetX, int offsetY) {
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      int width = component.getWidth();
      int height = component.getHeight();

      // An alignment of 0.5 centres the component. For example, on a 1024-pixel-wide screen a
      // 200-pixel-wide frame gives x = 412, before the offset is added.
      int x = (int) (xAlignment * (screenSize.width - width));
      int y = (int) (yAlignment * (screenSize.height - height));
      component.setLocation(x + offsetX, y + offsetY);
   }
}
