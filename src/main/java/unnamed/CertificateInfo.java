/*
 * Holds the summary of one X.509 certificate together with a trust type, the time it was added and
 * a host name, and moves it between the object, a binary stream and a JSON object. fromCertificate
 * fills the certificate fields from an X509Certificate, while type, addTime and hostName come only
 * from the setters or from a read. The binary doRead and doWrite pair must walk the fields in the
 * same order, and the JSON pair must use the same keys. Equality and hashing look only at the
 * certificate's identity fields, so records that differ in trust type, time or host compare equal.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Objects;

/**
 * 证书基础信息
 */
public class CertificateInfo extends Saveable2<CertificateInfo> {

    /**
     * Shared instance; newObject and newArray below hand out fresh CertificateInfo objects and
     * arrays.
     */
    public static final CertificateInfo PROTOTYPE = new CertificateInfo();

    /**
     * 证书的类型
     */
    public int type;
    /**
     * 证书添加时间
     */
    public long addTime;

    /**
     * 受检网址
     */
    public String hostName = "";

    /**
     * 受检者名称
     */
    public String subject = "";

    /**
     * 证书颁发者
     */
    public String issuer = "";

    /**
     * 证书有效期开始时间
     */
    public long startTime;

    /**
     * 证书有效期结束时间
     */
    public long endTime;

    /**
     * 证书版本
     */
    public int version;

    /**
     * 签名算法
     */
    public String sigAlgName;

    /**
     * 序号
     */
    public String serialNumber;

    /**
     * 公钥
     */
    public byte[] publicKey;


    /**
     * Returns a new empty instance rather than PROTOTYPE, so each caller gets its own object;
     * hostName, subject and issuer start as "" while sigAlgName, serialNumber and publicKey start
     * as null.
     */
    @Override
    public CertificateInfo newObject() {
        return new CertificateInfo();
    }

    @Override
    public CertificateInfo[] newArray(int len) {
        return new CertificateInfo[len];
    }

    public int getType() {
        return type;
    }

    public long getAddTime() {
        return addTime;
    }

    public String getHostName() {
        return hostName;
    }

    public String getSubject() {
        return subject;
    }

    public String getIssuer() {
        return issuer;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getVersion() {
        return version;
    }

    public String getSigAlgName() {
        return sigAlgName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Returns the stored array itself, so changing its contents changes what equals and hashCode
     * compute for this object.
     */
    public byte[] getPublicKey() {
        return publicKey;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setSigAlgName(String sigAlgName) {
        this.sigAlgName = sigAlgName;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Stores the given array reference as it is, without copying it.
     */
    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * Reads the fields in exactly the order doWrite(DataWriter2) writes them, with nothing between
     * them to mark where one ends, so adding, removing or reordering a field in one method without
     * the other shifts every later value. Nothing is caught here: the declared exceptions reach
     * the caller, and fields assigned before the failure keep their new values.
     */
    @Override
    public boolean doRead(DataReader in) throws EOFException, UnsupportedEncodingException {
        type = in.readInt();
        addTime = in.readLong();
        hostName = in.readUTF();
        subject = in.readUTF();
        issuer = in.readUTF();
        startTime = in.readLong();
        endTime = in.readLong();
        version = in.readInt();
        sigAlgName = in.readUTF();
        serialNumber = in.readUTF();
        publicKey = IoUtils.readBytes(in);
        return true;
    }

    /**
     * Looks each field up by key, so the order does not matter as it does in the binary form, but
     * each key must match the one written by doWrite(JsonObject2).
     */
    @Override
    public void doRead(JsonObject2 in) {
        type = in.getInt("type");
        addTime = in.getLong("addTime");
        hostName = in.getString("hostName");
        subject = in.getString("subject");
        issuer = in.getString("issuer");
        startTime = in.getLong("startTime");
        endTime = in.getLong("endTime");
        version = in.getInt("version");
        sigAlgName = in.getString("sigAlgName");
        serialNumber = in.getString("serialNumber");
        publicKey = in.getBytes("publicKey");
    }

    /**
     * Mirror of doRead(DataReader): the int, long and string writes must stay in this sequence,
     * and the public key goes last through IoUtils.writeBytes so that IoUtils.readBytes reads it
     * back at the same position.
     */
    @Override
    public void doWrite(DataWriter2 out) throws UTFDataFormatException {
        out.writeInt(type);
        out.writeLong(addTime);
        out.writeUTF(hostName);
        out.writeUTF(subject);
        out.writeUTF(issuer);
        out.writeLong(startTime);
        out.writeLong(endTime);
        out.writeInt(version);
        out.writeUTF(sigAlgName);
        out.writeUTF(serialNumber);
        IoUtils.writeBytes(out, publicKey);
    }

    /**
     * Uses the field names as keys, the same ones doRead(JsonObject2) expects.
     */
    @Override
    public void doWrite(JsonObject2 out) {
        out.putInt("type", type);
        out.putLong("addTime", addTime);
        out.putString("hostName", hostName);
        out.putString("subject", subject);
        out.putString("issuer", issuer);
        out.putLong("startTime", startTime);
        out.putLong("endTime", endTime);
        out.putInt("version", version);
        out.putString("sigAlgName", sigAlgName);
        out.putString("serialNumber", serialNumber);
        out.putBytes("publicKey", publicKey);
    }

    public String getTypeName() {
        // Types 1 and 4 both map to the same label. Any unknown value yields the error label with
        // the number appended, e.g. type 9 gives "错误状态9".
        switch (type) {
            case 1:
            case 4:
                return "系统信任";
            case 2:
                return "DNS系统信任";
            case 3:
                return "手动信任";
            case 5:
                return "未信任";
            case 6:
                return "手动不信任";
            default:
                return "错误状态" + type;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects always get equal hashes. type, addTime,
        // hostName, the validity times and sigAlgName do not take part.
        return Objects.hash(subject, issuer, version, serialNumber) * 31 + Arrays.hashCode(publicKey);
    }

    /**
     * Checks the int version first, then the three strings with Objects.equals, which treats two
     * nulls as equal, and finally the public key by content with Arrays.equals, where two null
     * arrays also match. A hash set of these objects therefore holds one entry per certificate,
     * even when the same certificate is recorded with different trust types or host names.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof CertificateInfo)) {
            return false;
        }
        CertificateInfo other = (CertificateInfo) obj;
        if (this.version != other.version) {
            return false;
        }
        if (!Objects.equals(this.subject, other.subject)) {
            return false;
        }
        if (!Objects.equals(this.issuer, other.issuer)) {
            return false;
        }
        if (!Objects.equals(this.serialNumber, other.serialNumber)) {
            return false;
        }
        if (!Arrays.equals(this.publicKey, other.publicKey)) {
            return false;
        }
        return true;
    }

    /**
     * 从 X509Certificate 创建 CertificateInfo 实例
     */
    public static CertificateInfo fromCertificate(X509Certificate x509Certificate) {
        // A null certificate returns null rather than throwing.
        if (x509Certificate == null) return null;
        // Any exception thrown while reading the certificate is caught below, so a caller gets
        // null both for a null argument and for a failed read.
        try {
            // type, addTime and hostName are not set here and keep their defaults (0, 0, ""), so
            // the caller must fill them.
            CertificateInfo info = new CertificateInfo();

            // 受检者 Subject
            info.setSubject(x509Certificate.getSubjectX500Principal().getName());

            // 颁发者 Issuer
            info.setIssuer(x509Certificate.getIssuerX500Principal().getName());

            // 有效期开始
            info.setStartTime(x509Certificate.getNotBefore().getTime());

            // 有效期结束
            info.setEndTime(x509Certificate.getNotAfter().getTime());

            // 序列号（转16进制字符串）
            String serial = x509Certificate.getSerialNumber().toString(16);
            // BigInteger.toString(16) gives lowercase hex with no leading zeros, e.g. serial 255
            // becomes "ff".
            info.setSerialNumber(serial);

            // 版本号
            info.setVersion(x509Certificate.getVersion());

            // 签名算法
            info.setSigAlgName(x509Certificate.getSigAlgName());


            // 公钥
            info.setPublicKey(x509Certificate.getPublicKey().getEncoded());

            // Start and end times are epoch milliseconds from Date.getTime, and subject and issuer
            // hold the strings from X500Principal.getName().
            return info;
        } catch (Exception e) {
            // The failure is logged with this class name as tag and then swallowed, and no partly
            // filled object is returned.
            AppLog.error("CertificateInfo", "getCertificateInfo fail", e);
            return null;
        }
    }

}
