package ch.wherever.infoTraffic.logic.model.table;

import ch.wherever.infoTraffic.logic.model.TruthTableModel;

/**
 * TableEventListener to get notified about changes in the truth table
 */
public interface TableEventListener {
   /**
    * Called with the model whose truth table has just changed.
    */
   void changed(TruthTableModel truthTableModel);
}
