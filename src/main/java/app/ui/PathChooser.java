package app.ui;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File chooser that starts at a path and offers filters by extension.
 */
public class PathChooser extends JFileChooser {

    /**
     * @param startPath the folder to start in, or a file in it to select
     * @param filters the filters, each a comma separated list of extensions such as "txt,xdf";
     *            "*" offers all files; the first is chosen
     * @param title the dialog title, or null for the default one
     * @param directoriesOnly choose folders instead of files
     * @param session the application session
     */
    public PathChooser(String startPath, String[] filters, String title, boolean directoriesOnly, AppSession session) {
        super();
        File start = new File(startPath);
        if (start.isDirectory()) setCurrentDirectory(start); else setSelectedFile(start);
        setAcceptAllFileFilterUsed(false);
        for (int i = 0; i < filters.length; i++) {
            if (filters[i].equals("*")) {
                addChoosableFileFilter(getAcceptAllFileFilter());
            } else {
                addChoosableFileFilter(new FileNameExtensionFilter(filters[i], filters[i].split(",")));
            }
        }
        if (filters.length > 0) setFileFilter(getChoosableFileFilters()[0]);
        if (title != null) setDialogTitle(title);
        setFileSelectionMode(directoriesOnly ? DIRECTORIES_ONLY : FILES_ONLY);
    }
}
