package loader;

import android.content.Context;

/**
 * The key that wraps KeyProvider's key: 16 random bytes, made once and kept beside it.
 */
public class KeyMaterialProvider {

    public static byte[] getKeyMaterial(Context context) {
        return KeyProvider.storedRandomBytes(context, "key_material");
    }
}
