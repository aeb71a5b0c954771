package unnamed;

import com.px.order.invoice.common.InvoiceType;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

/**
 * 开发票返回的结果
 */
public class InvoiceInfo extends Saveable2<InvoiceInfo> {

	public static final String TAG = "InvoiceInfoBO";
	public static final int bizType = 22;
	/**
	 * 604800000 ms is 7 days.
	 */
	public static final long expirationTime = 604800000L;
	/**
	 * Shared instance used as a reader, in the same way InvoiceGoodDetail.READER is used in
	 * doRead.
	 */
	public static final InvoiceInfo READER = new InvoiceInfo();

	/**
	 * True only for a non-null invoice whose type equals the ELECTRONICINVOICE type.
	 */
	public static boolean invoicedElectron(InvoiceInfo invoiceInfo) {
		return invoiceInfo != null
				&& invoiceInfo.getInvoiceType() == InvoiceType.ELECTRONICINVOICE
						.getType();
	}
	/**
	 * 发票订单号
	 */
	public String invoiceOrderId;
	/**
	 * 开票商品明细
	 */
	public InvoiceGoodDetail[] invoiceGoodDetails;
	/**
	 * 电子发票开票地址，打印在小票上的二维码链接
	 */
	public String codeUrl;
	/**
	 * 发票类型
	 */
	public int invoiceType;
	/**
	 * 预期失效时间
	 */
	public long expectedExpirationTime;

	public InvoiceInfo() {
	}


	public String getCodeUrl() {
		return codeUrl;
	}


	public long getExpectedExpirationTime() {
		return expectedExpirationTime;
	}


	public InvoiceGoodDetail[] getInvoiceGoodDetails() {
		return invoiceGoodDetails;
	}


	public String getInvoiceOrderId() {
		return invoiceOrderId;
	}


	public int getInvoiceType() {
		return invoiceType;
	}

	/**
	 * Sums getFee() over all details. Returns 0 when there are no details, and every element must
	 * be non-null.
	 */
	public long invoiceFee() {
		long fee = 0;
		if (invoiceGoodDetails != null) {
			for (InvoiceGoodDetail det : invoiceGoodDetails) {
				fee += det.getFee();
			}
		}
		return fee;
	}

	public void setCodeUrl(String codeUrl) {
		this.codeUrl = codeUrl;
	}

	public void setExpectedExpirationTime(long expectedExpirationTime) {
		this.expectedExpirationTime = expectedExpirationTime;
	}

	public void setInvoiceGoodDetails(InvoiceGoodDetail[] invoiceGoodDetails) {
		this.invoiceGoodDetails = invoiceGoodDetails;
	}
	public void setInvoiceOrderId(String invoiceOrderId) {
		this.invoiceOrderId = invoiceOrderId;
	}
	public void setInvoiceType(int invoiceType) {
		this.invoiceType = invoiceType;
	}
	/**
	 * Field order must match doRead(dr, version) exactly. Reordering either one breaks data
	 * already written.
	 */
	@Override
	public void doWrite(DataWriter2 dw, int version) throws UTFDataFormatException {
		dw.writeUTF(invoiceOrderId);
		writeSaveableArray(dw, invoiceGoodDetails,version);
		dw.writeUTF(codeUrl);
		dw.writeInt(invoiceType);
		dw.writeLong(expectedExpirationTime);
	}

	@Override
	public InvoiceInfo[] newArray(int size) {
		return new InvoiceInfo[size];
	}

	@Override
	public InvoiceInfo newObject() {
		return new InvoiceInfo();
	}

	/**
	 * Reads in the same order as doWrite(dw, version): id, details, url, type, expiry.
	 */
	@Override
	public boolean doRead(DataReader dr, int version) throws EOFException,
			UnsupportedEncodingException {
		invoiceOrderId = dr.readUTF();
		invoiceGoodDetails = InvoiceGoodDetail.READER.readArray(dr,version);
		codeUrl = dr.readUTF();
		invoiceType = dr.readInt();
		expectedExpirationTime = dr.readLong();
		return true;
	}


	/**
	 * JSON keys are the field names and must stay the same as the keys in doWrite(JsonObject2).
	 */
	@Override
	public void doRead(JsonObject2 jo) {
		invoiceOrderId = jo.getString("invoiceOrderId");
		invoiceGoodDetails = (InvoiceGoodDetail[]) jo.readObjectArray("invoiceGoodDetails", InvoiceGoodDetail.READER);
		codeUrl = jo.getString("codeUrl");
		invoiceType = jo.getInt("invoiceType");
		expectedExpirationTime = jo.getLong("expectedExpirationTime");
	}

	@Override
	public void doWrite(JsonObject2 jo) {
		jo.putString("invoiceOrderId", invoiceOrderId);
		jo.putObjectArray("invoiceGoodDetails", invoiceGoodDetails);
		jo.putString("codeUrl", codeUrl);
		jo.putInt("invoiceType", invoiceType);
		jo.putLong("expectedExpirationTime", expectedExpirationTime);
	}

	/**
	 * This is the unversioned form. Its field order must match doRead(DataReader).
	 */
	@Override
	public void doWrite(DataWriter2 dw) throws UTFDataFormatException {
		dw.writeUTF(invoiceOrderId);
		writeSaveableArray(dw, invoiceGoodDetails);
		dw.writeUTF(codeUrl);
		dw.writeInt(invoiceType);
		dw.writeLong(expectedExpirationTime);
	}

	@Override
	public boolean doRead(DataReader dr) throws EOFException,
			UnsupportedEncodingException {
		invoiceOrderId = dr.readUTF();
		invoiceGoodDetails = InvoiceGoodDetail.READER.readArray(dr);
		codeUrl = dr.readUTF();
		invoiceType = dr.readInt();
		expectedExpirationTime = dr.readLong();
		return true;
	}

}
