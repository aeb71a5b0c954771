/*
 * Holds the totals of one shift and moves them between memory and three serialized forms. The
 * totals are counts, money sums, per-item sales lists, nested member and gift summaries, and
 * reversed and finished bill records. The unversioned stream pair writes and reads every persisted
 * field in one fixed order. The versioned pair keeps that order but gates groups of fields behind
 * rising version thresholds, so shorter, older streams still parse. The JSON pair maps each field
 * to a named key. All six serializers catch any Throwable and report failure as false or null
 * instead of throwing, while prepare() and three derived getters (two averages and a sum over
 * reversed records) work on the loaded values.
 */
package unnamed;

import java.util.Arrays;

/**
 * Serves as both the record and its own factory: newObject and newArray let generic array readers
 * build instances, and writeSaveableArray comes from a supertype. Most fields are public and also
 * have getters and setters, so callers may use either path; both touch the same storage.
 */
public class DutyInfo extends Saveable2<DutyInfo> implements ObjectFactory {
	/**
	 * String fields start as empty strings rather than null, so a freshly built instance already
	 * holds a value for each writeUTF or putString call. rePrintUserId further down is the only
	 * string without an initializer and stays null until read or set.
	 */
	public String dutyId = "";
	public String name = "";
	/**
	 * Both times are stored as 8-byte longs in the stream formats and as JSON longs; no code here
	 * checks that endTime follows startTime.
	 */
	public long startTime = 0;
	public long endTime = 0;
	public int freeCount = 0;
	public int creditCount = 0;
	public int discountCount = 0;
	public int discountPeople = 0;
	/**
	 * peopleCount and tableCount are the divisors of getNeedMoneyPerPerson and
	 * getNeedMoneyPerTable; a value of zero or below makes those getters return needMoney
	 * unchanged.
	 */
	public int peopleCount = 0;
	public int tableCount = 0;
	public double freeMoney = 0.0;
	public double discountMoney = 0.0;
	public double needMoney = 0.0;
	/**
	 * Array fields start null and stay null until a read, a setter or prepare() fills them. A
	 * versioned read of an older stream skips the groups that hold later arrays, so those arrays
	 * remain null.
	 */
	public PayInfo[] pays;
	public int notBillCount = 0;
	public double notBillMoney = 0.0;
	public double giftMoney = 0.0;
	public double creditMoney = 0.0;
	public double oldNeedMoney = 0.0;
	public double wipeMethodWipe = 0.0;
	public double overFlowMoney = 0.0;
	/**
	 * The only float field; the stream formats write it as 4 bytes with writeFloat, so changing
	 * its type would shift every field written after it.
	 */
	public float useRate = 0.0f;
	public double wipeMoney = 0.0;
	public double foodRealMoney = 0.0;
	public double serviceCharge = 0.0;
	public FoodItem2[] foodTypeSell;
	public FoodItem2[] foodSell;
	public FoodItem2[] foodGift;
	public FoodItem2[] foodCancel;
	/**
	 * Final and never replaced: all three readers fill this object in place. A reference taken
	 * from getVipDuty therefore sees the values of later reads.
	 */
	public final VipInfo vipDuty = new VipInfo();
	public double recieveDeposit = 0.0;
	public double billDeposit = 0.0;
	public double couponReal = 0.0;
	public double grouponReal = 0.0;
	public double couponDiscount = 0.0;
	public double grouponDiscount = 0.0;
	public String dutyTime = "";
	public double imprestMoney = 0.0;
	public double preMoney = 0.0;
	public String startDutyDevName = "";
	public String endDutyDevName = "";
	public FoodItem2[] foodCategorySell;
	public double inNeedMoney = 0.0;
	public double outNeedMoney = 0.0;
	public double inRealMoney = 0.0;
	public double outRealMoney = 0.0;
	public double mdPreDiscountMoney = 0.0;
	public double mtSettlementAmount = 0.0;
	public double elmSettlementAmount = 0.0;
	public double takeOutSettlementAmount = 0.0;
	
	public int notBillReoptOrderCount = 0;
	/**
	 * Unlike vipDuty this can be replaced through setGiftInfo, but the readers still fill the
	 * current object in place. If it is set to null, the stream read and write throw inside their
	 * try blocks and return false.
	 */
	public DiscountMoney giftInfo = new DiscountMoney();
	/**
	 * sysCashMoney and outOrderCount appear in toString but in none of the six serializers, so
	 * their values do not survive a write and read round trip.
	 */
	public long sysCashMoney;
	/**
	 * Stored as a long; it is read and written right after giftInfo, inside the group gated by
	 * version above 81.
	 */
	public long freeSingle;
	public int outOrderCount = 0;
	public String rePrintUserId;
	public long rePrintTime;
	public int rePrintCount;//重新打印
	public int billReoptOrderCount = 0;
	public int vipConsumeCount = 0;
	/**
	 * onaccountMoney and vipConsumeMoney are longs while the vip amounts after them are doubles.
	 * Both encodings take 8 bytes in the stream, so switching one type for the other would still
	 * parse but yield wrong values.
	 */
	public long onaccountMoney = 0;
	public long vipConsumeMoney = 0;
	/**
	 * These three doubles have no initializer and so start at Java's default of 0.0.
	 */
	public double vipMainConsumeMoney ;
	public double vipGiftConsumeMoney ;
	public double vipScoreConsumeMoney ;

	/**
	 * getNotBillMoney2 sums the amtReversedBalance of these records. Both stream formats handle
	 * this array without a version, even on the versioned path.
	 */
	public ReversedBillRecord[] dutyRepots;//冲红订单
	public int crossDutyOrderCount;//跨班缴款单
	public String repotBillNo = "";
	public BillFinishRecord[] dutyBills;//账单列表
	public int beTurnedBackCount = 0;
	public String beTurnedBackTime = "";
	public String beTurnedBackBillNo = "";
	/**
	 * Starts at CURRENTVERSION, which is 2. No serializer stores this field, and the versioned
	 * read and write take their version as a parameter instead of reading it.
	 */
	public int version = CURRENTVERSION;
	private static final int CURRENTVERSION = 2;
	
	/**
	 * One shared instance made at class load. As an ObjectFactory it hands out fresh instances
	 * through newObject and arrays through newArray; its public fields are shared by every holder.
	 */
	public static final DutyInfo TEMPLATE = new DutyInfo();

	/**
	 * Reads every persisted field in exactly the order write(DataWriter2) emits them, so the two
	 * must change together: one added, dropped or moved field shifts every value after it. It
	 * returns false if vipDuty or giftInfo reports failure or if any call throws. Fields assigned
	 * before that point keep their new values, so a failed read can leave the object half updated.
	 */
	@Override
	public boolean read(DataReader os)
	{
		try {
			dutyId = os.readUTF();
			name = os.readUTF();
			startTime = os.readLong();
			endTime = os.readLong();
			freeCount = os.readInt();
			creditCount = os.readInt();
			discountCount = os.readInt();
			discountPeople = os.readInt();
			peopleCount = os.readInt();
			tableCount = os.readInt();
			freeMoney = os.readDouble();
			discountMoney = os.readDouble();
			needMoney = os.readDouble();
			// Arrays are rebuilt by the element type's own factory instance: PayInfo.INSTANCE
			// here, and FoodItem2.DEFAULT, ReversedBillRecord.DEFAULT and
			// BillFinishRecord.PROTOTYPE further down.
			pays = PayInfo.INSTANCE.readArray(os);
			notBillCount = os.readInt();
			notBillMoney = os.readDouble();
			giftMoney = os.readDouble();
			creditMoney = os.readDouble();
			oldNeedMoney = os.readDouble();
			wipeMethodWipe = os.readDouble();
			overFlowMoney = os.readDouble();
			useRate = os.readFloat();
			wipeMoney = os.readDouble();
			foodRealMoney = os.readDouble();
			serviceCharge = os.readDouble();
			foodTypeSell = FoodItem2.DEFAULT.readArray(os);
			foodSell = FoodItem2.DEFAULT.readArray(os);
			foodGift = FoodItem2.DEFAULT.readArray(os);
			foodCancel = FoodItem2.DEFAULT.readArray(os);
			// vipDuty is filled in place. On a false result every field after it keeps its earlier
			// value.
			if (!vipDuty.read(os)) {
				return false;
			}
			
			recieveDeposit = os.readDouble();
			billDeposit = os.readDouble();
			couponReal = os.readDouble();
			grouponReal = os.readDouble();
			couponDiscount = os.readDouble();
			grouponDiscount = os.readDouble();
			dutyTime = os.readUTF();
			imprestMoney = os.readDouble();
			preMoney = os.readDouble();
			startDutyDevName = os.readUTF();
			endDutyDevName = os.readUTF();
			foodCategorySell = FoodItem2.DEFAULT.readArray(os);
			inNeedMoney = os.readDouble();
			outNeedMoney = os.readDouble();
			inRealMoney = os.readDouble();
			outRealMoney = os.readDouble();
			rePrintUserId = os.readUTF();
			rePrintTime = os.readLong();//补单时间
			rePrintCount = os.readInt();//补单次数
			mdPreDiscountMoney = os.readDouble();
			notBillReoptOrderCount = os.readInt();
			mtSettlementAmount = os.readDouble();//美团
			elmSettlementAmount = os.readDouble();//饿了么
			takeOutSettlementAmount = os.readDouble();//外卖入账

			// giftInfo sits between the takeout amounts and freeSingle in the stream. A false
			// result here ends the read before freeSingle.
			if (!giftInfo.read(os)) {
				return false;
			}
			freeSingle = os.readLong();
			billReoptOrderCount = os.readInt();
			vipConsumeCount = os.readInt();
			onaccountMoney = os.readLong();
			vipConsumeMoney = os.readLong();
			vipMainConsumeMoney = os.readDouble();
			vipGiftConsumeMoney = os.readDouble();
			vipScoreConsumeMoney = os.readDouble();
			dutyRepots = ReversedBillRecord.DEFAULT.readArray(os);
			crossDutyOrderCount = os.readInt();
			repotBillNo = os.readUTF();
			dutyBills = BillFinishRecord.PROTOTYPE.readArray(os);
			beTurnedBackCount = os.readInt();
			beTurnedBackTime = os.readUTF();
			beTurnedBackBillNo = os.readUTF();
		
		}catch (Throwable e){
			// Any Throwable, Errors included, ends here, so a failure in any reader call comes
			// back to the caller as false rather than as an exception.
			return false;
		}

		return true;
	}

	/**
	 * Mirrors read(DataReader) field for field and in the same order. The results of vipDuty.write
	 * and giftInfo.write are not checked, so only a thrown Throwable makes this method return
	 * false.
	 */
	@Override
	public boolean write(DataWriter2 os) {
		try {
			os.writeUTF(dutyId);
			os.writeUTF(name);
			os.writeLong(startTime);
			os.writeLong(endTime);
			os.writeInt(freeCount);
			os.writeInt(creditCount);
			os.writeInt(discountCount);
			os.writeInt(discountPeople);
			os.writeInt(peopleCount);
			os.writeInt(tableCount);
			os.writeDouble(freeMoney);
			os.writeDouble(discountMoney);
			os.writeDouble(needMoney);
			// Arrays go through writeSaveableArray so that the element factory's readArray in read
			// can rebuild them in the same slot.
			writeSaveableArray(os, pays);
			os.writeInt(notBillCount);
			os.writeDouble(notBillMoney);
			os.writeDouble(giftMoney);
			os.writeDouble(creditMoney);
			os.writeDouble(oldNeedMoney);
			os.writeDouble(wipeMethodWipe);
			os.writeDouble(overFlowMoney);
			os.writeFloat(useRate);
			os.writeDouble(wipeMoney);
			os.writeDouble(foodRealMoney);
			os.writeDouble(serviceCharge);
			writeSaveableArray(os, foodTypeSell);
			writeSaveableArray(os, foodSell);
			writeSaveableArray(os, foodGift);
			writeSaveableArray(os, foodCancel);
			// vipDuty's bytes land between foodCancel and recieveDeposit, the same slot where read
			// expects them.
			vipDuty.write(os);
			os.writeDouble(recieveDeposit);
			os.writeDouble(billDeposit);
			os.writeDouble(couponReal);
			os.writeDouble(grouponReal);
			os.writeDouble(couponDiscount);
			os.writeDouble(grouponDiscount);
			os.writeUTF(dutyTime);
			os.writeDouble(imprestMoney);
			os.writeDouble(preMoney);
			os.writeUTF(startDutyDevName);
			os.writeUTF(endDutyDevName);
			writeSaveableArray(os, foodCategorySell);
			os.writeDouble(inNeedMoney);
			os.writeDouble(outNeedMoney);
			os.writeDouble(inRealMoney);
			os.writeDouble(outRealMoney);
			os.writeUTF(rePrintUserId);
			os.writeLong(rePrintTime);//补单时间
			os.writeInt(rePrintCount);//补单次数
			os.writeDouble(mdPreDiscountMoney);
			os.writeInt(notBillReoptOrderCount);
			os.writeDouble(mtSettlementAmount);//美团
			os.writeDouble(elmSettlementAmount);//饿了么
			os.writeDouble(takeOutSettlementAmount);//外卖入账
			
			// giftInfo is written between takeOutSettlementAmount and freeSingle, matching the
			// read order.
			giftInfo.write(os);
			os.writeLong(freeSingle);
			os.writeInt(billReoptOrderCount);
			os.writeInt(vipConsumeCount);
			os.writeLong(onaccountMoney);
			os.writeLong(vipConsumeMoney);
			os.writeDouble(vipMainConsumeMoney);
			os.writeDouble(vipGiftConsumeMoney);
			os.writeDouble(vipScoreConsumeMoney);
			writeSaveableArray(os, dutyRepots);
			os.writeInt(crossDutyOrderCount);
			os.writeUTF(repotBillNo);
			writeSaveableArray(os, dutyBills);
			os.writeInt(beTurnedBackCount);
			os.writeUTF(beTurnedBackTime);
			os.writeUTF(beTurnedBackBillNo);
		}catch (Throwable e){
			return false;
		}
		return true;
	}
	
	/**
	 * Most labels match field names, but vipConsumeCount prints as vipcosume (its JSON key) and
	 * version prints as secondDayFlag. Arrays go through Arrays.deepToString, which prints "null"
	 * for a null array, and nested objects print through their own toString.
	 */
	@Override
	public String toString() {
		return "DutyInfo(dutyId=" + this.getDutyId() + ", name=" + this.getName() + ", startTime=" + this.getStartTime() + ", endTime=" + this.getEndTime() + ", freeCount=" + this.getFreeCount() + ", creditCount=" + this.getCreditCount() + ", discountCount=" + this.getDiscountCount() + ", discountPeople=" + this.getDiscountPeople() + ", peopleCount=" + this.getPeopleCount() + ", tableCount=" + this.getTableCount() + ", freeMoney=" + this.getFreeMoney() + ", discountMoney=" + this.getDiscountMoney() + ", needMoney=" + this.getNeedMoney() + ", pays=" + Arrays.deepToString(this.getPays()) + ", notBillCount=" + this.getNotBillCount() + ", notBillMoney=" + this.getNotBillMoney() + ", giftMoney=" + this.getGiftMoney() + ", creditMoney=" + this.getCreditMoney() + ", oldNeedMoney=" + this.getOldNeedMoney() + ", wipeMethodWipe=" + this.getWipeMethodWipe() + ", overFlowMoney=" + this.getOverFlowMoney() + ", useRate=" + this.getUseRate() + ", wipeMoney=" + this.getWipeMoney() + ", foodRealMoney=" + this.getFoodRealMoney() + ", serviceCharge=" + this.getServiceCharge() + ", foodTypeSell=" + Arrays.deepToString(this.getFoodTypeSell()) + ", foodSell=" + Arrays.deepToString(this.getFoodSell()) + ", foodGift=" + Arrays.deepToString(this.getFoodGift()) + ", foodCancel=" + Arrays.deepToString(this.getFoodCancel()) + ", vipDuty=" + this.getVipDuty() + ", recieveDeposit=" + this.getRecieveDeposit() + ", billDeposit=" + this.getBillDeposit() + ", couponReal=" + this.getCouponReal() + ", grouponReal=" + this.getGrouponReal() + ", couponDiscount=" + this.getCouponDiscount() + ", grouponDiscount=" + this.getGrouponDiscount() + ", dutyTime=" + this.getDutyTime() + ", imprestMoney=" + this.getImprestMoney() + ", preMoney=" + this.getPreMoney() + ", startDutyDevName=" + this.getStartDutyDevName() + ", endDutyDevName=" + this.getEndDutyDevName() + ", foodCategorySell=" + Arrays.deepToString(this.getFoodCategorySell()) + ", inNeedMoney=" + this.getInNeedMoney() + ", outNeedMoney=" + this.getOutNeedMoney() + ", inRealMoney=" + this.getInRealMoney() + ", outRealMoney=" + this.getOutRealMoney() + ", mdPreDiscountMoney=" + this.getMdPreDiscountMoney() + ", mtSettlementAmount=" + this.getMtSettlementAmount() + ", elmSettlementAmount=" + this.getElmSettlementAmount() + ", takeOutSettlementAmount=" + this.getTakeOutSettlementAmount() + ", notBillReoptOrderCount=" + this.getNotBillReoptOrderCount() + ", giftInfo=" + this.getGiftInfo() + ", sysCashMoney=" + this.getSysCashMoney() + ", freeSingle=" + this.getFreeSingle() + ", outOrderCount=" + this.getOutOrderCount() + ", rePrintUserId=" + this.getRePrintUserId() + ", rePrintTime=" + this.getRePrintTime() + ", rePrintCount=" + this.getRePrintCount() + ", billReoptOrderCount=" + this.getBillReoptOrderCount() + ", vipcosume=" + this.getVipConsumeCount() + ", onaccountMoney=" + this.getOnaccountMoney() + ", vipConsumeMoney=" + this.getVipConsumeMoney() + ", vipMainConsumeMoney=" + this.getVipMainConsumeMoney() + ", vipGiftConsumeMoney=" + this.getVipGiftConsumeMoney() + ", vipScoreConsumeMoney=" + this.getVipScoreConsumeMoney() + ", dutyRepots=" + Arrays.deepToString(this.getDutyRepots()) + ", crossDutyOrderCount=" + this.getCrossDutyOrderCount() + ", repotBillNo=" + this.getRepotBillNo() + ", dutyBills=" + Arrays.deepToString(this.getDutyBills()) + ", beTurnedBackCount=" + this.getBeTurnedBackCount() + ", beTurnedBackTime=" + this.getBeTurnedBackTime() + ", beTurnedBackBillNo=" + this.getBeTurnedBackBillNo() + ", secondDayFlag=" + this.getVersion() + ")";
	}

	/**
	 * Returns a new instance with all field defaults; it ignores the state of the instance it is
	 * called on.
	 */
	@Override
	public DutyInfo newObject() {
		return new DutyInfo();
	}

	/**
	 * The returned array holds only null elements; callers fill each slot.
	 */
	@Override
	public DutyInfo[] newArray(int size) {
		return new DutyInfo[size];
	}

	/**
	 * Uses the same field order as the unversioned pair. Each group after pays is read only when
	 * version is strictly above that group's threshold; skipped groups keep their current values,
	 * which on a fresh instance are the field defaults. For example, version 12 reads only through
	 * pays, and version 50 reads through billDeposit and stops before couponReal. pays, the food
	 * lists, vipDuty and giftInfo receive the version so their own layouts follow it.
	 */
	@Override
	public boolean read(DataReader data, int version) {
		try {
			dutyId = data.readUTF();
			name = data.readUTF();
			startTime = data.readLong();
			endTime = data.readLong();
			freeCount = data.readInt();
			creditCount = data.readInt();
			discountCount = data.readInt();
			discountPeople = data.readInt();
			peopleCount = data.readInt();
			tableCount = data.readInt();
			freeMoney = data.readDouble();
			discountMoney = data.readDouble();
			needMoney = data.readDouble();
			pays = PayInfo.INSTANCE.readArray(data, version);
			// The checks are strict, so version 13 is the first that includes this block. Every
			// threshold here must equal the one in write(DataWriter2, int), or all later fields
			// misalign.
			if ( version > 12 ) {
				notBillCount = data.readInt();
				notBillMoney = data.readDouble();
				giftMoney = data.readDouble();
				creditMoney = data.readDouble();
				oldNeedMoney = data.readDouble();
				wipeMethodWipe = data.readDouble();
				overFlowMoney = data.readDouble();
				useRate = data.readFloat();
			}
			if ( version > 26 ) {
				wipeMoney = data.readDouble();
				foodRealMoney = data.readDouble();
				serviceCharge = data.readDouble();
			}

			// foodTypeSell, foodSell and the foodGift/foodCancel pair have separate thresholds. A
			// stream of version 33 to 36 therefore yields foodTypeSell but leaves foodSell,
			// foodGift and foodCancel null.
			if ( version > 32 ) {
				foodTypeSell = FoodItem2.DEFAULT.readArray(data, version);
			}

			if ( version > 36 ) {
				foodSell = FoodItem2.DEFAULT.readArray(data, version);
			}

			if ( version > 37) {
				foodGift = FoodItem2.DEFAULT.readArray(data, version);
				foodCancel = FoodItem2.DEFAULT.readArray(data, version);
				// vipDuty joins the stream only above version 37; a false result stops the read
				// before the deposit fields.
				if (!vipDuty.read(data, version)) {
					return false;
				}
			}

			// Version 50 is the first to carry the two deposit amounts; below that they stay at
			// their defaults.
			if (version > 49) {
				recieveDeposit = data.readDouble();
				billDeposit = data.readDouble();
			}

			if (version > 63) {
				couponReal = data.readDouble();
				grouponReal = data.readDouble();
				couponDiscount = data.readDouble();
				grouponDiscount = data.readDouble();
			}

			// This group mixes strings, doubles and an array: dutyTime, the two device names and
			// foodCategorySell are all absent from streams of version 70 or lower.
			if (version > 70) {
				dutyTime = data.readUTF();
				imprestMoney = data.readDouble();
				preMoney = data.readDouble();
				startDutyDevName = data.readUTF();
				endDutyDevName = data.readUTF();
				foodCategorySell = FoodItem2.DEFAULT.readArray(data, version);
			}
			// The rePrint fields share the group gated above 73, so older streams leave
			// rePrintUserId null on a fresh instance.
			if (version > 73) {
				inNeedMoney = data.readDouble();
				outNeedMoney = data.readDouble();
				inRealMoney = data.readDouble();
				outRealMoney = data.readDouble();
				rePrintUserId = data.readUTF();
				rePrintTime = data.readLong();
				rePrintCount = data.readInt();
			}
			if(version > 75){
				mdPreDiscountMoney = data.readDouble();
			}
			
			if(version > 80){
				notBillReoptOrderCount = data.readInt();
			}
			
			// giftInfo is read in the middle of this group. A false result returns before
			// freeSingle and before every group gated above 83.
			if(version > 81){
				mtSettlementAmount = data.readDouble();
				elmSettlementAmount = data.readDouble();
				takeOutSettlementAmount = data.readDouble();
				if (!giftInfo.read(data, version)) {
					return false;
				}
				freeSingle = data.readLong();
			}
			
			if(version > 83){
				billReoptOrderCount = data.readInt();
				vipConsumeCount = data.readInt();
			}
			
			if(version > 84){
				onaccountMoney = data.readLong();
				vipConsumeMoney = data.readLong();
			}
			
			if(version > 89){
				vipMainConsumeMoney = data.readDouble();
				vipGiftConsumeMoney = data.readDouble();
				vipScoreConsumeMoney = data.readDouble();
				// dutyRepots and dutyBills are read with readArray(data) and no version, and the
				// versioned write passes none either. The layout of these nested records therefore
				// does not follow the version parameter.
				dutyRepots = ReversedBillRecord.DEFAULT.readArray(data);
				crossDutyOrderCount = data.readInt();
				repotBillNo = data.readUTF();
				dutyBills = BillFinishRecord.PROTOTYPE.readArray(data);
				beTurnedBackCount = data.readInt();
				beTurnedBackTime = data.readUTF();
				beTurnedBackBillNo = data.readUTF();

			}
		}catch (Throwable e){
			// A Throwable from any read in any group ends here with false; the groups already read
			// keep their values.
			return false;
		}

		return true;
	}

	/**
	 * Emits exactly the groups that read(DataReader, int) consumes for the same version, so the
	 * writer and the reader must be given the same number. If a stream written with version 85 is
	 * read with version 90, the reader expects vipMainConsumeMoney and the groups after it, and
	 * consumes bytes that were never written for those fields.
	 */
	@Override
	public boolean write(DataWriter2 data, int version) {
		try {
			data.writeUTF(dutyId);
			data.writeUTF(name);
			data.writeLong(startTime);
			data.writeLong(endTime);
			data.writeInt(freeCount);
			data.writeInt(creditCount);
			data.writeInt(discountCount);
			data.writeInt(discountPeople);
			data.writeInt(peopleCount);
			data.writeInt(tableCount);
			data.writeDouble(freeMoney);
			data.writeDouble(discountMoney);
			data.writeDouble(needMoney);
			// The version goes down to the element writer so each pays element matches what
			// PayInfo's versioned readArray expects.
			writeSaveableArray(data, pays, version);
			if (version > 12) {
				data.writeInt(notBillCount);
				data.writeDouble(notBillMoney);
				data.writeDouble(giftMoney);
				data.writeDouble(creditMoney);
				data.writeDouble(oldNeedMoney);
				data.writeDouble(wipeMethodWipe);
				data.writeDouble(overFlowMoney);
				data.writeFloat(useRate);
			}
			
			if (version > 26) {
				data.writeDouble(wipeMoney);
				data.writeDouble(foodRealMoney);
				data.writeDouble(serviceCharge);
			}

			if ( version > 32 ) {
				writeSaveableArray(data, foodTypeSell, version);
			}

			if ( version > 36 ) {
				writeSaveableArray(data, foodSell, version);
			}

			if ( version > 37 ) {
				writeSaveableArray(data, foodGift, version);
				writeSaveableArray(data, foodCancel, version);
				// The result of vipDuty.write is not checked here; only a thrown Throwable makes
				// this method return false.
				vipDuty.write(data, version);
			}

			if ( version > 49 ) {
				data.writeDouble(recieveDeposit);
				data.writeDouble(billDeposit);
			}

			if ( version > 63 ) {
				data.writeDouble(couponReal);
				data.writeDouble(grouponReal);
				data.writeDouble(couponDiscount);
				data.writeDouble(grouponDiscount);
			}

			if ( version > 70 ) {
				data.writeUTF(dutyTime);
				data.writeDouble(imprestMoney);
				data.writeDouble(preMoney);
				data.writeUTF(startDutyDevName);
				data.writeUTF(endDutyDevName);
				writeSaveableArray(data, foodCategorySell, version);
			}
			if ( version > 73 ) {
				data.writeDouble(inNeedMoney);
				data.writeDouble(outNeedMoney);
				data.writeDouble(inRealMoney);
				data.writeDouble(outRealMoney);
				data.writeUTF(rePrintUserId);
				data.writeLong(rePrintTime);
				data.writeInt(rePrintCount);
			}
			if ( version > 75 ) {
				data.writeDouble(mdPreDiscountMoney);
			}
			if ( version > 80 ) {
				data.writeInt(notBillReoptOrderCount);
			}
			if ( version > 81 ) {
				data.writeDouble(mtSettlementAmount);
				data.writeDouble(elmSettlementAmount);
				data.writeDouble(takeOutSettlementAmount);
				// giftInfo is written with the version, matching its versioned read inside the
				// same group.
				giftInfo.write(data, version);
				data.writeLong(freeSingle);
			}
			if(version > 83){
				data.writeInt(billReoptOrderCount);
				data.writeInt(vipConsumeCount);
			}
			if ( version > 84 ) {
				data.writeLong(onaccountMoney);
				data.writeLong(vipConsumeMoney);
			}
			if ( version > 89 ) {
				data.writeDouble(vipMainConsumeMoney);
				data.writeDouble(vipGiftConsumeMoney);
				data.writeDouble(vipScoreConsumeMoney);
				// Written without the version, matching the readArray(data) calls in the versioned
				// read.
				writeSaveableArray(data, dutyRepots);
				data.writeInt(crossDutyOrderCount);
				data.writeUTF(repotBillNo);
				writeSaveableArray(data, dutyBills);
				data.writeInt(beTurnedBackCount);
				data.writeUTF(beTurnedBackTime);
				data.writeUTF(beTurnedBackBillNo);
			}
		}catch (Throwable e){
			// Whatever was already written stays in the writer; the false result does not undo it.
			return false;
		}
		return true;
	}

	public double getPreMoney() {
		return preMoney;
	}

	public void setImprestMoney(double imprestMoney) {
		this.imprestMoney = imprestMoney;
	}

	public double getImprestMoney() {
		return imprestMoney;
	}

	public void setFreeMoney(double freeMoney) {
		this.freeMoney = freeMoney;
	}

	public double getFreeMoney() {
		return freeMoney;
	}

	public void setPeopleCount(int peopleCount) {
		this.peopleCount = peopleCount;
	}

	public int getPeopleCount() {
		return peopleCount;
	}

	public void setTableCount(int tableCount) {
		this.tableCount = tableCount;
	}

	public int getTableCount() {
		return tableCount;
	}

	public void setFreeCount(int freeCount) {
		this.freeCount = freeCount;
	}

	public int getFreeCount() {
		return freeCount;
	}

	public void setDiscountMoney(double discountMoney) {
		this.discountMoney = discountMoney;
	}

	public double getDiscountMoney() {
		return discountMoney;
	}

	public void setOldNeedMoney(double oldNeedMoney) {
		this.oldNeedMoney = oldNeedMoney;
	}

	public double getOldNeedMoney() {
		return oldNeedMoney;
	}

	/**
	 * Divides needMoney by tableCount only when the count is positive; otherwise it returns
	 * needMoney itself rather than 0 or infinity. Example: needMoney 300.0 and tableCount 4 give
	 * 75.0, while tableCount 0 gives 300.0.
	 */
	public double getNeedMoneyPerTable() {
		if (tableCount > 0) {
			return needMoney / tableCount;
		}
		return needMoney;
	}

	/**
	 * Same rule with peopleCount as divisor. Example: needMoney 250.0 and peopleCount 10 give
	 * 25.0, while peopleCount 0 or below returns 250.0.
	 */
	public double getNeedMoneyPerPerson() {
		if (peopleCount > 0) {
			return needMoney / peopleCount;
		}
		return needMoney;
	}

	public void setNotBillMoney(double notBillMoney) {
		this.notBillMoney = notBillMoney;
	}

	public double getNotBillMoney() {
		return notBillMoney;
	}

	public int getNotBillCount() {
		return notBillCount;
	}

	public void setNotBillCount(int notBillCount) {
		this.notBillCount = notBillCount;
	}

	public int getDiscountPeople() {
		return discountPeople;
	}

	public void setDiscountPeople(int discountPeople) {
		this.discountPeople = discountPeople;
	}
	public void setCreditCount(int creditCount) {
		this.creditCount = creditCount;
	}

	public int getCreditCount() {
		return creditCount;
	}

	public void setCreditMoney(double creditMoney) {
		this.creditMoney = creditMoney;
	}

	public double getCreditMoney() {
		return creditMoney;
	}

	public void setPays(PayInfo[] pays) {
		this.pays = pays;
	}

	public PayInfo[] getPays() {
		return pays;
	}

	public void setGiftMoney(double giftMoney) {
		this.giftMoney = giftMoney;
	}

	public double getGiftMoney() {
		return giftMoney;
	}

	public void setDiscountCount(int discountCount) {
		this.discountCount = discountCount;
	}

	public int getDiscountCount() {
		return discountCount;
	}

	public void setNeedMoney(double needMoney) {
		this.needMoney = needMoney;
	}

	public double getNeedMoney() {
		return needMoney;
	}

	public void setDutyId(String dutyId) {
		this.dutyId = dutyId;
	}

	public String getDutyId() {
		return dutyId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setUseRate(float useRate) {
		this.useRate = useRate;
	}

	public float getUseRate() {
		return useRate;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setWipeMethodWipe(double wipeMethodWipe) {
		this.wipeMethodWipe = wipeMethodWipe;
	}

	public double getWipeMethodWipe() {
		return wipeMethodWipe;
	}

	public void setOverFlowMoney(double overFlowMoney) {
		this.overFlowMoney = overFlowMoney;
	}

	public double getOverFlowMoney() {
		return overFlowMoney;
	}

	public void setWipeMoney(double wipeMoney) {
		this.wipeMoney = wipeMoney;
	}

	public double getWipeMoney() {
		return wipeMoney;
	}

	public void setFoodRealMoney(double foodRealMoney) {
		this.foodRealMoney = foodRealMoney;
	}

	public double getFoodRealMoney() {
		return foodRealMoney;
	}

	public void setServiceCharge(double serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public double getServiceCharge() {
		return serviceCharge;
	}

	public void setFoodTypeSell(FoodItem2[] foodTypeSell) {
		this.foodTypeSell = foodTypeSell;
	}

	public FoodItem2[] getFoodTypeSell() {
		return foodTypeSell;
	}

	public void setFoodSell(FoodItem2[] foodSell) {
		this.foodSell = foodSell;
	}

	public FoodItem2[] getFoodSell() {
		return foodSell;
	}

	public void setFoodCancel(FoodItem2[] foodCancel) {
		this.foodCancel = foodCancel;
	}

	public FoodItem2[] getFoodCancel() {
		return foodCancel;
	}

	public void setFoodGift(FoodItem2[] foodGift) {
		this.foodGift = foodGift;
	}

	public FoodItem2[] getFoodGift() {
		return foodGift;
	}

	public VipInfo getVipDuty() {
		return vipDuty;
	}

	public void setVipGiftConsumeMoney(double vipGiftConsumeMoney) {
		this.vipGiftConsumeMoney = vipGiftConsumeMoney;
	}

	public double getVipGiftConsumeMoney() {
		return vipGiftConsumeMoney;
	}

	public void setVipScoreConsumeMoney(double vipScoreConsumeMoney) {
		this.vipScoreConsumeMoney = vipScoreConsumeMoney;
	}

	public double getVipScoreConsumeMoney() {
		return vipScoreConsumeMoney;
	}

	public double getRecieveDeposit() {
		return recieveDeposit;
	}

	public void setCouponReal(double couponReal) {
		this.couponReal = couponReal;
	}

	public double getCouponReal() {
		return couponReal;
	}

	public void setBillDeposit(double billDeposit) {
		this.billDeposit = billDeposit;
	}

	public double getBillDeposit() {
		return billDeposit;
	}

	public void setGrouponReal(double grouponReal) {
		this.grouponReal = grouponReal;
	}

	public double getGrouponReal() {
		return grouponReal;
	}

	public void setCouponDiscount(double couponDiscount) {
		this.couponDiscount = couponDiscount;
	}

	public double getCouponDiscount() {
		return couponDiscount;
	}

	public void setGrouponDiscount(double grouponDiscount) {
		this.grouponDiscount = grouponDiscount;
	}

	public double getGrouponDiscount() {
		return grouponDiscount;
	}

	public void setDutyTime(String dutyTime) {
		this.dutyTime = dutyTime;
	}

	public String getDutyTime() {
		return dutyTime;
	}

	public void setStartDutyDevName(String startDutyDevName) {
		this.startDutyDevName = startDutyDevName;
	}

	public String getStartDutyDevName() {
		return startDutyDevName;
	}

	public void setEndDutyDevName(String endDutyDevName) {
		this.endDutyDevName = endDutyDevName;
	}

	public String getEndDutyDevName() {
		return endDutyDevName;
	}

	public void setFoodCategorySell(FoodItem2[] foodCategorySell) {
		this.foodCategorySell = foodCategorySell;
	}

	public FoodItem2[] getFoodCategorySell() {
		return foodCategorySell;
	}

	public void setInNeedMoney(double inNeedMoney) {
		this.inNeedMoney = inNeedMoney;
	}

	public double getInNeedMoney() {
		return inNeedMoney;
	}

	public void setOutNeedMoney(double outNeedMoney) {
		this.outNeedMoney = outNeedMoney;
	}

	public double getOutNeedMoney() {
		return outNeedMoney;
	}

	public void setInRealMoney(double inRealMoney) {
		this.inRealMoney = inRealMoney;
	}

	public double getInRealMoney() {
		return inRealMoney;
	}

	public void setOutRealMoney(double outRealMoney) {
		this.outRealMoney = outRealMoney;
	}

	public double getOutRealMoney() {
		return outRealMoney;
	}

	public void setRePrintUserId(String rePrintUserId) {
		this.rePrintUserId = rePrintUserId;
	}

	public String getRePrintUserId() {
		return rePrintUserId;
	}

	public void setRePrintTime(long rePrintTime) {
		this.rePrintTime = rePrintTime;
	}

	public long getRePrintTime() {
		return rePrintTime;
	}

	public void setRePrintCount(int rePrintCount) {
		this.rePrintCount = rePrintCount;
	}

	public int getRePrintCount() {
		return rePrintCount;
	}

	/**
	 * Adds one with no upper bound; as a Java int it wraps to a negative value after
	 * Integer.MAX_VALUE.
	 */
	public void incrementRePrintCount() {
		rePrintCount++;
	}

	public void setMdPreDiscountMoney(double mdPreDiscountMoney) {
		this.mdPreDiscountMoney = mdPreDiscountMoney;
	}

	public double getMdPreDiscountMoney() {
		return mdPreDiscountMoney;
	}

	public void setMtSettlementAmount(double mtSettlementAmount) {
		this.mtSettlementAmount = mtSettlementAmount;
	}

	public double getMtSettlementAmount() {
		return mtSettlementAmount;
	}

	public void setElmSettlementAmount(double elmSettlementAmount) {
		this.elmSettlementAmount = elmSettlementAmount;
	}

	public double getElmSettlementAmount() {
		return elmSettlementAmount;
	}

	public void setTakeOutSettlementAmount(double takeOutSettlementAmount) {
		this.takeOutSettlementAmount = takeOutSettlementAmount;
	}

	public double getTakeOutSettlementAmount() {
		return takeOutSettlementAmount;
	}


	/**
	 * Changes only this field; no serializer reads it, so it does not alter how the versioned
	 * methods lay out data.
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	public int getVersion() {
		return version;
	}
	
	public void setNotBillReoptOrderCount(int notBillReoptOrderCount) {
		this.notBillReoptOrderCount = notBillReoptOrderCount;
	}

	public int getNotBillReoptOrderCount() {
		return notBillReoptOrderCount;
	}

	/**
	 * The new object becomes the target that later reads fill in place; passing null makes the
	 * stream read and write fail with false.
	 */
	public void setGiftInfo(DiscountMoney giftInfo) {
		this.giftInfo = giftInfo;
	}

	public DiscountMoney getGiftInfo() {
		return giftInfo;
	}
	
	public void setSysCashMoney(long sysCashMoney) {
		this.sysCashMoney = sysCashMoney;
	}

	public long getSysCashMoney() {
		return sysCashMoney;
	}
	public void setFreeSingle(long freeSingle) {
		this.freeSingle = freeSingle;
	}

	public long getFreeSingle() {
		return freeSingle;
	}
	
	public void setOutOrderCount(int outOrderCount) {
		this.outOrderCount = outOrderCount;
	}

	public int getOutOrderCount() {
		return outOrderCount;
	}

	public void setRecieveDeposit(double m) {
		recieveDeposit = m;
	}

	public void setBillReoptOrderCount(int billReoptOrderCount) {
		this.billReoptOrderCount = billReoptOrderCount;
	}
	
	
	public int getBillReoptOrderCount(){
		return billReoptOrderCount;
	}

	public void setVipConsumeCount(int vipConsumeCount) {
		this.vipConsumeCount = vipConsumeCount;
	}

	public int getVipConsumeCount() {
		return vipConsumeCount;
	}
	
	public void setOnaccountMoney(long onaccountMoney) {
		this.onaccountMoney = onaccountMoney;
	}

	public long getOnaccountMoney() {
		return onaccountMoney;
	}

	public void setVipConsumeMoney(long vipConsumeMoney) {
		this.vipConsumeMoney = vipConsumeMoney;
	}

	public long getVipConsumeMoney() {
		return vipConsumeMoney;
	}

	public void setVipMainConsumeMoney(double vipMainConsumeMoney) {
		this.vipMainConsumeMoney = vipMainConsumeMoney;
	}

	public double getVipMainConsumeMoney() {
		return vipMainConsumeMoney;
	}

	public void setDutyRepots(ReversedBillRecord[] dutyRepots) {
		this.dutyRepots = dutyRepots;
	}

	public ReversedBillRecord[] getDutyRepots() {
		return dutyRepots;
	}

	/**
	 * Readies a loaded shift for the hand-over page: the lists that the server left out (null after
	 * a read) become empty, so the page's takings, sales and bill lists read an empty shift as such.
	 */
	public void prepare() {
		// Each array is checked on its own, so existing arrays, empty ones included, are kept and
		// a second call changes nothing. Scalar fields, rePrintUserId, vipDuty and giftInfo are
		// left as they are.
		if (pays == null) pays = new PayInfo[0];
		if (foodTypeSell == null) foodTypeSell = new FoodItem2[0];
		if (foodSell == null) foodSell = new FoodItem2[0];
		if (foodGift == null) foodGift = new FoodItem2[0];
		if (foodCancel == null) foodCancel = new FoodItem2[0];
		if (foodCategorySell == null) foodCategorySell = new FoodItem2[0];
		if (dutyRepots == null) dutyRepots = new ReversedBillRecord[0];
		if (dutyBills == null) dutyBills = new BillFinishRecord[0];
	}

	/**
	 * The reversed balance of the shift's cross-shift reopened bills (dutyRepots'
	 * amtReversedBalance, kept in cents), in yuan; 0 without records.
	 */
	public double getNotBillMoney2() {
		// Sums into a long and divides by 100.0 once at the end; null elements are skipped and a
		// null array gives 0.0. Example: two records holding 1250 and 300 sum to 1550, which
		// returns 15.5.
		long cents = 0;
		if (dutyRepots != null) {
			for (ReversedBillRecord record : dutyRepots) {
				if (record != null) {
					cents += record.amtReversedBalance;
				}
			}
		}
		return cents / 100.0;
	}

	public void setCrossDutyOrderCount(int crossDutyOrderCount) {
		this.crossDutyOrderCount = crossDutyOrderCount;
	}

	public int getCrossDutyOrderCount() {
		return crossDutyOrderCount;
	}

	public void setRepotBillNo(String repotBillNo) {
		this.repotBillNo = repotBillNo;
	}

	public String getRepotBillNo() {
		return repotBillNo;
	}

	public void setDutyBills(BillFinishRecord[] dutyBills) {
		this.dutyBills = dutyBills;
	}

	public BillFinishRecord[] getDutyBills() {
		return dutyBills;
	}

	public void setBeTurnedBackCount(int beTurnedBackCount) {
		this.beTurnedBackCount = beTurnedBackCount;
	}

	public int getBeTurnedBackCount() {
		return beTurnedBackCount;
	}

	public void setBeTurnedBackTime(String beTurnedBackTime) {
		this.beTurnedBackTime = beTurnedBackTime;
	}

	public String getBeTurnedBackTime() {
		return beTurnedBackTime;
	}

	public void setBeTurnedBackBillNo(String beTurnedBackBillNo) {
		this.beTurnedBackBillNo = beTurnedBackBillNo;
	}

	public String getBeTurnedBackBillNo() {
		return beTurnedBackBillNo;
	}

	/**
	 * Reads every field by key with no version gating, filling vipDuty and giftInfo in place
	 * through tryReadInto. Returns the same js on success, and null when tryReadInto reports false
	 * or any call throws. Fields read before a failure keep their new values. The keys must match
	 * those in write(JsonObject2) one for one.
	 */
	@Override
	public JsonObject2 read(JsonObject2 js) {
		try {
			dutyId = js.getString("dutyId");
			name = js.getString("name");
			startTime = js.getLong("startTime");
			endTime = js.getLong("endTime");
			freeCount = js.getInt("freeCount");
			creditCount = js.getInt("creditCount");
			discountCount = js.getInt("discountCount");
			discountPeople = js.getInt("discountPeople");
			peopleCount = js.getInt("peopleCount");
			tableCount = js.getInt("tableCount");
			freeMoney = js.getDouble("freeMoney");
			discountMoney = js.getDouble("discountMoney");
			needMoney = js.getDouble("needMoney");
			pays = js.readObjectArray("pays", PayInfo.INSTANCE);
			notBillCount = js.getInt("notBillCount");
			notBillMoney = js.getDouble("notBillMoney");
			giftMoney = js.getDouble("giftMoney");
			creditMoney = js.getDouble("creditMoney");
			oldNeedMoney = js.getDouble("oldNeedMoney");
			wipeMethodWipe = js.getDouble("wipeMethodWipe");
			overFlowMoney = js.getDouble("overFlowMoney");
			useRate = js.getFloat("useRate");
			wipeMoney = js.getDouble("wipeMoney");
			foodRealMoney = js.getDouble("foodRealMoney");
			serviceCharge = js.getDouble("serviceCharge");
			foodTypeSell = js.readObjectArray("foodTypeSell", FoodItem2.DEFAULT);
			foodSell = js.readObjectArray("foodSell", FoodItem2.DEFAULT);
			foodGift = js.readObjectArray("foodGift", FoodItem2.DEFAULT);
			foodCancel = js.readObjectArray("foodCancel", FoodItem2.DEFAULT);
			// A false from tryReadInto aborts the whole read with null; the fields after vipDuty
			// keep their earlier values.
			if (!js.tryReadInto("vipDuty",vipDuty)) {
				return null;
			}
			recieveDeposit = js.getDouble("recieveDeposit");
			billDeposit = js.getDouble("billDeposit");
			couponReal = js.getDouble("couponReal");
			grouponReal = js.getDouble("grouponReal");
			couponDiscount = js.getDouble("couponDiscount");
			grouponDiscount = js.getDouble("grouponDiscount");
			dutyTime = js.getString("dutyTime");
			imprestMoney = js.getDouble("imprestMoney");
			preMoney = js.getDouble("preMoney");
			startDutyDevName = js.getString("startDutyDevName");
			endDutyDevName = js.getString("endDutyDevName");
			foodCategorySell = js.readObjectArray("foodCategorySell", FoodItem2.DEFAULT);
			inNeedMoney = js.getDouble("inNeedMoney");
			outNeedMoney = js.getDouble("outNeedMoney");
			inRealMoney = js.getDouble("inRealMoney");
			outRealMoney = js.getDouble("outRealMoney");
			rePrintUserId = js.getString("rePrintUserId");
			rePrintTime = js.getLong("rePrintTime");//补单时间
			rePrintCount = js.getInt("rePrintCount");//补单次数
			mdPreDiscountMoney = js.getDouble("mdPreDiscountMoney");
			mtSettlementAmount = js.getDouble("mtSettlementAmount");//美团
			elmSettlementAmount = js.getDouble("elmSettlementAmount");//饿了么
			// The key here is outSettleMoney, not the field name; renaming either side breaks
			// round trips with the writer.
			takeOutSettlementAmount = js.getDouble("outSettleMoney");//外卖入账
			
			
			// Lookup by key makes the order of these calls irrelevant. Unlike the stream formats,
			// notBillReoptOrderCount may come after the takeout amounts here.
			notBillReoptOrderCount = js.getInt("notBillReoptOrderCount");
			if(!js.tryReadInto("giftInfo", giftInfo)){
				return null;
			}
			freeSingle = js.getLong("freeSingle");
			billReoptOrderCount = js.getInt("billReoptOrderCount");
			// vipConsumeCount is stored under the key vipcosume, the same label toString prints.
			vipConsumeCount = js.getInt("vipcosume");
			onaccountMoney = js.getLong("onaccountMoney");
			vipConsumeMoney = js.getLong("vipConsumeMoney");
			vipMainConsumeMoney = js.getDouble("vipMainConsumeMoney");
			vipGiftConsumeMoney = js.getDouble("vipGiftConsumeMoney");
			vipScoreConsumeMoney = js.getDouble("vipScoreConsumeMoney");
			dutyRepots = js.readObjectArray("dutyRepots", ReversedBillRecord.DEFAULT);
			crossDutyOrderCount = js.getInt("crossDutyOrderCount");
			repotBillNo = js.getString("repotBillNo");
			dutyBills = js.readObjectArray("dutyBills", BillFinishRecord.PROTOTYPE);
			beTurnedBackCount = js.getInt("beTurnedBackCount");
			beTurnedBackTime = js.getString("beTurnedBackTime");
			beTurnedBackBillNo = js.getString("beTurnedBackBillNo");

		}catch (Throwable e){
			return null;
		}

		return js;
	}

	/**
	 * Puts every persisted field under the key the JSON read expects, including outSettleMoney and
	 * vipcosume for the two renamed fields. Returns the same js so calls can chain, or null if any
	 * put throws; keys already put stay in js.
	 */
	@Override
	public JsonObject2 write(JsonObject2 js) {
		try {
			js.putString("dutyId", dutyId);
			js.putString("name", name);
			js.putLong("startTime", startTime);
			js.putLong("endTime", endTime);
			js.putInt("freeCount", freeCount);
			js.putInt("creditCount", creditCount);
			js.putInt("discountCount", discountCount);
			js.putInt("discountPeople", discountPeople);
			js.putInt("peopleCount", peopleCount);
			js.putInt("tableCount", tableCount);
			js.putDouble("freeMoney", freeMoney);
			js.putDouble("discountMoney", discountMoney);
			js.putDouble("needMoney", needMoney);
			js.putObjectArray("pays", pays);
			js.putInt("notBillCount", notBillCount);
			js.putDouble("notBillMoney", notBillMoney);
			js.putDouble("giftMoney", giftMoney);
			js.putDouble("creditMoney", creditMoney);
			js.putDouble("oldNeedMoney", oldNeedMoney);
			js.putDouble("wipeMethodWipe", wipeMethodWipe);
			js.putDouble("overFlowMoney", overFlowMoney);
			js.putFloat("useRate", useRate);
			js.putDouble("wipeMoney", wipeMoney);
			js.putDouble("foodRealMoney", foodRealMoney);
			js.putDouble("serviceCharge", serviceCharge);
			js.putObjectArray("foodTypeSell", foodTypeSell);
			js.putObjectArray("foodSell", foodSell);
			js.putObjectArray("foodGift", foodGift);
			js.putObjectArray("foodCancel", foodCancel);
			js.putObject("vipDuty", vipDuty);
			js.putDouble("recieveDeposit", recieveDeposit);
			js.putDouble("billDeposit", billDeposit);
			js.putDouble("couponReal", couponReal);
			js.putDouble("grouponReal", grouponReal);
			js.putDouble("couponDiscount", couponDiscount);
			js.putDouble("grouponDiscount", grouponDiscount);
			js.putString("dutyTime", dutyTime);
			js.putDouble("imprestMoney", imprestMoney);
			js.putDouble("preMoney", preMoney);
			js.putString("startDutyDevName", startDutyDevName);
			js.putString("endDutyDevName", endDutyDevName);
			js.putObjectArray("foodCategorySell", foodCategorySell);
			js.putDouble("inNeedMoney", inNeedMoney);
			js.putDouble("outNeedMoney", outNeedMoney);
			js.putDouble("inRealMoney", inRealMoney);
			js.putDouble("outRealMoney", outRealMoney);
			js.putString("rePrintUserId", rePrintUserId);
			js.putLong("rePrintTime", rePrintTime);//补单时间
			js.putInt("rePrintCount", rePrintCount);//补单次数
			js.putDouble("mdPreDiscountMoney", mdPreDiscountMoney);
			js.putDouble("mtSettlementAmount", mtSettlementAmount);//美团
			js.putDouble("elmSettlementAmount", elmSettlementAmount);//饿了么
			// Keeps the outSettleMoney key in step with the reader.
			js.putDouble("outSettleMoney", takeOutSettlementAmount);//外卖入账
			
			
			js.putInt("notBillReoptOrderCount", notBillReoptOrderCount);
			js.putObject("giftInfo", giftInfo);
			js.putLong("freeSingle", freeSingle);
			js.putInt("billReoptOrderCount", billReoptOrderCount);
			// Keeps the vipcosume key in step with the reader.
			js.putInt("vipcosume", vipConsumeCount);
			js.putLong("onaccountMoney", onaccountMoney);
			js.putLong("vipConsumeMoney", vipConsumeMoney);
			js.putDouble("vipMainConsumeMoney", vipMainConsumeMoney);
			js.putDouble("vipGiftConsumeMoney", vipGiftConsumeMoney);
			js.putDouble("vipScoreConsumeMoney", vipScoreConsumeMoney);
			// The nested reversed and finished bill records are written as object arrays; the
			// reader rebuilds them with ReversedBillRecord.DEFAULT and BillFinishRecord.PROTOTYPE.
			js.putObjectArray("dutyRepots", dutyRepots);
			js.putInt("crossDutyOrderCount", crossDutyOrderCount);
			js.putString("repotBillNo", repotBillNo);
			js.putObjectArray("dutyBills", dutyBills);
			js.putInt("beTurnedBackCount", beTurnedBackCount);
			js.putString("beTurnedBackTime", beTurnedBackTime);
			js.putString("beTurnedBackBillNo", beTurnedBackBillNo);

		}catch (Throwable e){
			// Any Throwable leaves the keys already put in js and returns null in place of it.
			return null;
		}

		return js;
	}
}
