package com.meituan.android.common.fileuploader;

import java.net.URL;

/**
 * Result of one PickupUploader upload.
 */
public interface PickupUploadCallback {
    /**
     * url is where the uploaded file can be fetched.
     */
    void onSuccess(URL url);

    void onFailed(Exception e);
}
