package com.chen.ui.impl.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.chen.iui.IFileChooser;
import com.chen.iui.listener.FileChooserListener;
import com.chen.ui.ActivityResultListener;
import com.chen.util.FileTool;
import com.chen.util.Log;

import java.io.File;
import java.io.InputStream;

/**
 * Picks an image with the system's picker and hands it on as a file: the image is copied to
 * tmp_bk0.jpg .. tmp_bk4.jpg in the app's cache folder (the first free name, else the last).
 * Android cannot block for a choice, so the forms without a listener give null, and there is no
 * folder picker.
 */
public class AndroidFileChooser implements IFileChooser, ActivityResultListener {
    private static final String TAG = "AndroidFileChooser";
    private static final int REQUEST_CODE = 999;
    private final AndroidUiBuilder uiBuilder;
    private final Activity activity;
    private FileChooserListener listener;
    private File currentDirectory;
    private File selectedFile;

    public AndroidFileChooser(AndroidUiBuilder uiBuilder, Activity activity) {
        this.uiBuilder = uiBuilder;
        this.activity = activity;
    }

    @Override
    public void setCurrentDirectory(File dir) {
        this.currentDirectory = dir;
    }

    @Override
    public void setSelectedFile(File f) {
        this.selectedFile = f;
    }

    @Override
    public File selectFile(boolean localFirst) {
        return null;
    }

    @Override
    public void selectFile(boolean localFirst, FileChooserListener listener) {
        if (listener != null) {
            this.listener = listener;
            uiBuilder.setActivityResultListener(this);
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    public File selectDir(boolean localFirst) {
        return null;
    }

    @Override
    public void selectDir(boolean localFirst, FileChooserListener listener) {
        Log.d(TAG, "no folder picker on Android (current %s, selected %s)", currentDirectory, selectedFile);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            saveChosen(data.getData());
        }
    }

    private void saveChosen(Uri uri) {
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            if (in != null) {
                File dst = null;
                for (int i = 0; i < 5; i++) {
                    dst = new File(activity.getCacheDir(), "tmp_bk" + i + ".jpg");
                    if (!dst.isFile()) {
                        break;
                    }
                }
                if (FileTool.writeFile(dst, in)) {
                    uiBuilder.clearImageCache(dst.getAbsolutePath());
                    FileChooserListener l = listener;
                    if (l != null) {
                        l.onFileChooseEnd(dst);
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }
}
