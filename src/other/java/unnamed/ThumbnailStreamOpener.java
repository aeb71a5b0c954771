/*
 * Reads image data for content URIs in two ways. getOrientation passes the URI's stream to the
 * header parsers to read the orientation. openStream looks up the URI's file path with a content
 * query, checks that the file exists and is non-empty, and opens it through the content resolver.
 * Most failures give -1 or null. Opening the found file can still throw FileNotFoundException,
 * including when the resolver raises NullPointerException.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 缩略图流操作器
 */
public class ThumbnailStreamOpener {
  /**
   * File service used by the four-argument constructor.
   */
  public static final FileHelper DEFAULT_FILE_SERVICE = new FileHelper();

  public final ObjectCache byteArrayPool;
  public final FileHelper fileService;
  public final ContentQuery contentQueryUtil;
  public final ContentResolver contentResolver;
  public final List<ImageHeaderParser> parsers;

  public ThumbnailStreamOpener(
      List<ImageHeaderParser> parsers,
      ContentQuery contentQueryUtil,
      ObjectCache byteArrayPool,
      ContentResolver contentResolver) {
    this(parsers, DEFAULT_FILE_SERVICE, contentQueryUtil, byteArrayPool, contentResolver);
  }

  public ThumbnailStreamOpener(
      List<ImageHeaderParser> parsers,
      FileHelper fileService,
      ContentQuery contentQueryUtil,
      ObjectCache byteArrayPool,
      ContentResolver contentResolver) {
    this.fileService = fileService;
    this.contentQueryUtil = contentQueryUtil;
    this.byteArrayPool = byteArrayPool;
    this.contentResolver = contentResolver;
    this.parsers = parsers;
  }

  public int getOrientation(Uri uri) {
    InputStream is = null;
    try {
      is = contentResolver.openInputStream(uri);
      return ImageTypeDetector.readOrientation(parsers, is, byteArrayPool);
    } catch (IOException | NullPointerException e) {
      if (Log.isLoggable("ThumbStreamOpener", Log.DEBUG)) {
        Log.d("ThumbStreamOpener", "Failed to open uri: " + uri, e);
      }
      return -1;
    } finally {
      // The stream is closed whatever the outcome, and a failure to close is ignored.
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          // Do nothing.
        }
      }
    }
  }

  public InputStream openStream(Uri uri) throws FileNotFoundException {
    String filePath = queryFilePath(uri);
    // No row, a null path and an empty path all return null.
    if (TextUtils.isEmpty(filePath)) {
      return null;
    }
    File file = fileService.newFile(filePath);
    // Missing or zero-length files return null rather than an empty stream.
    if (!isValidFile(file)) {
      return null;
    }
    Uri fileUri = Uri.fromFile(file);
    try {
      return contentResolver.openInputStream(fileUri);
    } catch (NullPointerException e) {
      // Rewraps the NPE so that callers see only FileNotFoundException, with both URIs in the
      // message and the NPE as the cause.
      FileNotFoundException fileNotFoundException =
          (FileNotFoundException)
              new FileNotFoundException("NPE opening uri: " + uri + " -> " + fileUri).initCause(e);
      throw fileNotFoundException;
    }
  }

  public final String queryFilePath(Uri uri) {
    Cursor cursor = null;
    try {
      cursor = contentQueryUtil.query(uri);
      // Only the first column of the first row is used as the path.
      if (cursor == null || !cursor.moveToFirst()) {
        return null;
      }
      return cursor.getString(0);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  public final boolean isValidFile(File file) {
    return fileService.exists(file) && 0 < fileService.length(file);
  }
}
