package ch.wherever.infoTraffic.queue.util;

import ch.wherever.infoTraffic.logic.util.LogicTrafficFileFilter;

/**
 * File filter of the light control files, with the extension from the queue config.
 */
public class QueueTrafficFileFilter extends LogicTrafficFileFilter {

	public QueueTrafficFileFilter() {
		super(QueueUtils.config.getProperty("ControlFileExtension").toLowerCase(),
				QueueUtils.lang.getProperty("ControlFileDescription"));
	}
}
