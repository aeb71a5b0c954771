/*
 * Forms key1, or "00000000" when key1 is empty, then an underscore and the MD5 hex of a random
 * UUID, key2 and the current time.
 */
package unnamed;

import java.util.UUID;

/**
 * 唯一码生成工具
 */
public final class UniqueKeyFactory {

    public static String generateKey(String key1, String key2) {
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isEmpty(key1)) {
            key1 = "00000000";
        }
        if (StringUtils.isEmpty(key2)) {
            key2 = "";
        }
        sb.append(key1).append("_");
        sb.append(Md5Util.md5Hex((UUID.randomUUID().toString() + key2 + System.currentTimeMillis()).getBytes()));
        return sb.toString();
    }
}
