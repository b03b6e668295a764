package ch.wherever.infoTraffic.dyna.simulation.events;

import ch.wherever.infoTraffic.dyna.simulation.EventQueue;
import ch.wherever.infoTraffic.dyna.simulation.Multiplication;

/**
 * Purpose: Event representing the multiplication of the objects on the vertices.
 * Description: This class acts as an event that can be enqueued into the eventQueue and can be executed.  
 */
public class MultiplicationEvent {

	private Multiplication multiplication;
	
	public MultiplicationEvent(Multiplication mult){
		
		this.multiplication = mult;
			
	}
	
	/**
	 * After multiplying, a successor is queued only when the queue is empty, so at least one event
	 * stays pending for the simulation loop and for doStep.
	 */
	public void doIt() {
		
		this.multiplication.multiply();
		
		if (EventQueue.getSize() == 0){
			EventQueue.addEvent(new MultiplicationEvent(multiplication));
		}
		
	}
	
	public Multiplication getMultiplication(){
		return this.multiplication;
	}
	
	public void setMultiplication(Multiplication multiplication){
		this.multiplication = multiplication;
	}
	
}
