// Stand-in for com.meituan.android.common.fileuploader.PickupUploadCallback of the file upload SDK, which no registry serves.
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
