/*
 * A base request carrying a business type, a customer id and a target path, serialised to a binary
 * stream and to JSON through the Saveable2 hooks. The binary doRead and doWrite must keep the same
 * order: an int, then two UTF strings. equals and hashCode include the Saveable2 result and each
 * own field. canEqual is checked from both sides, so a subclass that narrows canEqual stops
 * comparing equal to base instances.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class InvoiceBaseRequest<T extends Saveable2<T>> extends Saveable2<T> 
{
    public int bizType;
    public String bizCustomerId;
    public String targetPath;
    
    public void setBizCustomerId(final String bizCustomerId) {
        this.bizCustomerId = bizCustomerId;
    }
    
    public void setBizType(final int bizType) {
        this.bizType = bizType;
    }
    
    public boolean canEqual(final Object o) {
        return o instanceof InvoiceBaseRequest;
    }
    
    public int getBizType() {
        return this.bizType;
    }
    
    @Override
    public boolean doRead(final DataReader reader) throws EOFException, UnsupportedEncodingException {
        // Reads in the order doWrite writes; changing one without the other misaligns every
        // following field.
        this.bizType = reader.readInt();
        this.bizCustomerId = reader.readUTF();
        this.targetPath = reader.readUTF();
        return true;
    }
    
    @Override
    public void doWrite(final DataWriter2 writer) throws UTFDataFormatException {
        writer.writeInt(this.bizType);
        writer.writeUTF(this.bizCustomerId);
        writer.writeUTF(this.targetPath);
    }
    
    public String getTargetPath() {
        return this.targetPath;
    }
    
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof InvoiceBaseRequest)) {
            return false;
        }
        final InvoiceBaseRequest invoiceBaseRequest = (InvoiceBaseRequest)o;
        // Asks the other object too, so equality stays symmetric when a subclass narrows canEqual.
        if (!invoiceBaseRequest.canEqual(this)) {
            return false;
        }
        // Includes the Saveable2 comparison before the own fields.
        if (!super.equals(o)) {
            return false;
        }
        if (this.getBizType() != invoiceBaseRequest.getBizType()) {
            return false;
        }
        final String bizCustomerId = this.getBizCustomerId();
        final String bizCustomerId2 = invoiceBaseRequest.getBizCustomerId();
        if (bizCustomerId == null ? bizCustomerId2 != null : !bizCustomerId.equals(bizCustomerId2)) {
            return false;
        }
        final String targetPath = this.getTargetPath();
        final String targetPath2 = invoiceBaseRequest.getTargetPath();
        if (targetPath == null ? targetPath2 != null : !targetPath.equals(targetPath2)) {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        // Combines the parent hash with each field using 59, and 43 for a null string. With parent
        // hash h, bizType 2 and both strings null, the result is ((h*59+2)*59+43)*59+43.
        final int n = super.hashCode() * 59 + this.getBizType();
        final String bizCustomerId = this.getBizCustomerId();
        final int n2 = n * 59 + ((bizCustomerId == null) ? 43 : bizCustomerId.hashCode());
        final String targetPath = this.getTargetPath();
        return n2 * 59 + ((targetPath == null) ? 43 : targetPath.hashCode());
    }
    
    @Override
    public String toString() {
        return "InvoiceBaseReq(bizType=" + this.getBizType() + ", bizCustomerId=" + this.getBizCustomerId() + ", targetPath=" + this.getTargetPath() + ")";
    }
    
    public void setTargetPath(final String targetPath) {
        this.targetPath = targetPath;
    }
    
    public String getBizCustomerId() {
        return this.bizCustomerId;
    }
    
    @Override
    public void doRead(final JsonObject2 json) {
        // Reads through getIntOrZero and getStringOrEmpty, unlike the binary read, which can throw
        // EOFException.
        this.bizType = json.getIntOrZero("bizType");
        this.bizCustomerId = json.getStringOrEmpty("bizCustomerId");
        this.targetPath = json.getStringOrEmpty("targetPath");
    }
    
    @Override
    public void doWrite(final JsonObject2 json) {
        // Uses the same key names that doRead(JsonObject2) reads.
        json.putInt("bizType", this.bizType);
        json.putString("bizCustomerId", this.bizCustomerId);
        json.putString("targetPath", this.targetPath);
    }
}
