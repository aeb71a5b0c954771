/*
 * Carries one invoice line item: goods name and code, a line type, count and unit as text, and
 * unit price and fee as whole numbers, with plain getters and setters. The doRead and doWrite
 * overrides move these fields to and from a JSON object, under keys equal to the field names, and
 * to and from a binary stream. They catch nothing, so stream and encoding exceptions reach the
 * caller.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

/**
 * Invoice line item kept both as JSON and as a binary stream. The binary stream has no field
 * names, so doWrite(DataWriter2) and doRead(DataReader) must use the same field order.
 */
public class InvoiceGoodDetail extends Saveable2<InvoiceGoodDetail>
{

	public static final String TAG = "InvoiceGoodDetailBO";
	
	public static final InvoiceGoodDetail READER = new InvoiceGoodDetail();

    public String goodsName;
    public String goodsCode;
    public int invoiceLineType;
    public String count;
    public String unit;
    public long unitPrice;
    public long fee;
	
	public String getCount() {
	    return count;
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

	public int getInvoiceLineType() {
	    return invoiceLineType;
	}

	public String getUnit() {
	    return unit;
	}

	public long getUnitPrice() {
	    return unitPrice;
	}

	public void setCount(String value) {
	    this.count = value;
	}

	public void setFee(long value) {
	    this.fee = value;
	}

	public void setGoodsCode(String value) {
	    this.goodsCode = value;
	}

	public void setGoodsName(String value) {
	    this.goodsName = value;
	}

	public void setInvoiceLineType(int value) {
	    this.invoiceLineType = value;
	}

	public void setUnit(String value) {
	    this.unit = value;
	}

	public void setUnitPrice(long value) {
	    this.unitPrice = value;
	}

	@Override
	public void doRead(JsonObject2 json) {
		// Keys must match those written by doWrite(JsonObject2); a key renamed on only one side
		// breaks the round trip.
		goodsName = json.getString("goodsName");
		goodsCode = json.getString("goodsCode");
		invoiceLineType = json.getInt("invoiceLineType");
		count = json.getString("count");
		unit = json.getString("unit");
		unitPrice = json.getLong("unitPrice");
		fee = json.getLong("fee");
	}

	@Override
	public void doWrite(DataWriter2 out) throws UTFDataFormatException {
		// invoiceLineType is written with writeInt and both prices with writeLong, so
		// doRead(DataReader) must read the same widths in the same place.
		out.writeUTF(goodsName);
		out.writeUTF(goodsCode);
		out.writeInt(invoiceLineType);
		out.writeUTF(count);
		out.writeUTF(unit);
		out.writeLong(unitPrice);
		out.writeLong(fee);
	}

	@Override
	public InvoiceGoodDetail[] newArray(int arraySize) {
		return new InvoiceGoodDetail[arraySize];
	}

	@Override
	public InvoiceGoodDetail newObject() {
    	return new InvoiceGoodDetail();
	}
	
	@Override
	public boolean doRead(DataReader in) throws EOFException, UnsupportedEncodingException {
		// Mirrors the order of doWrite(DataWriter2). It always returns true, so a short stream
		// shows up only as the thrown EOFException.
		goodsName = in.readUTF();
		goodsCode = in.readUTF();
		invoiceLineType = in.readInt();
		count = in.readUTF();
		unit = in.readUTF();
		unitPrice = in.readLong();
		fee = in.readLong();
		return true;
	}

	@Override
	public void doWrite(JsonObject2 json) {
		// Uses the same keys doRead(JsonObject2) reads; invoiceLineType goes through putInt to
		// match its getInt.
		json.putString("goodsName", goodsName);
		json.putString("goodsCode", goodsCode);
		json.putInt("invoiceLineType", invoiceLineType);
		json.putString("count", count);
		json.putString("unit", unit);
		json.putLong("unitPrice", unitPrice);
		json.putLong("fee", fee);
	}
}
