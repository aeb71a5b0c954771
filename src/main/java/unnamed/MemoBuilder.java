/*
 * Prepares memo text: it encodes text to GBK bytes, expands numeric flavour codes into dictionary
 * labels, and resolves a table key in snack mode. getFlavor splits a memo into pieces and hands
 * long digit runs to appendNumberWords, which looks up each three-digit code.
 */
package unnamed;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemoBuilder {

    /**
     * On an encoding failure it logs the error and returns a one-byte array instead of null.
     */
    public static byte[] toBytes(String s) {
        byte[] data = null;
        try {
            data = s.getBytes(TextUtils2.GBK);
        } catch (Exception e) {
            AppLog.error("WxService", e);
            return new byte[1];
        }
        return data;
    }



    public static String getFlavor(ModuleRegistry ctx, String s) {
        if (StringUtils.isNotEmpty(s)) {
            // Memos of up to two characters pass through unchanged, as do ones that isNotEmpty
            // rejects.
            if (s.length() <= 2) {
                return s;
            }
            AppLog.infoFormat("WxService", "getFlavor memo=%s", s);
            // Matches runs of CJK ideographs or runs of digits. The text between matches is kept
            // as separate pieces, so rejoining loses nothing.
            Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]+|\\d+");
            Matcher m = p.matcher(s);
            ArrayList<String> list = new ArrayList<>();
            int lastEnd = 0;
            while (m.find()) {
                int start = m.start();
                if (start > lastEnd) {
                    list.add(s.substring(lastEnd, start));
                }
                list.add(m.group());
                lastEnd = m.end();
            }
            if (lastEnd < s.length()) {
                list.add(s.substring(lastEnd));
            }
            StringBuilder buff = new StringBuilder();
            for (String item : list) {
                // Only digit runs longer than two characters are expanded; every other piece is
                // appended as it is.
                if (item.length() > 2 && item.charAt(0) >= '0' && item.charAt(0) <= '9') {

                    appendNumberWords(ctx, buff, item);

                } else {
                    buff.append(item);
                }
            }
            s = buff.toString();
        }
        return s;
    }

    public static void appendNumberWords(ModuleRegistry ctx, StringBuilder buff, String item) {
        // Reads the run in three-digit groups. For example, 101902 gives 101 and 902. Since 902 is
        // at least 900, 900 is subtracted and 2 is padded back to three digits before the lookup.
        // The two labels are then joined with a comma.
        int len = item.length() / 3;
        StringBuilder itemBuff = new StringBuilder();
        int end = 0;
        for (int j = 0; j < len; j++) {
            int start = end;
            end = start + 3;
            String numberStr = item.substring(start, end);
            int num = NumericUtils.parseLeadingInt(numberStr);
            int len2 = 3;
            if (num >= 900) {
                num = num - 900;
                numberStr = NumericUtils.padLeftZeros(num, len2);
            }
            String text = ctx.getDicModule().getLabel(4, numberStr);
            // When the lookup gives null, it is retried with leading zeros dropped.
            if( text == null || text == numberStr){
                numberStr = String.valueOf(NumericUtils.parseLeadingInt(numberStr));
                text = ctx.getDicModule().getLabel(4,  numberStr);
            }
            if (itemBuff.length() > 0) {
                itemBuff.append(',');
            }
            itemBuff.append(text);
        }
        buff.append(itemBuff);
    }


    public static String ensureTableKey(String keyName, PrintContext2 opCtx, ModuleRegistry ctx) {
        // Acts only in snack mode: an unknown table name becomes T plus the context title, and
        // findIndexAt is called with the root node id and that new key.
        Settings2 orderSet = ctx.getSetModule().getSet();
        if (orderSet.getSnack()) {
            OrderInfo6 info = ctx.getTableModule().getItemByName(keyName);
            if (info == null) {
                keyName = "T" + opCtx.getTitle();
                ctx.getTableModule().findIndexAt(opCtx.getRootNode().getId(), keyName);
            }
        }
        return keyName;
    }

}
