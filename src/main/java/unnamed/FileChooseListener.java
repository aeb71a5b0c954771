/*
 * Callback that receives the File chosen once a file choice ends.
 */
package unnamed;

import java.io.File;

public interface FileChooseListener {
	public abstract void onFileChooseEnd(File result);
}
