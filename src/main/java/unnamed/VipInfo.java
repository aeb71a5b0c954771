/*
 * Holds per-member counters for points, stored value, recharges, consumption, cancelled bills and
 * refunds. They are serialized in three forms: an unversioned binary layout, a binary layout gated
 * by protocol number, and JSON under vip-prefixed keys. Each read method must keep the same field
 * order or key strings as its write method, because the binary forms are positional and carry no
 * field names. Every read and write catches any Throwable and reports failure only as false or
 * null, leaving fields already read updated. The getters and setters are plain field access.
 */
package unnamed;

/**
 * 会员的积分变动记录
 */
public class VipInfo extends Saveable2<VipInfo> {
    public int addCount = 0;//增发积分
    public double rechargeCount = 0;//充值成功时赠送的积分
    public double deposit = 0d;//储值款
    public double withdrawal = 0d;//储值款消费
    /**
     * This field has no initializer, like the other consumption, cancel and refund fields, so it
     * starts at 0.0 just as the explicitly zeroed ones do.
     */
    public double mainConsumeMoney;//消费有效余额
    public double giftConsumeMoney;//消费赠送余额
    public double scoreConsumeMoney;//消费积分
    public double rechargeGiftMoney = 0.0;//充值赠送金额
    public long rechargeGiftScore = 0;//充值赠送积分
    /**
     * This array is null until set or read, and the binary and JSON writers receive it as is.
     */
    public MoneyStat[] rechargePays;//充值得到的列表 如现金多少 银联多少
    public MoneyStat[] depositPays;//添加储值款的方式
    /**
     * The versioned binary form carries this count only when the protocol is above 82.
     */
    public int withdrawalNum = 0;
    /**
     * 已提现的金额
     */
    public int withdrawMoneyNum = 0;
    /**
     * 已充值的笔数
     */
    public int rechargeNum = 0;
    public double cancelMoney;//取消账单的有效余额
    public double cancelGiftMoney;//取消账单的赠送余额
    public double cancelScore;//取消账单的积分
    /**
     * This count is an int written just before cancelMoney; the versioned form carries it only
     * above protocol 89, together with the other cancel and refund fields.
     */
    public int cancelNum;
    public double refundMoney;//退款的有效余额
    public double refundDeposit;//退款的储值款
    /**
     * Shared instance on which newObject and newArray can be called without the caller creating a
     * VipInfo first.
     */
    public static final VipInfo prototype = new VipInfo();

    @Override
    public VipInfo newObject() {
        // Returns a fresh object with every counter at 0 and both payment arrays null.
        return new VipInfo();
    }

    /**
     * 取消账单的账单数量
     *
     * @param cancelNum
     */
    public void setCancelNum(int cancelNum) {
        this.cancelNum = cancelNum;
    }

    /**
     * 增发积分
     *
     * @return
     */
    public int getAddCount() {
        return addCount;
    }

    public void setAddCount(int addCount) {
        this.addCount = addCount;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public void setWithdrawalNum(int withdrawalNum) {
        this.withdrawalNum = withdrawalNum;
    }

    /**
     * rechargeCount is held as a double, unlike the int addCount, and goes through readDouble and
     * writeDouble in both binary forms.
     */
    public double getRechargeCount() {
        return rechargeCount;
    }

    public void setRechargeCount(double rechargeCount) {
        this.rechargeCount = rechargeCount;
    }

    public void setRechargeGiftMoney(double rechargeGiftMoney) {
        this.rechargeGiftMoney = rechargeGiftMoney;
    }
    /**
     * 退款的有效余额
     *
     * @return
     */
    public double getRefundMoney() {
        return refundMoney;
    }

    /**
     * 消费使用的积分
     *
     * @return
     */
    public double getScoreConsumeMoney() {
        return scoreConsumeMoney;
    }

    /**
     * 已消费的储值款
     *
     * @return
     */
    public double getWithdrawal() {
        return withdrawal;
    }

    public void setWithdrawal(double withdrawal) {
        this.withdrawal = withdrawal;
    }

    /**
     * Reads the full layout in the order write(DataWriter2) produces it. Any exception yields
     * false; fields read before the failure keep their new values and the rest are left unchanged.
     */
    @Override
    public boolean read(DataReader _input) {
        try {
            // The read sequence differs from the field declaration order, with the consumption
            // fields coming after rechargeNum. write(DataWriter2) follows the same sequence, so
            // one side may change only together with the other.
            addCount = _input.readInt();
            rechargeCount = _input.readDouble();
            deposit = _input.readDouble();
            withdrawal = _input.readDouble();
            rechargeGiftMoney = _input.readDouble();
            rechargeGiftScore = _input.readLong();
            // The arrays are read through the MoneyStat prototype without a protocol, which
            // matches writeSaveableArray without a protocol in write(DataWriter2).
            rechargePays = MoneyStat.PROTOTYPE.readArray(_input);
            depositPays = MoneyStat.PROTOTYPE.readArray(_input);
            withdrawalNum = _input.readInt();
            withdrawMoneyNum = _input.readInt();
            rechargeNum = _input.readInt();
            // From here on, the sequence equals the versioned layout's block above 89, so the
            // whole unversioned stream has the field order of a versioned one written at protocol
            // 90 or more.
            mainConsumeMoney = _input.readDouble();
            giftConsumeMoney = _input.readDouble();
            scoreConsumeMoney = _input.readDouble();
            cancelNum = _input.readInt();
            cancelMoney = _input.readDouble();
            cancelGiftMoney = _input.readDouble();
            cancelScore = _input.readDouble();
            refundMoney = _input.readDouble();
            refundDeposit = _input.readDouble();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 _output) {
        try {
            // This method mirrors read(DataReader) field for field. A false result can leave the
            // stream partly written, because nothing here undoes the values already put.
            _output.writeInt(addCount);
            _output.writeDouble(rechargeCount);
            _output.writeDouble(deposit);
            _output.writeDouble(withdrawal);
            _output.writeDouble(rechargeGiftMoney);
            // rechargeGiftScore is the only long in the layout, so changing its type changes its
            // width and shifts every field after it.
            _output.writeLong(rechargeGiftScore);
            writeSaveableArray(_output, rechargePays);
            writeSaveableArray(_output, depositPays);
            _output.writeInt(withdrawalNum);
            _output.writeInt(withdrawMoneyNum);
            _output.writeInt(rechargeNum);
            _output.writeDouble(mainConsumeMoney);
            _output.writeDouble(giftConsumeMoney);
            _output.writeDouble(scoreConsumeMoney);
            _output.writeInt(cancelNum);
            _output.writeDouble(cancelMoney);
            _output.writeDouble(cancelGiftMoney);
            _output.writeDouble(cancelScore);
            _output.writeDouble(refundMoney);
            _output.writeDouble(refundDeposit);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public VipInfo[] newArray(int len) {
        // Returns an array of len null slots, for code that allocates arrays through the
        // prototype.
        return new VipInfo[len];
    }

    /**
     * 充值赠送的积分
     *
     * @return
     */
    public long getRechargeGiftScore() {
        // rechargeGiftScore is a long and passes through readLong/writeLong and getLong/putLong in
        // the three forms.
        return rechargeGiftScore;
    }

    /**
     * 取消账单的储值款自费余额
     *
     * @param cancelMoney
     */
    public void setCancelMoney(double cancelMoney) {
        this.cancelMoney = cancelMoney;
    }

    /**
     * 已经充值储值款
     *
     * @return
     */
    public double getDeposit() {
        return deposit;
    }

    /**
     * 已提现的金额
     *
     * @param withdrawMoneyNum
     */
    public void setWithdrawMoneyNum(int withdrawMoneyNum) {
        this.withdrawMoneyNum = withdrawMoneyNum;
    }

    /**
     * 已经充值的笔数
     *
     * @return
     */
    public int getRechargeNum() {
        return rechargeNum;
    }

    /**
     * 已提现的金额
     *
     * @return
     */
    public int getWithdrawMoneyNum() {
        // withdrawMoneyNum is an int and is serialized with readInt and writeInt in both binary
        // forms.
        return withdrawMoneyNum;
    }

    /**
     * 充值赠送的金额
     *
     * @return
     */
    public double getRechargeGiftMoney() {
        return rechargeGiftMoney;
    }

    /**
     * 已退款充值到储值款的金额
     *
     * @return
     */
    public double getRefundDeposit() {
        return refundDeposit;
    }

    public void setRefundDeposit(double refundDeposit) {
        this.refundDeposit = refundDeposit;
    }

    /**
     * 退款的有效余额
     *
     * @param refundMoney
     */
    public void setRefundMoney(double refundMoney) {
        this.refundMoney = refundMoney;
    }

    /**
     * 消费使用的积分
     *
     * @param scoreConsumeMoney
     */
    public void setScoreConsumeMoney(double scoreConsumeMoney) {
        this.scoreConsumeMoney = scoreConsumeMoney;
    }

    /**
     * 充值赠送的积分
     *
     * @param rechargeGiftScore
     */
    public void setRechargeGiftScore(long rechargeGiftScore) {
        this.rechargeGiftScore = rechargeGiftScore;
    }

    public MoneyStat[] getRechargePays() {
        return rechargePays;
    }

    /**
     * 取消账单的积分
     *
     * @return
     */
    public double getCancelScore() {
        return cancelScore;
    }

    /**
     * 已经充值的笔数
     *
     * @param rechargeNum
     */
    public void setRechargeNum(int rechargeNum) {
        this.rechargeNum = rechargeNum;
    }

    /**
     * 消费使用的赠送余额
     *
     * @return
     */
    public double getGiftConsumeMoney() {
        return giftConsumeMoney;
    }

    /**
     * 消费使用的有效余额
     *
     * @return
     */
    public double getMainConsumeMoney() {
        return mainConsumeMoney;
    }

    /**
     * 消费使用的有效余额
     *
     * @param mainConsumeMoney
     */
    public void setMainConsumeMoney(double mainConsumeMoney) {
        this.mainConsumeMoney = mainConsumeMoney;
    }

    /**
     * 已提现的笔数
     *
     * @return
     */
    public int getWithdrawalNum() {
        return withdrawalNum;
    }

    public MoneyStat[] getDepositPays() {
        return depositPays;
    }

    public void setRechargePays(MoneyStat[] rechargePays) {
        this.rechargePays = rechargePays;
    }

    /**
     * 取消账单的积分
     *
     * @param cancelScore
     */
    public void setCancelScore(double cancelScore) {
        this.cancelScore = cancelScore;
    }

    /**
     * 取消账单的的账单数量
     *
     * @return
     */
    public int getCancelNum() {
        return cancelNum;
    }

    /**
     * 消费使用的赠送余额
     *
     * @param giftConsumeMoney
     */
    public void setGiftConsumeMoney(double giftConsumeMoney) {
        this.giftConsumeMoney = giftConsumeMoney;
    }

    public void setDepositPays(MoneyStat[] depositPays) {
        this.depositPays = depositPays;
    }

    /**
     * 取消账单的储值款自费余额
     *
     * @return
     */
    public double getCancelMoney() {
        return cancelMoney;
    }

    /**
     * 取消账单的赠送余额
     *
     * @return
     */
    public double getCancelGiftMoney() {
        return cancelGiftMoney;
    }

    public void setCancelGiftMoney(double cancelGiftMoney) {
        this.cancelGiftMoney = cancelGiftMoney;
    }

    /**
     * Versioned layout: each block exists only when the protocol is above its threshold, and
     * write(DataWriter2, int) must use the same thresholds. Fields in an absent block keep their
     * current value, which is 0 or null for a new object.
     */
    @Override
    public boolean read(DataReader _input, int protocol) {
        try {
            // The first four fields are present at every protocol.
            addCount = _input.readInt();
            rechargeCount = _input.readDouble();
            deposit = _input.readDouble();
            withdrawal = _input.readDouble();
            // Example: protocol 83 reads the base four, this block and withdrawalNum. It does not
            // read withdrawMoneyNum and rechargeNum, which need 84 or more, nor the block above
            // 89.
            if (protocol > 62) {
                rechargeGiftMoney = _input.readDouble();
                rechargeGiftScore = _input.readLong();
                // The protocol is passed down so MoneyStat can apply its own version gates to each
                // element.
                rechargePays = MoneyStat.PROTOTYPE.readArray(_input, protocol);
                depositPays = MoneyStat.PROTOTYPE.readArray(_input, protocol);
            }
            //判断协议版本号是否有已经提现的笔数
            if (protocol > 82) {
                withdrawalNum = _input.readInt();
            }
            if (protocol > 83) {
                withdrawMoneyNum = _input.readInt();
                rechargeNum = _input.readInt();
            }
            //协议版本大于89的有会员相关数据
            if (protocol > 89){
                // This is the last block, so a newer field can only be appended after it, under a
                // higher threshold applied identically in read and write.
                mainConsumeMoney = _input.readDouble();
                giftConsumeMoney = _input.readDouble();
                scoreConsumeMoney = _input.readDouble();
                cancelNum = _input.readInt();
                cancelMoney = _input.readDouble();
                cancelGiftMoney = _input.readDouble();
                cancelScore = _input.readDouble();
                refundMoney = _input.readDouble();
                refundDeposit = _input.readDouble();
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 _output, int protocol) {
        try {
            // The thresholds here must stay identical to those in read(DataReader, int), because
            // gating a block differently shifts every later field for the reader. With protocol 62
            // only the first four values are written.
            _output.writeInt(addCount);
            _output.writeDouble(rechargeCount);
            _output.writeDouble(deposit);
            _output.writeDouble(withdrawal);
            if (protocol > 62) {
                _output.writeDouble(rechargeGiftMoney);
                _output.writeLong(rechargeGiftScore);
                // Passing the protocol lets each MoneyStat element be written in the form a reader
                // at that protocol expects.
                writeSaveableArray(_output, rechargePays, protocol);
                writeSaveableArray(_output, depositPays, protocol);
            }
            //判断协议版本号是否有已经提现的笔数
            if (protocol > 82) {
                _output.writeInt(withdrawalNum);
            }
            if (protocol > 83) {
                _output.writeInt(withdrawMoneyNum);
                _output.writeInt(rechargeNum);
            }
            //协议版本大于89的有会员相关数据
            if (protocol > 89){
                _output.writeDouble(mainConsumeMoney);
                _output.writeDouble(giftConsumeMoney);
                _output.writeDouble(scoreConsumeMoney);
                _output.writeInt(cancelNum);
                _output.writeDouble(cancelMoney);
                _output.writeDouble(cancelGiftMoney);
                _output.writeDouble(cancelScore);
                _output.writeDouble(refundMoney);
                _output.writeDouble(refundDeposit);
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            // Each field has its own key, so unlike the binary forms the order of these lines does
            // not matter. Key strings such as vipWithDrawlMoneyNum and vipRefundDepoist must match
            // write(JsonObject2) exactly.
            addCount = json.getInt("vipAddCount");
            rechargeCount = json.getDouble("vipRechargeCount");
            deposit = json.getDouble("vipDeposit");
            withdrawal = json.getDouble("vipWithdrawal");
            rechargeGiftMoney = json.getDouble("vipRechargeGiftMoney");
            rechargeGiftScore = json.getLong("vipRechargeGiftScore");
            rechargePays = (MoneyStat[]) json.readObjectArray("vipRechargePays", MoneyStat.PROTOTYPE);
            depositPays = (MoneyStat[]) json.readObjectArray("vipDepositPays", MoneyStat.PROTOTYPE);
            withdrawalNum = json.getInt("vipWithdrawalNum");
            withdrawMoneyNum = json.getInt("vipWithDrawlMoneyNum");
            rechargeNum = json.getInt("vipRechargeNum");
            mainConsumeMoney = json.getDouble("vipMainConsumeMoney");
            giftConsumeMoney = json.getDouble("vipGiftConsumeMoney");
            scoreConsumeMoney = json.getDouble("vipScoreConsumeMoney");
            cancelNum = json.getInt("vipCancelNum");
            cancelMoney = json.getDouble("vipCancelMoney");
            cancelGiftMoney = json.getDouble("vipCancelGiftMoney");
            cancelScore = json.getDouble("vipCancelScore");
            refundMoney = json.getDouble("vipRefundMoney");
            refundDeposit = json.getDouble("vipRefundDepoist");
            return json;
        } catch (Throwable e) {
            // On failure null is returned instead of json, and fields set before the failing key
            // keep their new values.
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            // Every one of the twenty fields is written into the caller's object under the same
            // key that read(JsonObject2) uses, and that same object is returned.
            json.putInt("vipAddCount", addCount);
            json.putDouble("vipRechargeCount", rechargeCount);
            json.putDouble("vipDeposit", deposit);
            json.putDouble("vipWithdrawal", withdrawal);
            json.putDouble("vipRechargeGiftMoney", rechargeGiftMoney);
            json.putLong("vipRechargeGiftScore", rechargeGiftScore);
            json.putObjectArray("vipRechargePays", rechargePays);
            json.putObjectArray("vipDepositPays", depositPays);
            json.putInt("vipWithdrawalNum", withdrawalNum);
            json.putInt("vipWithDrawlMoneyNum", withdrawMoneyNum);
            json.putInt("vipRechargeNum", rechargeNum);
            json.putDouble("vipMainConsumeMoney",mainConsumeMoney);
            json.putDouble("vipGiftConsumeMoney",giftConsumeMoney);
            json.putDouble("vipScoreConsumeMoney",scoreConsumeMoney);
            json.putInt("vipCancelNum",cancelNum);
            json.putDouble("vipCancelMoney",cancelMoney);
            json.putDouble("vipCancelGiftMoney",cancelGiftMoney);
            json.putDouble("vipCancelScore",cancelScore);
            json.putDouble("vipRefundMoney",refundMoney);
            json.putDouble("vipRefundDepoist",refundDeposit);

            return json;
        } catch (Throwable e) {
            // A failure partway through returns null, while json keeps the keys already put.
            return null;
        }
    }
}
