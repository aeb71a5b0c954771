package com.px.cloud.db.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * One specification (规格) of a cloud food: its name, price, member price and whether it is the
 * default. The layout and keys ("isdefault" in lower case) are those of unnamed.ProductSpecPrice,
 * its form in the program's version.
 */
public class CloudFoodSpecification extends Saveable<CloudFoodSpecification> {

	public static final CloudFoodSpecification READER = new CloudFoodSpecification();

	private String norms = "";
	private float price = 0.0F;
	private float vipPrice = 0.0F;
	private int isDefault = 0;

	@Override
	public CloudFoodSpecification newObject() {
		return new CloudFoodSpecification();
	}

	@Override
	public CloudFoodSpecification[] newArray(int size) {
		return new CloudFoodSpecification[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(norms);
			dout.writeFloat(price);
			dout.writeFloat(vipPrice);
			dout.writeInt(isDefault);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			norms = din.readUTF();
			price = din.readFloat();
			vipPrice = din.readFloat();
			isDefault = din.readInt();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			norms = din.readUTF("norms");
			price = din.readFloat("price");
			vipPrice = din.readFloat("vipPrice");
			isDefault = din.readInt("isdefault");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("norms", norms);
			dout.put("price", price);
			dout.put("vipPrice", vipPrice);
			dout.put("isdefault", isDefault);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}
}
