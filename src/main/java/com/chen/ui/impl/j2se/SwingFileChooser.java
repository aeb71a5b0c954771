package com.chen.ui.impl.j2se;

import com.chen.iui.IFileChooser;
import com.chen.iui.listener.FileChooserListener;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Swing's file dialog: a file or a folder, from the current folder, with the selected file
 * chosen first. The forms with a listener hand it the choice, when there is one.
 */
public class SwingFileChooser implements IFileChooser {
    private File currentDirectory;
    private File selectedFile;

    @Override
    public void setCurrentDirectory(File dir) {
        this.currentDirectory = dir;
    }

    @Override
    public void setSelectedFile(File f) {
        this.selectedFile = f;
    }

    private File choose(int mode) {
        JFileChooser chooser = new JFileChooser(currentDirectory);
        chooser.setFileSelectionMode(mode);
        if (selectedFile != null) {
            chooser.setSelectedFile(selectedFile);
        }
        return chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    @Override
    public File selectFile(boolean localFirst) {
        return choose(JFileChooser.FILES_ONLY);
    }

    @Override
    public void selectFile(boolean localFirst, FileChooserListener listener) {
        File f = selectFile(localFirst);
        if (f != null && listener != null) {
            listener.onFileChooseEnd(f);
        }
    }

    @Override
    public File selectDir(boolean localFirst) {
        return choose(JFileChooser.DIRECTORIES_ONLY);
    }

    @Override
    public void selectDir(boolean localFirst, FileChooserListener listener) {
        File f = selectDir(localFirst);
        if (f != null && listener != null) {
            listener.onFileChooseEnd(f);
        }
    }
}
