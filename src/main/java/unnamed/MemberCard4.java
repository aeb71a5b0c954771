/*
 * Holds one member card's identity, balance, score, discount and status fields, and moves them
 * through a fixed binary field order and a flat JSON object. The binary readers and writers must
 * keep the same field sequence: read(DataReader) and write(DataWriter2) use the full layout with
 * no checks, while read(DataReader, int) and both versioned write methods skip trailing groups of
 * fields by version thresholds (above 23, 33, 53, 70, 71, 72, 78 and 82). readObjectWithVersion
 * reads a leading version int into the shared static readVersion, then fills a fresh card through
 * the versioned reader. topUp, consume and addTotalSpend change the money and score fields in
 * place. The static factories build partial cards from other member types.
 */
package unnamed;

import java.io.IOException;

public class MemberCard4 extends Saveable2<MemberCard4> implements Transferable {
    /**
     * Shared by all instances and overwritten by every readObjectWithVersion call, so it holds
     * only the version of the most recent stream read.
     */
    public static int readVersion = 0;
    public static final String[] statusNames = {"启用", "停用", "退卡", "挂失", "过期"};
    /**
     * A default-constructed instance created when the class loads. newObject and
     * readObjectWithVersion do not depend on its state, so it can serve as a receiver for them.
     */
    public static final MemberCard4 prototype = new MemberCard4();
    public String cardNum = "";
    public String pwd = "";
    public String name = "";
    public String idCard = "";
    public String phone = "";
    public String sex = "";
    public String hotelName = "";
    public String level = "";
    public String discount = "";
    public String giftAmount = "";
    public double totalSpend = 0;
    public double remain = 0;
    public double charge = 0;
    public long finishTime = 0;
    public long pid = 0;
    public long birthDay = 0;
    public long score = 0;
    public long regTime = 0;
    public long lastTime = 0;
    public int state = 0;
    public int type = 0;
    public long extraTime = 0;
    public String extra = "";
    public boolean useVipPrice = true;//不设置的话默认是用vip价格
    public double deposit = 0;
    public int scoreBase = 0;
    public int scoreRate = 0;
    public long bindTime = 0;
    public int discountType = 0;
    public long syncVersion = 0;
    public long updateTime;
    /**
     * Lower-case cache of cardNum, filled lazily by getLowerCardNum. No binary or JSON layout here
     * reads or writes it.
     */
    public String lowerCardNum;
    /**
     * A versioned read below 83 leaves this at 1 on a fresh card, because the stream holds no
     * value for it.
     */
    public int isCheck = 1;
    public String carType;
    public long memberId;
    public int lunar;
    public int vipState;
    /**
     * Like isCheck, this keeps its default of 1 when the stream version is 82 or lower.
     */
    public int kindCode = 1;


    public void setBirthDay(long birthDay) {
        this.birthDay = birthDay;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setGiftAmount(String giftAmount) {
        this.giftAmount = giftAmount;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getMemberId() {
        return memberId;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHotelName() {
        return hotelName;
    }

    public String getPhone() {
        return phone;
    }


    public String getPwd() {
        return pwd;
    }

    public String getSex() {
        return sex;
    }

    public String getLoginAccount() {
        // Only vipState 1 logs in by card number. Any other value, including the default 0, uses
        // the phone. For example, vipState 1 with cardNum "A100" gives "A100", and vipState 0
        // gives phone.
        return vipState == 1 ? cardNum : phone;
    }


    /**
     * Reads the full current layout in exactly the order write(DataWriter2) writes it, with no
     * version checks. Any failure, including running out of data, returns false and leaves the
     * fields read so far already assigned.
     */
    @Override
    public boolean read(DataReader r) {
        try {
            cardNum = r.readUTF();
            pwd = r.readUTF();
            name = r.readUTF();
            idCard = r.readUTF();
            phone = r.readUTF();
            sex = r.readUTF();
            hotelName = r.readUTF();
            level = r.readUTF();
            discount = r.readUTF();
            giftAmount = r.readUTF();

            totalSpend = r.readDouble();
            remain = r.readDouble();
            charge = r.readDouble();
            finishTime = r.readLong();
            pid = r.readLong();
            birthDay = r.readLong();
            score = r.readLong();

            regTime = r.readLong();
            lastTime = r.readLong();
            state = r.readInt();
            type = r.readInt();
            useVipPrice = r.readBoolean();
            deposit = r.readDouble();
            scoreBase = r.readInt();
            scoreRate = r.readInt();
            memberId = r.readLong();
            lunar = r.readInt();
            bindTime = r.readLong();
            vipState = r.readInt();
            discountType = r.readInt();
            carType = r.readUTF();
            isCheck = r.readInt();
            kindCode = r.readInt();
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }


    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }


    // mode 为 1 时不写出密码
    @Override
    public boolean write(DataWriter2 w, int version, int mode) {
        // Writes the same sequence as write(DataWriter2, int), except for password masking and how
        // state is encoded for old versions.
        try {
            w.writeUTF(cardNum);
            // An empty string is still written in mode 1, so the reader's field positions stay
            // aligned and it reads back an empty password.
            w.writeUTF(1 == mode ? "" : pwd);
            w.writeUTF(name);
            w.writeUTF(idCard);
            w.writeUTF(phone);
            w.writeUTF(sex);
            w.writeUTF(hotelName);
            w.writeUTF(level);
            w.writeUTF(discount);
            w.writeUTF(giftAmount);

            w.writeDouble(totalSpend);
            w.writeDouble(remain);
            w.writeDouble(charge);
            w.writeLong(finishTime);
            w.writeLong(pid);
            w.writeLong(birthDay);
            w.writeLong(score);

            w.writeLong(regTime);
            w.writeLong(lastTime);
            // Reads as version > 23 ? state : (state == 0 ? 0 : 1). Version 24 and up write state
            // as is. Older versions collapse it to two values, so state 3 is written as 1 and 0
            // stays 0.
            w.writeInt(version > 23 ? state : 0 == state ? 0 : 1);
            // Each threshold group below must match the same group in read(DataReader, int). A
            // reader given the same version then stops at the same field.
            if (version > 23) {
                w.writeInt(type);
                w.writeBoolean(useVipPrice);
            }

            if (version > 33) {
                w.writeDouble(deposit);
            }

            if (version > 53) {
                w.writeInt(scoreBase);
                w.writeInt(scoreRate);
            }

            if (version > 70) {
                w.writeLong(memberId);
            }

            if (version > 71) {
                w.writeInt(lunar);
                w.writeLong(bindTime);
            }

            if (version > 72) {
                w.writeInt(vipState);
            }

            if (version > 78) {
                w.writeInt(discountType);
            }
            if (version > 82) {
                w.writeUTF(carType);
                w.writeInt(isCheck);
                w.writeInt(kindCode);
            }

            return true;

        } catch (Throwable ex) {
            return false;
        }
    }

    /**
     * Factory hook for the Saveable2 base: it builds an array of this concrete type with every
     * slot null.
     */
    @Override
    public MemberCard4[] newArray(int count) {
        return new MemberCard4[count];
    }

    public long getBindTime() {
        return bindTime;
    }

    public double getRemain() {
        return remain;
    }

    public void setRemain(double remain) {
        this.remain = remain;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public long getPid() {
        return pid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLevel() {
        return level;
    }


    public String getLowerCardNum() {
        // Recomputes only when there is no cache yet or cardNum changed in more than letter case.
        // For example, cardNum "AB12" caches "ab12", and a later change to "Ab12" keeps that
        // cache. A null cardNum throws NullPointerException here.
        if (lowerCardNum == null || !cardNum.equalsIgnoreCase(lowerCardNum)) {
            lowerCardNum = cardNum.toLowerCase();
        }
        return lowerCardNum;
    }


    @Override
    public MemberCard4 newObject() {
        return new MemberCard4();
    }


    @Override
    public MemberCard4 readObjectWithVersion(DataReader r) {
        // Returns a new card rather than filling this one. A null reader, a failed version read or
        // a failed body read all give null.
        MemberCard4 result = null;
        if (r != null) {
            try {
                // Stored in the static field before the body is read, so readVersion is updated
                // even when the body read then fails.
                readVersion = r.readInt();
                MemberCard4 mc = new MemberCard4();
                result = mc.read(r, readVersion) ? mc : null;
            } catch (IOException e) {
                // 版本号读取失败时返回 null
            }
        }
        return result;
    }


    public void setExtra(String extra) {
        this.extra = extra;
    }


    public long getBirthDay() {
        return birthDay;
    }


    public void setExtraTime(long extraTime) {
        this.extraTime = extraTime;
    }

    public double getTotalSpend() {
        return totalSpend;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getGiftAmount() {
        return giftAmount;
    }

    public void setRegTime(long regTime) {
        this.regTime = regTime;
    }

    public void setScore(long score) {
        this.score = score;
    }


    public long getScore() {
        return score;
    }

    public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }


    public int getDiscountType() {
        return discountType;
    }

    public long getExtraTime() {
        return extraTime;
    }

    public String getDiscount() {
        return discount;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public int getScoreBase() {
        return scoreBase;
    }

    public long getRegTime() {
        return regTime;
    }

    public int getVipState() {
        return vipState;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public void setSyncVersion(long syncVersion) {
        this.syncVersion = syncVersion;
    }

    public String getExtra() {
        return extra;
    }

    public void setScoreBase(int scoreBase) {
        this.scoreBase = scoreBase;
    }

    public void setScoreRate(int scoreRate) {
        this.scoreRate = scoreRate;
    }


    public String getHotelNameText() {
        return hotelName;
    }

    public int getScoreRate() {
        return scoreRate;
    }

    public void topUp(double amount) {
        // Increases both the usable balance and the running recharge total. For example, remain 50
        // and charge 200 with topUp(100) give 150 and 300. The amount's sign is not checked.
        remain += amount;
        charge += amount;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }


    public String getCarType() {
        return carType;
    }

    public boolean isUseVipPrice() {
        return useVipPrice;
    }

    public int getKindCode() {
        return kindCode;
    }

    public int getLunar(){
        return lunar;
    }

    public void setVipState(int vipState) {
        this.vipState = vipState;
    }

    public boolean readFromParams(JsonObject2 b) {
        // Fills only card number, pid, memberId, phone, VIP-price flag and discount. All other
        // fields keep their current values. An exception returns false, and any fields assigned
        // before it stay changed.
        try {
            cardNum = b.getString("cardNum");
            pid = b.getLong("cardId");
            memberId = b.getLong("memberId");
            phone = b.getString("telPhone");
            useVipPrice = b.getBoolean("isVipPrice");
            String disCountType = b.getString("disCountType");
            // "full_discount" stores the rate as text with discountType 1, so a rate of 0.85f
            // gives "0.85". "schema_discount" stores the scheme id with discountType 3. Any other
            // value, including null, sets type 2 and leaves discount unchanged.
            if (TextUtils2.equalsNullSafe(disCountType, "full_discount")) {
                this.discount = String.valueOf(b.getFloat("discountRate"));
                discountType = 1;
            } else if (TextUtils2.equalsNullSafe(disCountType, "schema_discount")) {
                this.discount = String.valueOf(b.getLong("discountId"));
                discountType = 3;
            } else {
                discountType = 2;
            }
        } catch (Throwable ex) {
            return false;
        }
        return true;
    }


    public long getSyncVersion() {
        return syncVersion;
    }

    public static MemberCard4 fromCardSource(MemberInfo3 cardSource, int pid) {
        // A null source gives null. Otherwise only pid, password, name, card number and phone are
        // set, and the int pid is widened to long.
        MemberCard4 memberCard = null;
        if (cardSource != null) {
            memberCard = new MemberCard4();

            memberCard.pid = pid;
            memberCard.pwd = cardSource.getPwd();
            memberCard.name = cardSource.getMemberName();
            memberCard.cardNum = cardSource.getCardNum();
            memberCard.phone = cardSource.getTelephone();
        }

        return memberCard;
    }

    public static MemberCard4 fromRecordSource(MemberCard5 memberRecord, long pid) {
        MemberCard4 memberCard = null;
        if (memberRecord != null) {
            // Same shape as fromCardSource, but pid is a long and the record's card type id is
            // also copied into extraTime.
            memberCard = new MemberCard4();
            memberCard.pid = pid;
            memberCard.pwd = memberRecord.getPassword();
            memberCard.name = memberRecord.getMemberName();
            memberCard.cardNum = memberRecord.getCardNo();
            memberCard.phone = memberRecord.getMobile();
            memberCard.extraTime = memberRecord.getCardTypeId();
        }
        return memberCard;
    }

    @Override
    public boolean read(DataReader r, int version) {
        // Mirrors write(DataWriter2, int) group by group. Fields in a skipped group keep their
        // prior values, which on a fresh card are the defaults. For example, version 60 reads
        // through scoreRate, leaves memberId at 0 and kindCode at 1, and does not expect them in
        // the stream.
        try {
            cardNum = r.readUTF();
            pwd = r.readUTF();
            name = r.readUTF();
            idCard = r.readUTF();
            phone = r.readUTF();
            sex = r.readUTF();
            hotelName = r.readUTF();
            level = r.readUTF();
            discount = r.readUTF();
            giftAmount = r.readUTF();

            totalSpend = r.readDouble();
            remain = r.readDouble();

            charge = r.readDouble();
            finishTime = r.readLong();
            pid = r.readLong();
            birthDay = r.readLong();
            score = r.readLong();

            regTime = r.readLong();
            lastTime = r.readLong();
            state = r.readInt();
            if (version > 23) {
                type = r.readInt();
                useVipPrice = r.readBoolean();
            }

            if (version > 33) {
                deposit = r.readDouble();
            }

            if (version > 53) {
                scoreBase = r.readInt();
                scoreRate = r.readInt();
            }

            if (version > 70) {
                memberId = r.readLong();
            }

            if (version > 71) {
                lunar = r.readInt();
                bindTime = r.readLong();
            }

            if (version > 72) {
                vipState = r.readInt();
            }

            if (version > 78) {
                discountType = r.readInt();
            }

            if (version > 82) {
                carType = r.readUTF();
                isCheck = r.readInt();
                kindCode = r.readInt();
            }

            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    public double getAvailableRemain() {
        // The balance minus the leading number parsed from giftAmount, floored at zero. With
        // remain 80 and giftAmount "30.5" the result is 49.5. With remain 20 and giftAmount "30"
        // it is 0.
        return Math.max(0, this.remain - NumericUtils.parseLeadingDouble(this.giftAmount));
    }

    @Override
    public boolean write(DataWriter2 w) {
        // Writes every field unconditionally in the order read(DataReader) expects. The stream
        // therefore needs the full layout reader, not an old version number.
        try {
            w.writeUTF(cardNum);
            w.writeUTF(pwd);
            w.writeUTF(name);
            w.writeUTF(idCard);
            w.writeUTF(phone);
            w.writeUTF(sex);
            w.writeUTF(hotelName);
            w.writeUTF(level);
            w.writeUTF(discount);
            w.writeUTF(giftAmount);

            w.writeDouble(totalSpend);
            w.writeDouble(remain);

            w.writeDouble(charge);
            w.writeLong(finishTime);
            w.writeLong(pid);
            w.writeLong(birthDay);
            w.writeLong(score);

            w.writeLong(regTime);
            w.writeLong(lastTime);
            w.writeInt(state);
            w.writeInt(type);
            w.writeBoolean(useVipPrice);
            w.writeDouble(deposit);
            w.writeInt(scoreBase);
            w.writeInt(scoreRate);
            w.writeLong(memberId);
            w.writeInt(lunar);
            w.writeLong(bindTime);
            w.writeInt(vipState);
            w.writeInt(discountType);
            w.writeUTF(carType);
            w.writeInt(isCheck);
            w.writeInt(kindCode);
            return true;

        } catch (Throwable ex) {
            return false;
        }
    }

    public void consume(double chargeAmount, int score) {
        // The parameter score hides the field, so this.score is needed. Both values can go below
        // zero, because no floor is applied.
        remain -= chargeAmount;
        this.score -= score;
    }

    public void addTotalSpend(float totalSpend) {
        // The float argument is widened to double before it is added.
        this.totalSpend += totalSpend;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    @Override
    public JsonObject2 read(JsonObject2 b) {
        // JSON keys differ from field names in two places: "id" holds cardNum and "giftamount" is
        // all lower case. The keys match write(JsonObject2), so a card round-trips through it.
        // This returns b on success and null if any lookup throws.
        try {

            cardNum = b.getString("id");
            pwd = b.getString("pwd");
            name = b.getString("name");
            lunar = b.getInt("lunar");
            idCard = b.getString("idCard");
            phone = b.getString("phone");
            sex = b.getString("sex");
            hotelName = b.getString("hotelName");
            level = b.getString("level");
            discount = b.getString("discount");
            giftAmount = b.getString("giftamount");
            totalSpend = b.getDouble("totalSpend");
            remain = b.getDouble("remain");
            charge = b.getDouble("charge");

            finishTime = b.getLong("finishTime");
            pid = b.getLong("pid");

            birthDay = b.getLong("birthDay");
            score = b.getLong("score");
            regTime = b.getLong("regTime");
            lastTime = b.getLong("lastTime");

            state = b.getInt("state");
            type = b.getInt("type");
            useVipPrice = b.getBoolean("useVipPrice");
            deposit = b.getDouble("deposit");

            scoreBase = b.getInt("scoreBase");
            scoreRate = b.getInt("scoreRate");
            memberId = b.getLong("memberId");
            bindTime = b.getLong("bindTime");
            vipState = b.getInt("vipState");
            discountType = b.getInt("discountType");
            carType = b.getString("carType");

            isCheck = b.getInt("isCheck");
            kindCode = b.getInt("kindCode");
            return b;
        } catch (Throwable e) {
            return null;
        }

    }

    @Override
    public boolean write(DataWriter2 w, int version) {
        // The same version groups as the masked writer, but the password is always written and
        // state is written unchanged even for versions 23 and below.
        try {
            w.writeUTF(cardNum);
            w.writeUTF(pwd);
            w.writeUTF(name);
            w.writeUTF(idCard);
            w.writeUTF(phone);
            w.writeUTF(sex);
            w.writeUTF(hotelName);
            w.writeUTF(level);
            w.writeUTF(discount);
            w.writeUTF(giftAmount);

            w.writeDouble(totalSpend);
            w.writeDouble(remain);
            w.writeDouble(charge);

            w.writeLong(finishTime);
            w.writeLong(pid);

            w.writeLong(birthDay);
            w.writeLong(score);

            w.writeLong(regTime);
            w.writeLong(lastTime);

            w.writeInt(state);

            if (version > 23) {
                w.writeInt(type);
                w.writeBoolean(useVipPrice);
            }

            if (version > 33) {
                w.writeDouble(deposit);
            }

            if (version > 53) {
                w.writeInt(scoreBase);
                w.writeInt(scoreRate);
            }

            if (version > 70) {
                w.writeLong(memberId);
            }

            if (version > 71) {
                w.writeInt(lunar);
                w.writeLong(bindTime);
            }

            if (version > 72) {
                w.writeInt(vipState);
            }

            if (version > 78) {
                w.writeInt(discountType);
            }

            if (version > 82) {
                w.writeUTF(carType);
                w.writeInt(isCheck);
                w.writeInt(kindCode);
            }
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 b) {
        // Writes one flat key per field, using the keys read(JsonObject2) expects. It returns b on
        // success and null if any put throws.
        try {
            b.putString("id", cardNum);
            b.putString("pwd", pwd);
            b.putString("name", name);
            b.putInt("lunar", lunar);
            b.putString("idCard", idCard);
            b.putString("phone", phone);
            b.putString("sex", sex);
            b.putString("hotelName", hotelName);
            b.putString("level", level);
            b.putString("discount", discount);
            b.putString("giftamount", giftAmount);
            b.putDouble("totalSpend", totalSpend);
            b.putDouble("remain", remain);
            b.putDouble("charge", charge);

            b.putLong("finishTime", finishTime);
            b.putLong("pid", pid);

            b.putLong("birthDay", birthDay);
            b.putLong("score", score);
            b.putLong("regTime", regTime);
            b.putLong("lastTime", lastTime);

            b.putInt("state", state);
            b.putInt("type", type);
            b.putBoolean("useVipPrice", useVipPrice);
            b.putDouble("deposit", deposit);
            b.putInt("scoreBase", scoreBase);
            b.putInt("scoreRate", scoreRate);
            b.putLong("memberId", memberId);
            b.putLong("bindTime", bindTime);
            b.putInt("vipState", vipState);
            b.putInt("discountType", discountType);
            b.putString("carType", carType);

            b.putInt("isCheck", isCheck);
            b.putInt("kindCode", kindCode);
            return b;
        } catch (Throwable e) {
            return null;
        }

    }


    public void setUseVipPrice(boolean useVipPrice) {
        this.useVipPrice = useVipPrice;
    }

    public int getIsCheck() {
        return isCheck;
    }

    /** The card number (getCardNum). */
    public String getCardNo() {
        return getCardNum();
    }

    /** The member's mobile number (getPhone). */
    public String getMobile() {
        return getPhone();
    }

    /** The card's stored balance (getRemain). */
    public double getBalance() {
        return getRemain();
    }

    public String getCardNum() {
        return cardNum;
    }

    public double getCharge() {
        return charge;
    }

    public void setBindTime(long bindTime) {
        this.bindTime = bindTime;
    }


    public void setLunar(int lunar) {
        this.lunar = lunar;
    }

    public void setKindCode(int kindCode) {
        this.kindCode = kindCode;
    }

    /**
     * The card of a member just added, as the recharge that follows takes it: the pid the server
     * answered with and the request's password, name, card number and phone.
     */
    public static MemberCard4 fromVipRequest(MemberInfo3 request, int pid) {
        MemberCard4 card = null;
        // A null request gives null rather than an empty card.
        if (request != null) {
            card = new MemberCard4();
            card.setPid(pid);
            card.setPwd(request.getPwd());
            card.setName(request.getMemberName());
            card.setCardNum(request.getCardNum());
            card.setPhone(request.getTelephone());
        }
        return card;
    }
}
