/*
 * Swing file chooser filter that shows all directories plus files whose name ends in the
 * configured extension, which defaults to the graph file extension.
 */
package ch.wherever.infoTraffic.dyna.graphbench.graph.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class GraphFileFilter extends FileFilter {

	protected String extension;
	protected String description;

	public final static String GRAPH_BENCH_FILE_EXTENSION = ".graph";

	/**
	 * 
	 * @param extension
	 * @param descriptionPath
	 */
	public GraphFileFilter(String extension, String descriptionPath) {
		this.extension = extension;
		this.description = descriptionPath;
	}

	public GraphFileFilter() {
		this(GRAPH_BENCH_FILE_EXTENSION, "Graph file");
	}

	public String getDescription() {
		return description;
	}

	public String getExtension() {
		return extension;
	}

	// overrides
	public boolean accept(File f) {

		if (f.isDirectory())
			return true;

		// Takes the text after the last dot, lowercased: "Net.GRAPH" gives "graph", which matches
		// the default ".graph" through the dotted comparison. A name with no dot yields the whole
		// name.
		String ext =
			f.getName().substring(f.getName().lastIndexOf('.') + 1).toLowerCase();
		if (ext != null) {
			// the configured extension may be given with or without the leading dot
			if (ext.equals(this.extension) || ("." + ext).equals(this.extension)) {
				return true;
			};
		}

		return false;
	}
}
