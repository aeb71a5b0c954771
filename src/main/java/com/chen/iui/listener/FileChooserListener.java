package com.chen.iui.listener;

import java.io.File;

/**
 * Gets the file the user picked in a file chooser.
 */
public interface FileChooserListener {

    void onFileChooseEnd(File file);
}
