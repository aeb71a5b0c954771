/*
 * Holds a hotel member record (hotel id, label array, member id and name) and converts it to and
 * from a binary stream and a JSON object. The binary reader and writer must handle the fields in
 * the same order, or the stream is misread. Each converter catches any Throwable and reports
 * failure as false or null. Fields already handled before the failure keep their new values.
 */
package unnamed;

public class HotelMemberData extends Saveable2<HotelMemberData> {
    /**
     * Shared instance; newObject and newArray return fresh objects rather than this one.
     */
    public static final HotelMemberData PROTOTYPE = new HotelMemberData();
    public long hotelId;
    public LabelInfo[] labels;
    public long memberId;
    public String memberName;

    @Override
    public HotelMemberData newObject() {
        return new HotelMemberData();
    }

    @Override
    public HotelMemberData[] newArray(int size) {
        return new HotelMemberData[size];
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setLabels(LabelInfo[] labels) {
        this.labels = labels;
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    @Override
    public boolean read(DataReader in) {
        try {

            // Read order is hotelId, labels, memberId, memberName, matching write below;
            // reordering only one side shifts every later field.
            this.hotelId = in.readLong();

            this.labels = LabelInfo.PROTOTYPE.readArray(in);

            this.memberId = in.readLong();

            this.memberName = in.readUTF();

            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeLong(this.hotelId);
            writeSaveableArray(out, this.labels);

            out.writeLong(this.memberId);

            out.writeUTF(this.memberName);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {

            this.hotelId = json.getLong("hotelId");

            // The labels array is created through LabelInfo.PROTOTYPE and cast, as the binary path
            // does with readArray.
            this.labels = (LabelInfo[])json.readObjectArray("labels", LabelInfo.PROTOTYPE);

            this.memberId = json.getLong("memberId");

            this.memberName = json.getString("memberName");

            return json;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putLong("hotelId", this.hotelId);
            json.putObjectArray("labels", this.labels);

            json.putLong("memberId", this.memberId);

            json.putString("memberName", this.memberName);
            return json;
        } catch (Throwable e) {
            return null;
        }
    }
}
