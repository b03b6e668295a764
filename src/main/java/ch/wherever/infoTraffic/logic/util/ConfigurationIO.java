package ch.wherever.infoTraffic.logic.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

/**
 * Writes and reads a LogicTraffic configuration file: the situation file, the formula, the
 * table values and the form of the table's formula. The file is a UTF-8 properties file, so the
 * not sign of the formula is kept, e.g.
 * <pre>
 * Situation=data/xml/situation2.xml
 * Formula=\u00acA|\u00acB
 * TableFormulaForm=0
 * TableValues=1, 1, 1, 0
 * </pre>
 */
public class ConfigurationIO {

   private String situation;
   private String formula;
   private String[] tableValues;
   private int desiredTableFormulaForm;

   /**
    * Reads the configuration from the given file.
    * @param configFile The configuration file.
    */
   public ConfigurationIO(File configFile) {
      Properties prop = new Properties();
      try (Reader reader = new InputStreamReader(new FileInputStream(configFile), "UTF-8")) {
         prop.load(reader);
      } catch (IOException e) {
         e.printStackTrace();
      }
      situation = prop.getProperty("Situation");
      formula = prop.getProperty("Formula");
      desiredTableFormulaForm = Integer.parseInt(prop.getProperty("TableFormulaForm"));
      // The values are written with LogicUtil.array2String, so ", " separates them.
      tableValues = prop.getProperty("TableValues").split(", ");
   }

   /**
    * Holds a configuration to write with writeToFile.
    * @param formula The formula of the editor.
    * @param situationFile The situation file.
    * @param tableValues The values of the truth table ("0", "1" or "?").
    * @param formType The form of the table's formula.
    */
   public ConfigurationIO(String formula, String situationFile, String[] tableValues, int formType) {
      this.formula = formula;
      this.situation = situationFile;
      this.tableValues = tableValues;
      this.desiredTableFormulaForm = formType;
   }

   /**
    * Writes the configuration to the given file.
    * @param configFile The file to write.
    */
   public void writeToFile(File configFile) {
      Properties prop = new Properties();
      prop.setProperty("Situation", situation);
      prop.setProperty("Formula", formula);
      prop.setProperty("TableFormulaForm", String.valueOf(desiredTableFormulaForm));
      prop.setProperty("TableValues", LogicUtil.array2String(tableValues));
      try (Writer writer = new OutputStreamWriter(new FileOutputStream(configFile), "UTF-8")) {
         prop.store(writer, "LogicTraffic configuration");
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public String getSituation() {
      return situation;
   }

   public String getFormula() {
      return formula;
   }

   public String[] getTableValues() {
      return tableValues;
   }

   public int getDesiredTableFormulaForm() {
      return desiredTableFormulaForm;
   }
}
