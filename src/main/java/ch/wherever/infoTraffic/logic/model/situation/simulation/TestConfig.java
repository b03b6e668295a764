package ch.wherever.infoTraffic.logic.model.situation.simulation;

import ch.wherever.infoTraffic.logic.model.SituationModel;

/**
 * Switches the situation model to one row of a light configuration table.
 */
public class TestConfig {

	private SituationModel sitModel;
	
	public TestConfig(SituationModel situationModel){
		this.sitModel = situationModel;
	}
	
	
	/**
	 * testing for a special configuration in the table of configurations
	 * by changing the light configuration
	 * @param vars
	 * @param values
	 * @param i
	 */
	public void testConfig(String[] vars,boolean[][] values, int i){
		// values[i] must exist. That row becomes the current light configuration.
		changeLightConfig(vars, values[i]);
	}
	
	
	/**
	 * change the light configuration for testing a special situation
	 */
	private void changeLightConfig(String[] vars,boolean[] values){	
		sitModel.setCurrentConfig(values);		
	}
	

	
}//end of class
