/*
 * Gets, sets and saves a data file and a backup file; the two save methods report back through a
 * FileChooseListener.
 */
package unnamed;

import java.io.File;

public interface FileStore {
    File getDataFile(boolean paramBoolean);

    void setDataFile(File directory);

    void saveData(boolean paramBoolean, FileChooseListener selectHandler);

    File getBackupFile(boolean normalMode);

    void setBackupFile(File selectedFile);

    void saveBackup(boolean paramBoolean, FileChooseListener callback);
}
