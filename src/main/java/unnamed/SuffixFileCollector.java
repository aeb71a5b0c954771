/*
 * A FileTraverser that enters every directory. It adds each visited file whose name ends with one
 * of the given suffixes to a list, which getMatchedFiles returns.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SuffixFileCollector extends FileTraverser {

    public final String[] suffixs;
    /**
     * The list is never cleared here, so matches from repeated traversals pile up in it.
     */
    public final List<File> matchedFiles = new ArrayList<File>();

    public SuffixFileCollector(final String[] path) {
        super();
        suffixs = path;
    }

    @Override
    public boolean acceptDirectory(File dir) {
        return true;
    }

    @Override
    public void visitFile(File file) {
        final String fileName = file.getName();
        for (int i = 0, size = suffixs.length; i < size; i++) {
            if (fileName.endsWith(suffixs[i])) {
                // Returning after the first match keeps a file from being added once per matching
                // suffix.
                matchedFiles.add(file);
                return;
            }
        }
        // The second pass lowercases only the file name. A lowercase suffix such as .jpg therefore
        // also matches PHOTO.JPG, while a suffix containing uppercase matches only by exact case
        // in the first pass.
        final String lowercaseName = fileName.toLowerCase();
        for (int i = 0, size = suffixs.length; i < size; i++) {
            if (lowercaseName.endsWith(suffixs[i])) {
                matchedFiles.add(file);
                return;
            }
        }
    }

    public List<File> getMatchedFiles() {
        return matchedFiles;
    }
}
