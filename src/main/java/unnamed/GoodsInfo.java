/*
 * Holds a goods code, goods name and rate as strings and copies them to and from a JsonObject2 map
 * or a binary stream through the doRead and doWrite pairs. The binary pair must keep the same
 * field order on both sides. newObject and newArray supply fresh instances and typed arrays of
 * this class.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * 商品信息
 */
@Getter
@EqualsAndHashCode(
	callSuper = true
)
public class GoodsInfo extends Saveable2<GoodsInfo> {
	/**
	 * Shared empty instance; all three string fields start null.
	 */
	public static final GoodsInfo DEFAULT = new GoodsInfo();

	@Override
	public GoodsInfo newObject() {
		return new GoodsInfo();
	}

	/**
	 * 商品码
	 */
	public String goodsCode;
	/**
	 * 商品名称
	 */
	public String goodsName;
	/**
	 * Kept as a string and never parsed here, so any format the source sends passes through
	 * unchanged.
	 */
	public String rate;

	@Override
	public void doRead(JsonObject2 map) {
		goodsCode = map.getString("goodsCode");
		goodsName = map.getString("goodsName");
		rate = map.getString("rate");
	}
	/**
	 * Returns true whenever it finishes. A short or malformed stream ends it with a thrown
	 * exception instead, after earlier fields may already be overwritten.
	 */
	@Override
	public boolean doRead(DataReader input) throws EOFException, UnsupportedEncodingException {
		goodsCode = input.readUTF();
		goodsName = input.readUTF();
		rate = input.readUTF();
		return true;
	}
	@Override
	public void doWrite(JsonObject2 map) {
		map.putString("goodsCode", goodsCode);
		map.putString("goodsName", goodsName);
		map.putString("rate", rate);
	}
	/**
	 * Must write in the order doRead(DataReader) reads: goodsCode, goodsName, rate.
	 */
	@Override
	public void doWrite(DataWriter2 output) throws UTFDataFormatException {
		output.writeUTF(goodsCode);
		output.writeUTF(goodsName);
		output.writeUTF(rate);
	}
	@Override
	public GoodsInfo[] newArray(int size) {
		return new GoodsInfo[size];
	}
}
