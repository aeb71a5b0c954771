/*
 * Holds one invoice goods line: a goods name, a goods code, a fee, a bill id and a bill type. It
 * is plain get/set state plus Saveable2 hooks that serialize it to binary and to JSON. The binary
 * form writes goodsName, goodsCode, fee, billId and billType in that order. doRead(DataReader)
 * reads those five fields back in the same order, and the JSON form uses each field's own name as
 * its key.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class InvoiceGoodDetail2 extends Saveable2<InvoiceGoodDetail2> {

	public static final String TAG = "InvoiceGoodDetailTO";
	/**
	 * Shared instance used as the factory for reading; it never holds real data itself.
	 */
	public static final InvoiceGoodDetail2 READER = new InvoiceGoodDetail2();
	public String billId;
	public int billType;

	public long fee;
	public String goodsCode;
	public String goodsName;
	
	public String getBillId() {
		return billId;
	}

	public int getBillType() {
		return billType;
	}

	@Override
	public InvoiceGoodDetail2[] newArray(int size) {
		return new InvoiceGoodDetail2[size];
	}

	public long getFee() {
		return fee;
	}

	public String getGoodsCode() {
		return goodsCode;
	}

	public String getGoodsName() {
		return goodsName;
	}
	
	@Override
	public InvoiceGoodDetail2 newObject() {
		return new InvoiceGoodDetail2();
	}

	@Override
	public boolean doRead(DataReader in) throws EOFException,
			UnsupportedEncodingException {
		// The order here must mirror doWrite(DataWriter2); reordering either side corrupts every
		// later field.
		goodsName = in.readUTF();
		goodsCode = in.readUTF();
		// The fee is stored as a raw long in both formats and is not converted.
		fee = in.readLong();
		billId = in.readUTF();
		billType = in.readInt();
		return true;
	}

	@Override
	public void doRead(JsonObject2 json) {
		goodsName = json.getString("goodsName");
		goodsCode = json.getString("goodsCode");
		fee = json.getLong("fee");
		billId = json.getString("billId");
		billType = json.getInt("billType");
	}

	@Override
	public void doWrite(DataWriter2 out) throws UTFDataFormatException {
		// Each string goes through writeUTF, which is why this method can throw
		// UTFDataFormatException.
		out.writeUTF(goodsName);
		out.writeUTF(goodsCode);
		out.writeLong(fee);
		out.writeUTF(billId);
		out.writeInt(billType);
	}

	@Override
	public void doWrite(JsonObject2 json) {
		json.putString("goodsName", goodsName);
		json.putString("goodsCode", goodsCode);
		json.putLong("fee", fee);
		json.putString("billId", billId);
		json.putInt("billType", billType);
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public void setBillType(int billType) {
		this.billType = billType;
	}

	public void setFee(long fee) {
		this.fee = fee;
	}

	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	
}
