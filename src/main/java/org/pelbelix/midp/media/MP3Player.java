/*
 * Plays a chain of audio tracks. Each path is copied once from a bundled resource into a file
 * under dbPath, then prepared from that file and played. When a track completes or fails, the next
 * non-null entry of remains is loaded; once the list runs out, the MediaPlayer is released.
 * prefetch must run before start.
 */
package org.pelbelix.midp.media;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.chen.android.AndroidWrap;
import com.chen.util.FileTool;
import com.chen.util.Log;

import java.io.File;
import java.io.IOException;

public class MP3Player implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
    private static final String TAG = "MP3Player";

    private final String dbPath;
    private String path;
    private final String[] remains;
    /**
     * Index of the next entry of remains to play.
     */
    private int off = 0;
    private final MediaPlayer mp;

    public MP3Player(String dbPath, String path, String[] remains)
    {
        this.dbPath = dbPath;
        this.path = path;
        this.remains = remains;
        mp = new MediaPlayer();
    }

    public void prefetch() throws IOException
    {
        Log.d(TAG, "prefetch off=%d path=%s", off, path);
        mp.setOnCompletionListener(this);
        mp.setOnErrorListener(this);
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

        String fPath = dbPath + path;
        Log.d(TAG, "fpath=%s", fPath);
        File f = new File(fPath);
        // The resource is copied only when no file exists yet, so later plays reuse the stored
        // copy.
        if (!f.isFile())
        {
            f.getParentFile().mkdirs();
            FileTool.writeFile(f, AndroidWrap.getResourceAsStream(path));
        }
        mp.setDataSource(fPath);
        mp.prepare();
    }

    public void start()
    {
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        onClose();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        onClose();
        // Returning true marks the error as handled, so Android does not also call onCompletion.
        return true;
    }

    private void onClose()
    {
        // A null or used-up list ends playback, and the player cannot be used after release.
        if (remains == null || off >= remains.length)
        {
            mp.release();
            return;
        }
        path = remains[off];
        off++;
        // Null entries are skipped by recursing to the following one.
        if (path == null)
        {
            onClose();
            return;
        }
        // load remaining
        try
        {
            // reset puts the player back in the idle state, which setDataSource in prefetch
            // requires.
            mp.reset();
            prefetch();
            start();
        }
        catch (Throwable e)
        {
            Log.e(TAG, e);
            onClose();
        }
    }
}
