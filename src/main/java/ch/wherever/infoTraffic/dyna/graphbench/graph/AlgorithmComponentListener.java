package ch.wherever.infoTraffic.dyna.graphbench.graph;

/** Listener interface to listen to flag changes. This can, for example, be used for repainting */
public interface AlgorithmComponentListener {
    /** Called when the combined flag of the object changed */
    public void algorithmComponentFlagChanged();

    /** Called when the color of the object changed */
    public void algorithmComponentColorChanged();

}
