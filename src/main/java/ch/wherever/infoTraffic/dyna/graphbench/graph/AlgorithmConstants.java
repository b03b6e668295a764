package ch.wherever.infoTraffic.dyna.graphbench.graph;

import java.awt.Color;

/**
 * The state values are distinct powers of two, so they can be combined in one int.
 * FLAG_CHANGED_EVENT is 1 << 10 = 1024, which lies above every state bit. The first three
 * RUNTIME_STATE_COLORS match RUNTIME_FLAG_ARRAY by index; the extra colors have no flag.
 */
public final class AlgorithmConstants {
    /** Void flag for no details */
    public static final int VOID = 0;

    /** The vertex is currently queued */
    public static final int QUEUED = 1;

    /** The vertex is currently active */
    public static final int ACTIVE = 2;

    /** The vertex is currently processed */
    public static final int PROCESSED = 4;

    /** The answer (partial result etc.) is valid */
    public static final int VALID = 16;

    /** The answer is invalid */
    public static final int INVALID = 32;

    /** The vertex belongs to the solution */
    public static final int SOLUTION = 64;

    /* The flag of the component changed */
    public static final int FLAG_CHANGED_EVENT = 1 << 10;

    /** The runtime states ordered by priority */
    public static final int[] RUNTIME_FLAG_ARRAY = { ACTIVE, QUEUED, PROCESSED, };

    /** The colors to be used for the runtime-states. Must be ordered accordingly to RUNTIME_FLAG_ARRAY */
    public static final Color[] RUNTIME_STATE_COLORS = {
            new Color(255, 155, 0, 200), // ACTIVE
            new Color(0, 20, 230, 140), // QUEUED
            new Color(127, 127, 127, 160), // PROCESSED
            // extra colors
            new Color(234, 0, 117), // pink
            new Color(12, 159, 214), // sky-blue
            new Color(109, 190, 28), // green
            new Color(232, 179, 109), // honey-brown
            new Color(244, 244, 238), // cloud-grey
            new Color(221, 201, 202), // clay-beige
            new Color(251, 228, 174), // sand-yellow
            new Color(200, 1, 7), // cherry-red
            new Color(168, 192, 240), // sea-blue
            new Color(255, 204, 51), // shell-yellow
            new Color(149, 88, 253), // sky-purple

    };

}
