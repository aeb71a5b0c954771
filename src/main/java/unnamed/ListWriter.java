/*
 * Holds one payment entry with a type code, amount and note. It can be read and written as JSON
 * under the keys paytype, num and note, and as three UTF strings in that same order. The binary
 * reader must keep the writer's order, or the fields come back swapped.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class ListWriter extends Saveable2<ListWriter> {

    /**
     * Defaults to empty, so a fresh object gives the unknown-type name instead of throwing.
     */
    public String payTypeCode = "";
    public String amount;
    public String note;

    public static final ListWriter prototype = new ListWriter();

    public String getNote(){
        return note;
    }

    @Override
    public ListWriter[] newArray(int size) {
        return new ListWriter[size];
    }

    @Override
    public void doRead(JsonObject2 in) {
        payTypeCode = in.getString("paytype");
        amount = in.getString("num");
        note = in.getString("note");
    }

    @Override
    public void doWrite(DataWriter2 out) throws UTFDataFormatException {
        out.writeUTF(payTypeCode);
        out.writeUTF(amount);
        out.writeUTF(note);
    }

    public String getAmount() {
        return amount;
    }

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public String getPayTypeName(){
        // A switch on a null String throws, so payTypeCode must be set. Codes 1 to 7 give names;
        // any other, such as 9, gives the unknown text with the code quoted.
        switch(payTypeCode){
            case "1":return "会员支付";
            case "2":return "微信支付";
            case "3":return "支付宝支付";
            case "4":return "第三方支付";
            case "5":return "银联支付";
            case "6":return "现金支付";
            case "7":return "微会员支付";
        }
        return "未知支付方式'"+payTypeCode+"'";
    }
    @Override
    public ListWriter newObject() {
        return new ListWriter();
    }

    @Override
    public boolean doRead(DataReader in) throws EOFException, UnsupportedEncodingException {

        payTypeCode = in.readUTF();
        amount = in.readUTF();
        note = in.readUTF();
        return true;
    }

    @Override
    public void doWrite(JsonObject2 out) {
        out.putString("paytype", payTypeCode);
        out.putString("num", amount);
        out.putString("note", note);
    }
}
