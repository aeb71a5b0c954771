/*
 * Adds a single url string to the InvoiceBaseResp fields. The same field is carried in the
 * versioned and unversioned binary forms and in JSON. Every read and write handles the superclass
 * fields first and the url last, so both directions keep one field order. The static block builds
 * one instance when the class loads.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class UrlConfig extends InvoiceBaseResp<UrlConfig> {
    static {
        new UrlConfig();
    }

    public String url;

    @Override
    public UrlConfig[] newArray(int size) {
        return new UrlConfig[size];
    }

    @Override
    public boolean doRead(DataReader reader, int version) throws EOFException, UTFDataFormatException, UnsupportedEncodingException {
        if (!super.doRead(reader, version)) {
            return false;
        } else {
            // Must stay after super.doRead so the url is read from the position where doWrite put
            // it.
            this.url = reader.readUTF();
            return true;
        }
    }

    @Override
    public void doWrite(DataWriter2 writer, int version) throws UTFDataFormatException {
        super.doWrite(writer, version);
        writer.writeUTF(this.url);
    }

    @Override
    public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
        if (!super.doRead(reader)) {
            return false;
        } else {
            this.url = reader.readUTF();
            return true;
        }
    }

    @Override
    public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
        super.doWrite(writer);
        writer.writeUTF(this.url);
    }

    @Override
    public void doWrite(JsonObject2 json) {
        super.doWrite(json);
        json.putString("url", this.url);
    }

    @Override
    public UrlConfig newObject() {
        return new UrlConfig();
    }

    @Override
    public void doRead(JsonObject2 json) {
        super.doRead(json);
        this.url = json.getString("url");
    }

    @Override
    public boolean canEqual(Object other) {
        return other instanceof UrlConfig;
    }

    /**
     * Checks canEqual in the other direction as well, so a subclass that narrows canEqual does not
     * compare equal to a plain UrlConfig. The url is compared null-safely, so two null urls are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof UrlConfig)) {
            return false;
        } else {
            UrlConfig other = (UrlConfig) o;
            if (!other.canEqual(this)) {
                return false;
            } else if (!super.equals(o)) {
                return false;
            } else {
                String thisUrl = this.getUrl();
                String otherUrl = other.getUrl();
                if (thisUrl == null) {
                    if (otherUrl != null) {
                        return false;
                    }
                } else if (!thisUrl.equals(otherUrl)) {
                    return false;
                }

                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        int superHash = super.hashCode();
        String url = this.getUrl();
        // Mixes the superclass hash with the url, using 43 for null. For example, superHash 1 with
        // a null url gives 1 * 59 + 43 = 102.
        int result = superHash * 59 + (url == null ? 43 : url.hashCode());
        return result;
    }

    public String getUrl() {
        return this.url;
    }
}
