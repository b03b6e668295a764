/*
 * Holds one traffic scenario: a fixed number of tracks, the phases that switch their lights,
 * roadsides, crash data and a simulation bound to it. start, stop and pause set the running and
 * paused flags and drive the simulation. They then notify the registered change listeners and
 * repaint the phases, so views see the new flags. The constructor also reloads the shared
 * configuration and colour list through QueueUtils, so building another situation resets that
 * shared state.
 */
package ch.wherever.infoTraffic.queue.model;

import ch.wherever.infoTraffic.queue.simulation.Simulation;
import ch.wherever.infoTraffic.queue.util.QueueUtils;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Situation 
{
	/**
	 * Registered ChangeListener objects, kept free of duplicates and notified in the order they
	 * were added.
	 */
	private ArrayList listener;
	
	/**
	 * Slots stay null until setTrack fills them. removeCars, both name lookups and the car counts
	 * dereference every slot, so all slots must be filled before any of these is called.
	 */
	private Track[] tracks;
	private ArrayList roadsides;
	private int count;
	
	private Phases phases;
	private ArrayList crashes;
	
	private Simulation sim;
	
	private boolean running = false;
	private boolean paused = false;
	/**
	 * Phase that was active at the last pause; resuming does not clear it, and the next pause
	 * simply overwrites it.
	 */
	private Phase pausedPhase;
	private String name = "";
	private String filename = "";
	
	public Situation(int count, String name) 
	{
		listener = new ArrayList();
		tracks = new Track[count];
		this.count = count;
		this.name = name;
		phases = new Phases(this);
		crashes = new ArrayList();
		sim = new Simulation(this);
		roadsides = new ArrayList();
		
		QueueUtils.readConfigFile();
		QueueUtils.colors.clear();
        QueueUtils.addColors();
	}
	
	public void start()
	{
		running = true;
		paused = false;
		phases.setPassive();
		// Tracks are emptied before the simulation starts, so a new run never inherits cars from
		// the previous one.
		removeCars();
		sim.start();
		fireChange();
		phases.repaint();
	}
	
	public void stop()
	{
		running = false;
		paused = false;
		phases.setPassive();
		sim.stop();
		fireChange();
		phases.repaint();
	}
	
	public void pause()  // This function is used to pause and to resume the current situation.
	{
		if (!paused)
		{			
			running = false;
			paused = true;
			pausedPhase = phases.getActive();			
			sim.stop();
			fireChange();
			phases.repaint();
		}
		else
		{
			running = true;
			phases.setPassive();
			paused = false;
			
			// If no phase was active when the pause began, resuming falls back to the phases'
			// current phase, so a light pattern can still be applied.
			if (pausedPhase == null)
			{
				pausedPhase = phases.getCurrentPhase();
			}

			phases.setActive(pausedPhase);
			
			// Light states are copied by index, so green[i] drives tracks[i], and the phase's
			// array must not be longer than the track array. For example, green {true, false}
			// turns track 0 green and track 1 red.
			boolean[] green = pausedPhase.getGreenLights();
			
			for (int i=0; i<green.length; i++)
			{
				if (green[i]==true)
				{
					tracks[i].setLight(true);
				}
				else
				{
					tracks[i].setLight(false);
				}
			}
			
			sim.resume();
			fireChange();
			phases.repaint();
			
		}
	}
	
	public Phases getPhases()
	{
		return phases;
	}
	
	public Track getTrack(int x)
	{
		return tracks[x];
	}
	
	/**
	 * When several tracks share a name, the last match wins; null is returned when none matches.
	 */
	public Track getTrack(String name)
	{
		Track track = null;
		for (int i=0; i<tracks.length; i++)
		{
			if (tracks[i].getName().equals(name))
			{
				track = tracks[i];
			}
		}
		return track;
	}

	/**
	 * Returns the first matching index; when no track has that name it prints a message and
	 * returns -1.
	 */
	public int getTrackNumber(String name)
	{
		for (int i=0; i<tracks.length; i++)
		{
			if (tracks[i].getName().equals(name))
			{
				return i;
			}
		}
		System.out.println("[Situation:getTrackNumber(String)] - We got a serious problem here...");
		return -1;
	}

	public void setTrack(Track track, int x)
	{
		tracks[x] = track;
	}
	
	public int getNumberOfTracks()
	{
		return count;
	}

	public void setScheduler(int distribution)
	{
		switch (distribution)
		{
		case -1:  break;
		case 0:
			for (int i=0; i<count; i++);
			break;
		case 1:  break;
		case 2:  break;
		default: break;
		}
	}

	/**
	 * Each track contributes both the cars before and the cars after its stop point.
	 */
	public int getNumberOfCars()
	{
		int count = 0;
		for (int i=0; i<getNumberOfTracks(); i++)
			count += getTrack(i).getCars();
		return count;
	}
	
	public int getNumberOfWaitingCars()
	{
		int count = 0;
		for (int i=0; i<getNumberOfTracks(); i++)
			count += getTrack(i).getWaitingCars();
		return count;
	}
	
	public Simulation getSimulation()
	{
		return sim;
	}
	
	public boolean isRunning()
	{
		return running;
	}
	
	public void setRunning(boolean running)
	{
		this.running = running;
		fireChange();
	}  
	
	public boolean isPaused()
	{
		return paused;
	}
	
	public void setPaused(boolean paused)
	{
		this.paused = paused;
		fireChange();
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	public String getFilename()
	{
		return filename;
	}

	public void setFilename(String filename)
	{
		this.filename = filename;
	}

	public void addToRoadside(Roadside roadside)
	{
		if (!roadsides.contains(roadside))
		{
			roadsides.add(roadside);
		}
	}

	public ArrayList getRoadsides()
	{
		return roadsides;
	}

	public Iterator getRoadsidesIterator()
	{
		return roadsides.iterator();
	}
	
	public void repaint()  // Notifies all change listeners so they can repaint.
	{
		fireChange();
	}
	
	public void removeCars()
	{
		for (int i=0; i<tracks.length; i++)
		{
			tracks[i].removeCars();
		}
	}

	public ArrayList getCrashes()
	{
		return crashes;
	}

	public void setCrashes(ArrayList crashes)
	{
		this.crashes = crashes;
	}
	
	/**
	 * Records the conflict in both directions. Track.addConflict(String) turns each name into an
	 * index from its first letter, and getTrack must find both names.
	 */
	public void setCrashes(String track1, String track2)
	{
		getTrack(track1).addConflict(track2);
		getTrack(track2).addConflict(track1);
	}

	// ChangeListener
	public void addChangeListener(ChangeListener listener)
	{
		if (!this.listener.contains(listener))
		{
			this.listener.add(listener);
		}
	}
	
	public void removeChangeListener(ChangeListener listener)
	{
		if (this.listener.contains(listener))
		{
			this.listener.remove(listener);
		}
	}
	
	/**
	 * Send a ChangeEvent to interested listeners.
	 */
	protected void fireChange()
	{
		// A fresh ChangeEvent with this situation as its source is built for every listener.
		for (int i=0; i<listener.size(); i++)
		{
			((ChangeListener)listener.get(i)).stateChanged(new ChangeEvent(this));
		}
	}
}
