/*
 * Holds a table number and its QR code URL, and carries both through the Saveable2 base in two
 * forms: a binary stream of UTF strings and a JSON object keyed by field name. newObject and
 * newArray give the base a blank instance and a typed array of this class.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

/**
 * Table number paired with its QR code URL. Binary and JSON forms both hold tableNo first and then
 * qrCodeUrl.
 */
public class TableQrInfo extends Saveable2<TableQrInfo> {


    public String qrCodeUrl;

    /**
     * Shared instance whose fields start null. setTableNo on it changes it for every user.
     */
    public static final TableQrInfo EMPTY = new TableQrInfo();

    @Override
    public TableQrInfo[] newArray(int size) {
        return new TableQrInfo[size];
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    @Override
    public void doRead(JsonObject2 json) {
        tableNo = json.getString("tableNo");
        qrCodeUrl = json.getString("qrCodeUrl");
    }

    /**
     * The write order must match doRead(DataReader); swapping one side alone would load each value
     * into the other field.
     */
    @Override
    public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
        writer.writeUTF(tableNo);
        writer.writeUTF(qrCodeUrl);
    }

    public String getTableNo() {
        return tableNo;
    }

    public TableQrInfo(String tableNo, String qrCodeUrl) {
        this.tableNo = tableNo;
        this.qrCodeUrl = qrCodeUrl;
    }

    /**
     * Leaves both fields null; newObject and EMPTY are built this way.
     */
    public TableQrInfo() {

    }

    @Override
    public TableQrInfo newObject() {
        return new TableQrInfo();
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public String tableNo;


    /**
     * Returns true once both strings are read, and has no false path of its own.
     */
    @Override
    public boolean doRead(DataReader stream) throws EOFException, UnsupportedEncodingException {
        this.tableNo = stream.readUTF();
        this.qrCodeUrl = stream.readUTF();
        return true;
    }

    @Override
    public void doWrite(JsonObject2 object) {
        object.putString("tableNo", this.tableNo);
        object.putString("qrCodeUrl", this.qrCodeUrl);
    }
}
