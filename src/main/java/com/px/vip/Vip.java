/*
 * Holds one membership card's identity, balances, points, dates and pricing settings, and converts
 * it between binary streams, JSON objects and other card types. There are two binary layouts.
 * write(dout) and read(din) carry every field in one fixed order. The version-taking write and
 * read methods instead gate later fields on a stream version, so the writer and reader must agree
 * on that version. readObjectWithVersion expects a leading version int before the versioned body,
 * and toMemberCard and valueOf go through the JSON form. chargeMoney, pay and use change the
 * balance, points and spend totals in place.
 */
package com.px.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.px.cloud.db.crmvip.CloudCardInfoRet;
import com.px.cloud.db.crmvip.CloudCreateRechargeArg;
import com.px.cloud.db.vip.CloudAddVipArg;

import java.io.IOException;

/**
 * VIP卡的基本信息
 */
public class Vip extends Saveable<Vip> implements IVip {

    /**
     * Log tag used when copy(IVip[]) catches a failure.
     */
    private static final String TAG = "Vip";

	/**
	 * Stream layout version for the versioned write and read methods. Each field block below is
	 * gated on version, so raising this value only adds fields whose gate it passes.
	 */
	public static final int VERSION = 79;
	/**
	 * Indexed by state, so 0 is the active state. Streams at version 23 or below keep only 0
	 * versus non-zero.
	 */
	public static final String[] STATES = {"启用", "停用", "退卡", "挂失", "过期"};

	/**
	 * A shared instance whose newObject, newArray and readObjectWithVersion create further Vip
	 * objects; readObjectWithVersion fills a new object and never touches this one's fields.
	 */
	public static final Vip READER = new Vip();
	/**
	 * Matches the literal 1 checked in write(dout, version, option), which writes an empty
	 * password in place of pwd.
	 */
	public static final int LIST_OPTION_NO_PWD = 1;

	/**
	 * Set by readObjectWithVersion to the last version it read. It is static, so every instance
	 * and caller shares one value, and it is set even when the read then fails.
	 */
	public static int PREV_VERSION = 0;

	//VIP卡号
   	private String id = "";
   	/**
   	 * Versioned streams carry this only above version 70, so an object read from an older stream
   	 * keeps 0 here.
   	 */
   	private long memberId;
   	//VIP卡密码
   	private String pwd = "";
   	//VIP卡持卡人姓名
   	private String name = "";
   	//证件号
   	private String idCard = "";
    //手机号码
  	private String phone = "";
    //性别
   	private String sex = "";
   	//所属门店
   	private String hotelName = "";
   	//VIP卡级别名称
   	private String level = "";
   	//VIP卡折扣
   	private String discount = "";
   	//赠送金额
   	private String giftamount = "";
   	//累计消费总额
   	private double totalSpend = 0.0;
   	//账户余额
   	private double remain = 0.0;
   	//累计充值总额
   	private double charge = 0.0;
   	//截止日期
   	private long finishTime = 0;
   	//关联平台Id
   	private long pid = 0;
   	//生日
   	private long birthDay = 0;
   	//积分
   	private long score = 0;
   	//注册时间
   	private long regTime = 0;
    //绑卡时间
    private long bindTime = 0;
   	//最后消费时间
   	private long lastTime = 0;
    //阳历/阴历
    private int lunar;
   	//状态，下标对应STATES
   	private int state = 0;

   	//卡类型
   	private int type = 0;
    // 是否使用会员价
    private boolean useVipPrice = true;

    // 预存
    private double deposit = 0.0;

    /**
     * Paired with scoreRate in versioned streams above version 53; this class only stores and
     * copies it and does no arithmetic with it.
     */
    private int scoreBase = 0;

    // 积分抵价比例
    private int scoreRate = 0;

    /**
     * readMemberCard sets 1 for full_discount, 3 for schema_discount and 2 for any other type; it
     * stays 0 until then. Versioned streams carry it only above version 78.
     */
    private int discountType = 0;




	/**
	 * 初始化VIP
	 */
	public Vip() {
		super();
	}

	@Override
	public Vip newObject() {
		// A fresh object with default fields; nothing is copied from this one.
		return new Vip();
	}

	@Override
	public Vip[] newArray(int len) {
		// Every slot of the returned array is null.
		return new Vip[len];
	}

	@Override
	public boolean write(DataOutput dout, int version, int option) {
		// Starts true and only an exception turns it false, while the other writers start false
		// and set true at the end; in both cases part of the record may already be in dout.
		boolean r = true;
		try {
			// Field order is the wire format, so any reordering here needs the same change in
			// read(din, version).
			dout.writeUTF(id);
			// With option 1 the password is replaced by an empty string. A reader gets "" as pwd,
			// not the stored value.
			dout.writeUTF(1 == option ? "" : pwd);
			dout.writeUTF(name);
			dout.writeUTF(idCard);
			dout.writeUTF(phone);
			dout.writeUTF(sex);
			dout.writeUTF(hotelName);
			dout.writeUTF(level);
			dout.writeUTF(discount);
			dout.writeUTF(giftamount);
			dout.writeDouble(totalSpend);
			dout.writeDouble(remain);
			dout.writeDouble(charge);
			dout.writeLong(finishTime);
			dout.writeLong(pid);
			dout.writeLong(birthDay);
			dout.writeLong(score);
			dout.writeLong(regTime);
			dout.writeLong(lastTime);
			// Streams at version 23 or below have no room for the newer states, so every non-zero
			// state is written as 1. A card that is lost or expired comes back as STATES[1] after
			// the round trip.
			dout.writeInt(version > 23 ? state : (0 == state ? 0 : 1));
			// Each gate must match read(din, version): at version 54 the record ends after
			// scoreRate, and memberId, lunar, bindTime, vipState and discountType are not written.
			if (version > 23) {
				dout.writeInt(type);
				dout.writeBoolean(useVipPrice);
			}
			if (version > 33) {
				dout.writeDouble(deposit);
			}
            if (version > 53) {
                dout.writeInt(scoreBase);
                dout.writeInt(scoreRate);
            }
            if (version > 70) {
				dout.writeLong(memberId);
            }
			if (version > 71) {
				dout.writeInt(lunar);
				dout.writeLong(bindTime);
			}
			if (version > 72) {
				// vipState is a separate int from state and is carried only above version 72.
				dout.writeInt(vipState);
			}
			if (version > 78) {
				dout.writeInt(discountType);
			}
		} catch (Throwable t) {
			r = false;
		}
		return r;
	}

	@Override
	public boolean write(DataOutput dout) {
		// Fixed layout with no version gates; only read(din) parses this output, since it expects
		// the same order.
		boolean r = false;
		try {
			dout.writeUTF(id);
			dout.writeUTF(pwd);
			dout.writeUTF(name);
			// lunar sits third here, right after name, whereas the versioned layout puts it just
			// before bindTime.
			dout.writeInt(lunar);
			dout.writeUTF(idCard);
			dout.writeUTF(phone);
			dout.writeUTF(sex);
			dout.writeUTF(hotelName);
			dout.writeUTF(level);
			dout.writeUTF(discount);
			dout.writeUTF(giftamount);
			dout.writeDouble(totalSpend);
			dout.writeDouble(remain);
			dout.writeDouble(charge);
			dout.writeLong(finishTime);
			dout.writeLong(pid);
			dout.writeLong(birthDay);
			dout.writeLong(score);
			dout.writeLong(regTime);
			dout.writeLong(lastTime);
			dout.writeInt(state);
			dout.writeInt(type);
			dout.writeBoolean(useVipPrice);
			dout.writeDouble(deposit);
            dout.writeInt(scoreBase);
            dout.writeInt(scoreRate);

			dout.writeLong(memberId);
			dout.writeLong(bindTime);
			dout.writeInt(vipState);
			dout.writeInt(discountType);
			r = true;
		} catch (Throwable t) {
		}
		return r;
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		boolean r = false;
		try {
			dout.writeUTF(id);
			dout.writeUTF(pwd);
			dout.writeUTF(name);
			dout.writeUTF(idCard);
			dout.writeUTF(phone);
			dout.writeUTF(sex);
			dout.writeUTF(hotelName);
			dout.writeUTF(level);
			dout.writeUTF(discount);
			dout.writeUTF(giftamount);
			dout.writeDouble(totalSpend);
			dout.writeDouble(remain);
			dout.writeDouble(charge);
			dout.writeLong(finishTime);
			dout.writeLong(pid);
			dout.writeLong(birthDay);
			dout.writeLong(score);
			dout.writeLong(regTime);
			dout.writeLong(lastTime);
			// Unlike the option overload, state is written as it is at every version, so a state
			// of 3 stays 3 even in a version 23 stream.
			dout.writeInt(state);
			if (version > 23) {
				dout.writeInt(type);
				dout.writeBoolean(useVipPrice);
			}
			if (version > 33) {
				dout.writeDouble(deposit);
			}
            if (version > 53) {
                dout.writeInt(scoreBase);
                dout.writeInt(scoreRate);
            }
            if (version > 70) {
				dout.writeLong(memberId);
            }
			if (version > 71) {
				dout.writeInt(lunar);
				dout.writeLong(bindTime);
			}

			if (version > 72) {
				dout.writeInt(vipState);
			}
			if (version > 78) {
				dout.writeInt(discountType);
			}
			r = true;
		} catch (Throwable t) {
		}
		return r;
	}

	@Override
	public boolean read(DataInput din) {
		// Mirrors write(dout) field for field, with lunar third; a stream from a versioned writer
		// would misalign from the fourth field. On a throw it returns false, and fields already
		// read stay overwritten.
		boolean r = false;
		try {
			id = din.readUTF();
			pwd = din.readUTF();
			name = din.readUTF();
			lunar = din.readInt();
			idCard = din.readUTF();
			phone = din.readUTF();
			sex = din.readUTF();
			hotelName = din.readUTF();
			level = din.readUTF();
			discount = din.readUTF();
			giftamount = din.readUTF();
			totalSpend = din.readDouble();
			remain = din.readDouble();
			charge = din.readDouble();
			finishTime = din.readLong();
			pid = din.readLong();
			birthDay = din.readLong();
			score = din.readLong();
			regTime = din.readLong();
			lastTime = din.readLong();
			state = din.readInt();
			type = din.readInt();
			useVipPrice = din.readBoolean();
			deposit = din.readDouble();
            scoreBase = din.readInt();
            scoreRate = din.readInt();

			memberId = din.readLong();
			bindTime = din.readLong();
			vipState = din.readInt();
			discountType = din.readInt();
			r = true;
		} catch (Throwable t) {
		}
		return r;
	}

	@Override
	public Vip readObjectWithVersion(DataInput din) {
		Vip t = null;
		if (null != din) {
			try {
                // The first int of the stream is the version; it goes into PREV_VERSION before the
                // body is read, and then into read(din, version) on a new object.
                int version = din.readInt();
                PREV_VERSION = version;
                t = new Vip();
                // A failed body read gives null instead of a half-filled object; an IOException on
                // the version int also gives null.
                if (!t.read(din, version)) {
    				t = null;
    			}
            } catch (IOException e) {
            }
		}
		return t;
	}

	@Override
	public boolean read(DataInput din, int version) {
		boolean r = false;
		try {
			id = din.readUTF();
			pwd = din.readUTF();
			name = din.readUTF();
			idCard = din.readUTF();
			phone = din.readUTF();
			sex = din.readUTF();
			hotelName = din.readUTF();
			level = din.readUTF();
			discount = din.readUTF();
			giftamount = din.readUTF();
			totalSpend = din.readDouble();
			remain = din.readDouble();
			charge = din.readDouble();
			finishTime = din.readLong();
			pid = din.readLong();
			birthDay = din.readLong();
			score = din.readLong();
			regTime = din.readLong();
			lastTime = din.readLong();
			state = din.readInt();
			// Fields behind a gate the version fails keep their prior values. On an object from
			// readObjectWithVersion these are the defaults, so version 23 leaves useVipPrice true
			// and deposit 0.0.
			if (version > 23) {
				type = din.readInt();
				useVipPrice = din.readBoolean();
			}
			if (version > 33) {
				deposit = din.readDouble();
			}
            if (version > 53) {
                scoreBase = din.readInt();
                scoreRate = din.readInt();
            }
            if (version > 70) {
				memberId = din.readLong();
            }
			if (version > 71) {
				lunar = din.readInt();
				bindTime = din.readLong();
			}
			if (version > 72) {
				vipState = din.readInt();
			}
			if (version > 78) {
				discountType = din.readInt();
			}
			r = true;
		} catch (Throwable t) {
		}
		return r;
	}

	@Override
	public JsonObject read(JsonObject din) {
		// Uses the same key names as write(JsonObject). On a throw it returns null, but fields
		// read before the failure stay set on this object.
		try {
			id = din.readUTF("id");
			pwd = din.readUTF("pwd");
			name = din.readUTF("name");
			lunar = din.readInt("lunar");
			idCard = din.readUTF("idCard");
			phone = din.readUTF("phone");
			sex = din.readUTF("sex");
			hotelName = din.readUTF("hotelName");
			level = din.readUTF("level");
			discount = din.readUTF("discount");
			giftamount = din.readUTF("giftamount");
			totalSpend = din.readDouble("totalSpend");
			remain = din.readDouble("remain");
			charge = din.readDouble("charge");
			finishTime = din.readLong("finishTime");
			pid = din.readLong("pid");
			birthDay = din.readLong("birthDay");
			score = din.readLong("score");
			regTime = din.readLong("regTime");
			lastTime = din.readLong("lastTime");
			state = din.readInt("state");
			type = din.readInt("type");
			useVipPrice = din.readBoolean("useVipPrice");
			deposit = din.readDouble("deposit");
            scoreBase = din.readInt("scoreBase");
            scoreRate = din.readInt("scoreRate");

			memberId = din.readLong("memberId");
			bindTime = din.readLong("bindTime");
			vipState = din.readInt("vipState");
			discountType = din.readInt("discountType");
		} catch (Throwable t) {
			din = null;
		}
		return din;
	}

	/**
	 * This member in the program's version's form, as the bill argument (unnamed.OrderParams)
	 * holds it: unnamed.MemberCard4 keeps the same JSON layout.
	 */
	public unnamed.MemberCard4 toMemberCard() {
		unnamed.MemberCard4 ret = new unnamed.MemberCard4();
		// write(JsonObject) returns null if a put throws, and that null is what ret.read receives.
		ret.read(write(new JsonObject()));
		return ret;
	}

	/** The member of the bill argument in this form; null for null. */
	public static Vip valueOf(unnamed.MemberCard4 card) {
		if (card == null) {
			return null;
		}
		Vip ret = new Vip();
		// The return value of read is ignored, so a Vip is returned even if reading stopped
		// partway, with only the fields before the failure set.
		ret.read(JsonObject.of(card.write(new JsonObject())));
		return ret;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		// Puts every field under its own name, pwd included, with no version or option gating; on
		// an exception it returns null instead of the partly filled object.
		try {
			dout.put("id", id);
			dout.put("pwd", pwd);
			dout.put("name", name);
			dout.put("lunar", lunar);
			dout.put("idCard", idCard);
			dout.put("phone", phone);
			dout.put("sex", sex);
			dout.put("hotelName", hotelName);
			dout.put("level", level);
			dout.put("discount", discount);
			dout.put("giftamount", giftamount);
			dout.put("totalSpend", totalSpend);
			dout.put("remain", remain);
			dout.put("charge", charge);
			dout.put("finishTime", finishTime);
			dout.put("pid", pid);
			dout.put("birthDay", birthDay);
			dout.put("score", score);
			dout.put("regTime", regTime);
			dout.put("lastTime", lastTime);
			dout.put("state", state);
			dout.put("type", type);
			dout.put("useVipPrice", useVipPrice);
			dout.put("deposit", deposit);
            dout.put("scoreBase", scoreBase);
            dout.put("scoreRate", scoreRate);

			dout.put("memberId", memberId);
			dout.put("bindTime", bindTime);
			dout.put("vipState", vipState);
			dout.put("discountType", discountType);
		} catch (Throwable t) {
			dout = null;
		}
		return dout;
	}

	/**
	 * 解析会员卡json数据，赋值各个对象属性
	 */
	public boolean readMemberCard(JsonObject jsonObject) {
		boolean r = false;
		try {
			// Runs before the type check, so useVipPrice is already overwritten if a later read
			// throws.
			this.useVipPrice = jsonObject.readBoolean("isVipPrice");
			// The key is spelled disCountType here. A string other than the two matched values
			// falls to type 2 and leaves discount unchanged.
			String type = jsonObject.readUTF("disCountType");
			if (StringTool.equals(type,"full_discount")) {
				// discount becomes the rate's text form, so a rate of 0.8 gives "0.8"; for type 3
				// it becomes the id's digits, so 12 gives "12".
				this.discount = String.valueOf(jsonObject.readFloat("discountRate"));
				this.discountType = 1;
			}
			else if (StringTool.equals(type,"schema_discount")) {
				this.discount = String.valueOf(jsonObject.readLong("discountId"));
				this.discountType = 3;
			}
			else {
				this.discountType = 2;
			}
			r = true;
		} catch (Throwable t) {
		}
		return r;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public long getMemberId() {
		return memberId;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	@Override
	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	@Override
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	@Override
	public String getPermission() {
		// getPermission and setPermission read and write hotelName; copy(IVip) relies on this to
		// fill hotelName from getPermission.
		return hotelName;
	}

	public void setPermission(String permission) {
		this.hotelName = permission;
	}

	@Override
	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	@Override
	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getGiftAmount() {
		return giftamount;
	}

	public void setGiftamount(String giftamount) {
		this.giftamount = giftamount;
	}

	@Override
	public double getTotalSpend() {
		return totalSpend;
	}

	public void setTotalSpend(double totalSpend) {
		this.totalSpend = totalSpend;
	}

	@Override
	public double getRemain() {
		return remain;
	}

	public void setRemain(double remain) {
		this.remain = remain;
	}

	@Override
	public double getCharge() {
		return charge;
	}

	public void setCharge(double charge) {
		this.charge = charge;
	}

	@Override
	public long getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(long finishTime) {
		this.finishTime = finishTime;
	}

	@Override
	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	@Override
	public long getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(long birthDay) {
		this.birthDay = birthDay;
	}

	@Override
	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}

	@Override
	public long getRegTime() {
		return regTime;
	}

	public void setRegTime(long regTime) {
		this.regTime = regTime;
	}

	@Override
	public long getBindTime() {
		return bindTime;
	}

	public void setBindTime(long bindTime) {
		this.bindTime = bindTime;
	}

	@Override
	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	@Override
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public int getType() {
		return type;
	};

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public boolean isUseVipPrice() {
		return useVipPrice;
	}

	public void setUseVipPrice(boolean useVipPrice) {
		this.useVipPrice = useVipPrice;
	}

	public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

	public int getScoreBase() {
        return scoreBase;
    }

    public void setScoreBase(int scoreBase) {
        this.scoreBase = scoreBase;
    }

	public int getScoreRate() {
        return scoreRate;
    }

    public void setScoreRate(int scoreRate) {
        this.scoreRate = scoreRate;
    }

	public int getDiscountType() {
		return discountType;
	}

	public void setDiscountType(int discountType) {
		this.discountType = discountType;
	}

	public static Vip[] copy(IVip[] ipms) {
		// A null input gives null. A null element gives a null entry, since copy(IVip) returns
		// null for it. Any exception drops the whole result to null.
		Vip[] vips = null;
		if (null == ipms) {
			vips = null;
		} else {
			try {
				// The result has the same length and order as the input.
				vips = new Vip[ipms.length];
				for (int i = 0; i < vips.length; i++) {
					vips[i] = copy(ipms[i]);
				}
			} catch (Throwable t) {
				Log.e(TAG, t);
				vips = null;
			}
		}
		return vips;
	}

	public static Vip copy(IVip ipm) {
		// Copies only the fields listed below. giftamount, useVipPrice, deposit, scoreBase,
		// scoreRate, lunar, vipState and discountType keep their defaults.
		Vip vip = null;
		if (null != ipm) {
			vip = new Vip();
			vip.id  	= ipm.getId();
			vip.memberId = ipm.getMemberId();
			vip.pwd = ipm.getPwd();
			vip.name = ipm.getName();
			vip.idCard = ipm.getIdCard();
			vip.phone = ipm.getPhone();
			vip.sex = ipm.getSex();
			// The source's permission value goes into hotelName, which getPermission returns here.
			vip.hotelName = ipm.getPermission();
			vip.level = ipm.getLevel();
			vip.discount = ipm.getDiscount();
			vip.totalSpend = ipm.getTotalSpend();
			vip.remain = ipm.getRemain();
			vip.charge = ipm.getCharge();
			vip.finishTime = ipm.getFinishTime();
			vip.pid = ipm.getPid();
			vip.birthDay = ipm.getBirthDay();
			vip.score = ipm.getScore();
			vip.regTime = ipm.getRegTime();
			vip.lastTime = ipm.getLastTime();
			vip.state	= ipm.getState();
			vip.type = ipm.getType();
			vip.bindTime = ipm.getBindTime();
		}
		return vip;
	}

	/**
	 * 由云平台新增会员参数创建Vip
	 */
	public static Vip copy(CloudAddVipArg arg, int pid) {
		// pid arrives as an int and is widened to the long field. Only pid, pwd, name, id and
		// phone are set; every other field keeps its default.
		Vip vip = null;
		if (arg != null) {
			vip = new Vip();
			vip.pid = pid;
			vip.pwd = arg.getPwd();
			vip.name = arg.getMemberName();
			vip.id = arg.getCardNum();
			vip.phone = arg.getTelephone();
		}
		return vip;
	}

	/**
	 * 由CRM开卡充值参数创建Vip
	 */
	public static Vip copyCRM(CloudCreateRechargeArg arg, long pid) {
		// Sets the same five fields as the cloud copy, taken from the CRM argument's password,
		// name, card number and mobile.
		Vip vip = null;
		if (arg != null) {
			vip = new Vip();
			vip.pid = pid;
			vip.pwd = arg.getPassword();
			vip.name = arg.getMemberName();
			vip.id = arg.getCardNo();
			vip.phone = arg.getMobile();
		}
		return vip;
	}

	/**
	 * 拷贝CRM数据到Vip
	 */
	public static Vip copyCRMByCloudCardInfoRet(CloudCardInfoRet arg, long pid) {
		// No password is taken here, so pwd keeps its default. The card number fills both id and
		// idCard.
		Vip vip = null;
		if (arg != null) {
			vip = new Vip();
			vip.pid = pid;
			vip.name = arg.getMemberName();
			vip.id = arg.getCardNo();
			vip.phone = arg.getMobile();
			vip.idCard = arg.getCardNo();
		}
		return vip;
	}
	/**
	 * vip充值
	 */
	public void chargeMoney(double money) {
		// Both totals rise by the same amount: remain 50 and charge 200 with money 100 give remain
		// 150 and charge 300. A negative amount lowers both.
		remain += money;
		charge += money;
	}

	/**
	 * 订单消费
	 */
	public void pay(float vipPay, int score) {
		// The float amount is widened to double and subtracted. remain can go below zero here, so
		// remain 10 with vipPay 15 gives -5.
		remain -= vipPay;
		// this. is needed because the score parameter shadows the field.
		this.score -= score;
	}

	/**
	 * 使用会员增加消费
	 */
	public void use(float realMoney) {
		// Only totalSpend changes here; remain is lowered by pay, not by this method.
		totalSpend += realMoney;
	}
	
	/**
	 * 获取去除赠送金额后的剩余金额
	 */
	public double getRemainNoGift() {
		double noGiftRemain = 0d;
		// Remain 100 with giftamount "30" gives 70, and remain 20 with "30" gives -10, which the
		// next line clamps to 0.
		noGiftRemain = remain - NumTool.atod(giftamount);
		noGiftRemain = Math.max(0, noGiftRemain);
		return noGiftRemain;
	}

	public String getHotelName() {
		return hotelName;
	}

	public String getLowId() {
		// Computed once and cached, and computed again when id no longer matches the cached
		// value.
		if (lowId == null || !id.equalsIgnoreCase(lowId)){
			// An id of "AB12" caches "ab12". After setId("CD34") the cached value no longer
			// matches, so it is recomputed as "cd34".
			lowId = id.toLowerCase();
		}
		return lowId;
	}

	public int getLunar() {
		return lunar;
	}

	public void setLunar(int lunar) {
		this.lunar = lunar;
	}

	public int getVipState() {
		return vipState;
	}

	public void setVipState(int vipState) {
		this.vipState = vipState;
	}

	/**
	 * Cache for getLowId; none of the write methods include it.
	 */
	private String lowId;

	/**
	 * Kept apart from state and never used as an index into STATES here. Versioned streams carry
	 * it above version 72, and the fixed and JSON forms always include it.
	 */
	private int vipState;

	public boolean isUseDiscount(){
		// False only when discountType is 2 and useVipPrice is false. Types 1 and 3 always count
		// as using a discount.
		return 2 != discountType || useVipPrice;
	};
}
