/*
 * Holds a list of key/value method entries plus a free-text remark, and converts them to and from
 * one encoded string. encode writes keys and values alternately as a string array, adds an empty
 * key followed by the remark, and Base64-encodes the bytes. parse reads such a string back through
 * IoUtils.decodeStringArray and turns any pair with an empty side into the remark. getMethodNames
 * joins the values and the remark for display. copy puts the entries into a new ArrayList but
 * shares the entry objects themselves.
 */
package unnamed;

import java.util.ArrayList;

public class MethodData {
    public ArrayList<NameValuePair> methods = null;
    public String                        remark  = "";

    public String getRemark() {
        return remark;
    }

    public void parse(String remark, String methodData) {
        this.remark = remark;
        // The old list is cleared in place. If decoding returns null, the remark argument is kept
        // and methods stays empty, or null if it was null.
        if (this.methods != null) {
            this.methods.clear();
        }
        String methodValue = null;
        String[] rets = IoUtils.decodeStringArray(methodData);
        if (rets != null) {
            this.remark = "";
            this.methods = new ArrayList<>();
            int j = 0;
            // Items are consumed in pairs, and an odd trailing item is ignored. For example,
            // ["1","Spicy","","No onion"] gives one entry (1, Spicy) and the remark "No onion".
            while (j < rets.length - 1) {
                String key = rets[j++];
                methodValue = rets[j++];
                if (TextUtils2.isNotEmpty(key) && TextUtils2.isNotEmpty(methodValue)) {
                    this.methods.add(new NameValuePair(key, methodValue));
                } else {
                    // The last pair with an empty side wins. A non-empty key with an empty value
                    // resets the remark to that empty value.
                    this.remark = methodValue;
                }
            }
        }
    }


    public String encode() {
        if (this.methods != null && this.methods.size() > 0) {
            StringList strings = new StringList();
            NameValuePair nvp = null;
            for (int i = 0; i < this.methods.size(); i++) {
                nvp = this.methods.get(i);
                strings.add(nvp.getKey());
                strings.add(nvp.getValue());
            }
            if (TextUtils2.isNotEmpty(remark)) {
                // The empty key marks the remark pair, so parse can tell it apart from the method
                // entries.
                strings.add("");
                strings.add(this.remark);
            }
            ByteBuffer2 buffer = new ByteBuffer2(256);
            try {
                IoUtils.writeStringArray(buffer, strings.subArray(0));
            } catch (Throwable t) {
                AppLog.error("MethodData", t);
            }
            // If writing fails, the error is only logged and whatever the buffer already holds is
            // still encoded.
            return Base642.encodeBytes(buffer.toByteArray());
        }
        // With no entries the result is "", even when a remark is set.
        return "";
    }

    public void setMethods(ArrayList<NameValuePair> methods) {
        this.methods = methods;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public ArrayList<NameValuePair> getMethods() {
        return methods;
    }

    /**
     * Joins the values, not the keys, and then the remark with commas, e.g. "Spicy,Less salt,No
     * onion".
     */
    public String getMethodNames() {
        StringBuilder str = new StringBuilder();
        if (this.methods != null && this.methods.size() > 0) {
            for (int i = 0; i < this.methods.size(); i++) {
                if (str.length() > 0) {
                    str.append(",");
                }
                str.append(this.methods.get(i).getValue());
            }
        }
        if (TextUtils2.isNotEmpty(remark)) {
            if (str.length() > 0) {
                str.append(",");
            }
            str.append(remark);
        }
        return str.toString();
    }

    public MethodData copy() {
        MethodData data = new MethodData();
        data.setRemark(remark);
        // An empty list is not copied, so the copy's methods stays null in that case.
        if (methods != null && !methods.isEmpty()) {
            ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
            list.addAll(methods);
            data.setMethods(list);
        }
        return data;
    }
}
