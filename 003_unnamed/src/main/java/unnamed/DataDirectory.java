package unnamed;

/**
 * The data directory of a module context: the SqliteDbManager rooted at the context's base
 * directory, under the name that the modules use for it.
 */
public class DataDirectory extends SqliteDbManager {

    public DataDirectory(String rootPath) {
        super(rootPath);
    }
}
