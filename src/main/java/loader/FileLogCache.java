/*
 * Stores logs in a per-day file as DataOutputStream UTF records. Each log body is encrypted with a
 * key string built once and shared through static fields. It is then rendered by LogConvertor,
 * Deflate-compressed, Base64-encoded and appended. Payloads of 49000 bytes or more become a
 * "split:N" header followed by N+1 chunk records. After each append, a file over 8 MiB is trimmed:
 * the first 31 records are dropped, along with every chunk of a split group whose header falls
 * among them.
 */
package loader;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;

import com.meituan.android.common.kitefly.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.Deflater;

public class FileLogCache extends LogProcessor {
    /**
     * Chosen at construction from the current date and appended to by every appendLog on this
     * instance.
     */
    public final File logFile;

    /**
     * Shared by all instances and created by the first constructor call through
     * ensureCacheManager.
     */
    public static FileCacheManager fileManager;

    /**
     * Built only while empty, then reused by every later append in the process.
     */
    public static String desKey;
    public static byte[] keyBytes;
    public static byte[] wrappedKey;

    public FileLogCache(Context context, LogOptions options, LogUploader2 uploader) {
        super(context, options, uploader);
        ensureCacheManager();
        // The file is named from today's date in year_month_day form plus "v2.txt", so an instance
        // built on a later day writes to a new file.
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd", Locale.CHINA);
        String date = format.format(new Date());
        LogUtils.info("FLY_DEBUG", "current time " + date);
        logFile = fileManager.getFile(date + "v2.txt");
        LogUtils.info("FLY_DEBUG", "init file::" + logFile.length());
        // A file is registered with the manager under its date only when it does not exist yet.
        if (!logFile.exists()) {
            fileManager.put(date, logFile);
        }
    }

    public final void closeQuietly(Closeable io) {
        try {
            if (io != null) {
                io.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void trimFile(File logFile) {
        LogUtils.debug("FLY_DEBUG", "trimToSize::" + logFile.length());

        File orig = logFile;
        File temp = new File(orig.getAbsolutePath() + ".backup");
        DataInputStream din = null;
        DataOutputStream dos = null;
        boolean copied = false;
        try {
            // create new backup file
            if (temp.exists()) {
                temp.delete();
            }
            temp.createNewFile();

            din = new DataInputStream(new FileInputStream(orig));
            // Opened in append mode on the freshly created, empty backup.
            dos = new DataOutputStream(new FileOutputStream(temp, true));

            int num = 0;
            int skip = 0;
            // do copy, discard the first 31 entries
            LogUtils.debug("FLY_DEBUG", "trimToSize available::" + din.available());
            // Relies on available() reaching 0 at the end; a partly written last record throws
            // EOFException instead.
            while (din.available() > 0) {
                // Example: if record 29 is "split:3", skip becomes 4, so records 30 to 33 are
                // dropped as well and copying resumes at record 34.
                if (num > 30 && skip <= 0) {
                    String str = din.readUTF();
                    if (str != null) {
                        dos.writeUTF(str);
                        dos.flush();
                    }
                } else {
                    String str = din.readUTF();
                    if (skip > 0) {
                        skip--;
                    } else if (str != null && str.startsWith("split:")) {
                        skip = Integer.parseInt(str.substring(6)) + 1;
                    }
                }
                num++;
            }
            // Set only after the whole file was read; any other failure leaves copied false and
            // the original untouched.
            copied = true;

        } catch (EOFException e) {
            // a truncated last entry: keep the entries read before it
            copied = true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (din != null) {
                try {
                    din.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // replace the original file with the trimmed copy
            if (copied) {
                // Only a complete copy, or one cut at a truncated last record, replaces the
                // original.
                temp.renameTo(orig);
            }
        } catch (Throwable t) {
        }

    }

    /**
     * Produces zlib-format Deflate output at the given level.
     */
    public final byte[] compress(byte[] data, int level) {
        Deflater tmp = new Deflater(level);
        tmp.setInput(data);
        tmp.finish();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        try {
            // Loops because each deflate call fills at most the 1024-byte buffer.
            while (!tmp.finished()) {
                int cw = tmp.deflate(buf);
                os.write(buf, 0, cw);
            }
            os.flush();
            tmp.end();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(os);
        }

        return os.toByteArray();
    }

    @Override
    public boolean forwardLog(Log log) {
        return appendLog(log);
    }

    public final void ensureCacheManager() {
        try {
            if (fileManager == null) {
                File dir = new File(appContext.getFilesDir() + "/kitefly_pickup");
                fileManager = new FileCacheManager(dir);
                LogUtils.debug("FLY_DEBUG", "limitFileCaches is null, file exist::" + dir.exists());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean appendLog(Log log) {
        boolean resultSuccess = true;
        DataOutputStream dos = null;
        try {
            if (TextUtils.isEmpty(desKey)) {
                if (keyBytes == null) {
                    keyBytes = KeyProvider.getSecretKey(appContext).getEncoded();
                }

                if (wrappedKey == null) {
                    wrappedKey = KeyMaterialProvider.getKeyMaterial(appContext);
                }

                desKey = new String(AesCipher.encrypt(wrappedKey, keyBytes), "UTF-8");
            }

            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // Free bytes on the data partition equal block size times available blocks; the long
            // casts keep the product from overflowing int.
            final long size = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();

            // Refuses to write when 8 MiB or less is free. This return also skips the trim check
            // below.
            if (size <= 8 * 1024 * 1024) {
                // if disk space is not enough, return immediately
                return false;
            }

            // Recreates the directory and the file if they were removed after construction.
            if (!logFile.exists()) {
                File dir = new File(appContext.getFilesDir() + "/kitefly_pickup");
                dir.mkdirs();
                logFile.createNewFile();
            }

            dos = new DataOutputStream(new FileOutputStream(logFile, true));
            // Changes the caller's log object, replacing its body with the encrypted text.
            log.log = DesEncryptor.encryptDes(log.log, desKey);
            String logStr = LogConvertor.populateLocalLog(appContext, log);

            byte[] data = logStr.getBytes("UTF-8");
            int total = data.length;
            if (total >= 49000) {
                // Example: 100000 bytes gives splits 2, a "split:2" header, two 49000-byte chunks
                // and a last chunk of 2000. Exactly 98000 bytes gives a last chunk of length 0,
                // which is still written.
                int splits = total / 49000;
                dos.writeUTF("split:" + splits);
                for (int i = 0; i <= splits; i++) {
                    if (i == splits) {
                        byte[] lastPack = new byte[total - (49000 * i)];
                        System.arraycopy(data, 49000 * i, lastPack, 0, lastPack.length);
                        dos.writeUTF(Base64.encodeToString(compress(lastPack, Deflater.BEST_COMPRESSION), Base64.DEFAULT));
                    } else {
                        byte[] packs = new byte[49000];
                        System.arraycopy(data, 49000 * i, packs, 0, packs.length);
                        dos.writeUTF(Base64.encodeToString(compress(packs, Deflater.BEST_COMPRESSION), Base64.DEFAULT));
                    }
                    dos.flush();
                }
            } else {
                dos.writeUTF(Base64.encodeToString(compress(data, Deflater.BEST_COMPRESSION), Base64.DEFAULT));
                dos.flush();
            }

        } catch (Throwable e) {
            // Any failure, including key setup, returns false and is reported.
            resultSuccess = false;
            reportThrowable(e);
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        // check file size against threshold
        if (logFile != null && logFile.exists() && logFile.length() > 8 * 1024 * 1024) {
            // Also runs after a failed write, as long as the file exists and is over 8 MiB.
            trimFile(logFile);
        }

        return resultSuccess;
    }
}
