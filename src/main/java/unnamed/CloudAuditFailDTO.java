/*
 * Holds one audit failure hit (field, key, description, status) and converts it to and from both a
 * binary stream and a JSON object through the Saveable2 hooks. The binary reader and writer must
 * keep the same field order, while the JSON pair matches fields by key name.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

import lombok.Builder;
import lombok.Getter;

/**
 * 事件内部命中详情数据
 */
@Getter
@Builder
public class CloudAuditFailDTO extends Saveable2<CloudAuditFailDTO> {

    /**
     * Shared instance built by the no-arg constructor, so every field is null; it is one object
     * for all callers.
     */
    public static final CloudAuditFailDTO EMPTY = new CloudAuditFailDTO();

    /**
     * 事件字段描述
     */
    public String fieldName;

    /**
     * 详细原因
     */
    public String hitKey;

    /**
     * 详细通用原因
     */
    public String verifyDesc;

    /**
     * 业务审核状态
     */
    public Integer auditStatus;

    public CloudAuditFailDTO(String fieldName, String hitKey, String verifyDesc,Integer auditStatus) {
        this.fieldName = fieldName;
        this.hitKey = hitKey;
        this.verifyDesc = verifyDesc;
        this.auditStatus = auditStatus;
    }

    public CloudAuditFailDTO() {
    }

    /**
     * Create an array of the given size, or a fresh instance with null fields, as the Saveable2
     * contract requires.
     */
    @Override
    public CloudAuditFailDTO[] newArray(int size) {
        return new CloudAuditFailDTO[size];
    }

    @Override
    public CloudAuditFailDTO newObject() {
        return new CloudAuditFailDTO();
    }

    @Override
    public boolean doRead(DataReader in) throws EOFException, UnsupportedEncodingException {
        // Read order must stay fieldName, hitKey, verifyDesc, auditStatus to match the binary
        // writer; a status written from null comes back as 0.
        fieldName = in.readUTF();
        hitKey = in.readUTF();
        verifyDesc = in.readUTF();
        auditStatus = in.readInt();
        return true;
    }

    @Override
    public void doWrite(JsonObject2 json) {
        json.putString("fieldName", fieldName);
        json.putString("hitKey", hitKey);
        json.putString("verifyDesc", verifyDesc);
        json.put("auditStatus", auditStatus);
    }

    /**
     * writeInt takes a primitive, so a null status is written as 0 here. The JSON
     * writer passes it as is.
     */
    @Override
    public void doWrite(DataWriter2 out) throws UTFDataFormatException {
        out.writeUTF(fieldName);
        out.writeUTF(hitKey);
        out.writeUTF(verifyDesc);
        out.writeInt(auditStatus == null ? 0 : auditStatus);
    }

    @Override
    public void doRead(JsonObject2 json) {
        fieldName = json.getString("fieldName");
        hitKey = json.getString("hitKey");
        verifyDesc = json.getString("verifyDesc");
        auditStatus = json.getInt("auditStatus");
    }

}
