/*
 * Callback interface: implementers receive the changed SituationModel through changed.
 */
package ch.wherever.infoTraffic.logic.model.situation;

import ch.wherever.infoTraffic.logic.model.SituationModel;

/**
 * Listens to Situation changes. 
 *
 */
public interface SituationEventListener {
	public void changed(SituationModel sit);
}
