/*
 * Holds one table bill's amounts, identifiers, times and discount info, and serializes it for
 * Saveable2. The unversioned write and read use one fixed layout with doubles. The versioned pair
 * picks which fields are present and whether amounts are float or double from verCode. Each reader
 * must consume exactly what the matching writer produced, in the same order, or every later field
 * is misread. newObject and newArray supply fresh instances and arrays of this type.
 */
package unnamed;

/**
 * Table Bill class
 *
 */
public class TableBillRecord extends Saveable2<TableBillRecord> {
    /**
     * A shared record that holds all the field defaults.
     */
    public static final TableBillRecord defaultInstance = new TableBillRecord();

    public String billId =""; // POS单号
    public String areaId =""; // 区域id
    public String tableName  =""; // 餐台名(桌台号)
    public String tableDisplayName =""; // 餐台显示名
    public double  totalAmount = 0; // 整单总价
    public double wipe  = 0; // 抹位
    public double  receivable = 0; // 应收
    public double  discount = 0; // 折扣率
    public double  tipAmount = 0; // 小费
    public double  payAmount = 0; // 支付金额
    public double cardAmount = 0; // 刷卡金额
    public double creditAmount = 0; // 挂账金额
    public double roundingAmount = 0; // 抹零金额
    public double prepayAmount = 0; // 已结定金额
    public int people = 0; // 人数
    public String checkerName = ""; // 结帐人名字
    public long startTime = 0; // 开始时间
    public long endTime = 0; // 结束时间
    public double serviceCharge = 0; // 服务费
    /**
     * May stay null; the versioned writer writes zeros for a null position in the old layouts.
     */
    public DiscountInfo position; // 折扣
    public String reoptReason =""; // 反结原因
    public String freeReason =""; // 免单原因
    public double surcharge = 0;//附加费     
    public double freeMoney = 0;//免单金额
    public double overflowGroupon = 0;//超出团购金额    
    public String waiterId = ""; //服务员工号
    public String vipId = ""; //会员卡号
    public String creditId = ""; //挂账唯一号

    public void setCreditId(String creditId) {
        this.creditId = creditId;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }

    public void setWaiterId(String waiterId) {
        this.waiterId = waiterId;
    }

    public void setOverFlowGroupon(double overflowGroupon) {
        this.overflowGroupon = overflowGroupon;
    }

    public void setFreeMoney(double freeMoney) {
        this.freeMoney = freeMoney;
    }

    public void setSurcharge(double surcharge) {
        this.surcharge = surcharge;
    }

    public void setFreeReason(String freeReason) {
        this.freeReason = freeReason;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getBillId() {
        return billId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableDisplayName(String tableDisplayName) {
        this.tableDisplayName = tableDisplayName;
    }

    public String getTableDisplayName() {
        return tableDisplayName;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setWipe(double wipe) {
        this.wipe = wipe;
    }

    public double getWipe() {
        return wipe;
    }

    public void setReceivable(double receivable) {
        this.receivable = receivable;
    }

    public double getReceivable() {
        return receivable;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    /**
     * Returns the discount field set by setDiscount.
     */
    public double getVipDiscountLegacy() {
        return discount;
    }

    public void setTipAmount(double tipAmount) {
        this.tipAmount = tipAmount;
    }

    public double getTipAmount() {
        return tipAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setCardAmount(double cardAmount) {
        this.cardAmount = cardAmount;
    }

    public double getCardAmount() {
        return cardAmount;
    }

    public void setCreditAmount(double creditAmount) {
        this.creditAmount = creditAmount;
    }

    public double getCreditAmount() {
        return creditAmount;
    }

    public void setRoundingAmount(double roundingAmount) {
        this.roundingAmount = roundingAmount;
    }

    public void setPrepayAmount(double prepayAmount) {
        this.prepayAmount = prepayAmount;
    }

    public void setPeople(int people) {
        this.people = people;
    }

    public int getPeople() {
        return people;
    }

    public void setCheckerName(String checkerName) {
        this.checkerName = checkerName;
    }

    public String getCheckerName() {
        return checkerName;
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

    public void setServiceCharge(double serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public void setPosition(DiscountInfo position) {
        this.position = position;
    }

    public void setReoptReason(String reoptReason) {
        this.reoptReason = reoptReason;
    }

	@Override
	public TableBillRecord newObject() {
		return new TableBillRecord();
	}


	@Override
	public TableBillRecord[] newArray(int len) {
		return new TableBillRecord[len];
	}
	
	@Override
	public boolean write(DataWriter2 writer){
		// Field order here must match read below exactly; any Throwable returns false, and the
		// writer may already hold part of the record.
		try{
            writer.writeUTF(this.billId);
            writer.writeUTF(this.areaId);
            writer.writeUTF(this.tableName);
            writer.writeUTF(this.tableDisplayName);
            writer.writeDouble(this.totalAmount);
            writer.writeDouble(this.wipe);
            writer.writeDouble(this.receivable);
            writer.writeDouble(this.discount);
            writer.writeDouble(this.tipAmount);
            writer.writeDouble(this.payAmount);
            writer.writeDouble(this.cardAmount);
            writer.writeDouble(this.creditAmount);
            writer.writeDouble(this.roundingAmount);
            writer.writeDouble(this.prepayAmount);
            writer.writeInt(this.people);
            writer.writeUTF(this.checkerName);
            writer.writeLong(this.startTime);
            writer.writeLong(this.endTime);
            writer.writeDouble(this.serviceCharge);
            // The matching read first reads a byte and reads a DiscountInfo only when that byte is
            // 1.
            Saveable2.writeSaveable(writer, this.position);
            writer.writeUTF(this.reoptReason);
            writer.writeUTF(this.freeReason);
            writer.writeDouble(this.surcharge);
            writer.writeDouble(this.freeMoney);
            writer.writeDouble(this.overflowGroupon);
            writer.writeUTF(this.waiterId);
            writer.writeUTF(this.vipId);
            writer.writeUTF(this.creditId);
            return true;
        }catch(Throwable t){
            return false;
        }
	};
	
	@Override
	public boolean read(DataReader reader){
		try{
			// On any Throwable this returns false, and fields read before the failure keep their
			// new values.
			this.billId = reader.readUTF();
			this.areaId = reader.readUTF();
			this.tableName = reader.readUTF();
			this.tableDisplayName = reader.readUTF();
			this.totalAmount = reader.readDouble();
			this.wipe = reader.readDouble();
			this.receivable = reader.readDouble();
			this.discount = reader.readDouble();
			this.tipAmount = reader.readDouble();
			this.payAmount = reader.readDouble();
			this.cardAmount = reader.readDouble();
			this.creditAmount = reader.readDouble();
			this.roundingAmount = reader.readDouble();
			this.prepayAmount = reader.readDouble();
			this.people = reader.readInt();
			this.checkerName = reader.readUTF();
			this.startTime = reader.readLong();
			this.endTime = reader.readLong();
			this.serviceCharge = reader.readDouble();
			// When the byte is not 1, position keeps whatever value it had before.
			if(reader.readByte() == 1){
				this.position = DiscountInfo.ZERO.readObject(reader);
			}
			this.reoptReason = reader.readUTF();
			this.freeReason = reader.readUTF();
			this.surcharge = reader.readDouble();
			this.freeMoney = reader.readDouble();
			this.overflowGroupon = reader.readDouble();
			this.waiterId = reader.readUTF();
			this.vipId = reader.readUTF();
			this.creditId = reader.readUTF();
			return true;
		}catch(Throwable t){
			return false;
		}	
	}
	
	@Override
	public boolean write(DataWriter2 writer,  int verCode)
	{
		try
		{
			writer.writeUTF(this.billId);
            writer.writeUTF(this.areaId);
            writer.writeUTF(this.tableName);
            writer.writeUTF(this.tableDisplayName);
            // Above 82 amounts are doubles, otherwise floats, which lose precision: 16777217.0 is
            // written as 16777216.
            if(verCode > 82){
            	writer.writeDouble(this.totalAmount);
                writer.writeDouble(this.wipe);
                writer.writeDouble(this.receivable);
                writer.writeDouble(this.discount);
                writer.writeDouble(this.tipAmount);
                writer.writeDouble(this.payAmount);
                writer.writeDouble(this.cardAmount);
                writer.writeDouble(this.creditAmount);
                writer.writeDouble(this.roundingAmount);
                writer.writeDouble(this.prepayAmount);
            }else{
            	writer.writeFloat((float)this.totalAmount);
                writer.writeFloat((float)this.wipe);
                writer.writeFloat((float)this.receivable);
                writer.writeFloat((float)this.discount);
                writer.writeFloat((float)this.tipAmount);
                writer.writeFloat((float)this.payAmount);
                writer.writeFloat((float)this.cardAmount);
                writer.writeFloat((float)this.creditAmount);
                writer.writeFloat((float)this.roundingAmount);
                writer.writeFloat((float)this.prepayAmount);
            }
            writer.writeInt(this.people);
            writer.writeUTF(this.checkerName);
            writer.writeLong(this.startTime);
            writer.writeLong(this.endTime);
            // serviceCharge is present only from verCode 6 up, and its width follows the same 82
            // threshold.
            if(verCode > 5){
            	if(verCode > 82){
            		writer.writeDouble(this.serviceCharge);
            	}else{
            		writer.writeFloat((float) this.serviceCharge);
            	}
            }
            // Below 18 the discount is written as loose floats: 6 to 11 write none, 12 to 16 write
            // four, and 17 writes five with comboDiscount; from 18 up the DiscountInfo writes
            // itself with verCode.
            if(verCode < 18){
            	if(verCode > 11){
            		writer.writeFloat(this.position == null ? 0: this.position.fullDiscount);
            		writer.writeFloat(this.position == null ? 0: this.position.partDiscount);
            		writer.writeFloat(this.position == null ? 0: this.position.singleDiscount);
            		writer.writeFloat(this.position == null ? 0: this.position.vipDiscount);
            	}
            	if(verCode > 16){
            		writer.writeFloat(this.position == null ? 0: this.position.comboDiscount);
            	}
            }else{
            	Saveable2.writeSaveable(writer, this.position, verCode);
            }
            // reoptReason is present from verCode 15 up.
            if(verCode > 14){
            	writer.writeUTF(this.reoptReason);
            }
            // From verCode 20 up come freeReason, three amounts whose width follows the 82
            // threshold, then the waiter, member and credit ids.
            if(verCode > 19){
            	writer.writeUTF(this.freeReason);
            	if(verCode > 82){
            		writer.writeDouble(this.surcharge);
                	writer.writeDouble(this.freeMoney);
                	writer.writeDouble(this.overflowGroupon);
                }else{
                	writer.writeFloat((float)this.surcharge);
                	writer.writeFloat((float)this.freeMoney);
                	writer.writeFloat((float)this.overflowGroupon);
                }
            	writer.writeUTF(this.waiterId);
            	writer.writeUTF(this.vipId);
            	writer.writeUTF(this.creditId);
            }
            return true;
		}
		catch (Throwable t)
		{
			return false;
		}
	}

	@Override
	public boolean read(DataReader reader,  int verCode)
	{
		try
		{
			// Mirrors the versioned write step for step; the same verCode must be passed, or the
			// widths and optional fields go out of step.
			this.billId = reader.readUTF();
            this.areaId = reader.readUTF();
            this.tableName = reader.readUTF();
            this.tableDisplayName = reader.readUTF();
            if(verCode > 82){
            	this.totalAmount = reader.readDouble();
                this.wipe = reader.readDouble();
                this.receivable = reader.readDouble();
                this.discount = reader.readDouble();
                this.tipAmount = reader.readDouble();
                this.payAmount = reader.readDouble();
                this.cardAmount = reader.readDouble();
                this.creditAmount = reader.readDouble();
                this.roundingAmount = reader.readDouble();
                this.prepayAmount = reader.readDouble();
            }else{
            	// Floats are widened to double, so values read from old layouts keep float
            	// rounding.
            	this.totalAmount = reader.readFloat();
                this.wipe = reader.readFloat();
                this.receivable = reader.readFloat();
                this.discount = reader.readFloat();
                this.tipAmount = reader.readFloat();
                this.payAmount = reader.readFloat();
                this.cardAmount = reader.readFloat();
                this.creditAmount = reader.readFloat();
                this.roundingAmount = reader.readFloat();
                this.prepayAmount = reader.readFloat();
            }
            this.people = reader.readInt();
            this.checkerName = reader.readUTF();
            this.startTime = reader.readLong();
            this.endTime = reader.readLong();
            // For verCode 5 and below serviceCharge is not read and keeps its prior value.
            if(verCode > 5){
            	if(verCode > 82){
            		this.serviceCharge = reader.readDouble();
            	}else{
            		this.serviceCharge = reader.readFloat();            		
            	}
            }
            if(verCode < 18){
            	// Old layouts always get a fresh DiscountInfo, even 6 to 11 where nothing is read,
            	// so its fields keep what the DiscountInfo constructor sets.
            	this.position = new DiscountInfo();
            	if(verCode > 11){            		
            		this.position.fullDiscount = reader.readFloat();
            		this.position.partDiscount = reader.readFloat();
            		this.position.singleDiscount = reader.readFloat();
            		this.position.vipDiscount = reader.readFloat();
            	}
            	if(verCode > 16){
            		this.position.comboDiscount = reader.readFloat();
            	}
            }else{
            	// From 18 up, a leading byte of 1 means a DiscountInfo follows; any other value
            	// leaves position unchanged.
            	if(reader.readByte() == 1){
    				this.position = DiscountInfo.ZERO.readObject(reader, verCode);
    			}
            }
            if(verCode > 14){
            	this.reoptReason = reader.readUTF();
            }
            // Below 20 freeReason, the three amounts and the ids are not read and keep their prior
            // values.
            if(verCode > 19){
            	this.freeReason = reader.readUTF();
            	if(verCode > 82){
            		this.surcharge = reader.readDouble();
                	this.freeMoney = reader.readDouble();
                	this.overflowGroupon = reader.readDouble();
                }else{
                	this.surcharge = reader.readFloat();
                	this.freeMoney = reader.readFloat();
                	this.overflowGroupon = reader.readFloat();
                }
            	this.waiterId = reader.readUTF();
            	this.vipId = reader.readUTF();
            	this.creditId = reader.readUTF();
            }
            return true;
		}
		catch (Throwable t)
		{
			return false;
		}
	}
}
