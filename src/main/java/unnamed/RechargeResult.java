package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The reply to a member card recharge at the cloud (RecordDao2.createRecharge): the card, the
 * amounts in cents and the points it brought, with the code, message and success of the call.
 * The handler sends it on to the till.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class RechargeResult extends Saveable2<RechargeResult> {

    public long id;
    public String cardId = "";
    public String cardNo = "";
    public String cardName = "";
    public long totalAmount;
    public long discountAmount;
    public long giftAmount;
    public long giftPoints;
    public long balance;
    public int code;
    public String message = "";
    public boolean success;

    @Override
    public boolean doRead(DataReader from) throws EOFException, UnsupportedEncodingException {
        this.id = from.readLong();
        this.cardId = from.readUTF();
        this.cardNo = from.readUTF();
        this.cardName = from.readUTF();
        this.totalAmount = from.readLong();
        this.discountAmount = from.readLong();
        this.giftAmount = from.readLong();
        this.giftPoints = from.readLong();
        this.balance = from.readLong();
        this.code = from.readInt();
        this.message = from.readUTF();
        this.success = from.readBoolean();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 to) throws UTFDataFormatException {
        to.writeLong(this.id);
        to.writeUTF(this.cardId);
        to.writeUTF(this.cardNo);
        to.writeUTF(this.cardName);
        to.writeLong(this.totalAmount);
        to.writeLong(this.discountAmount);
        to.writeLong(this.giftAmount);
        to.writeLong(this.giftPoints);
        to.writeLong(this.balance);
        to.writeInt(this.code);
        to.writeUTF(this.message);
        to.writeBoolean(this.success);
    }

    @Override
    public void doRead(JsonObject2 json) {
        this.id = json.getLongOrZero("id");
        this.cardId = json.getStringOrEmpty("cardId");
        this.cardNo = json.getStringOrEmpty("cardNo");
        this.cardName = json.getStringOrEmpty("cardName");
        this.totalAmount = json.getLongOrZero("totalAmount");
        this.discountAmount = json.getLongOrZero("discountAmount");
        this.giftAmount = json.getLongOrZero("giftAmount");
        this.giftPoints = json.getLongOrZero("giftPoints");
        this.balance = json.getLongOrZero("balance");
        this.code = json.getIntOrZero("code");
        this.message = json.getStringOrEmpty("message");
        this.success = json.getBooleanOrFalse("success");
    }

    /** The recharge's id at the cloud. */
    public long getId() {
        return this.id;
    }

    public String getCardId() {
        return this.cardId;
    }

    public String getCardNo() {
        return this.cardNo;
    }

    public String getCardName() {
        return this.cardName;
    }

    public long getTotalAmount() {
        return this.totalAmount;
    }

    public long getDiscountAmount() {
        return this.discountAmount;
    }

    public long getGiftAmount() {
        return this.giftAmount;
    }

    public long getGiftPoints() {
        return this.giftPoints;
    }

    public long getBalance() {
        return this.balance;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
