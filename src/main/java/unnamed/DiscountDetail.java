/*
 * Holds one discount entry for an order detail and converts it to and from binary streams and
 * JSON. The unversioned binary read and write handle all nine fields in one fixed order. The
 * versioned pair leaves out groups of fields below set version thresholds, so both sides must use
 * the same version. Every read and write method catches any Throwable and reports failure by
 * returning false or null instead of throwing.
 */
package unnamed;

public class DiscountDetail extends Saveable2<DiscountDetail>{
	public String detailId;
	public int discount = 0;
	public int price = 0;
	public boolean isPrice = false;
	public String discountReason="";
	public String mergerId= "";
	public OperationLogEntry foodOpInfo;
	public boolean isCombo=false;
	public String comboDetailId="";

	/**
	 * Shared instance; newObject returns a fresh one rather than this object.
	 */
	public static final DiscountDetail PROTOTYPE = new DiscountDetail();

	public DiscountDetail() {
		this.detailId = "";
		this.discount = 0;
		this.price = 0;
		this.isPrice = false;
		this.discountReason="";
		this.mergerId="";
		this.isCombo = false;
		this.comboDetailId = "";
	}

	/**
	 * Fields not passed keep their initializer values (price 0, isPrice false, empty strings), and
	 * foodOpInfo stays null.
	 */
	public DiscountDetail(String detailId, int discount, String discountReason) {
		this.detailId = detailId;
		this.discount = discount;
		this.discountReason=discountReason;
	}
	public DiscountDetail(String detailId, int discount, String discountReason, String mergerId) {
		this.detailId = detailId;
		this.discount = discount;
		this.discountReason=discountReason;
		this.mergerId=mergerId;
	}

	public DiscountDetail(String detailId, int discount, String discountReason, boolean isCombo, String comboDetailId) {
		this.detailId = detailId;
		this.discount = discount;
		this.discountReason=discountReason;
		this.isCombo = isCombo;
		this.comboDetailId = comboDetailId;
	}



	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public void setPrice( int price) { this.price = price; }

	public void setIsPrice(boolean isPrice){ this.isPrice = isPrice; }

	public String getComboDetailId() { return comboDetailId; }

	public boolean isCombo() { return isCombo; }

	public boolean isPrice() { return isPrice; }

	public void setDiscountReason(String discountReason) {
		this.discountReason = discountReason;
	}

	public void setMergerId(String mergerId){
		this.mergerId=mergerId;
	}

	public String getDetailId() {
		return detailId;
	}

	public int getDiscount() {
		return discount;
	}
	public int getPrice() { return price; }

	public String getDiscountReason() {
		return discountReason;
	}
	public String getMergerId(){
		return mergerId;
	}

	public void setFoodOpInfo(OperationLogEntry op){
		this.foodOpInfo = op;
	}

	public OperationLogEntry getFoodOpInfo(){
		return this.foodOpInfo;
	}

	@Override
	public DiscountDetail newObject() {
		return new DiscountDetail();
	}

	@Override
	public boolean read(DataReader in) {
		// The field order must match write exactly. A failure partway through leaves the fields
		// already read overwritten and returns false.
		try {
			detailId = in.readUTF();
			discount = in.readInt();
			price = in.readInt();
			isPrice = in.readBoolean();
			discountReason=in.readUTF();
			mergerId = in.readUTF();
			foodOpInfo = OperationLogEntry.empty.readCheckObject(in);
			isCombo = in.readBoolean();
			comboDetailId = in.readUTF();
		} catch (Throwable e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean write(DataWriter2 out) {
		try {
			out.writeUTF(detailId);
			out.writeInt(discount);
			out.writeInt(price);
			out.writeBoolean(isPrice);
			out.writeUTF(discountReason);
			out.writeUTF(mergerId);
			// Written through writeSaveable and read back with readCheckObject, so both sides must
			// keep that pairing.
			writeSaveable(out, foodOpInfo);
			out.writeBoolean(isCombo);
			out.writeUTF(comboDetailId);
		} catch (Throwable e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean read(DataReader in, int version) {
		try {
			detailId = in.readUTF();
			discount = in.readInt();
			// Example: version 65 reads detailId, discount, price and isPrice, and leaves
			// discountReason, mergerId, foodOpInfo, isCombo and comboDetailId at their current
			// values.
			if(version > 61) {
				price = in.readInt();
				isPrice = in.readBoolean();
			}
			if(version > 67) {
				discountReason=in.readUTF();
			}
			if(version>71){
				mergerId = in.readUTF();
			}
			if(version > DataVersionConstants.DATA_VERSION_23900_PREVIOUS){
				foodOpInfo = OperationLogEntry.empty.readCheckObject(in, version);
				isCombo = in.readBoolean();
				comboDetailId = in.readUTF();
			}
		} catch (Throwable e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean write(DataWriter2 out, int version) {
		try {
			out.writeUTF(detailId);
			out.writeInt(discount);
			// These version thresholds must stay identical to those in read(DataReader, int), or
			// the fields go out of step.
			if(version > 61) {
				out.writeInt(price);
				out.writeBoolean(isPrice);
			}
			if(version > 67) {
				out.writeUTF(discountReason);
			}
			if(version>71){
				out.writeUTF(mergerId);
			}
			if(version > DataVersionConstants.DATA_VERSION_23900_PREVIOUS){
				writeSaveable(out, foodOpInfo, version);
				out.writeBoolean(isCombo);
				out.writeUTF(comboDetailId);
			}
		} catch (Throwable e) {
			return false;
		}
		return true;
	}

	@Override
	public DiscountDetail[] newArray(int size) {
		return new DiscountDetail[size];
	}

	@Override
	public JsonObject2 read(JsonObject2 in) {
		// Returns the same JsonObject2 on success and null if any lookup throws.
		try {
			detailId = in.getString("detailId");
			discount = in.getInt("discount");
			price = in.getInt("price");
			isPrice = in.getBoolean("isPrice");
			discountReason = in.getString("discountReason");
			mergerId = in.getString("mergerId");
			foodOpInfo = (OperationLogEntry) in.readObject("FoodOpInfo",OperationLogEntry.empty);
			isCombo = in.getBoolean("isCombo");
			comboDetailId = in.getString("comboDetailId");
		} catch (Throwable e) {
			return null;
		}
		return in;
	}

	@Override
	public JsonObject2 write(JsonObject2 out) {
		try {
			// Returns out on success and null if any put throws.
			out.putString("detailId", detailId);
			out.putInt("discount", discount);
			out.putInt("price", price);
			out.putBoolean("isPrice", isPrice);
			out.putString("discountReason",discountReason);
			out.putString("mergerId", mergerId);
			out.putObject("foodDiscountOpInfo",foodOpInfo);
			out.putBoolean("isCombo", isCombo);
			out.putString("comboDetailId", comboDetailId);
		} catch (Throwable e) {
			return null;
		}
		return out;
	}
}
