package ch.wherever.infoTraffic.logic.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * This class is a filefilter, so it needs to extend FileFilter.
 * With this filter, we only allow to load and save files with the
 * configured extension.
 *
 */
public class LogicTrafficFileFilter extends FileFilter {

    /** file extension */
    protected String extension;
    /** file description for java application */
    protected String description;

    /**
     * Constructor allows, to set the extension.
     *
     * @param extension  The file extension.
     * @param descriptionPath  The path to the file description.
     */
    public LogicTrafficFileFilter(String extension, String descriptionPath) {
        // Stored as given. accept lower-cases the file's extension, so an extension containing
        // capitals never matches.
        this.extension = extension;
        // Despite the parameter name, this value is returned directly as the description text.
        this.description = descriptionPath;
    }

    /**
     * Constructor, sets the standard extension from the configuration.
     */
    public LogicTrafficFileFilter() {
        // The configured extension is lower-cased here because accept compares against a
        // lower-cased name.
        this(LogicUtil.config.getProperty("LogicTrafficFileExtension").toLowerCase(), LogicUtil.lang.getProperty("LogicTrafficFileExtensionDescription"));
    }

    /**
     * Description of the type of file.
     *
     * @return  A string with the description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Return the extension of the class.
     *
     * @return  A string with the extension.
     */
    public String getExtension() {
        return extension;
    }

    /**
     * Implements the method in the FileFilter class,
     * lets us know, if the file with the file extension is
     * allowed to use.
     *
     * @param f  The file, we want to use.
     * @return  true if the file with the extension is allowed, else false.
     */
    public boolean accept(File f) {
        // Directories are always accepted so the user can browse into them in the chooser.
        if (f.isDirectory()) {
            return true;
        }

        // lastIndexOf returns -1 for a name without a dot, so the whole name is compared. For
        // example, "abc.TXT" yields "txt".
        String ext = f.getName().substring(f.getName().lastIndexOf('.') + 1).toLowerCase();

        if (ext != null) {
            if (ext.equals(extension))
                return true;
            else
                return false;
        }
        else
            return false;
    }
}
