package ch.wherever.infoTraffic.logic.model;

import ch.wherever.infoTraffic.logic.LogicApplication;
import ch.wherever.infoTraffic.logic.model.formula.Transformer;
import ch.wherever.infoTraffic.logic.util.LogicUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * Used as table model for model view controller	
 *
 */
public class PropositionalModel
{
	private String[]			variables;
	private String[]			values;
	private SituationModel		situationModel;
	private LogicApplication	logicApplication;
	private boolean[]			currentConfig;

	/* Listeners to fire table changes to */
	protected ArrayList			listeners;
	private String				currentFormula				= "?";

	// parser
	private static Transformer	transformer;
	private int					formulaCursorPosition		= -1;
	private String				lastParsedFormula			= "";
	private boolean				firstFormulaEntered			= true;

	public PropositionalModel()
	{

	}

	/**
	 * Requires a non-null logicApplication, which is dereferenced to fetch its situation model.
	 * setVariables also resets currentConfig to all false, one entry per variable.
	 */
	public PropositionalModel(String[] vars, String[] vals, LogicApplication logicApplication)
	{
		setVariables(vars);
		setValues(vals);
		setLogicApplication(logicApplication);
		setSituationModel(logicApplication.situationModel);

		// The transformer is static and shared by every instance. Only this constructor creates
		// it, so simplifyFormula fails until at least one model has been built this way.
		if (transformer == null)
		{
			transformer = new Transformer();
		}

	}

	/**
	 * @return Vector with all Values for all IDs
	 */
	public String[] getValues()
	{
		return values;
	}

	/**
	 * @return the value from the values-vector
	 */
	public String getValue(int row)
	{
		// Out-of-range rows give "" instead of throwing; eval(boolean[], String[]) relies on this.
		if (row >= 0 && row < values.length)
		{
			return values[row];
		}
		else
		{
			return "";
		}
	}

	/**
	 * @param vector
	 *            Vector with all Values for all IDs
	 */
	public void setValues(String[] vector)
	{
		values = vector;
	}

	/**
	 * @param value
	 *            to insert at given column in values-vector
	 */
	public void setValue(String value, int col)
	{
		values[col] = value;
	}

	/**
	 * @return Vector with all IDS
	 */
	public String[] getVariables()
	{
		return variables;
	}

	/**
	 * @return the specific id at the given column, of the variables-vector
	 */
	public String getVariable(int col)
	{
		// The message is only printed; the array access below still throws for a bad column.
		if (col < 0 || col >= variables.length)
		{
			System.out.println("PropositionalModel:getVariable -- got a col Problem");
		}
		return variables[col];
	}

	/**
	 * @return the column of a given Variable
	 */
	public int getVariableColumn(String var)
	{
		// Returns the first matching column, or -1 if the name is absent.
		for (int i = 0; i < variables.length; i++)
		{
			if (variables[i].equals(var))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return the truth table row of a given configuration
	 */
	public int getConfigRow(boolean[] config)
	{
		// The first variable is the most significant bit, e.g. {true, false, true} gives row 4 + 0
		// + 1 = 5.
		int row = 0;
		for (int i = 0; i < config.length; i++)
		{
			if (config[i])
			{
				row += (int) Math.pow(2, config.length - 1 - i);
			}
		}
		return row;
	}

	/**
	 * @param vector
	 *            Vector with all IDs
	 */
	public void setVariables(String[] vector)
	{
		this.variables = vector;
		// A null array leaves currentConfig untouched. In SituationModel the setter below notifies
		// listeners.
		if (this.getVariables() != null)
		{
			this.setCurrentConfig(new boolean[this.getVariables().length]);
			for (int i = 0; i < currentConfig.length; i++)
				currentConfig[i] = false;
		}
	}

	/**
	 * Keeps currentConfig at its old length, so it may be shorter than the new variables. That is
	 * why the config lookups check lengths.
	 */
	public void setVariablesAndNoAllFalseConfig(String[] vector)
	{
		this.variables = vector;

	}

	/**
	 * @param id
	 *            to insert at the given row in the variables-vector
	 */
	public void setVariable(String id, int row)
	{
		variables[row] = id;
	}

	/**
	 * clears Values
	 */
	public void clearValues()
	{
		this.setValues(getValues(this.getVariables(), "?"));
	}

	/**
	 * Overloads rather than overrides Object.equals, so code holding an Object reference or using
	 * hash-based collections still compares by identity.
	 */
	public boolean equals(PropositionalModel otherTableModel)
	{
		return sameVariables(otherTableModel.getVariables()) && sameValues(otherTableModel);
	}

	/**
	 * @return true if given variables are the exactly the same as local ones,
	 *         else false
	 */
	public boolean sameVariables(String[] vector)
	{
		// Order is ignored: same length and every local name present in the other array, e.g.
		// {A,B} matches {B,A}.
		if (getVariables().length != vector.length)
		{
			return false;
		}

		for (int i = 0; i < getVariables().length; i++)
		{
			boolean found = false;
			for (int j = 0; j < vector.length && !found; j++)
			{
				if (getVariable(i).equals(vector[j]))
				{
					found = true;
				}
			}
			if (!found)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * @return String-Vector with vars that are not in other model MUST BE: ||vector|| > ||getVariables||
	 */
	public String[] getExtraVarsInArray(String[] vars)
	{
		// Keeps the order of the given array. An empty result means every given name is already
		// local.
		boolean found;
		Vector different = new Vector();
		for (int j = 0; j < vars.length; j++)
		{
			found = false;
			for (int i = 0; i < getVariables().length && !found; i++)
			{
				if ((getVariable(i)).equals(vars[j]))
				{
					// variable of the secure model matches model to fit
					found = true;
				}
			}
			if (!found)
			{
				different.add(vars[j]);
				if (LogicUtil.debug) System.out.println("PropositioanlModel:differentVariables - (" + vars[j]
					+ ") was new");
			}
		}
		return (String[]) different.toArray(new String[0]);
	}

	/*
	 * This method fits size s of the given-fit-Model to another model with s*2^k rows The given value-Pattern will be
	 * duplicated
	 */
	public void setAndAdoptToBiggerModel(PropositionalModel biggerModel)
	{
		// should actually be called in a SituationModel

		String[] currVals = getValues();
		// Requires the bigger model to hold all local variables plus k extra ones, so that 2^n *
		// 2^k equals its value count.
		String[] currVars = getVariables();

		String[] newVars = new String[biggerModel.getVariables().length];
		String[] newVals = new String[biggerModel.getValues().length];

		// get k
		String[] situationExtraVars = this.getExtraVarsInArray(biggerModel.getVariables());

		// copy Values k-times
		int row = 0;
		// The extra variables end up as the most significant columns, so repeating the whole block
		// 2^k times makes the value independent of them. E.g. 2 local vars (4 values) and 2 extras
		// give 16 values.
		for (int i = 0; i < (int) Math.pow(2, situationExtraVars.length); i++)
		{
			for (int j = 0; j < currVals.length; j++)
			{
				newVals[row] = currVals[j];
				row++;
			}
		}

		// create columns[]
		int j = 0;
		// Local variables move right by k. The extras fill positions k-1 down to 0 in reverse,
		// e.g. locals {A,B} with extras {C,D} give {D,C,A,B}.
		for (int i = 0; i < newVars.length; i++)
		{
			if (i < currVars.length)
			{
				newVars[i + situationExtraVars.length] = currVars[i];
			}
			else
			{
				newVars[newVars.length - i - 1] = situationExtraVars[j];
				j++;
			}
		}

		this.setValues(newVals);
		this.setVariablesAndNoAllFalseConfig(newVars);

		// Brings columns and values into the bigger model's order.
		this.changeVariableOrder(biggerModel.getVariables());

	}

	/**
	 * @return true if given Table is the exactly equal to local one, else false
	 */
	private boolean sameValues(PropositionalModel otherModel)
	{
		// The other model is evaluated with this model's variable order, so tables with permuted
		// columns still compare equal. Any entry other than "0" or "1" makes the result false.
		int max = (int) Math.pow(2, getVariables().length);
		boolean same = true;
		boolean[] config = new boolean[getVariables().length];

		if (!this.isValid() || !otherModel.isValid())
		{
			return false;
		}

		for (int i = 0; same && i < max; i++)
		{
			config = getConfig(i, getVariables().length);
			if (!eval(config).equals(otherModel.eval(config, getVariables())))
			{
				same = false;
			}
		}
		return same;
	}

	/**
	 * @param configuration
	 *            boolean[] array with boolean configuration item value
	 * @return value depended on configuration in localtable as as string
	 */
	public String eval(boolean[] configuration)
	{
		// The mismatch is only logged; a shorter configuration reads a lower row.
		if (variables.length != configuration.length)
		{
			System.out.println("XXXXXXX PropositionalModel:eval(boolean) GOT A Problem here...");
		}

		int index = 0;
		for (int i = 0; i < configuration.length; i++)
		{
			if (configuration[i])
			{
				index += (int) Math.pow(2, configuration.length - i - 1);
			}
		}
		return values[index];
	}

	/**
	 * @param configuration
	 *            boolean[] array with boolean configuration item value
	 * @return value depended on configuration in localtable as as string
	 */
	public String eval(boolean[] configuration, String newVars[])
	{
		// The configuration is ordered like newVars. Each set entry adds the weight that variable
		// has in this table, so column order may differ.
		if (!sameVariables(newVars))
		{
			System.out.println("XXXXXXX PropositionalModel:eval(boolean[], String[]) GOT A Problem here...");
			return "0";
		}
		if (variables.length != configuration.length)
		{
			System.out.println("XXXXXXX PropositionalModel:eval(boolean[], String[])) GOT A Problem here...");
			return "0";
		}

		int index = 0;
		for (int i = 0; i < configuration.length; i++)
		{
			if (configuration[i])
			{
				index += (int) Math.pow(2, getVarWeight(newVars[i]));
			}
		}
		return getValue(index);
	}

	/**
	 * 
	 * @return true if only 1's and 0's in Values
	 */
	public boolean isValid()
	{
		boolean ok = true;
		// "?" or any other text makes the table invalid. An empty value array counts as valid.
		for (int i = 0; i < this.getValues().length; i++)
		{
			if (!this.getValue(i).equals("1") && !this.getValue(i).equals("0"))
			{ // check for every value to be ok
				ok = false;
			}
		}
		return ok;
	}

	/**
	 * 
	 * @return true if no ? in Values
	 */
	public boolean hasNoUnknowValues()
	{
		for (int i = 0; i < this.getValues().length; i++)
		{
			// Only "?" counts as unknown; other non-binary strings pass.
			if (this.getValues()[i].equalsIgnoreCase("?"))
			{ // check for no unknow-value to be present
				return false;
			}
		}
		return true;
	}

	/**
	 * @return true if variable is found in tablemodel, else false
	 */
	public boolean hasVariable(String name)
	{
		this.getVariables();
		for (int i = 0; i < getVariables().length; i++)
		{
			if (getVariables()[i].equals(name))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * @param name
	 *            Variable
	 * @return weight of varialbe in this tableModel, e.g. the first of three variables has weight 2
	 */
	private int getVarWeight(String name)
	{
		// Weight is the bit position from the right, e.g. with {A,B,C}, A has weight 2 and C has
		// weight 0.
		for (int i = 0; i < variables.length; i++)
		{
			if (variables[i].equals(name))
			{
				return variables.length - 1 - i;
			}
		}
		System.out.println("XXXXXXX PropositionalModel:getVarWeight GOT A Problem here...");
		return -1;
	}

	/**
	 * @param newVars variables valid when given configuration was created
	 * @return index matching given configuration
	 */
	public int getIndex(boolean[] configuration, String[] newVars)
	{

		// Maps a configuration ordered like newVars to the row index in this table's own order.
		int index = 0;
		for (int i = 0; i < configuration.length; i++)
		{
			if (configuration[i])
			{
				index += (int) Math.pow(2, getVarWeight(newVars[i]));
			}
		}
		return index;
	}

	/**
	 * @return current selected configuration
	 */
	public boolean[] getCurrentConfig()
	{
		return currentConfig;
	}

	/**
	 * sets the given boolean vector as new current config
	 * 
	 * @param newConfig
	 *            boolean-configuration with same length as local variables
	 */
	public void setCurrentConfig(boolean[] newConfig)
	{
		currentConfig = newConfig;
	}

	/**
	 * sets the other configuration as this configuration
	 * 
	 * @param otherModel
	 *            PropositionalModel right now configuration is selected
	 */
	public void setCurrentConfig(PropositionalModel otherModel)
	{
		// Values are copied by variable name, so the other model's column order does not matter.
		boolean[] newConfig = new boolean[getVariables().length];

		if (this.sameVariables(otherModel.getVariables()))
		{
			for (int i = 0; i < newConfig.length; i++)
			{
				int col = otherModel.getVariableColumn(getVariable(i));

				// The other config may be shorter than its variable list (see
				// setVariablesAndNoAllFalseConfig); missing entries count as false.
				if (col < otherModel.getCurrentConfig().length)
				{
					newConfig[i] = otherModel.getCurrentConfig()[col];
				}
				else
				{
					newConfig[i] = false;
				}
			}
		}
		else
		{
			// fall back to the configuration of row 0
			newConfig = this.getConfig(0);
		}

		this.setCurrentConfig(newConfig);
	}

	/**
	 * @return config for a given row index and the given number of variables
	 */
	public boolean[] getConfig(int index, int varNr)
	{
		boolean[] newConfig = new boolean[varNr];

		for (int i = 0; i < newConfig.length; i++)
		{
			// bit i (counted from the right) of index decides the variable at position length - i - 1
			if (index % (int) Math.pow(2, i + 1) < ((int) Math.pow(2, i + 1)) / 2)
			{
				newConfig[newConfig.length - i - 1] = false;
			}
			else
			{
				newConfig[newConfig.length - i - 1] = true;
			}
		}
		return newConfig;
	}

	/**
	 * @return configuration vector of given index
	 */
	public boolean[] getConfig(int row)
	{
		boolean[] newConfig = new boolean[getVariables().length];
		for (int i = 0; i < newConfig.length; i++)
		{
			// Gives the same result as getConfig(row, number of variables), via the table's bit
			// layout.
			newConfig[i] = this.getTableValue(row, i).equals("1");
		}
		return newConfig;
	}

	/**
	 * 
	 * @return true if the variable is 1, false if 0
	 */
	public boolean getCurrentConfig(String variable)
	{
		for (int i = 0; i < this.getVariables().length; i++)
		{
			if (this.getVariables()[i].equals(variable))
			{
				// currentConfig may be shorter than variables; missing entries read as false.
				if (i < this.getCurrentConfig().length)
				{
					return this.getCurrentConfig()[i];
				}
				else
				{
					return false;
				}

			}

		}
		System.out.println("[PropositionalModel:getCurrentConfig(String variable)] --- got an unmatched variable here...");
		return false;
	}

	public void setCurrentConfig(String variable, boolean boolVal)
	{
		for (int i = 0; i < this.getVariables().length; i++)
		{
			if (this.getVariables()[i].equals(variable))
			{
				// Changes the array in place, so the notifying setter in SituationModel is
				// bypassed.
				if (i >= this.getCurrentConfig().length)
				{
					currentConfig = Arrays.copyOf(this.getCurrentConfig(), this.getVariables().length);
				}
				this.getCurrentConfig()[i] = boolVal;
				return;
			}
		}
		System.out.println("[PropositionalModel:setCurrentConfig(String variablek, boolean boolVal)] --- got an unmatched variable here...");
	}

	public void setCurrentConfig(int pos, boolean boolVal)
	{
		this.getCurrentConfig()[pos] = boolVal;
	}

	/**
	 * @return if other model is configuration wise the same as this model
	 */
	public boolean sameConfig(PropositionalModel other)
	{
		if (!this.sameVariables(other.getVariables()))
		{
			return false;
		}

		boolean same = true;

		for (int i = 0; same && i < this.getVariables().length; i++)
		{
			// Different config lengths count as not the same.
			if (i >= this.getCurrentConfig().length || i >= other.getCurrentConfig().length
				|| other.getVariableColumn(this.getVariable(i)) >= other.getCurrentConfig().length)
			{
				return false;
			}
			if (this.getCurrentConfig()[i] != other.getCurrentConfig()[other.getVariableColumn(this.getVariable(i))])
			{
				same = false;
			}
		}

		return same;
	}

	/**
	 * @return value (string) of table at given position
	 */
	public String getTableValue(int row, int col)
	{
		int vars = getVariables().length;

		if (row < 0 || row >= (Math.pow(2, vars)))
		{
			System.out.println(" XXXXXXXXX PropositionalModel:getTableValue(row, col) ---- row Problem : row/col = "
				+ row + "/" + col);
		}
		if (col < 0 || col >= vars)
		{
			System.out.println(" XXXXXXXXX PropositionalModel:getTableValue(row, col) ---- col Problem : row/col = "
				+ row + "/" + col);
		}

		// Column 0 is the most significant bit. For 3 variables, column 0 is "1" in rows 4 to 7.
		if (row % (int) Math.pow(2, vars - col) < ((int) Math.pow(2, vars - col)) / 2)
		{
			return "0";
		}
		else
		{
			return "1";
		}

	}

	/**
	 * @return String-vector (length 2^n) with given value (between 0 and 1)
	 */
	public String[] getValues(String[] vector, String value)
	{
		// 2^n entries, so an empty variable array still yields one entry.
		String[] vals = new String[(int) Math.pow(2, vector.length)];
		for (int i = 0; i < vals.length; i++)
		{
			vals[i] = value;
		}
		return vals;
	}

	/**
	 * @return String-vector (length 2^n) with random values (between 0 and 1)
	 */
	public String[] getRandomValues(String[] vector)
	{
		String[] vals = new String[(int) Math.pow(2, vector.length)];
		for (int i = 0; i < vals.length; i++)
		{
			vals[i] = Math.random() < 0.5 ? "0" : "1";
		}
		return vals;
	}

	/**
	 * creates a new String[] array with inverted entries of the given one
	 */
	public String[] invertStringArray(String[] vector)
	{
		String[] newOrder = new String[vector.length];
		for (int i = 0; i < newOrder.length; i++)
		{
			newOrder[i] = vector[newOrder.length - 1 - i];
		}
		return newOrder;
	}

	/**
	 * reorders this table to match given order
	 * 
	 * @param varsNewOrder The vars need to be all the vars as in local tabel
	 */
	public void changeVariableOrder(String[] varsNewOrder)
	{
		if (!sameVariables(varsNewOrder))
		{
			System.out.println("XXXXXXX PropositionalModel:changeVariableOrder GOT A Problem here...");
		}

		// Values are rewritten in place, so the old ones must be read from a copy.
		String[] oldVal = values.clone();

		for (int i = 0; i < values.length; i++)
		{
			// getIndex uses the current (old) variable order, so variables must be replaced only
			// after this loop.
			values[i] = oldVal[getIndex(getConfig(i, varsNewOrder.length), varsNewOrder)];
		}
		variables = varsNewOrder.clone();
	}

	/**
	 * @return String representation of boolean[]
	 */
	public String configToString(boolean[] config)
	{
		String result = "";
		for (int i = 0; i < config.length; i++)
		{
			// {true, false} gives " 1  0 ".
			result = result + (config[i] ? " 1 " : " 0 ");
		}
		return result;
	}

	@Override
	public String toString()
	{
		// one letter variables!
		String table = "";
		for (int i = 0; i < variables.length; i++)
		{
			// Only the first character of each name is printed, so names must be non-empty.
			table += " " + variables[i].substring(0, 1);
		}
		table += " | .\n";

		int maxRow = (int) Math.pow(2, variables.length);
		for (int row = 0; row < maxRow; row++)
		{
			for (int column = variables.length - 1; column >= 0; column--)
			{
				// Prints the most significant bit first, the same layout as getTableValue,
				// followed by the value and row index.
				if (row % (int) Math.pow(2, column + 1) < ((int) Math.pow(2, column + 1)) / 2)
				{
					table += " 0";
				}
				else
				{
					table += " 1";
				}

			}

			table += " | ";
			table += values[row];
			table += "    " + row + "\n";
		}
		return table;
	}

	/**
	 * @return situationModel - related situation model
	 */
	public SituationModel getSituationModel()
	{
		return situationModel;
	}

	/**
	 * @param situationModel
	 *            set situation model
	 */
	public void setSituationModel(SituationModel situationModel)
	{
		this.situationModel = situationModel;
	}

	/**
	 * @return isOptimalForSituation - true if equalsModel is the fastest model for the related situation.
	 */
	public boolean isOptimalForSituation()
	{
		return this.equals(getSituationModel());
	}

	/**
	 * @return isSecureForSituation - true if related situation is secured with this model.
	 */
	public boolean isSecureForSituation()
	{
		// Secure means every row the situation forbids ("0") is also "0" here. Rows are compared
		// by index, so they only line up when both tables share the same column order.
		return (this.sameVariables(this.getSituationModel().getVariables()) && this.getFirstInsecureRow(this.getSituationModel()) == -1);
	}

	/**
	 * @return the row number of the first row with an invalid entry (if found) else -1
	 */
	public int getFirstNotOptimalRow(PropositionalModel otherModel)
	{

		for (int i = 0; i < getValues().length; i++)
		{
			// A "?" here counts as not optimal even if the other model holds "?" too.
			if (this.getValue(i).equals("?") || !this.getValue(i).equals(otherModel.getValue(i)))
			{
				return i;
			}
		}
		System.out.println("[PropositionalModel:getFirstIvalidConfig] - found none...");
		return -1;
	}

	/**
	 * @return the row number of the first row with an invalid entry (if found) else -1
	 */
	public int getFirstInsecureRow(PropositionalModel otherModel)
	{
		String[] otherValues = otherModel.getValues();

		for (int i = 0; i < otherValues.length; i++)
		{
			if (otherValues[i].equals("0") && !this.getValue(i).equals("0"))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return mainframe - frame where everything is present
	 */
	public LogicApplication getLogicApplication()
	{
		return logicApplication;
	}

	/**
	 * @param logicApplication
	 *            set main frame where everything is present
	 */
	public void setLogicApplication(LogicApplication logicApplication)
	{
		this.logicApplication = logicApplication;
	}

	public void setFormula(String newFormula)
	{
		currentFormula = newFormula;
	}

	/**
	 * Method simplifyFormula.
	 * 
	 * @param type
	 */
	public void simplifyFormula(int type)
	{

		// Needs the static transformer, which exists only once some model used the three-argument
		// constructor.
		this.setFormula(transformer.getAquivalentForm(this.getVariables(), this.getValues(), type));

	}

	public String getFormula()
	{
		return currentFormula;
	}

	/**
	 * Returns the formulaCursorPosition.
	 * @return int
	 */
	public int getFormulaCursorPosition()
	{
		return formulaCursorPosition;
	}

	/**
	 * Sets the formulaCursorPosition.
	 * @param formulaCursorPosition The formulaCursorPosition to set
	 */
	public void setFormulaCursorPosition(int formulaCursorPosition)
	{
		this.formulaCursorPosition = formulaCursorPosition;
	}

	/**
	 * Returns the transformer.
	 * @return Transformer
	 */
	public Transformer getTransformer()
	{
		return transformer;
	}

	/**
	 * Returns the lastParsedFormula.
	 * @return String
	 */
	public String getLastParsedFormula()
	{
		return lastParsedFormula;
	}

	/**
	 * Sets the lastParsedFormula.
	 * @param lastParsedFormula The lastParsedFormula to set
	 */
	public void setLastParsedFormula(String lastParsedFormula)
	{
		this.lastParsedFormula = lastParsedFormula;
	}

	/**
	 * Returns the firstFormulaEntered.
	 * @return boolean
	 */
	public boolean isFirstFormulaEntered()
	{
		return firstFormulaEntered;
	}

	/**
	 * Sets the firstFormulaEntered.
	 * @param firstFormulaEntered The firstFormulaEntered to set
	 */
	public void setFirstFormulaEntered(boolean firstFormulaEntered)
	{
		this.firstFormulaEntered = firstFormulaEntered;
	}

}
