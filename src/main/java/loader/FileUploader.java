/*
 * Compresses a file into a sibling ".zip" file, then, on a shared single-thread executor, asks an
 * endpoint for upload details. It sends the archive to the returned put address and gives the get
 * address to the callback. The checks on the input file and the zipping run on the caller's thread
 * and report failures through callback.onFailed before anything is queued. Because the executor is
 * static with one thread, uploads from all instances run one after another in submission order.
 * The zip file is deleted at the end of the background step whether or not it succeeded.
 */
package loader;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.fileuploader.PickupUploadCallback;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class FileUploader {

    public static final Executor executor = Executors.newSingleThreadExecutor();
    public final Context context;

    public FileUploader(Context context) {
        this.context = context;
    }

    public void upload(File file, PickupUploadCallback callback) {
        // An empty prefix means no fileNamePrefix parameter is sent.
        this.upload(file, "", callback);
    }

    public void upload(final File file, final String fileNamePrefix, final PickupUploadCallback callback) {
        try {
            if (file == null) {
                callback.onFailed(new IllegalArgumentException("file is null"));
                return;
            }

            if (!file.exists()) {
                callback.onFailed(new IllegalArgumentException(file.getAbsolutePath() + " is not exists."));
                return;
            }

            // ZIP 压缩文件
            String filePath = file.getAbsolutePath();
            // For example, /data/log.txt is compressed to /data/log.txt.zip beside the source.
            final String fileZipPath = filePath + ".zip";
            if (!FileUploader2.zipFile(filePath, fileZipPath)) {
                callback.onFailed(new RuntimeException("failed to compress the file :" + filePath));
                return;
            }

            final File fileZip = new File(fileZipPath);
            if (!fileZip.exists()) {
                callback.onFailed(new IllegalArgumentException(fileZipPath + " is not exists."));
                return;
            }

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Context context = FileUploader.this.context;
                        if (context == null) {
                            callback.onFailed(new IllegalArgumentException("context is null."));
                            return;
                        }

                        // 获取上报信息
                        Map<String, String> params = new HashMap<>();
                        // The request carries the content type, the optional prefix and the device
                        // id from DeviceIdProvider.
                        params.put("contentType", "application/zip");
                        if (!TextUtils.isEmpty(fileNamePrefix)) {
                            params.put("fileNamePrefix", fileNamePrefix);
                        }
                        params.put("uuid", DeviceIdProvider.getInstance().getId(context));
                        String resJson = FileUploader2.postJson(FileUploader2.getSignedUrlEndpoint(context), params);
                        if (!TextUtils.isEmpty(resJson)) {
                            try {
                                JSONObject jsonObj = new JSONObject(resJson);
                                int code = jsonObj.optInt("code");
                                String msg = jsonObj.optString("message");
                                // getJSONObject throws when data is absent, and the catch below
                                // turns that into onFailed with the exception message.
                                JSONObject data = jsonObj.getJSONObject("data");
                                String putFile = data.optString("putFile");
                                String getFile = data.optString("getFile");

                                if (code == 0 && !TextUtils.isEmpty(putFile)) {
                                    boolean success = FileUploader2.putZipFile(putFile, fileZipPath);
                                    if (success) {
                                        // new URL throws for an empty or malformed getFile; that
                                        // case also ends in the catch and is reported as a
                                        // failure.
                                        callback.onSuccess(new URL(getFile));
                                    } else {
                                        callback.onFailed(new RuntimeException("report file error."));
                                    }
                                } else {
                                    callback.onFailed(new RuntimeException(msg));
                                }
                            } catch (Exception e) {
                                callback.onFailed(new RuntimeException(e.getMessage()));
                            }
                        } else {
                            callback.onFailed(new RuntimeException("Fetch report info error."));
                        }
                    } catch (Throwable e) {
                        // Throwables not handled above, such as from DeviceIdProvider or postJson,
                        // are only printed and the callback is not called.
                        e.printStackTrace();
                    } finally {
                        // Runs on every path through the background task, so the temporary archive
                        // never outlives the task.
                        if (fileZip.exists()) {
                            fileZip.delete();
                        }
                    }
                }
            });

        } catch (Throwable e) {
            // Anything thrown before or during submission is printed and not passed to the
            // callback.
            e.printStackTrace();
        }
    }
}
