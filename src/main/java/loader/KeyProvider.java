package loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's key for its cached log files: 16 random bytes, made once and kept in the
 * "kitefly_keys" preferences.
 */
public class KeyProvider {

    public static SecretKey getSecretKey(Context context) {
        return new SecretKeySpec(storedRandomBytes(context, "secret_key"), "AES");
    }

    /**
     * The bytes kept under name, made when there are none yet.
     */
    static synchronized byte[] storedRandomBytes(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences("kitefly_keys", Context.MODE_PRIVATE);
        String stored = preferences.getString(name, null);
        if (stored != null) {
            return Base64.decode(stored, Base64.NO_WRAP);
        }
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        preferences.edit().putString(name, Base64.encodeToString(bytes, Base64.NO_WRAP)).commit();
        return bytes;
    }
}
