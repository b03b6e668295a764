package ch.wherever.infoTraffic.logic.model.formula;

import ch.wherever.infoTraffic.logic.model.FormulaModel;

/**
 * Implemented by models that follow the selected position in a FormulaModel.
 */
public interface FormulaEventListener {
	
	/*
	 * notify if the Formula Selection has changed (if the Selected Position in the Formula changes)
	 */
	public abstract void changed(FormulaModel formulaModel);
}
