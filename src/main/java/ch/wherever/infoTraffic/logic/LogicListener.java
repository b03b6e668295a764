package ch.wherever.infoTraffic.logic;

/**
 *  Notified when the Logic model has changes
 *
 */
public interface LogicListener {

    /**
     *  The Logic model has changed
     *
     * @param l the Logic Model
     */
    public void changed( LogicApplication l );
}
