package unnamed;

/**
 * Desc:返回结果
 */

public class ApiResult3 extends Saveable2<ApiResult3> {
    /**
     * These defaults make a result that was never filled read as failed, with code 0 and empty
     * strings.
     */
    public boolean success =false;

    public int errCode=0;

    public String msg="";

    public String url="";

    public String cloudRet="";

    /**
     * requestId and retryable are in neither the binary nor the JSON form, so a round trip loses
     * them.
     */
    public String requestId;

    public boolean retryable =false;

    public void setCloudRet(String cloudRet) {
        this.cloudRet = cloudRet;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public boolean isSuccess() {
        return success;
    }


    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean read(DataReader in) {
        try {
            // The field order must match write(): success, errCode, msg, url, cloudRet.
            this.success=in.readBoolean();
            this.errCode=in.readInt();
            this.msg=in.readUTF();
            this.url=in.readUTF();
            this.cloudRet=in.readUTF();
            return true;
        }catch (Throwable e){
            // On failure, fields read so far keep their new values.
            return false;
        }
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUrl(String url) {
        this.url=url;
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeBoolean(success);
            out.writeInt(errCode);
            out.writeUTF(msg);
            out.writeUTF(url);
            out.writeUTF(cloudRet);
            return true;
        }catch (Throwable e){
            return false;
        }
    }

    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    public ApiResult3 newObject() {
        return new ApiResult3();
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }


    @Override
    public ApiResult3[] newArray(int size) {
        return new ApiResult3[size];
    }

    @Override
    public JsonObject2 read(JsonObject2 in) {
        try {
            this.success = in.getBoolean("success");
            // The JSON key for errCode is "err", not "errCode"; write() uses the same key.
            this.errCode = in.getInt("err");
            this.msg = in.getString("msg");
            this.url = in.getString("url");
            this.cloudRet = in.getString("cloudRet");
            return in;
        }catch (Throwable t){
            // Returns null on any failure, so callers must check before using the result.
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 out) {
        try {
            out.putBoolean("success",success);
            out.putInt("err",errCode);
            out.putString("msg",msg);
            out.putString("url",url);
            out.putString("cloudRet",cloudRet);
            return out;
        }catch (Throwable t){
            return null;
        }
    }

    public static final ApiResult3 INSTANCE=new ApiResult3();
}
