/*
 * Member record that saves itself either as a binary stream or as JSON, with defaults of zero,
 * false and empty strings. Both forms carry the same seven fields. The binary read and write must
 * keep the same field order, since the stream holds no field names.
 */
package unnamed;

public class MemberInfo6 extends Saveable2<MemberInfo6>{
    /**
     * Shared instance; newObject and newArray let it make fresh members and arrays of this type.
     */
    public static transient final MemberInfo6 prototype = new MemberInfo6();
    public long memberId = 0;

    public String memberName = "";

    public String telephone = "";

    public String birthDay = "";

    public boolean sex = false;
    
    public long userId = 0;
    
    public int lunar = 0;
    
    @Override
    public MemberInfo6 newObject() {
        return new MemberInfo6();
    }
    
    public void setLunar(int lunar){
        this.lunar=lunar;
    }
    
    public void setTelephone(String telephone){
        this.telephone=telephone;
    }
    
    public String getTelephone(){
        return telephone;
    }

    @Override
    public boolean read(DataReader in) {
        // Reads in write order: long, three UTF strings, boolean, long, int. A failure part way
        // returns false but leaves the fields already read in place.
        try{
            memberId = in.readLong();
            memberName = in.readUTF();
            telephone = in.readUTF();
            birthDay = in.readUTF();
            sex = in.readBoolean();
            userId = in.readLong();
            lunar = in.readInt();
            return true;
        }catch(Throwable e){
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 out) {
        try{
            // Any throwable is swallowed and reported as false, so callers see no cause.
            out.writeLong(memberId);
            out.writeUTF(memberName);
            out.writeUTF(telephone);
            out.writeUTF(birthDay);
            out.writeBoolean(sex);
            out.writeLong(userId);
            out.writeInt(lunar);
            return true;
        }catch(Throwable e){
            return false;
        }
    }

    @Override
    public MemberInfo6[] newArray(int count) {
        return new MemberInfo6[count];
    }
    
    public void setMemberName(String memberName){
        this.memberName=memberName;
    }
    
    public void setMemberId(long memberId){
        this.memberId=memberId;
    }
    
    public void setUserId(long userId){
        this.userId=userId;
    }
    
    public void setBirthDay(String birthDay){
        this.birthDay=birthDay;
    }
    
    public void setSex(boolean sex){
        this.sex=sex;
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        // Each field is looked up by key, so order does not matter here. Anything thrown by a
        // lookup makes this return null instead of json, with earlier fields already changed.
        try{
            memberId = json.getLong("memberId");
            memberName = json.getString("memberName");
            telephone = json.getString("telephone");
            birthDay = json.getString("birthDay");
            sex = json.getBoolean("sex");
            userId = json.getLong("userId");
            lunar = json.getInt("lunar");
            return json;
        }catch(Throwable e){
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        // Returns the same json object filled in, or null if any put throws.
        try{
            json.putLong("memberId", memberId);
            json.putString("memberName", memberName);
            json.putString("telephone", telephone);
            json.putString("birthDay", birthDay);
            json.putBoolean("sex", sex);
            json.putLong("userId", userId);
            json.putInt("lunar", lunar);
            return json;
        }catch(Throwable e){
            return null;
        }
    }

}
