package loader;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import quavedex.Log2;

/**
 * The steps of a FileUploader upload: zip the file, ask the endpoint for signed put and get URLs,
 * put the zip.
 */
public class FileUploader2 {
    private static final String TAG = "FileUploader";

    /**
     * The endpoint that signs upload URLs: "endpoint" in the "fileuploader" preferences, "" when
     * none is set.
     */
    public static String getSignedUrlEndpoint(Context context) {
        return context.getSharedPreferences("fileuploader", Context.MODE_PRIVATE).getString("endpoint", "");
    }

    /**
     * Writes src into a new zip archive at dest, as one entry named after src.
     */
    public static boolean zipFile(String src, String dest) {
        File file = new File(src);
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dest));
            try {
                out.putNextEntry(new ZipEntry(file.getName()));
                copy(new FileInputStream(file), out);
                out.closeEntry();
            } finally {
                out.close();
            }
            return true;
        } catch (Throwable e) {
            Log2.log(TAG, e);
            return false;
        }
    }

    /**
     * Posts params as a JSON object; the reply body, or null on any failure.
     */
    public static String postJson(String url, Map<String, String> params) {
        if (url == null || url.length() == 0) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(new JSONObject(params).toString().getBytes("UTF-8"));
                out.close();
                if (connection.getResponseCode() / 100 != 2) {
                    return null;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                copy(connection.getInputStream(), body);
                return body.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (Throwable e) {
            Log2.log(TAG, e);
            return null;
        }
    }

    /**
     * Puts the zip at path to the signed url; true on a 2xx reply.
     */
    public static boolean putZipFile(String url, String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(60000);
                connection.setRequestProperty("Content-Type", "application/zip");
                OutputStream out = connection.getOutputStream();
                copy(new FileInputStream(path), out);
                out.close();
                return connection.getResponseCode() / 100 == 2;
            } finally {
                connection.disconnect();
            }
        } catch (Throwable e) {
            Log2.log(TAG, e);
            return false;
        }
    }

    /**
     * Copies in to out and closes in.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
    }
}
