package ch.wherever.infoTraffic.queue.util;

import ch.wherever.infoTraffic.queue.model.Phase;
import ch.wherever.infoTraffic.queue.model.Phases;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.simulation.Simulation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Properties;

/**
 * Writes and reads a light control file, a properties file:
 * <pre>
 * Situation=data/xml/situation2.xml
 * Phases=2
 * Phase1=20000;1,0,1,0
 * Phase2=15000;0,1,0,1
 * Distribution=1
 * Volumes=10,12,8,5
 * </pre>
 * Situation is the file of the situation, PhaseN the time in ms and the green flag of each track,
 * Distribution the scheduler (0 uniform, 1 Poisson), Volumes the traffic volume of each track.
 */
public class ControlIO {

	private Situation sit;
	private File file;
	private Properties control = new Properties();

	public ControlIO(File file) {
		this.file = file;
	}

	public ControlIO(Situation sit) {
		this.sit = sit;
	}

	/**
	 * Reads the file.
	 * @return the situation file of the control
	 * @throws IOException if the file is not a control file
	 */
	public String readFilename() throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			control.load(in);
		} finally {
			in.close();
		}
		String filename = control.getProperty("Situation");
		if (filename == null) {
			throw new IOException("No light control file: " + file);
		}
		return filename;
	}

	/**
	 * Appends the phases of the control to the (cleared) phases.
	 */
	public void readPhases(Phases phases) {
		int count = Integer.parseInt(control.getProperty("Phases"));
		for (int i = 1; i <= count; i++) {
			String[] phase = control.getProperty("Phase" + i).split(";");
			Phase p = phases.addPhase(Integer.parseInt(phase[0]), 0);
			String[] green = phase[1].split(",");
			for (int j = 0; j < green.length; j++) {
				if (green[j].equals("1")) {
					p.addGreenLight(j);
				}
			}
		}
	}

	public void readDistribution(Simulation sim) {
		sim.setScheduler(Integer.parseInt(control.getProperty("Distribution")));
	}

	public void readTrafficVolume(Situation sit) {
		String[] volumes = control.getProperty("Volumes").split(",");
		for (int i = 0; i < sit.getNumberOfTracks(); i++) {
			sit.getTrack(i).setVolume(Integer.parseInt(volumes[i]));
		}
	}

	/**
	 * Writes the control of the situation to the file.
	 */
	public void writeToFile(File file) {
		control.setProperty("Situation", sit.getFilename());
		Phases phases = sit.getPhases();
		control.setProperty("Phases", String.valueOf(phases.getNumberOfPhases()));
		Iterator iter = phases.getIterator();
		for (int i = 1; iter.hasNext(); i++) {
			Phase phase = (Phase) iter.next();
			String green = "";
			for (int j = 0; j < sit.getNumberOfTracks(); j++) {
				green += (j > 0 ? "," : "") + (phase.isGreen(j) ? "1" : "0");
			}
			control.setProperty("Phase" + i, phase.getTime() + ";" + green);
		}
		control.setProperty("Distribution", String.valueOf(sit.getSimulation().getScheduler()));
		String volumes = "";
		for (int i = 0; i < sit.getNumberOfTracks(); i++) {
			volumes += (i > 0 ? "," : "") + sit.getTrack(i).getVolume();
		}
		control.setProperty("Volumes", volumes);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				control.store(out, "QueueTraffic light control");
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
