package ch.wherever.infoTraffic.dyna.simulation;

import ch.wherever.infoTraffic.dyna.model.DynaTrafficModel;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficUtils;

/**
 * Purpose: Repaint the situationGraphView.
 * Description: This class repaints the situationGraphView and is needed because the view is only updated after the paintComponent has been executed.
 */
public class SituationRepaintThread implements Runnable {
	
	private DynaTrafficModel dynaModel;
	private boolean run = true;
	
	/**
	 * Default constructor to create the repainter
	 * @param model 
	 */
	public SituationRepaintThread(DynaTrafficModel model){
		this.dynaModel = model;
	}
	
	@Override
	public void run() {
		
		// Repaints once per sleepInterval; stop() takes effect only after the current sleep.
		while (run){
			
			try {
				dynaModel.getSituationGraphView().repaint();
				Thread.sleep(DynaTrafficUtils.sleepInterval);
			}
			catch (InterruptedException e){
				e.printStackTrace();
			}
		}
	}
	
	public void stop(){
		this.run = false;
	}
	
	public void start(){
		// Each call starts another thread, and run is never set back to true, so after stop() a
		// new thread exits at once.
		new Thread(this).start();
	}
}
