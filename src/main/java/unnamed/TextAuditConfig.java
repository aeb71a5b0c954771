/*
 * Holds a text audit setting (result cache time, per-check timeout, on/off flag) with the hit
 * results of a failed audit, and builds the user message from those hits. The same fields
 * round-trip through JSON and through a binary reader and writer, with or without a version. The
 * binary forms share one field order: cache time, timeout, flag, then the result array. DEFAULT
 * and newObject() start with verification off and null timeouts, while createDefault() turns
 * verification on.
 */
package unnamed;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 内容审核对象
 */
public class TextAuditConfig extends Saveable2<TextAuditConfig> {

    /**
     * 空对象
     */
    public final static TextAuditConfig DEFAULT = new TextAuditConfig();

    /**
     * 文本审核结果缓存时间
     */
    public Long resultCacheTime;

    /**
     * 单次文本审核的超时时间
     */
    public Long socketTimeout;

    /**
     * 文本审核是否开启
     */
    public boolean verifyFlag;

    /**
     * 文本审核结果对象
     */
    public CloudAuditFailDTO[] textAuditResults;

    public Long getSocketTimeout() {
        return socketTimeout;
    }

    /**
     * Joins the distinct hit keys in first-seen order with "、" inside 【】, so hits "a", "b", "a"
     * give "【a、b】". With no results, or only blank keys, the bracket part is omitted.
     */
    public String getAuditMessage() {
        // 1、取敏感词
        StringBuilder stringBuilder = new StringBuilder();
        // With no results the builder stays empty, so the check below picks the message without
        // brackets.
        if (ArrayUtils3.isNotEmptyArray(textAuditResults)) {
            // 2、去重
            Set<String> hitKeySet = new LinkedHashSet<>();
            for (CloudAuditFailDTO failResult : textAuditResults) {
                hitKeySet.add(failResult.hitKey);
            }
            // 3、处理敏感词
            // 3.1、转List
            List<String> hitKeyList = new ArrayList<>(hitKeySet);
            // 3.2、转String
            int len = hitKeyList.size();
            for (int i = 0; i < len; i++) {
                String hitKey = hitKeyList.get(i);
                stringBuilder.append(hitKey);
                // The separator goes only between keys, so a single key gives "【a】" with no
                // trailing 、.
                if (i != len - 1) {
                    stringBuilder.append("、");
                }
            }
        }
        String text = stringBuilder.toString();
        // A blank check, not just an empty one, so text made only of whitespace also gets the
        // plain message.
        return TextUtils2.isNullOrBlank(text) ? "含有不适宜展示的文字，请修改" : String.format("含有不适宜展示的文字，请修改：【%s】", text);
    }

    @Override
    public void doRead(JsonObject2 obj) {
        // These keys must match the ones doWrite(JsonObject2) puts, or a written object reads back
        // with missing values.
        this.resultCacheTime = obj.getLong("resultCacheTime");
        this.socketTimeout = obj.getLong("socketTimeout");
        this.verifyFlag = obj.getBoolean("verifyFlag");
        this.textAuditResults = (CloudAuditFailDTO[]) obj.readObjectArray("textAuditResults", CloudAuditFailDTO.EMPTY);
    }

    /**
     * Unlike DEFAULT and newObject(), this starts with verification on. Both timeouts stay null.
     */
    public static TextAuditConfig createDefault() {
        TextAuditConfig config = new TextAuditConfig();
        config.setVerifyFlag(true);
        return config;
    }

    @Override
    public TextAuditConfig newObject() {
        return new TextAuditConfig();
    }

    public Long getResultCacheTime() {
        return resultCacheTime;
    }

    public void setVerifyFlag(boolean verifyFlag) {
        this.verifyFlag = verifyFlag;
    }

    @Override
    public void doWrite(DataWriter2 writer) {
        // Order must match every doRead overload, with the array last.
        writer.writeLong(resultCacheTime);
        writer.writeLong(socketTimeout);
        writer.writeBoolean(verifyFlag);
        writeSaveableArray(writer, textAuditResults);
    }

    public boolean isVerifyFlag() {
        return verifyFlag;
    }

    public CloudAuditFailDTO[] getTextAuditResults() {
        return textAuditResults;
    }

    @Override
    public boolean doRead(DataReader reader) throws EOFException {
        // Returns true whenever the reads finish. Running out of data is left to the declared
        // EOFException.
        this.resultCacheTime = reader.readLong();
        this.socketTimeout = reader.readLong();
        this.verifyFlag = reader.readBoolean();
        // This form reads the array without a version, pairing with doWrite(DataWriter2). The
        // versioned pair is below.
        this.textAuditResults = CloudAuditFailDTO.EMPTY.readArray(reader);
        return true;
    }

    @Override
    public TextAuditConfig[] newArray(int length) {
        return new TextAuditConfig[length];
    }

    @Override
    public void doWrite(DataWriter2 writer, int version) {
        writer.writeLong(this.resultCacheTime);
        writer.writeLong(this.socketTimeout);
        writer.writeBoolean(this.verifyFlag);
        // The version is passed on to each array element.
        writeSaveableArray(writer,this.textAuditResults, version);
    }

    public void setTextAuditResults(CloudAuditFailDTO[] textAuditResults) {
        this.textAuditResults = textAuditResults;
    }

    @Override
    public boolean doRead(DataReader reader, int version) throws EOFException {
        // Counterpart of doWrite(DataWriter2, int). The same version must be passed on both sides,
        // since it goes on to each array element.
        this.resultCacheTime = reader.readLong();
        this.socketTimeout = reader.readLong();
        this.verifyFlag = reader.readBoolean();
        this.textAuditResults = CloudAuditFailDTO.EMPTY.readArray(reader, version);
        return true;
    }

    @Override
    public void doWrite(JsonObject2 obj) {
        // The boxed Long fields are handed to put as they are, so a null timeout goes in as null.
        // The primitive flag uses putBoolean.
        obj.put("resultCacheTime", this.resultCacheTime);
        obj.put("socketTimeout", this.socketTimeout);
        obj.putBoolean("verifyFlag", this.verifyFlag);
        obj.putObjectArray("textAuditResults", this.textAuditResults);
    }
}
