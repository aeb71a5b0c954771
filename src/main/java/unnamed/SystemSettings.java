/*
 * Holds one set of restaurant system settings as public fields and copies them to and from three
 * forms through paired read and write methods: plain binary, binary gated by a format version, and
 * a JSON object. The plain binary pair covers every field. The versioned pair leaves out dutyType
 * and optionNum when ver is 77 or lower, and the two opposite-settle fields when ver is 89 or
 * lower, so a stream must be read with the same ver it was written with. The JSON pair converts
 * dutyType between stored 1/2 and internal 0/1. Every read and write catches any Throwable and
 * reports failure by returning false or null.
 */
package unnamed;

/**
 * Settings stored in three forms: unversioned binary, versioned binary and JSON. In each form,
 * read and write must list the fields in the same order with the same types. Two examples:
 * finishFood sits between version and deposit, and cashboxPassword is written after
 * fastFoodNeedPersonNum, not next to autoClean.
 */
public class SystemSettings extends Saveable2<SystemSettings> {
	/**
	 * Shared instance whose fields all keep their declared starting values: the numbers are zero
	 * and finishFood is null.
	 */
	public static final SystemSettings DEFAULT = new SystemSettings();

	public long id = 0;
	public int autoClean = 0;
	public int cashboxPassword = 0;
	public long hotelinfoId = 0;
	public int wipe = 0;
	public int wipeTotal = 0;
	public int wipeDetail = 0;
	public double maxWipe = 0;
	public long startTime = 0L;
	public int autoSwitch = 0;
	public int autoBill = 0;
	public int autoOpen = 0;
	public int autoFastFood = 0;
	public int multiDuty = 0;
	public int useDrvModel = 0;
	public int useCard = 0;
	public int readMemberCard = 0;
	public int resetFood = 0;
	public int giveFood = 0;
	public int resetOrder = 0;
	public int version = 0;
	/**
	 * Has no initializer, so it stays null until one of the read methods assigns it.
	 */
	public CloudFinishFoodSet finishFood;
	public int deposit = 0;
	public int tempDishSwitch = 0;
	public int chain = 0;
	public int fastFoodNeedPersonNum;
	public int cashOnly = 0;
	/**
	 * After a JSON read this holds 0 or 1, because the JSON pair subtracts or adds one at the
	 * boundary.
	 */
	public int dutyType;
	/**
	 * Both fields are carried by the versioned binary form only when ver is above 89.
	 */
	public int oppositeSettleType, oppositeSettleTime;
	public int wctCallService;
	public int optionNum = 0;

	public long getHotelinfoId() {
		return hotelinfoId;
	}

	public int getAutoBill() {
		return autoBill;
	}

	public int getAutoClean() {
		return autoClean;
	}

	public int getAutoOpen() {
		return autoOpen;
	}

	public int getAutoSwitchFlag() {
		return autoSwitch;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getVersion() {
		return version;
	}

	public int getCashboxPassword() {
		return cashboxPassword;
	}

	public int getChain() {
		return chain;
	}

	public int getDeposit() {
		return deposit;
	}

	public int getDutyType() {
		return dutyType;
	}

	public int getFastFoodNeedPersonNum() {
		return fastFoodNeedPersonNum;
	}

	public int getGiveFood() {
		return giveFood;
	}

	public int getMultiDuty() {
		return multiDuty;
	}

	public int getOppositeSettleTime() {
		return oppositeSettleTime;
	}

	public int getOppositeSettleType() {
		return oppositeSettleType;
	}

	public int getOptionNum() {
		return optionNum;
	}

	public int getReadMemberCard() {
		return readMemberCard;
	}

	public int getResetFood() {
		return resetFood;
	}

	public int getResetOrder() {
		return resetOrder;
	}

	public int getTempDishSwitch() {
		return tempDishSwitch;
	}

	public int getUseCard() {
		return useCard;
	}

	public int getWctCallService() {
		return wctCallService;
	}

	public int getWipe() {
		return wipe;
	}

	public int getCashOnly() {
		return cashOnly;
	}

	public double getMaxWipe() {
		return maxWipe;
	}

	public CloudFinishFoodSet getFinishFood() {
		return finishFood;
	}

	@Override
	public boolean read(DataReader in) {
		// The field order here matches the versioned reader run with ver above 89, so apart from
		// how finishFood itself is encoded, the two binary forms lay out the same sequence.
		try {
			id = in.readLong();
			autoClean = in.readInt();
			hotelinfoId = in.readLong();
			wipe = in.readInt();
			wipeTotal = in.readInt();
			wipeDetail = in.readInt();
			maxWipe = in.readDouble();
			startTime = in.readLong();
			autoSwitch = in.readInt();
			autoBill = in.readInt();
			autoOpen = in.readInt();
			autoFastFood = in.readInt();
			multiDuty = in.readInt();
			useDrvModel = in.readInt();
			useCard = in.readInt();
			readMemberCard = in.readInt();
			resetFood = in.readInt();
			giveFood = in.readInt();
			resetOrder = in.readInt();
			version = in.readInt();
			// This is the counterpart of Saveable2.writeSaveable in write.
			finishFood = CloudFinishFoodSet.DEFAULT.readCheckObject(in);
			deposit = in.readInt();
			tempDishSwitch = in.readInt();
			chain = in.readInt();
			fastFoodNeedPersonNum = in.readInt();
			cashboxPassword = in.readInt();
			wctCallService = in.readInt();
			dutyType = in.readInt();
			optionNum = in.readInt();
			cashOnly = in.readInt();
			oppositeSettleType = in.readInt();
			oppositeSettleTime = in.readInt();
			// If a read throws partway, the fields already read keep their new values, the rest
			// keep their old ones, and false is returned.
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean write(DataWriter2 out) {
		// Writing stops at the first exception and returns false, so the output may hold only a
		// leading part of the record.
		try {
			out.writeLong(id);
			out.writeInt(autoClean);
			out.writeLong(hotelinfoId);
			out.writeInt(wipe);
			out.writeInt(wipeTotal);
			out.writeInt(wipeDetail);
			out.writeDouble(maxWipe);
			out.writeLong(startTime);
			out.writeInt(autoSwitch);
			out.writeInt(autoBill);
			out.writeInt(autoOpen);
			out.writeInt(autoFastFood);
			out.writeInt(multiDuty);
			out.writeInt(useDrvModel);
			out.writeInt(useCard);
			out.writeInt(readMemberCard);
			out.writeInt(resetFood);
			out.writeInt(giveFood);
			out.writeInt(resetOrder);
			out.writeInt(version);
			Saveable2.writeSaveable(out, finishFood);
			out.writeInt(deposit);
			out.writeInt(tempDishSwitch);
			out.writeInt(chain);
			out.writeInt(fastFoodNeedPersonNum);
			out.writeInt(cashboxPassword);
			out.writeInt(wctCallService);
			out.writeInt(dutyType);
			out.writeInt(optionNum);
			out.writeInt(cashOnly);
			out.writeInt(oppositeSettleType);
			out.writeInt(oppositeSettleTime);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataReader in, int ver) {
		try {
			id = in.readLong();
			autoClean = in.readInt();
			hotelinfoId = in.readLong();
			wipe = in.readInt();
			wipeTotal = in.readInt();
			wipeDetail = in.readInt();
			maxWipe = in.readDouble();
			startTime = in.readLong();
			autoSwitch = in.readInt();
			autoBill = in.readInt();
			autoOpen = in.readInt();
			autoFastFood = in.readInt();
			multiDuty = in.readInt();
			useDrvModel = in.readInt();
			useCard = in.readInt();
			readMemberCard = in.readInt();
			resetFood = in.readInt();
			giveFood = in.readInt();
			resetOrder = in.readInt();
			version = in.readInt();
			// ver is passed on, so finishFood is decoded under the same version as the surrounding
			// record.
			finishFood = CloudFinishFoodSet.DEFAULT.readCheckObject(in, ver);
			deposit = in.readInt();
			tempDishSwitch = in.readInt();
			chain = in.readInt();
			fastFoodNeedPersonNum = in.readInt();
			cashboxPassword = in.readInt();
			wctCallService = in.readInt();
			// Example: with ver 78, dutyType and optionNum are read but the opposite-settle fields
			// are not. With ver 77 neither block runs, and those four fields keep whatever values
			// they held before the call.
			if (ver > 77) {
				dutyType = in.readInt();
				optionNum = in.readInt();
			}
			// cashOnly is read for every version and sits between the two gated blocks, so moving
			// it would shift every later field.
			cashOnly = in.readInt();
			if (ver > 89) {
				oppositeSettleType = in.readInt();
				oppositeSettleTime = in.readInt();
			}
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean write(DataWriter2 out, int ver) {
		try {
			out.writeLong(id);
			out.writeInt(autoClean);
			out.writeLong(hotelinfoId);
			out.writeInt(wipe);
			out.writeInt(wipeTotal);
			out.writeInt(wipeDetail);
			out.writeDouble(maxWipe);
			out.writeLong(startTime);
			out.writeInt(autoSwitch);
			out.writeInt(autoBill);
			out.writeInt(autoOpen);
			out.writeInt(autoFastFood);
			out.writeInt(multiDuty);
			out.writeInt(useDrvModel);
			out.writeInt(useCard);
			out.writeInt(readMemberCard);
			out.writeInt(resetFood);
			out.writeInt(giveFood);
			out.writeInt(resetOrder);
			out.writeInt(version);
			// ver is forwarded so finishFood is written under the same version that the reader
			// will pass to readCheckObject.
			Saveable2.writeSaveable(out, finishFood, ver);
			out.writeInt(deposit);
			out.writeInt(tempDishSwitch);
			out.writeInt(chain);
			out.writeInt(fastFoodNeedPersonNum);
			out.writeInt(cashboxPassword);
			out.writeInt(wctCallService);
			// These gates must mirror those in the versioned reader: a record written with ver 85
			// and read with ver 95 would make the reader take two ints that were never written.
			if (ver > 77) {
				out.writeInt(dutyType);
				out.writeInt(optionNum);
			}
			out.writeInt(cashOnly);
			if (ver > 89) {
				out.writeInt(oppositeSettleType);
				out.writeInt(oppositeSettleTime);
			}
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public JsonObject2 read(JsonObject2 value) {
		try {
			// Keys must match the writer exactly. Several of them are all lower case, such as
			// "tempdishswitch" and "finishfood", unlike the camel-case keys around them.
			id = value.getLong("id");
			autoClean = value.getInt("autoClean");
			hotelinfoId = value.getLong("hotelinfoId");
			wipe = value.getInt("wipe");
			wipeTotal = value.getInt("wipeTotal");
			wipeDetail = value.getInt("wipeDetail");
			maxWipe = value.getDouble("maxWipe");
			startTime = value.getLong("startTime");
			autoSwitch = value.getInt("autoSwitch");
			autoBill = value.getInt("autoBill");
			autoOpen = value.getInt("autoOpen");
			autoFastFood = value.getInt("autoFastFood");
			multiDuty = value.getInt("multiDuty");
			useDrvModel = value.getInt("useDrvModel");
			useCard = value.getInt("useCard");
			readMemberCard = value.getInt("readMemberCard");
			resetFood = value.getInt("resetFood");
			giveFood = value.getInt("giveFood");
			resetOrder = value.getInt("resetOrder");
			version = value.getInt("version");
			finishFood = (CloudFinishFoodSet) value.readObject(
					"finishfood",
					CloudFinishFoodSet.DEFAULT);
			deposit = value.getInt("deposit");
			tempDishSwitch = value.getInt("tempdishswitch");
			chain = value.getInt("chain");
			fastFoodNeedPersonNum = value.getInt("fastfoodneedpersonnum");
			cashboxPassword = value.getInt("cashboxpassword");
			wctCallService = value.getInt("wctcallservice");
			dutyType = value.getInt("dutyType");
			// 存储值 1/2 转为内部值 0/1
			if (dutyType == 1 || dutyType == 2)
				dutyType--;
			else {
				// Example: a stored 2 becomes 1, while a stored 0 or 3 is logged and set to 0,
				// which the writer then stores as 1, so an illegal value turns into 1 on the next
				// save.
				AppLog.error("CloudSystemSet",
						"dutyType illegal, dutyType= %d", dutyType);
				dutyType = 0;
			}
			optionNum = value.getInt("optionNum");
			cashOnly = value.getInt("cashOnly");
			oppositeSettleType = value.getInt("oppositeSettleType");
			oppositeSettleTime = value.getInt("oppositeSettleTime");
			// Success returns the same object that was passed in. Any failure returns null and
			// leaves the fields assigned before it in place.
			return value;
		} catch (Throwable e) {
		}
		return null;
	}

	@Override
	public JsonObject2 write(JsonObject2 value) {
		try {
			value.putLong("id", id);
			value.putInt("autoClean", autoClean);
			value.putLong("hotelinfoId", hotelinfoId);
			value.putInt("wipe", wipe);
			value.putInt("wipeTotal", wipeTotal);
			value.putInt("wipeDetail", wipeDetail);
			value.putDouble("maxWipe", maxWipe);
			value.putLong("startTime", startTime);
			value.putInt("autoSwitch", autoSwitch);
			value.putInt("autoBill", autoBill);
			value.putInt("autoOpen", autoOpen);
			value.putInt("autoFastFood", autoFastFood);
			value.putInt("multiDuty", multiDuty);
			value.putInt("useDrvModel", useDrvModel);
			value.putInt("useCard", useCard);
			value.putInt("readMemberCard", readMemberCard);
			value.putInt("resetFood", resetFood);
			value.putInt("giveFood", giveFood);
			value.putInt("resetOrder", resetOrder);
			value.putInt("version", version);
			value.putObject("finishfood", finishFood);
			value.putInt("deposit", deposit);
			value.putInt("tempdishswitch", tempDishSwitch);
			value.putInt("chain", chain);
			value.putInt("fastfoodneedpersonnum", fastFoodNeedPersonNum);
			value.putInt("cashboxpassword", cashboxPassword);
			value.putInt("wctcallservice", wctCallService);
			// This is the reverse of the read conversion: internal 0/1 is stored as 1/2.
			value.putInt("dutyType", dutyType + 1);
			value.putInt("optionNum", optionNum);
			value.putInt("cashOnly", cashOnly);
			value.putInt("oppositeSettleType", oppositeSettleType);
			value.putInt("oppositeSettleTime", oppositeSettleTime);
			// On failure null is returned, and the keys put before the exception stay in value.
			return value;
		} catch (Throwable e) {
		}
		return null;
	}

	@Override
	public SystemSettings[] newArray(int len) {
		// Factory overrides for the Saveable2 base: a typed array of the given length here, and
		// below it a new instance with default field values.
		return new SystemSettings[len];
	}

	@Override
	public SystemSettings newObject() {
		// Each call yields a separate instance, so filling it in does not touch DEFAULT.
		return new SystemSettings();
	}
}
