package unnamed;

/**
 * The data directory of a module context: the SqliteDbManager rooted at the context's base
 * directory, under the name that the modules use for it.
 */
public class DataDirectory extends SqliteDbManager {

    public DataDirectory(String rootPath) {
        super(rootPath);
    }

    /** The root directory of the client's files (getRootPath). */
    public String getRootDir() {
        return getRootPath();
    }

    /** The directory that holds the "pic" picture folders: the root (getRootPath). */
    public String getPicDir() {
        return getRootPath();
    }

    /** The directory that holds the update files: the root (getRootPath). */
    public String getDataDir() {
        return getRootPath();
    }
}
