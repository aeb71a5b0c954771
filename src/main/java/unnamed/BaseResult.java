/*
 * Holds a numeric code and a message as a response and copies them to and from a binary stream,
 * writing the int before the UTF string so that read can consume them in the same order. Equality
 * and hashing combine the superclass result with code and msg. READER is a shared instance with
 * code 0 and a null msg.
 */
package unnamed;

import java.io.IOException;

/**
 * 通用响应
 */
public class BaseResult<T extends Saveable2<T>> extends Saveable2<T> {

    /**
     * 代码
     */
    public int code;
    /**
     * 消息
     */
    public String msg;


    public static final BaseResult READER = new BaseResult<>();


    public boolean canEqual(Object other) {
        return other instanceof BaseResult;
    }


    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof BaseResult)) return false;
        BaseResult other = (BaseResult) o;
        // Asks the other object to accept this one too, so a subclass that narrows canEqual is
        // unequal to a plain BaseResult from either side.
        if (!other.canEqual(this)) return false;
        if (!super.equals(o)) return false;
        if (getCode() != other.getCode()) return false;
        Object this$msg = getMsg(), other$msg = other.getMsg();
        if (this$msg == null ? other$msg != null : !this$msg.equals(other$msg)) return false;
        return true;
    }

    public int getCode() {
        return this.code;
    }

    public String getMsg() {
        return this.msg;
    }


    public int hashCode() {
        int result = super.hashCode();
        result = result * 59 + getCode();
        Object $msg = getMsg();
        // Each field is folded in by multiplying by 59; a null msg adds the constant 43, so two
        // null messages hash alike, just as equals treats them as equal.
        result = result * 59 + ($msg == null ? 43 : $msg.hashCode());
        return result;
    }

    @Override
    public boolean read(DataReader input) {
        // Reads code then msg, the order write uses; an IOException is printed and false is
        // returned.
        try {
            this.code = input.readInt();
            this.msg = input.readUTF();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String toString() {
        return "InvoiceBaseResult(code=" + getCode() + ", msg=" + getMsg() + ")";
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            // The int goes first, matching read.
            out.writeInt(this.code);
            out.writeUTF(this.msg);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }
}
