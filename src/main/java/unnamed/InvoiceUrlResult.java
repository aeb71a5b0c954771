/*
 * Adds one string, url, to the fields handled by BaseResult and carries it through binary streams
 * and JSON objects. Each read and write first delegates to the superclass and then handles url, so
 * in binary form url always follows the base fields, and readers depend on that order. Binary
 * reads return false without touching url when the base read fails.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class InvoiceUrlResult extends BaseResult<InvoiceUrlResult> {

    public String url;

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void doWrite(DataWriter2 dw) throws UTFDataFormatException {
        super.doWrite(dw);
        // Written last, after the base fields, matching the order the doRead overloads read it
        // back.
        dw.writeUTF(url);
    }

    @Override
    public void doRead(JsonObject2 json) {
        super.doRead(json);
        this.url = json.getString("url");
    }

    @Override
    public void doWrite(JsonObject2 json) {
        super.doWrite(json);
        json.putString("url", this.url);
    }

    /**
     * Constructor for InvoiceUrlResult object
     */
    public InvoiceUrlResult() {}
    public static final String TAG = "InvoiceUrlResult";
    /**
     * Shared empty instance used for reading
     */
    public static final InvoiceUrlResult READER = new InvoiceUrlResult();

    @Override
    public InvoiceUrlResult newObject() { return new InvoiceUrlResult(); }

    @Override
    public InvoiceUrlResult[] newArray(int size) { return new InvoiceUrlResult[size]; }

    @Override
    public void doWrite(DataWriter2 dw, int version) throws UTFDataFormatException {
        super.doWrite(dw, version);
        dw.writeUTF(url);
    }

    @Override
    public boolean doRead(DataReader dc, int version) throws EOFException, UTFDataFormatException,
            UnsupportedEncodingException {
        // Stops before reading url so a failed base read leaves the rest of the stream unread.
        if (!super.doRead(dc, version)) {
            return false;
        }
        url = dc.readUTF();
        return true;
    }

    @Override
    public boolean doRead(DataReader dc) throws EOFException, UTFDataFormatException,
            UnsupportedEncodingException {
        if (!super.doRead(dc)) {
            return false;
        }
        url = dc.readUTF();
        return true;
    }

    @Override
    public boolean canEqual(Object o) { return o instanceof InvoiceUrlResult; }

    @Override
    public boolean equals(Object o) {
        if (o == this) { return true; }
        if (!(o instanceof InvoiceUrlResult)) { return false; }
        InvoiceUrlResult other = (InvoiceUrlResult) o;
        // Asking the other object lets a subclass that narrows canEqual refuse equality even
        // though the instanceof test passed, keeping equals symmetric.
        if (!other.canEqual(this)) { return false; }
        if (!super.equals(o)) { return false; }
        String url = getUrl();
        String url1 = other.getUrl();
        // Null-safe comparison, so two instances whose urls are both null are equal.
        return url == null ? url1 == null : url.equals(url1);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        String url = getUrl();
        // A null url contributes 43; for example, a base hash of 1 and a null url gives 1*59+43 =
        // 102.
        return (result * 59) + (url == null ? 43 : url.hashCode());
    }
}
