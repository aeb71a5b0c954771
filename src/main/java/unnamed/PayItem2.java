/*
 * Holds one payment type: an id, name and memo, a packed type code, an enabled state, value and
 * price, optional groupon data and an extra int. Most predicates decode rtype, the type code
 * shifted right by one, and test it against fixed numbers, while getTypeString turns it into a
 * label from PAY_TYPE_NAMES. equals, sameAs and hashCode share one rule per rtype group, so equal
 * items always hash alike. There are three serialized forms: an unversioned binary stream, a
 * versioned binary stream gated by version numbers, and JSON. Each read must take fields in the
 * order its matching write puts them, and every read and write reports failure by returning false
 * or null instead of throwing.
 */
package unnamed;

/**
 * type holds rtype above its lowest bit, and equality and hashing depend mainly on rtype.
 */
public class PayItem2 extends Saveable2<PayItem2> implements PaymentTypeItem {
     /**
      * Carried in all three formats, but the versioned stream holds it only above
      * DATA_VERSION_23700_PREVIOUS; nothing in this class interprets it.
      */
     public int visualForAssist;
     /**
      * May be null, in which case each groupon check returns false.
      */
     public FoodCheckRecord grouponInfo;
     /**
      * getTypeString uses the rtype value as the index, so reordering entries changes the label of
      * every stored type.
      */
     public static final String[] PAY_TYPE_NAMES={"现金","刷卡","优惠券","团购劵","会员主账户消费","挂账","微信","支付宝","第三方支付","红包","会员积分抵现","会员赠送账户消费","云闪付","其他"};
     public static final int DEFAULT_VERSION=DataVersionConstants.DATA_VERSION_23905;
    public String memo="";
    public String id="";
    public String name="";
    /**
     * Packed code: bit 0 is tested by isTypeEven, and the remaining bits form rtype. Example: type
     * 5 gives rtype 2 with the low bit set.
     */
    public int type=0;
    public int state=0;
    /**
     * value and price are compared and hashed by their raw bits, and only for rtypes outside 4, 6,
     * 7, 10 and 11.
     */
    public float value=0f;
    public float price=0f;
    /**
     * One shared instance left at default field values.
     */
    public static final PayItem2 EMPTY=new PayItem2();
    /**
     * Only the exact class matches, so a subclass instance is never equal. The field comparison is
     * in sameAs.
     */
    @Override
    public boolean equals(Object o) {
        // The class check comes before the cast, so the cast below cannot fail.
        if(o==null)return false;
        Class<?> clazz=o.getClass();
        if(PayItem2.class!=clazz){
            return false;
        }
        PayItem2 obj=(PayItem2)o;
        return sameAs(obj);
    }

    public PayItem2() {

    }

    /**
     * Indexes the array directly, not by rtype. Any index outside 0 to 13, negatives included,
     * gets a "未知[i]" label instead of throwing.
     */
    public static String getTypeName(int i) {
        if(i<0||i>= PAY_TYPE_NAMES.length){
            return "未知["+i+"]";
        }else{
            return PAY_TYPE_NAMES[i];
        }
    }
    /**
     * Only state 0 counts as normal; every other value reads as disabled.
     */
    public String getStateString() {
        return this.state==0?"正常":"停用";
    }

    public boolean isActive() {
        return this.state==0;
    }

    public boolean isRtypeSeven() {
        return getRtype()==7;
    }

    public boolean isCrm() {
        if(TextUtils2.isNotEmpty(memo)){
            // contains is case-sensitive.
            return memo.contains("CRM");
        }
        return false;
    }

    public String getMemo() {
        return this.memo;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Drops the lowest bit. Example: type 13 gives rtype 6, and isTypeEven is false for it.
     */
    public int getRtype() {
        return this.type>>1;
    }

    public int getState() {
        return this.state;
    }

    public int getType() {
        return this.type;
    }

    public boolean isPrepaid() {
        // Example: type 13 has rtype 6 and type 24 has rtype 12, so both count as prepaid.
        return isPrepaidRtype(getRtype());
    }

    public static boolean isPrepaidRtype(int rtype) {
        return (rtype==6||rtype==7)||rtype==12;
    }

    /**
     * For rtypes 4, 10 and 11 the hash uses rtype alone, matching sameAs, which treats all such
     * items as equal.
     */
    @Override
    public int hashCode() {
        int prime=29;
        int i=87;
        int rtype=getRtype();
        i+=rtype;
        // Example: types 8 and 9 both have rtype 4 and both hash to 87 + 4 = 91, as they must,
        // since sameAs treats them as equal.
        if(rtype==10||rtype==4||rtype==11){
            return i;
        }
        // Example: for type 12 (rtype 6) the running value is 87 + 6 + 12 = 105 before id is mixed
        // in.
        i+=type;
        i=i*prime+ObjectUtils.hashOf(this.id);
        i=i*prime+ObjectUtils.hashOf(this.name);
        // value and price are left out for rtypes 6 and 7 because sameAs ignores them there;
        // mixing them in would give equal items different hashes.
        if(rtype==7||rtype==6){
            return i;
        }
        i=i*prime+Float.floatToIntBits(this.value);
        i=i*prime+Float.floatToIntBits(this.price);
        return i;
    }

    public boolean isRtypeOne() {
        return 1==getRtype();
    }

    public boolean isRtypeZero() {
        return 0==getRtype();
    }

    public boolean isRtypeAccount() {
        // Rtypes 9 to 11 correspond to raw types 18 through 23.
        int rtype=getRtype();
        return rtype==11||rtype==10||rtype==9;
    }

    public boolean isRtypeSpecialA() {
        return getRtype()==9999;
    }

    public boolean isRtypeSpecialB() {
        return getRtype()==9998;
    }

    public boolean hasGrouponValid() {
        if(this.grouponInfo==null) {
            return false;
        }
        return this.grouponInfo.isMt();
    }

    public boolean hasGrouponFlag() {
        if(grouponInfo==null) {
            return false;
        }
        return grouponInfo.isMtType3();
    }

    /**
     * Needs both the grouponInfo check and an id of exactly "-1".
     */
    public boolean isGrouponUnlimited() {
        if(grouponInfo==null) {
            return false;
        }
        return grouponInfo.isMtType3()&&TextUtils2.equalsNullSafe(id,"-1");
    }

    public boolean isTypeEven() {
        // Tests the bit that getRtype discards, so two items with the same rtype can differ here.
        return (type&1)==0;
    }

    public boolean isRtypeTwo() {
        return getRtype()==2;
    }

    /**
     * The unversioned form always carries every field, grouponInfo and visualForAssist included.
     * The order must match write(DataWriter2).
     */
    @Override
    public boolean read(DataReader reader) {
        // Fields are assigned as they are read, so a failure midway leaves earlier fields updated
        // and later ones unchanged, and the caller sees only false.
        try{
            this.id=reader.readUTF();
            this.name=reader.readUTF();
            this.type=reader.readInt();
            this.memo=reader.readUTF();
            this.state=reader.readInt();
            this.value=reader.readFloat();
            this.price=reader.readFloat();
            // Reads through the shared FoodCheckRecord.DEFAULT; its layout has to match what
            // writeSaveable puts at the same position in write.
            this.grouponInfo=FoodCheckRecord.DEFAULT.readCheckObject(reader);
            this.visualForAssist=reader.readInt();
            return true;

        }catch(Throwable e){
            return false;
        }
    }

    public boolean isRtypeNine() {
        return getRtype()==9;
    }

    public void setMemo(String s) {
        this.memo=s;
    }

    public void setName(String s) {
        this.name=s;
    }

    public void setState(int i) {
        this.state=i;
    }

    public void setType(int i) {
        this.type=i;
    }

    public boolean isRtypeEight() {
        return getRtype()==8;
    }

    public boolean isRtypeTwelve() {
        return getRtype()==12;
    }
    public boolean isRtypeMulti() {
        // Same rtype set as isRtypeBundle and as the group that sameAs and hashCode compare on
        // rtype alone.
        int rtype=getRtype();
        return rtype==4||rtype==11||rtype==10;
    }

    public boolean isRtypeEleven() {
        return getRtype()==11;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        // read(DataReader) follows this field order; adding a field means changing both, and data
        // written in the old layout would then be misread.
        try{
            writer.writeUTF(this.id);
            writer.writeUTF(this.name);
            writer.writeInt(this.type);
            writer.writeUTF(this.memo);
            writer.writeInt(this.state);
            writer.writeFloat(this.value);
            writer.writeFloat(this.price);
            writeSaveable(writer,this.grouponInfo);
            writer.writeInt(visualForAssist);
            return true;

        }catch(Throwable e){
            return false;
        }
    }

    public boolean isRtypeBundle() {
        int rtype=getRtype();
        return rtype==4||rtype==10||rtype==11;
    }

    public boolean isRtypeTen() {
        return getRtype()==10;
    }

    public boolean isRtypeSix() {
        return getRtype()==6;
    }

    public float getValue() {
        return this.value;
    }

    public boolean isTypeThreeOrTwo() {
        int rtype=getRtype();
        return (rtype==3)||(rtype==2);
    }

    /**
     * Unlike getTypeName, this indexes by rtype, and rtype 1024 has its own label.
     */
    public String getTypeString() {
        int rtype=getRtype();
        // Example: type 28 gives rtype 14, one past the array, and reads 未知[14]; type 2048 gives
        // rtype 1024 and its own label. Negative types shift to negative rtypes and fall to the
        // unknown branch.
        if(rtype>=0&&rtype< PAY_TYPE_NAMES.length){
            return PAY_TYPE_NAMES[rtype];
        }else if(rtype==1024){
            return "会员卡消费";
        }else{
            return "未知["+rtype+"]";
        }
    }

    public void setValue(float f) {
        this.value=f;
    }

    @Override
    public PayItem2 newObject() {
        return new PayItem2();
    }

    @Override
    public PayItem2[] newArray(int size) {
        return new PayItem2[size];
    }

    public String getId() {
        return this.id;
    }

    public void setId(String s) {
        this.id=s;
    }

    public float getPrice() {
        return this.price;
    }

    public void setPrice(float f) {
        this.price=f;
    }

    public FoodCheckRecord getGrouponInfo() {
        return this.grouponInfo;
    }

    /**
     * Later fields exist only above their version threshold; older data leaves them at their
     * current values. These conditions must mirror write(DataWriter2,int) exactly, or every
     * following field is misread.
     */
    @Override
    public boolean read(DataReader reader,int ver) {
        try{
            this.id=reader.readUTF();
            this.name=reader.readUTF();
            this.type=reader.readInt();
            this.memo=reader.readUTF();
            this.state=reader.readInt();
            // Example: ver 50 reads value and price but neither grouponInfo nor visualForAssist;
            // ver 1 reads only the first five fields.
            if(ver>1){
                this.value=reader.readFloat();
                this.price=reader.readFloat();
            }
            if(ver>67){
                // The version is passed on so the nested record reads its own version-dependent
                // layout.
                this.grouponInfo=FoodCheckRecord.DEFAULT.readCheckObject(reader,ver);
            }
            if(ver>DataVersionConstants.DATA_VERSION_23700_PREVIOUS){
                this.visualForAssist=reader.readInt();
            }
            return true;

        }catch(Throwable e){
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer,int ver) {
        try{
            writer.writeUTF(this.id);
            writer.writeUTF(this.name);
            writer.writeInt(this.type);
            writer.writeUTF(this.memo);
            writer.writeInt(this.state);
            if(ver>1){
                writer.writeFloat(this.value);
                writer.writeFloat(this.price);
            }
            if(ver>67){
                writeSaveable(writer,this.grouponInfo,ver);
            }
            if(ver>DataVersionConstants.DATA_VERSION_23700_PREVIOUS){
                writer.writeInt(visualForAssist);
            }
            return true;

        }catch(Throwable e){
            return false;
        }
    }

    public void setGrouponInfo(FoodCheckRecord foodCheckRecord) {
        this.grouponInfo=foodCheckRecord;
    }

    /**
     * Rtypes 4, 10 and 11 match on rtype alone. Rtypes 6 and 7 also compare type, id and name but
     * ignore value and price. All others compare value and price too. memo, state, grouponInfo and
     * visualForAssist never count.
     */
    public boolean sameAs(PayItem2 another) {
        if(another==null) {
            return false;
        }
        int rtype=getRtype();
        // A different rtype rules out equality before any group rule, so a rtype-4 item never
        // matches a rtype-10 one.
        if(rtype!=another.getRtype()) {
            return false;
        }
        if(rtype==10||rtype==4||rtype==11) {
            return true;
        }
        // Past this point the full type must match, so the low bit decides equality for these
        // groups.
        if(this.type!=another.type) {
            return false;
        }
        if(!ObjectUtils.equalsNullSafe(this.id,another.id)) {
            return false;
        }
        if(!ObjectUtils.equalsNullSafe(this.name,another.name)) {
            return false;
        }
        if(rtype==7||rtype==6) {
            return true;
        }
        // Comparison is bitwise: NaN equals NaN, while 0.0 and -0.0 differ.
        if(Float.floatToIntBits(this.value)!=Float.floatToIntBits(another.value)) {
            return false;
        }
        return Float.floatToIntBits(this.price)==Float.floatToIntBits(another.price);
    }

    public boolean isRtypeThree() {
        return getRtype()==3;
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try{
            // As in the binary reads, fields already set keep their new values when a later lookup
            // fails, but here the caller gets null.
            this.id=json.getString("id");
            this.name=json.getString("name");
            this.type=json.getInt("type");
            // A present "txNo" fills memo instead of "memo". write only emits "memo".
            JsonValue val=json.getValue("txNo");
            if(val!=null){
                this.memo=val.asString();
            }else{
                this.memo=json.getString("memo");
            }
            this.state=json.getInt("state");
            this.value=json.getFloat("value");
            this.price=json.getFloat("price");
            this.grouponInfo=(FoodCheckRecord)json.readObject("grouponInfo",FoodCheckRecord.DEFAULT);
            this.visualForAssist=json.getInt("visualForAssist");
            return json;

        }catch(Throwable e){
            return null;
        }
    }

    public void setVisualForAssist(int val) {
        this.visualForAssist=val;
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try{
            // Key names must match those read(JsonObject2) looks up, or values are lost on a round
            // trip.
            json.putString("id",this.id);
            json.putString("name",this.name);
            json.putInt("type",this.type);
            json.putString("memo",this.memo);
            json.putInt("state",this.state);
            json.putFloat("value",this.value);
            json.putFloat("price",this.price);
            json.putObject("grouponInfo",this.grouponInfo);
            // typeStr and stateString are derived output only; read(JsonObject2) ignores them.
            json.putString("typeStr",getTypeString());
            json.putString("stateString",getStateString());
            json.putInt("visualForAssist",visualForAssist);
            return json;

        }catch(Throwable e){
            return null;
        }
    }
}
