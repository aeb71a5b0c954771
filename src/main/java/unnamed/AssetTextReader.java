/*
 * Loads a file from the Android app's assets as one UTF-8 string, giving an empty string when the
 * name is empty or no context is available.
 */
package unnamed;

import android.content.Context;

import com.sankuai.erp.core.utils.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetTextReader {
    public static String readAssetText(final String fileName) {
        if (StringUtil.isEmpty(fileName)) {
            return "";
        }
        Context context = PlatformUtils.getAndroidContext();
        if (context == null) {
            return "";
        }

        StringBuilder buf = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(
                    fileName), "UTF-8"));
            String line = null;
            // readLine strips line terminators and lines are appended with no separator, so "a\nb"
            // comes back as "ab". After an IOException, the text read so far is returned.
            while ((line = reader.readLine()) != null) {
                buf.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buf.toString();
    }
}
